/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, age, height, weight and
 * contact email. onCreate binds the views, reads the cached UserInfo and the unit preference,
 * builds the edit dialogs and fills the labels, then fetches the email state from the server. Each
 * row click opens a dialog or picker whose confirm callback skips unchanged values and sends a PUT
 * through UserHeightWeightSettingTask. On success it updates userInfo, the label and the local
 * LitePal row for that user_id. The avatar path runs the storage then camera permission requests,
 * the camera screen, a copy into a temp file, an image upload and a final PUT of the avatar
 * string.
 */
package net.tortara.runtopia.app.user.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.util.Util;

import java.io.File;
import java.io.IOException;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.app.media.camera.util.ImageUtility;
import net.tortara.runtopia.app.user.net.SettingApi;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.usersetting.ProfileSet;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.AgeSpinnerView;
import net.tortara.runtopia.lib.view.HeightSpinnerView;
import net.tortara.runtopia.lib.view.PersonalEditDialog;
import net.tortara.runtopia.lib.view.PersonalInfoView;
import net.tortara.runtopia.lib.view.WeightSpinnerView;
import net.tortara.runtopia.lib.widget.dialog.EmailVerificationDialog;

import org.litepal.crud.DataSupport;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UserSettingActivity extends BaseCompatActivity {
    /**
     * These fields are filled by the generated binder during ButterKnife.bind in onCreate, and are
     * null before that call and after unbind.
     */
    @Bind(R.id.me_head_iv)
    public ImageView headImage;
    @Bind(R.id.image_photo)
    public ImageView photoImage;
    @Bind(R.id.layout_nick_name)
    public View layoutNickName;
    @Bind(R.id.layout_gender)
    public View layoutGender;
    @Bind(R.id.layout_age)
    public View layoutAge;
    @Bind(R.id.layout_height)
    public View layoutHeight;
    @Bind(R.id.layout_weight)
    public View layoutWeight;
    @Bind(R.id.text_name)
    public TextView textName;
    @Bind(R.id.iv_verified)
    public ImageView verifiedIcon;
    @Bind(R.id.tv_email_content)
    public TextView emailText;
    @Bind(R.id.text_gender)
    public TextView genderText;
    @Bind(R.id.text_age)
    public TextView ageText;
    @Bind(R.id.text_height)
    public TextView heightText;
    @Bind(R.id.text_weight)
    public TextView weightText;

    /**
     * Boolean intent extra; when it is true, onCreate skips updateProfileStatus.
     */
    public static final String SET_PROFILE_EXTRA = "set_profile";
    /**
     * Result code set when the toolbar back arrow is tapped, whether or not anything was edited.
     */
    public static final int RESULT_CHANGED = 666;

    public Toolbar toolbar;
    /**
     * Cached profile from MyApplication. Successful saves update it in place, and every picker
     * reads its starting value from it.
     */
    public UserInfo userInfo;
    public Context context;
    /**
     * Holds the most recent PUT task; each save replaces it with a new one.
     */
    public UserHeightWeightSettingTask settingTask;
    public PersonalEditDialog nickEditDialog;

    /**
     * Created once in initEditDialogs. Each dialog has its spinner view added into its layout
     * there.
     */
    public Dialog weightDialog, heightDialog;
    public WeightSpinnerView weightSpinner;
    public HeightSpinnerView heightSpinner;

    public Dialog ageDialog;
    public AgeSpinnerView ageSpinner;

    public EmailVerificationDialog emailDialog;

    /**
     * A value of 0 means kilograms and centimetres and 1 means pounds and feet-inches, as the
     * label code tests. It starts from the stored preference and is overwritten whenever the
     * weight or height dialog is confirmed.
     */
    public int unitType;

    /**
     * Glide manager returned by the last avatar load; onDestroy tears it down.
     */
    public RequestManager glideRequestManager;

    /**
     * Passed as the size argument to UpLoadImageManager.uploadImage.
     */
    public static final int AVATAR_SIZE = 500;

    /**
     * First token of the stored avatar string. It is kept so that a failed avatar save can reload
     * the previous picture.
     */
    public String avatarUrl;
    public final int REQUEST_CODE_CAMERA = 1002;
    /**
     * Staging file for uploads. Its path is written to preferences in onCreate, and it is refilled
     * from the camera result before each upload.
     */
    public File tempAvatarFile = new File(FilePathConstants.getSdcardSubDir("tmp"), "avatar_tmp.jpg");

    public boolean isSetProfile = false;

    /**
     * Opens this screen for a result; the caller receives RESULT_CHANGED when the user leaves
     * through the toolbar arrow.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UserSettingActivity.class), requestCode);
    }

    /**
     * Order matters here. Views must be bound before any text is set, and userInfo and unitType
     * must be loaded before initEditDialogs and updateUserInfoViews read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.setContentView(R.layout.activity_user_setting);
        ButterKnife.bind(this);

        isSetProfile = getIntent().getBooleanExtra(SET_PROFILE_EXTRA, false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionBar(getString(R.string.Profile), toolbar);
        mcActionBar.showLeftImageWithListener(
                R.drawable.btn_my_setting_return_selector,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_CHANGED);
                        finish();
                    }
                });
        userInfo = MyApplication.getUserInfo();
        unitType = CommonUtil.getUnitPreference(this);
        saveTempPath();
        initEditDialogs();
        updateUserInfoViews();

        // A screen opened with the set-profile extra leaves the profile status record untouched on
        // entry.
        if (!isSetProfile) {
            updateProfileStatus();
        }
    }

    /**
     * 负责 打开图库
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void openStorageWithPermission() {
        // Runs once storage access is granted and chains into the camera permission request, so
        // the camera opens only after both grants. If the recheck finds no grant, the storage
        // permission dialog is shown instead.
        Log.e("hero", "---拿到了存储权限");
        if (!PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
        } else {
            UserSettingActivityPermissionsDispatcher.requestCameraPermissionWithCheck(this);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showDeniedForStorage() {
        // A refusal is only logged, and the avatar flow stops here.
        Log.e("hero", "---用户拒绝给拍照的权限");
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showRationaleForStorage(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // Proceeds straight to the system prompt, with no rationale UI of its own.
        request.proceed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void showNeverAskForStorage() {
        Log.e("hero", "---用户勾选了不再提醒");

        // The system prompt can no longer appear, so this dialog is the only feedback the user
        // gets.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_storage);
    }

    /**
     * 负责 打开摄像头
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void openCamera() {
        Log.e("hero", "---已有权限 开启摄像头");
        if (!PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
            DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
        } else {
            // Starts the camera screen under REQUEST_CODE_CAMERA; its result comes back through
            // onActivityResult to handleCameraResult.
            NewCameraActivity.startCameraActivity(this, REQUEST_CODE_CAMERA, CameraParamFactory.createVideo());
        }
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showCameraRationale(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied() {
        // A refusal of the camera is only logged.
        Log.e("hero", "---用户拒绝给拍照的权限");
        // 用户拒绝相机权限
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void onCameraPermissionNeverAsk() {
        Log.e("hero", "---用户勾选了不再提醒");

        DialogUtil.showPermissionDialogById(this, R.string.nopermission_camera);
    }

    // NOTE: delegate the permission handling to generated method
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the generated dispatcher, which calls the granted, denied or
        // never-ask handler above. Without this call the WithCheck requests would never reach
        // those handlers.
        UserSettingActivityPermissionsDispatcher.handleRequestPermissionsResult(this, requestCode, grantResults);
    }


    private void updateProfileStatus() {
        // Acts only when a profile-set status record exists for the current user. It is called on
        // entry and after gender, age or height-and-weight saves succeed.
        if (ProfileSet.getUserProfileSetStatus(MyApplication.getUserInfo().getUser_id()) != null) {
            ProfileSet.updateMyProfileStatusDone(false, userInfo.getUser_id());
        }
    }

    private void checkCameraPermission() {

        // The avatar flow starts with the storage request; the camera request follows from
        // openStorageWithPermission.
        UserSettingActivityPermissionsDispatcher.requestStoragePermissionWithCheck(this);
    }

    private void updateUserInfoViews() {
        if (userInfo == null) {
            return;
        }
        String avatar = userInfo.getAvatar();
        String photo = null;
        if (!TextUtils.isEmpty(avatar)) {
            // Splits on single spaces and keeps index 0, so "abc def" loads "abc". uploadAvatar
            // stores avatars in this key-then-url form.
            String[] images = avatar.split(" ", -1);
            if (images != null && images.length > 0) {
                photo = images[0];
            }
        }
        // Glide is driven only from the main thread and only before destruction, so the image and
        // avatarUrl are set only when both conditions hold.
        if (Util.isOnMainThread() && !isActDestoryed) {
            glideRequestManager = CommonUtil.loadAvatarImageWithDefaults(userInfo.getGender(), headImage, photo, this);
            avatarUrl = photo;
        }
        textName.setText(userInfo.getNick());
        genderText.setText(UserUtil.getGenderText(userInfo.getGender(), getResources()));
        int age = userInfo.getAge();
        // Ages that are not positive show "--": 0 gives "--" and 28 gives "28".
        ageText.setText(age > 0 ? age + "" : "--");
        // Starts the email fetch behind a progress dialog. The height and weight labels below are
        // filled straight away from userInfo.
        loadUserInfo();
        refreshHeightDisplay();
        refreshWeightDisplay();
    }


    private void initEditDialogs() {
        nickEditDialog = new PersonalEditDialog(this, getString(R.string.nick_name), new PersonalEditDialog.IResultListener() {
            @Override
            public void result(String text) {
                // Rejects blank input. Text that is empty once spaces are removed, such as "   ",
                // shows the empty-nick toast.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.replace(" ", ""))) {
                    ToastUtils.showToastFromRes(context, R.string.nick_can_not_be_null);
                    return;
                }
                // The comparison runs before extra spaces are removed, so unchanged text sends no
                // request.
                if (text.equals(userInfo.getNick())) {
                    return;
                }
                // The 30-character limit applies to the raw text, before removeExtraSpaces
                // shortens it.
                if (text.length() > 30) {
                    ToastUtils.showToastFromRes(context, R.string.Out_of_length_limit);
                    return;
                }
                if (!NetUtil.checkNetwork(context)) {
                    return;
                }
                String nick = CommonUtil.removeExtraSpaces(text);
                // On success, saveProfileField writes the nick to userInfo, the label and the
                // local row, and sends the avatar-update broadcast.
                saveProfileField(textName, "nick", nick);
            }
        }, 128);
        weightSpinner = new WeightSpinnerView(this);
        heightSpinner = new HeightSpinnerView(this);

        weightDialog = createNumberPickDialog(getString(R.string.weight), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String weight = weightText.getText().toString();
                        // The unit picked in the weight spinner becomes the unit for both height
                        // and weight. The height is re-read in that unit, and both values are
                        // saved with it.
                        unitType = weightSpinner.getisKg();

                        Logger.debug(" UserSettingActivity measure设置体重", "height =" + userInfo.getHeight() + " type=" + userInfo.getHeight_type());
                        // Converts the stored height into the picked unit and updates the height
                        // label, so the PUT sends a matching pair. For example, a stored metric
                        // height with unit 1 is sent as whole inches.
                        int height = refreshHeightDisplay();

                        // The save is skipped only when the current weight text equals the
                        // picked value with its unit.
                        if (!weight.equals(weightSpinner.getValue() + getString(unitType == 0 ? R.string.KG : R.string.LB))) {
                            if (NetUtil.checkNetwork(context)) {
                                saveHeightWeight(height, weightSpinner.getValue(), unitType, unitType);
                            }
                        }
                    }
                }, weightSpinner
        );
        heightDialog = createNumberPickDialog(getString(R.string.height), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String height = heightText.getText().toString();
                        // As in the weight dialog, the picked height unit becomes the unit for
                        // both values. refreshWeightDisplay converts the stored weight and updates
                        // its label before the save.
                        unitType = heightSpinner.getIsCm();
                        float weight = refreshWeightDisplay();
                        // Skips the save when the label already contains the spinner's text, for
                        // example a label of 175 with the CM suffix and a value of "175".
                        if (!height.contains(heightSpinner.getStringValue())) {
                            if (NetUtil.checkNetwork(context)) {
                                saveHeightWeight(heightSpinner.getValue(), weight, unitType, unitType);
                            }
                        }
                    }
                }, heightSpinner
        );
        ageSpinner = new AgeSpinnerView(this);
        ageDialog = createNumberPickDialog(getString(R.string.age), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int age = ageSpinner.getAge();
                        // Compares as text against the label, so a label of "--" never matches and
                        // any picked age is saved.
                        if (!String.valueOf(age).equals(ageText.getText().toString())) {
                            if (NetUtil.checkNetwork(context)) {
                                // The age is boxed as an Integer here, and saveProfileField casts
                                // it back with (int).
                                saveProfileField(ageText, "age", age);
                            }
                        }
                    }
                }, ageSpinner
        );

    }


    private void saveTempPath() {
        // Stores the temp avatar path in shared preferences before any camera flow can run.
        SharePreUtil.getInstance(this).setTempPath(tempAvatarFile.getPath());
    }

    private void loadUserInfo() {
        // Each of the three callbacks dismisses the progress dialog, so it cannot stay up after a
        // success, a data error or a network error.
        showProgreessDialog(null, true);
        SettingApi.fetchCurUserInfo(new RespCallback<MyHomeInfoBean>() {
            @Override
            public void onSuccess(String requestType, MyHomeInfoBean bean, String desc) {
                // Only the email row is updated from the fetched bean; the other labels keep the
                // cached userInfo values.
                updateEmailViews(bean);
                dismissProgressDialog();
            }

            @Override
            public void onDataError(String s, Object obj, String desc) {
                dismissProgressDialog();
            }

            @Override
            public void onError(RetrofitError e) {
                dismissProgressDialog();
            }
        });
    }

    private void showGenderPicker() {
        // Gender codes are male 1, female 2 and not specified 0. These are the values sent to the
        // server and stored in userInfo.
        DialogUtil.showThreeItemActionSheet(this, getString(R.string.male), getString(R.string.female), getString(R.string.Not_specified), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                saveGender(R.string.male, 1);
            }
        }, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                saveGender(R.string.female, 2);
            }
        }, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                saveGender(R.string.Not_specified, 0);
            }
        });

    }


    private void showEmailVerification() {
        // The dialog is built lazily with the email shown at that moment, and it is reused until a
        // verification succeeds.
        if (emailDialog == null) {
            emailDialog = new EmailVerificationDialog(context, emailText.getText().toString());
            emailDialog.setVerifiedListener(new EmailVerificationDialog.OnVerifiedSuccesslistener() {
                @Override
                public void onSuccess(String email) {
                    // Marks the stored contact email as verified, then mirrors it on userInfo and
                    // on the screen.
                    UserUtil.updateContactEmail(userInfo.getUser_id(), email, true);
                    userInfo.setContact_email(email);
                    userInfo.setIs_verified(true);
                    verifiedIcon.setImageResource(R.drawable.ic_email_verified);
                    emailText.setText(email);
                    ToastUtils.showToastFromRes(UserSettingActivity.this, R.string.profile_email_toast);
                    // Clearing the reference makes the next tap build a fresh dialog seeded with
                    // the newly verified email.
                    emailDialog = null;
                }
            });
        }
        emailDialog.show();
    }


    @OnClick({
            R.id.me_head_iv,
            R.id.image_photo,
            R.id.layout_nick_name,
            R.id.layout_gender,
            R.id.layout_age,
            R.id.layout_height,
            R.id.layout_weight,
            R.id.layout_email_name
    })
    public void onClick(View v) {

        // One handler serves every bound click, and the generated binder wraps it in debouncing
        // listeners.
        switch (v.getId()) {
            case R.id.layout_email_name:
                showEmailVerification();
                break;
            case R.id.me_head_iv:
            case R.id.image_photo:
                trackAction("个人资料", "修改头像");
                // An avatar change needs a connection, and this is checked before any permission
                // prompt.
                if (!NetUtil.isNetworkConnected(this)) {
                    ToastUtils.showToastFromRes(context, R.string.no_net);
                    return;
                }
                checkCameraPermission();
                break;
            case R.id.layout_nick_name:
                trackAction("个人资料", "昵称");
                nickEditDialog.showWithText(userInfo.getNick());
                break;
            case R.id.layout_age:
                trackAction("个人资料", "年龄");
                // The dialog is shown first, then the spinner is positioned. Ages outside 10..100,
                // including an unset 0, start the picker at 20: 5 gives 20, while 42 stays 42.
                int age = userInfo.getAge();
                ageDialog.show();
                if (age < 10 || age > 100) {
                    ageSpinner.setCurrentValue(20);
                } else {
                    ageSpinner.setCurrentValue(age);
                }
                break;
            case R.id.layout_gender:
                trackAction("个人资料", "性别");
                showGenderPicker();
                break;

            case R.id.layout_weight: {
                trackAction("个人资料", "体重");
                // Stored kg below 30 or above 300 - 0.1 starts the spinner at 60 kg for gender 1
                // and 50 kg otherwise. In-range kg is shown as kg or converted to lb, depending on
                // unitType. Stored lb is likewise converted to kg or shown as lb.
                float weight = userInfo.getWeight();
                if (userInfo.getWeight_type() == 0) {
                    if (weight < 30 || weight > 300 - 0.1f) {
                        weightSpinner.setValue(userInfo.getGender() == 1 ? 60 : 50, true);
                    } else if (unitType == 0) {
                        weightSpinner.setValue(userInfo.getWeight(), true);
                    } else {
                        weightSpinner.setValue(Float.valueOf(CommonUtil.kgToLb(weight)).floatValue(), false);
                    }
                } else {
                    if (unitType == 0) {
                        weightSpinner.setValue(Float.valueOf(CommonUtil.lbToKg(weight)).floatValue(), true);
                    } else {
                        weightSpinner.setValue(weight, false);
                    }
                }
                weightDialog.show();
            }
            break;
            case R.id.layout_height: {
                trackAction("个人资料", "身高");
                float height = userInfo.getHeight();
                // Height follows the same scheme. Stored cm outside 100..250 starts at "170" for
                // gender 1 and "160" otherwise, in cm. In-range cm is shown as is or as a
                // feet-inches string. Stored inches become cm or reuse the current label text.
                if (userInfo.getHeight_type() == 0) {
                    if (height < 100 || height > 250) {
                        heightSpinner.setValue(userInfo.getGender() == 1 ? "170" : "160", true);
                    } else {
                        if (unitType == 1) {
                            //值需要转换
                            heightSpinner.setValue(CommonUtil.cmToFeetInchesString(Float.valueOf(height).floatValue()), false);
                        } else {
                            //值存在的,并且 与 当前选择单位一样, 直接显示
                            heightSpinner.setValue(height + "", true);
                        }
                    }
                } else {
                    //source = inch, set value is cm
                    if (unitType == 0) {
                        // inchesToCm yields a whole number here, as refreshHeightDisplay's int
                        // assignment shows, so the spinner receives whole centimetres as text.
                        heightSpinner.setValue(CommonUtil.inchesToCm(height) + "", true);
                    } else {
                        //inch = inch
                        heightSpinner.setValue(heightText.getText().toString(), false);
                    }
                }
                // The dialog is shown after the spinner value is set, the reverse of the age
                // dialog's order.
                heightDialog.show();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // Records the close action each time the screen stops, including when the camera screen
        // comes on top.
        trackAction("个人资料", "关闭");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Glide request managers are torn down only from the main thread, matching the main-thread
        // guard used when loading.
        if (Util.isOnMainThread()) {
            if (glideRequestManager != null) {
                glideRequestManager.onDestroy();
            }
        }
        super.onDestroy();
    }

    private void updateWeightText(float weight, int weight_type) {
        // Zero or a negative value shows "--". Otherwise the float is printed with the unit
        // suffix, so 62.5 with type 0 gives "62.5" followed by the KG string.
        if (weight <= 0.0f) {
            weightText.setText("--");
        } else if (weight_type == 0) {
            weightText.setText(weight + getString(R.string.KG));
        } else {
            weightText.setText(weight + getString(R.string.LB));
        }
    }

    private void updateEmailViews(MyHomeInfoBean bean) {
        // The icon is always reset from the bean, while the email text is replaced only when the
        // bean carries a non-empty address.
        verifiedIcon.setImageResource(bean.isIs_verified() ? R.drawable.ic_email_verified : R.drawable.ic_email_unverified);
        if (!TextUtils.isEmpty(bean.getContact_email())) {
            emailText.setText(bean.getContact_email());
        }
    }

    private Dialog createNumberPickDialog(String title, final View.OnClickListener listener, View targetView) {
        // The spinner view is added into this dialog's container, and a view can have only one
        // parent, so each spinner is passed here once, from initEditDialogs.
        View me = LayoutInflater.from(this).inflate(R.layout.dialog_number_picker, null);
        LinearLayout layout = (LinearLayout) me.findViewById(R.id.layout);
        layout.addView(targetView);
        final Dialog dialog = DialogUtil.createCenterDialog(this, me);
        TextView textView = (TextView) dialog.findViewById(R.id.text_name);
        textView.setText(title);
        Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);
        // setBackground exists from API 16; older versions clear the same background through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            cancelButton.setBackground(null);
        } else {
            cancelButton.setBackgroundDrawable(null);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button doneButton = (Button) dialog.findViewById(R.id.button_done);
        if (Build.VERSION.SDK_INT >= 16) {
            doneButton.setBackground(null);
        } else {
            doneButton.setBackgroundDrawable(null);
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener runs before dismiss, so it reads the spinner while the
                // dialog is still showing.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private void updateHeightText(float height, int height_type) {
        // Centimetres are truncated to an int, so 175.8 shows as 175 with the CM suffix. Other
        // units go through formatFeetInches.
        if (height <= 0.0f) {
            heightText.setText("--");
        } else if (height_type == 0) {
            int intH = (int) height;
            heightText.setText(intH + getString(R.string.CM));
        } else {
            heightText.setText(CommonUtil.formatFeetInches(height));
        }
    }

    private int refreshHeightDisplay() {
        // Returns the height in unitType for saving and updates the height label; every branch
        // overwrites this starting value.
        int curHeight = unitType;
        if (userInfo.getHeight_type() != unitType) {
            if (1 == unitType) {
                // 用户选择的单位是  inch
                heightText.setText(CommonUtil.cmToFeetInchesString(userInfo.getHeight()));
                // For unit 1, a stored metric height becomes a feet-inches string for the label
                // and then total inches for the return value, so the result is whole inches.
                curHeight = CommonUtil.feetInchesStringToInches(CommonUtil.cmToFeetInchesString(userInfo.getHeight()));
            } else {
                // 用户选择的单位是  cm
                updateHeightText(CommonUtil.inchesToCm(userInfo.getHeight()), unitType);
                // Otherwise the stored inches become centimetres, for both the label and the
                // return value.
                curHeight = CommonUtil.inchesToCm(userInfo.getHeight());
            }
        } else {
            updateHeightText(userInfo.getHeight(), userInfo.getHeight_type());
            // When the units match, the stored float is truncated, so 180.6 returns 180.
            curHeight = (int) userInfo.getHeight();
        }
        return curHeight;
    }

    private float refreshWeightDisplay() {
        // Float counterpart for weight. It returns the weight in unitType and updates the label,
        // converting with kgToLb or lbToKg when the stored unit differs.
        float curWeight = unitType;
        if (userInfo.getWeight_type() != unitType) {
            if (1 == unitType) {
                // 用户选择的单位是  lb
                updateWeightText(Float.valueOf(CommonUtil.kgToLb(userInfo.getWeight())).floatValue(), unitType);
                curWeight = Float.valueOf(CommonUtil.kgToLb(userInfo.getWeight()));
            } else {
                // 用户选择的单位是  kg
                updateWeightText(Float.valueOf(CommonUtil.lbToKg(userInfo.getWeight())).floatValue(), unitType);
                curWeight = Float.valueOf(CommonUtil.lbToKg(userInfo.getWeight()));
            }
        } else {
            updateWeightText(userInfo.getWeight(), userInfo.getWeight_type());
            curWeight = userInfo.getWeight();
        }
        return curWeight;
    }

    private void saveGender(int resourceId, final int gender) {
        // Skips the save when the label already shows the picked gender's text.
        if (getString(resourceId).equals(genderText.getText().toString())) {
            return;
        }
        if (!NetUtil.checkNetwork(context)) {
            return;
        }
        saveProfileField(genderText, "gender", gender);
    }

    /**
     * The unitType parameter shadows the field and is the height unit that is sent and stored,
     * while weight_type is the weight unit. Both callers pass the same value for both.
     */
    private void saveHeightWeight(final float height, final float weight, final int unitType, final int weight_type) {
        showProgreessDialog("loading...", true);
        settingTask = new UserHeightWeightSettingTask(height, weight, unitType, weight_type, userInfo.getUser_id());
        settingTask.doJsonRequest(Request.Method.PUT, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T result, String msg) {
                dismissProgressDialog();
                // Only the success path touches userInfo and the local row. A failure leaves them
                // and the labels as they were and shows a toast.
                updateProfileStatus();
                ContentValues values = new ContentValues();
                userInfo.setHeight(height);
                userInfo.setHeight_type(unitType);
                userInfo.setWeight(weight);
                userInfo.setWeight_type(weight_type);
                values.put("height", height);
                values.put("height_type", unitType);
                values.put("weight", weight);
                values.put("weight_type", weight_type);
                // Metric heights are shown truncated, so 175.9 shows 175. Imperial heights go
                // through refreshHeightDisplay, which now sees matching units and formats the
                // stored inches.
                if (unitType == 0) {
                    int intH = (int) userInfo.getHeight();
                    heightText.setText(intH + getString(R.string.CM));
                } else {
                    refreshHeightDisplay();
                }
                if (weight_type == 0) {
                    weightText.setText(userInfo.getWeight() + getString(R.string.KG));
                } else {
                    weightText.setText(userInfo.getWeight() + getString(R.string.LB));
                }
                // Announces the unit change after userInfo is updated; the local row is written
                // next.
                sendUnitChangedBroadcast();
                // Updates every local UserInfo row whose user_id matches, writing only the four
                // height and weight columns.
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showToastFromRes(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T errorResult, String msg) {
                dismissProgressDialog();
                ToastUtils.showToastFromRes(context, R.string.modify_information_fail);
            }
        });
    }

    public void sendUnitChangedBroadcast() {
        MyApplication.updateGoogleServicesStatus();
        Intent intent = new Intent();
        intent.setAction("net.blast.app.set.unit_change.action");
        sendBroadcast(intent);
    }

    private void saveProfileField(final TextView tv, final String field, final Object value) {
        showProgreessDialog("loading...", true);
        // The same PUT task used for height and weight, built here for one named field and value.
        settingTask = new UserHeightWeightSettingTask(field, value, userInfo.getUser_id());
        settingTask.doJsonRequest(Request.Method.PUT, this, null, new ICallBack() {

            @Override
            public <T> void onSuccess(T result, String msg) {
                dismissProgressDialog();
                int id = tv.getId();
                ContentValues values = new ContentValues();
                // The label's id decides which field was saved, so tv must be one of the three
                // labels. Any other id updates nothing on userInfo or on the label.
                switch (id) {
                    case R.id.text_name:
                        userInfo.setNick(String.valueOf(value));
                        tv.setText(String.valueOf(value));
                        values.put("nick", String.valueOf(value));
                        sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                        break;
                    case R.id.text_gender:
                        // Gender and age arrive boxed as Integer, and the (int) casts unbox them;
                        // a value of any other type would fail here.
                        userInfo.setGender((int) value);
                        tv.setText(UserUtil.getGenderText((int) value, getResources()));
                        values.put("gender", (int) value);
                        // Nick and gender changes send the avatar-update broadcast; age changes do
                        // not.
                        sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                        updateProfileStatus();
                        break;
                    case R.id.text_age:
                        userInfo.setAge((int) value);
                        tv.setText(String.valueOf(value));
                        values.put("age", (int) value);
                        updateProfileStatus();
                        break;
                }

                // Persists whichever column was filled above to the user's local row.
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showToastFromRes(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T errorResult, String msg) {
                dismissProgressDialog();
                ToastUtils.showToastFromRes(context, R.string.modify_information_fail);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, and handleCameraResult ignores those that do not come from
        // the camera request.
        handleCameraResult(requestCode, resultCode, data);
    }

    private void handleCameraResult(int requestCode, int resultCode, Intent data) {

        // 555 is the result code returned by the camera screen with a photo
        if (REQUEST_CODE_CAMERA != requestCode || resultCode != 555) {
            return;
        }

        // Path of the photo the camera screen wrote, used as the copy source.
        final String strImagePath = data.getStringExtra("photo_url");

        // The old temp file is removed first so that createNewFile starts from an empty file.
        if (tempAvatarFile.exists()) {
            //delete existing tempAvatarFile
            tempAvatarFile.delete();
        }

        try {
            File srcAvatarFile = new File(strImagePath);
            //copy camera image to the file to be uploaded

            tempAvatarFile.createNewFile();
            // The copy, not the camera's own file, is the one that is previewed and uploaded.
            FilePathConstants.copyFile(srcAvatarFile, tempAvatarFile, true);

            // load avatar preview
            if (headImage != null) {
                loadAvatarPreview(tempAvatarFile, headImage);
            }

            // The upload runs even when the preview was skipped because headImage is null.
            uploadAvatar(tempAvatarFile);
        } catch (IOException e) {
            e.printStackTrace();
            // fallback scheme
            File srcAvatarFile = new File(strImagePath);

            // On an IOException the copy is redone into a file from ImageUtility.createImageFile,
            // which replaces tempAvatarFile. This path uploads without a preview, and a failure to
            // create the new file is only logged before the copy runs.
            tempAvatarFile = ImageUtility.createImageFile(context);
            try {
                tempAvatarFile.createNewFile();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

            FilePathConstants.copyFile(srcAvatarFile, tempAvatarFile, true);

            uploadAvatar(tempAvatarFile);
        }
    }

    /**
     * Uploads the avatar image, then saves the new avatar on the user's profile.
     */
    private void uploadAvatar(File avatarFile) {
        final UpLoadImageManager imageManager = new UpLoadImageManager();
        // A null file does nothing: no upload and no toast.
        if (avatarFile != null) {
            imageManager.uploadImage(avatarFile.getPath(), AVATAR_SIZE, true, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String url, String key) {
                    // The avatar string stores the key, then the url, separated by one space;
                    // updateUserInfoViews later loads its first token.
                    final String newAvatar = key + " " + url;
                    // A null userInfo skips the profile save after a successful upload.
                    if (userInfo != null) {
                        settingTask = new UserHeightWeightSettingTask("avatar", newAvatar, userInfo.getUser_id());
                        settingTask.doJsonRequest(Request.Method.PUT, context, null, new ICallBack() {
                            @Override
                            public <T> void onSuccess(T result, String msg) {
                                ToastUtils.showToastFromRes(context, R.string.modify_avatar_success);
                                dismissProgressDialog();
                                userInfo.setAvatar(newAvatar);
                                ContentValues values = new ContentValues();
                                values.put("avatar", newAvatar);
                                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                                PersonalInfoView.sEnabled = true;
                                sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                            }

                            @Override
                            public void onError(VolleyError error) {
                                ToastUtils.showToastFromRes(context, R.string.modify_avatar_fail);
                                dismissProgressDialog();
                                // On failure the preview is replaced by the previous avatar,
                                // avatarUrl, using the gender parsed back from the label. This is
                                // skipped off the main thread or after destruction.
                                if (Util.isOnMainThread() && !isActDestoryed) {
                                    int gender = UserUtil.parseGender(genderText.getText().toString(), getResources());
                                    glideRequestManager = CommonUtil.loadAvatarImageWithDefaults(gender, headImage, avatarUrl, UserSettingActivity.this);
                                }
                            }

                            @Override
                            public <T> void onDataError(T errorResult, String msg) {
                                ToastUtils.showToastFromRes(context, R.string.modify_avatar_fail);
                                dismissProgressDialog();
                                if (Util.isOnMainThread() && !isActDestoryed) {
                                    int gender = UserUtil.parseGender(genderText.getText().toString(), getResources());
                                    glideRequestManager = CommonUtil.loadAvatarImageWithDefaults(gender, headImage, avatarUrl, UserSettingActivity.this);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String photoUrls) {
                    // An upload failure leaves the local preview of the new photo in headImage.
                    dismissProgressDialog();
                    ToastUtils.showToastFromRes(context, R.string.modify_avatar_fail);
                }
            });
        }
    }

    /**
     * Shows a local preview of the new avatar.
     *
     * @param file
     * @param imageView
     */
    private void loadAvatarPreview(final File file, final ImageView imageView) {
        // Uses the application context, so this load is tied neither to the activity's lifecycle
        // nor to glideRequestManager.
        RequestManager glideRequestManager = Glide.with(MyApplication.getInstance());
        // Width and height both use the common_40 dimension.
        GlideLoaderUtil.getInstance().loadAvatar(file.getAbsolutePath(), glideRequestManager, this,
                getResources().getDimensionPixelSize(R.dimen.common_40),
                getResources().getDimensionPixelSize(R.dimen.common_40),
                new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // A null resource leaves the current image in place.
                        if (resource != null) {
                            imageView.setImageDrawable(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }
}
