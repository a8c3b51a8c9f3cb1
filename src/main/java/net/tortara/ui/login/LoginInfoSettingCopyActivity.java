/*
 * Lets a newly logged-in user set an avatar, nickname, gender and age, then submits the nickname,
 * age and gender in one PUT and opens UserInfoSettingActivity under request code 1004. Dialog
 * edits go to three places: the shared userInfo object, the on-screen text views and the
 * updateValues map. After a successful submit, only the columns in updateValues are written to the
 * local UserInfo table for the user's id. The avatar takes its own path: reportPushArrive starts
 * the camera or a gallery picker, onActivityResult sends the image to a crop activity, and
 * uploadAvatarFile uploads the cropped file and saves its URL with a separate PUT. The temp files
 * tmpFile and tmpCutFile are shared by these steps, and fromCamera, set when a source is launched,
 * decides which file is the crop output and which is uploaded.
 */
package net.tortara.ui.login;

import net.tortara.runtopia.app.login.UserInfoSettingActivity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.service.UpLoadImageManager;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.BitmapUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.FilePathConstants;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.AgeSpinnerView;
import net.tortara.runtopia.lib.view.PersonalEditDialog;
import net.tortara.runtopia.lib.view.PersonalInfoView;

import org.litepal.crud.DataSupport;

/**
 * 登录后设置头像、昵称、性别和年龄的页面
 * 提交成功后打开 UserInfoSettingActivity
 */
public class LoginInfoSettingCopyActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * Boolean extra read in initViews: true shows the login_info_setting title, and false or
     * absent shows login_info_confirm.
     */
    public static final String LOGIN_FROM_PHONE_EXTRA = "login_from_phone";
    /**
     * Passed as both the enter and the exit animation in overridePendingTransition when this
     * screen finishes, so no transition animation plays.
     */
    private static final int ANIM_NONE = 0;
    /**
     * Set to this in onCreate and used by the anonymous callbacks for toasts, network checks and
     * requests.
     */
    private Context context;
    /**
     * Created during construction on the main thread; used only to queue the "uploading..."
     * progress dialog onto the main loop.
     */
    private Handler handler = new Handler();

    /**
     * Holds the most recent PUT request; each submit, field update or avatar save replaces it.
     */
    private UserHeightWeightSettingTask settingTask;
    /**
     * Taken from MyApplication.getUserInfo() in onCreate and may be null; the Next check, the nick
     * click and the avatar callbacks test for that. The dialogs write the edited nick, age and
     * gender into it.
     */
    private UserInfo userInfo;
    private PersonalEditDialog nickDialog;
    private AgeSpinnerView ageSpinner;
    private Dialog ageDialog;

    private View nickNameLayout, ageLayout;
    private View genderLayout;

    private ImageView headImage;
    private TextView nameText;
    private TextView genderText;
    private TextView ageText;
    private TextView titleText;

    /**
     * Collects only the columns changed on this screen (nick, age, gender), keyed by column name,
     * for the local update after a successful submit; a later put for the same key replaces the
     * earlier one, so the last choice wins.
     */
    private ContentValues updateValues;

    /**
     * Decoded only on the startCrop and dispatchLegacyResult path; recycled in onDestroy when
     * non-null.
     */
    private Bitmap cropBitmap;
    /**
     * Request codes for the camera, crop and gallery activities; dispatchResult switches on these
     * and on the literal 1004 used for UserInfoSettingActivity.
     */
    private final int REQUEST_CAMERA = 1001;
    private final int REQUEST_CROP = 1002;
    private static final int REQUEST_PICK = 1003;
    /**
     * Width and height in pixels for the uploaded avatar and for startCrop's crop output, so both
     * are squares of this side.
     */
    private static final int OUTPUT_SIZE = 300;
    private String tag = getClass().getSimpleName();
    private Toolbar toolbar;

    /**
     * Target of the camera capture and, for gallery picks, of the crop; onCreate stores its path
     * in SharePreUtil.
     */
    private File tmpFile = new File(FilePathConstants.getWritableTempDir(this), "avatar_tmp.jpg");
    /**
     * Crop output for camera photos, so the crop writes to a different file from the source photo
     * in tmpFile.
     */
    private File tmpCutFile = new File(FilePathConstants.getWritableTempDir(this), "avatar_tmp_cut.jpg");
    /**
     * Set when a source is launched, true for the camera and false for the gallery;
     * uploadAvatarFile reads it to choose which temp file to upload.
     */
    private boolean fromCamera;
    /**
     * True on API 19 and above; chooses between the ACTION_PICK gallery and GET_CONTENT with crop
     * extras, and picks the crop output file in startCropIntent.
     */
    private boolean isKitKatOrLater = Build.VERSION.SDK_INT >= 19;
    /**
     * Set in startCrop to tmpFile's file URI and later decoded into cropBitmap.
     */
    private Uri cropUri;
    /**
     * Set when no activity handles the crop intent; stops dispatchLegacyResult from reopening the
     * picker when a crop returns no data.
     */
    private boolean cropNotSupported;


    /**
     * The layout must be set before the toolbar and views are found, and initViews must run before
     * fillUserInfo writes into those views. The temp paths are saved before any image source can
     * be launched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login_info_setting);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initActionBar(getString(R.string.login), getString(R.string.next), toolbar, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交用户信息
                if (userInfo == null || userInfo.getAge() == 0 || TextUtils.isEmpty(userInfo.getNick()) || TextUtils.isEmpty(userInfo.getAvatar())) {
                    // Gender is not checked, so 0 (not specified) passes. Example: age 25 and a
                    // nickname but no uploaded avatar still shows the hint toast and sends
                    // nothing.
                    ToastUtils.showResourceToast(context, R.string.user_info_setting_desc);
                } else {
                    submitUserInfo();
                }
            }
        });
        // The back key is also consumed in onKeyDown, so with the left button hidden, submitting
        // through Next is the path forward from this screen.
        mcActionBar.hideLeftImageBtn();
        updateValues = new ContentValues();
        userInfo = MyApplication.getUserInfo();
        // Both temp paths are saved whenever the screen is created, before any camera or crop
        // activity is started.
        SharePreUtil.getInstance(this).setTempPath(tmpFile.getPath());
        SharePreUtil.getInstance(this).setTempCutPath(tmpCutFile.getPath());
        initViews();
        initDialogs();
        fillUserInfo();
    }

    /**
     * Resets both temp files to empty, then launches the image source. A from value of 0 opens the
     * camera, writing into tmpFile; any other value opens the gallery. On API 19+ the gallery is
     * ACTION_PICK through applyLocale; below 19 it is GET_CONTENT with crop extras, whose result
     * comes back as REQUEST_CROP and skips the path-resolving step.
     */
    private void reportPushArrive(int from) {

        // Deleting first means createNewFile starts each attempt with empty files, so no image
        // from an earlier attempt stays in them. An IOException is only printed, and the launch
        // still goes ahead.
        if (tmpFile.exists()) tmpFile.delete();
        if (tmpCutFile.exists()) tmpCutFile.delete();
        try {
            tmpFile.createNewFile();
            tmpCutFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (from == 0) {

            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            // Set before the launch, because the result callback and uploadAvatarFile read it
            // later to pick the crop output and the upload file.
            fromCamera = true;
            startActivityForResult(cameraintent, REQUEST_CAMERA);

        } else {
            fromCamera = false;
            if (isKitKatOrLater) {
                applyLocale();
            } else {
                // Below API 19 the gallery picks and crops in one step and writes a square JPEG
                // into tmpFile through EXTRA_OUTPUT.
                Intent cropIntent = new Intent("android.intent.action.GET_CONTENT", null);
                cropIntent.setType("image/*");
                cropIntent.putExtra("crop", "true");
                cropIntent.putExtra("aspectX", 1);// 裁剪框比例
                cropIntent.putExtra("aspectY", 1);
                cropIntent.putExtra("scale", true);
                cropIntent.putExtra("return-data", false);
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
                cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                cropIntent.putExtra("noFaceDetection", true);// 人脸识别
                startActivityForResult(cropIntent, REQUEST_CROP);

            }

        }
    }


    /**
     * Resets the temp files like reportPushArrive, then deletes tmpFile again, so only an empty
     * tmpCutFile remains until the camera writes tmpFile. Any from value other than 0 goes to the
     * ACTION_PICK gallery on every API level.
     */
    private void prepareAndLaunchImage(int from) {
        if (tmpFile.exists()) tmpFile.delete();
        if (tmpCutFile.exists()) tmpCutFile.delete();
        try {
            tmpFile.createNewFile();
            tmpCutFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (tmpFile.exists()) tmpFile.delete();
        if (from == 0) {
            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            fromCamera = true;
            startActivityForResult(cameraintent, REQUEST_CAMERA);
        } else {
            fromCamera = false;
            applyLocale();
        }
    }

    /**
     * Opens the gallery of external images; the result arrives as REQUEST_PICK with a content or
     * file URI in data.
     */
    protected void applyLocale() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }


    /**
     * Builds the nickname edit dialog and the age picker dialog once, in onCreate. Their callbacks
     * update the text view, updateValues and userInfo together.
     */
    private void initDialogs() {
        nickDialog = new PersonalEditDialog(this, getString(R.string.nick_name), new PersonalEditDialog.IResultListener() {

            @Override
            public void result(String resultText) {
                // Rejects null, empty or all-space input. For example, "   " becomes "" after
                // removing the spaces and shows nick_can_not_be_null.
                if (!TextUtils.isEmpty(resultText) && !TextUtils.isEmpty(resultText.replace(" ", ""))) {
                    // A nickname equal to the current one is ignored without a toast and adds
                    // nothing to updateValues.
                    if (!resultText.equals(userInfo.getNick())) {
                        // Length is checked on the raw text before extra spaces are removed, so a
                        // 31-character entry is rejected even if removing spaces would make it
                        // shorter.
                        if (resultText.length() > 30) {
                            ToastUtils.showResourceToast(context, R.string.Out_of_length_limit);
                        } else {
                            // The cleaned value is the one shown, queued for the local update and
                            // set on userInfo.
                            resultText = CommonUtil.removeExtraSpaces(resultText);
                            nameText.setText(resultText);
                            updateValues.put("nick", resultText);
                            userInfo.setNick(resultText);
                        }
                    }
                } else {
                    ToastUtils.showResourceToast(context, R.string.nick_can_not_be_null);
                }
            }
        }, 128);

        // This spinner is added as the body of the age dialog, and the Done handler reads the
        // chosen age from it.
        ageSpinner = new AgeSpinnerView(this);

        ageDialog = createPickerDialog("Age", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int age = ageSpinner.getAge();
                // Compares as strings against the shown text. If the text reads "25" and 25 is
                // chosen, nothing is recorded; createPickerDialog still dismisses the dialog
                // afterwards.
                if (String.valueOf(age).equals(ageText.getText().toString())) {
                    return;
                }
                ageText.setText(String.valueOf(age));
                updateValues.put("age", age);
                userInfo.setAge(age);
            }
        }, ageSpinner);
    }

    /**
     * Shows the current profile values when userInfo is present. The avatar is loaded only for a
     * non-empty avatar value, and gender is passed along to the loader.
     */
    private void fillUserInfo() {
        if (userInfo != null) {
            String avatar = userInfo.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                CommonUtil.loadAvatarImage(userInfo.getGender(), headImage, avatar, this);
            }
            nameText.setText(userInfo.getNick());
            genderText.setText(genderToString(userInfo.getGender()));
            int age = userInfo.getAge();
            // Ages of zero or below show an empty field instead of "0".
            ageText.setText(age > 0 ? "" + age : "");
        }
    }


    /**
     * Maps 1 to "Male" and 2 to "Female". Any other value, including 0, gives an empty label.
     */
    private String genderToString(int gender) {
        String label = "";
        if (gender == 1) {
           label = "Male";
        } else if (gender == 2) {
            label = "Female";
        }
        return label;
    }

    /**
     * The title depends on LOGIN_FROM_PHONE_EXTRA. The avatar image and the three rows all send
     * clicks to this activity's onClick.
     */
    private void initViews() {
        headImage = (ImageView) findViewById(R.id.me_head_iv);
        nameText = (TextView) findViewById(R.id.text_name);
        genderText = (TextView) findViewById(R.id.text_gender);
        ageText = (TextView) findViewById(R.id.text_age);
        titleText = (TextView) findViewById(R.id.text);
        if (getIntent().getBooleanExtra(LOGIN_FROM_PHONE_EXTRA, false)) {
            titleText.setText(R.string.login_info_setting);
        } else {
            titleText.setText(R.string.login_info_confirm);
        }
        nickNameLayout = findViewById(R.id.layout_nick_name);
        genderLayout = findViewById(R.id.layout_gender);
        ageLayout = findViewById(R.id.layout_age);
        headImage.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_head_iv:
                showAvatarDialog();
                break;
            case R.id.layout_nick_name:
                // Without userInfo the nickname dialog is not opened.
                if (userInfo != null) {
                    nickDialog.showWithText(userInfo.getNick());
                }
                break;
            case R.id.layout_gender:
                showGenderDialog();
                break;
            case R.id.layout_age:
                // The picker opens at 20 when no positive age is stored. For example, a new
                // account with age 0 opens at 20, and the stored age is used otherwise.
                int age = 20;
                if (userInfo != null && userInfo.getAge() > 0) {
                    age = userInfo.getAge();
                }
                ageDialog.show();
                ageSpinner.setCurrentValue(age);
                break;
            default:
                break;
        }
    }

    /**
     * The three sheet items call setGender with 1, 2 and 0 in that order; the which argument is
     * ignored.
     */
    private void showGenderDialog() {
        DialogUtil.showThreeItemActionSheet(this, getString(R.string.male),
                getString(R.string.female), getString(R.string.Not_specified),
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setGender(1);
                            }
                        }, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setGender(2);
                            }
                        }, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setGender(0);
                            }
                        });
    }

    /**
     * Takes effect only when NetUtil.checkNetwork passes; otherwise the tap changes nothing and
     * shows no message. The value is only queued here and is sent with the Next submit.
     */
    private void setGender(int gender) {
        if (NetUtil.checkNetwork(context)) {

            genderText.setText(UserUtil.getGenderText(gender, getResources()));
           updateValues.put("gender", gender);
            if (userInfo != null) {
                userInfo.setGender(gender);
            }
        }
    }

    /**
     * The camera item calls reportPushArrive with 0 and the album item with 1.
     */
    private void showAvatarDialog() {
        DialogUtil.showTwoItemActionSheet(this, getString(R.string.from_camera), getString(R.string.from_album),
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        reportPushArrive(0);
                    }
                }, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        reportPushArrive(1);
                    }
                });
    }

    /**
     * Inflates dialog_number_picker, adds child to its layout container and wraps it in a bottom
     * dialog. A view can have only one parent, so each child can be passed here once. Done runs
     * the listener and then dismisses; Cancel only dismisses.
     */
    private Dialog createPickerDialog(String titleString, View.OnClickListener listener, View child) {
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_number_picker, null);
        LinearLayout layout = (LinearLayout) dialogContent.findViewById(R.id.layout);
        layout.addView(child);
        final Dialog dialog = DialogUtil.createBottomDialog(this, dialogContent);

        // Title and buttons are looked up through the dialog, so dialog_number_picker must contain
        // text_name, button_cancel and button_done.
        TextView title = (TextView) dialog.findViewById(R.id.text_name);
        title.setText(titleString);
        Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button doneButton = (Button) dialog.findViewById(R.id.button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Sends nickname, age and gender read from the text views, not from userInfo; gender is parsed
     * back from its displayed label. The age text must be a whole number for Integer.valueOf.
     */
    private void submitUserInfo() {
        showProgreessDialog("loading...", true);
        int gender = UserUtil.parseGender(genderText.getText().toString(), getResources());
        settingTask = new UserHeightWeightSettingTask(userInfo.getUser_id(), nameText.getText().toString(), Integer.valueOf(ageText.getText().toString()), gender);
        settingTask.doJsonRequest(Request.Method.PUT, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T responseObject, String jsonString) {

                dismissProgressDialog();
                // Only the columns changed on this screen are written, in the row whose user_id
                // matches.
                DataSupport.updateAll(UserInfo.class, updateValues, "user_id = ?", String.valueOf(userInfo.getUser_id()));

                // The result is handled in dispatchResult under 1004. An OK result finishes this
                // screen; any other result is stopped in onActivityResult, and this screen stays
                // open.
                startActivityForResult(new Intent(context, UserInfoSettingActivity.class), 1004);

                LoginInfoSettingCopyActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }

            @Override
            public void onError(VolleyError err) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T responseObject, String msg) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }
        });
    }

    /**
     * Sends a single key/value PUT. On success it updates userInfo, the given view and the local
     * row according to the view's id. For the gender and age views the value must be an Integer,
     * or the casts throw ClassCastException. A view with any other id gets only the empty local
     * update.
     */
    private void updateField(final TextView textView, String key, final Object value) {
        showProgreessDialog("loading...", true);
        settingTask = new UserHeightWeightSettingTask(key, value, userInfo.getUser_id());

        settingTask.doJsonRequest(Request.Method.PUT, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String jsonString) {
                dismissProgressDialog();
                int id = textView.getId();
                ContentValues values = new ContentValues();
                switch (id) {
                    case R.id.text_name:
                        userInfo.setNick(String.valueOf(value));
                        textView.setText(String.valueOf(value));
                        values.put("nick", String.valueOf(value));
                        // After a nickname change, the same update broadcast used for avatar saves
                        // is sent.
                        sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                        break;
                    case R.id.text_gender:
                        userInfo.setGender((Integer) value);
                        textView.setText(UserUtil.getGenderText((Integer) value, getResources()));
                        values.put("gender", (Integer) value);
                        break;
                    case R.id.text_age:
                        userInfo.setAge((Integer) value);
                        textView.setText(String.valueOf(value));
                        values.put("age", (Integer) value);
                        break;

                }
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            }

            @Override
            public void onError(VolleyError err) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T responseObject, String msg) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }
        });
    }


    /**
     * Any non-OK result, such as a cancelled camera, cancelled crop or a non-OK 1004 return,
     * deletes both temp files and stops.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(tag, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data action=");
        if (resultCode != RESULT_OK){
            if (tmpFile.exists()) tmpFile.delete();
            if (tmpCutFile.exists()) tmpCutFile.delete();
            return;
        }
        dispatchResult(requestCode, resultCode, data);

    }


    /**
     * Camera results are rotated and then cropped, crop results are uploaded, and picks have their
     * path resolved and are then cropped. 1004 closes this screen without animation.
     */
    private void dispatchResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // 拍照
                rotateCameraPhoto();
                break;
            case REQUEST_CROP:
                handleCropResult();
                break;
            case REQUEST_PICK:
                handlePickResult(data);
                break;
            case 1004:

               finish();
                overridePendingTransition(ANIM_NONE, ANIM_NONE);
                break;

            default:
                break;
        }
    }

    /**
     * With a network connection, if either temp file exists, queues the progress dialog and starts
     * the upload. Because the dialog is posted to the main loop, it appears after this method
     * returns. Without a network connection both files are deleted and the image is dropped
     * without a message.
     */
    private void handleCropResult() {
        if (NetUtil.checkNetwork(context)) {
            if (tmpFile.exists() || tmpCutFile.exists()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgreessDialog("uploading...", true);
                    }
                });

                uploadAvatarFile();
            }
        } else {
            if (tmpFile.exists()) tmpFile.delete();
            if (tmpCutFile.exists()) tmpCutFile.delete();
        }
    }

    /**
     * Uploads tmpFile through uploadImage. On success it saves the combined avatar value with a
     * PUT, then updates userInfo, the local row and the shown image.
     */
    private void uploadRawAvatar() {
        UpLoadImageManager manager = new UpLoadImageManager();
        manager.uploadImage(tmpFile.getAbsolutePath(), 220, true, new UpLoadImageManager.IPictureCallBack() {
            @Override
            public void onSuccess(String baseUrl, final String url) {

                // The stored avatar is url, a space, then baseUrl. For example, url "p/1.jpg" and
                // baseUrl "b" give "p/1.jpg b".
                final String avatar = url + " " + baseUrl;
                if (userInfo != null) {

                    settingTask = new UserHeightWeightSettingTask("avatar", avatar, userInfo.getUser_id());
                    settingTask.doJsonRequest(Request.Method.PUT, context, null, new ICallBack() {

                        @Override
                        public <T> void onSuccess(T responseObject, String jsonString) {
                            ToastUtils.showResourceToast(context, R.string.modify_avatar_success);
                            dismissProgressDialog();
                            userInfo.setAvatar(avatar);
                            ContentValues values = new ContentValues();
                            values.put("avatar", avatar);
                            DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                            // After the avatar is saved, the static sEnabled flag on
                            // PersonalInfoView is set to true.
                            PersonalInfoView.sEnabled = true;
                            int gender = UserUtil.parseGender(genderText.getText().toString(), getResources());
                            // The image is reloaded from url alone, not from the combined stored
                            // value; gender is parsed from the shown label.
                            CommonUtil.loadAvatarImage(gender, headImage, url, LoginInfoSettingCopyActivity.this);
                            context.sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                        }

                        @Override
                        public void onError(VolleyError err) {
                            ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                            dismissProgressDialog();
                        }

                        @Override
                        public <T> void onDataError(T responseObject, String msg) {
                            ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                            dismissProgressDialog();
                        }
                    });

                }

            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
            }
        });
    }

    /**
     * Same as handleCropResult, except the upload starts only when tmpFile exists.
     */
    private void uploadCroppedAvatar() {
        if (NetUtil.checkNetwork(context)) {
            if (tmpFile.exists()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgreessDialog("uploading...", true);
                    }
                });

                uploadAvatarFile();
            }
        } else {
            if (tmpFile.exists()) tmpFile.delete();
            if (tmpCutFile.exists()) tmpCutFile.delete();
        }
    }

    /**
     * A camera photo uploads tmpCutFile, the crop output, and deletes the raw tmpFile. A gallery
     * image uploads tmpFile and deletes tmpCutFile. The file is sent resized to OUTPUT_SIZE in
     * both sides, and the returned URL is saved as in uploadRawAvatar.
     */
    private void uploadAvatarFile() {
        UpLoadImageManager manager = new UpLoadImageManager();
        File uploadFile = null;
        if (fromCamera) {
            uploadFile = tmpCutFile;
            if(tmpFile.exists()) tmpFile.delete();
        }else{
            uploadFile = tmpFile;
            if(tmpCutFile.exists()) tmpCutFile.delete();
        }
        if (uploadFile != null) {
            manager.uploadFile(uploadFile, OUTPUT_SIZE, OUTPUT_SIZE, true, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String baseUrl, final String url) {

                    final String avatar = url + " " + baseUrl;
                    // The combined value logged here is the one later stored on userInfo and in
                    // the local row.
                    Logger.debug("upPhotoNew>>>>", "avatar==" + avatar);
                    if (userInfo != null) {

                        settingTask = new UserHeightWeightSettingTask("avatar", avatar, userInfo.getUser_id());
                        settingTask.doJsonRequest(Request.Method.PUT, context, null, new ICallBack() {

                            @Override
                            public <T> void onSuccess(T responseObject, String jsonString) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_success);
                                dismissProgressDialog();
                                userInfo.setAvatar(avatar);
                                ContentValues values = new ContentValues();
                                values.put("avatar", avatar);
                                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                                PersonalInfoView.sEnabled = true;
                                int gender = UserUtil.parseGender(genderText.getText().toString(), getResources());
                                CommonUtil.loadAvatarImage(gender, headImage, url, LoginInfoSettingCopyActivity.this);
                                context.sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                            }

                            @Override
                            public void onError(VolleyError err) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                                dismissProgressDialog();
                            }

                            @Override
                            public <T> void onDataError(T responseObject, String msg) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                                dismissProgressDialog();
                            }
                        });

                    }

                }

                @Override
                public void onError(String error) {
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                }
            });
        }
    }

    /**
     * Reads the EXIF rotation of the captured photo and rotates the file in place when it is
     * non-zero, for example 90. It then opens the crop through startCropIntent. If tmpFile is
     * missing, nothing happens and no message is shown.
     */
    private void rotateCameraPhoto() {
        if (tmpFile.exists()) {
            int degree = BitmapUtil.readExifRotation(tmpFile.getAbsolutePath());
            Logger.info(tag, "" + degree + "");
            if (degree != 0) {
                BitmapUtil.rotateImageFile(tmpFile.getAbsolutePath(), degree);
            }
            startCropIntent(Uri.fromFile(tmpFile), fromCamera);
        }
    }
    /**
     * Same rotation step as rotateCameraPhoto, but it crops through startCrop, which writes a
     * square WEBP into tmpFile.
     */
    private void rotateCapturedPhoto() {
        if (tmpFile.exists()) {
            int degree = BitmapUtil.readExifRotation(tmpFile.getAbsolutePath());
            Logger.info(tag, "" + degree + "");
            if (degree != 0) {
                BitmapUtil.rotateImageFile(tmpFile.getAbsolutePath(), degree);
            }
            startCrop(Uri.fromFile(tmpFile));
        }
    }

    /**
     * Resolves the picked image's path and starts the crop from it; the cursor used for the lookup
     * is closed inside resolveImagePath.
     */
    private void handlePickResult(Intent data) {

        String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {

            resolveImagePath(data.getData(), data, cursor, filePathColumn);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Handles two URI schemes. A file URI whose intent type contains "image/" is used by its
     * encoded path. A content URI is queried for the DATA column of its first row. Other schemes,
     * or a file URI with no type (type stays ""), start no crop.
     */
    private void resolveImagePath(Uri uri, Intent data, Cursor cursor, String[] filePathColumn) {
        String path ="";
        String type = "";
        if (data.getType() != null) {
            type = data.getType();
        }
        Logger.debug(tag, "uri is " + uri + ",>>>>type=" + type);
        if (uri.getScheme().equals("file") && type.contains("image/")) {
            path = uri.getEncodedPath();
            Logger.debug(tag, "path1 is " + path);
            if (path != null) {
                startCropIntent(Uri.fromFile(new File(path)), fromCamera);
            }
        } else if (uri.getScheme().equals("content")) {
            // content:
            cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider returns no
                // DATA column.
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                path = cursor.getString(columnIndex);
                if (path != null) {
                   startCropIntent(Uri.fromFile(new File(path)), fromCamera);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Alternative routing of results. A crop with OK but no data reopens the picker unless crop
     * was found unsupported. A crop with data decodes cropUri into cropBitmap and uploads. A pick
     * is sent straight to startCrop with its URI.
     */
    private void dispatchLegacyResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // 拍照
                rotateCapturedPhoto();
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        if (!cropNotSupported) applyLocale();
                    } else {
                        cropBitmap = BitmapUtil.decodeSampledUri(cropUri, OUTPUT_SIZE, OUTPUT_SIZE);
                        uploadCroppedAvatar();
                    }
                }
                break;

            case REQUEST_PICK:
                if (resultCode == RESULT_OK && data != null) {
                    startCrop(data.getData());
                }
                break;

            case 1004:
                finish();
                overridePendingTransition(ANIM_NONE, ANIM_NONE);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the system crop on uri, asking for a square of OUTPUT_SIZE pixels in WEBP written to
     * tmpFile. If no activity handles the intent, cropNotSupported is set and the temp file is
     * deleted. A null uri does nothing.
     */
    private void startCrop(Uri uri) {
        if (uri != null) {
            try {
                cropUri = Uri.fromFile(tmpFile);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri,"image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", OUTPUT_SIZE);
                intent.putExtra("outputY", OUTPUT_SIZE);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.WEBP.toString());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                intent.putExtra("scale", true);
                intent.putExtra("scaleUpIfNeeded", true);
                intent.putExtra("noFaceDetection", true);// 人脸识别
                startActivityForResult(intent, REQUEST_CROP);
            } catch (ActivityNotFoundException e) {
                cropNotSupported = true;
                if (tmpFile != null && tmpFile.exists())
                    tmpFile.delete();
                cropBitmap = BitmapUtil.decodeSampledUri(cropUri, OUTPUT_SIZE, OUTPUT_SIZE);
            }

        }
    }


    /**
     * Builds the same path as tmpFile, as a new File object on each call.
     */
    private File getTmpFile() {
        return new File(FilePathConstants.getWritableTempDir(this), "avatar_tmp.jpg");
    }

    /**
     * The fromCamera parameter, not the field, picks the output. Camera images always crop into
     * tmpCutFile, so the source photo in tmpFile is not overwritten. Gallery images crop into
     * tmpFile on API 19+, while below 19 the source uri itself is passed as the output. The result
     * returns as REQUEST_CROP.
     */
    public void startCropIntent(Uri uri, boolean fromCamera) {
        Logger.debug(tag, "uri>>>>" + uri);
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);// 裁剪框比例
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("noFaceDetection", true);// 人脸识别
        if (isKitKatOrLater) {
            if (fromCamera) {
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCutFile));
                Logger.debug(tag, "uri2  tmpCutFile>>>>" + Uri.fromFile(tmpCutFile)+">>>>>>>"+uri);
            } else {
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
                Logger.debug(tag, "uri2   tmpFile>>>>" + Uri.fromFile(tmpFile)+">>>>>>>"+uri);
            }
        } else {
            if (fromCamera) {
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCutFile));
                Logger.debug(tag, "uri3  tmpCutFile>>>>" + Uri.fromFile(tmpCutFile)+">>>>>>>"+uri);
            } else {
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                Logger.debug(tag, "uri3>>>>" + uri);
            }
        }
        startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /**
     * The back key is consumed and does nothing; all other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Recycles cropBitmap when one was decoded, and resets the static loginSettingShowing flag on
     * MyApplication to false.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cropBitmap != null) cropBitmap.recycle();
        MyApplication.loginSettingShowing = false;
    }
}
