/*
 * Shows the signed-in user's profile (nickname, gender, age, height, weight and avatar) and lets
 * the user edit each one. onCreate reads the cached UserInfo and the unit preference, builds the
 * edit dialogs and fills the text views. Every confirmed edit is sent to the server through a
 * UserHeightWeightSettingTask, and only its success callback changes the shared UserInfo object,
 * the on-screen text and the LitePal UserInfo row. For the avatar, a camera shot or gallery pick
 * lands in a temp file, goes through a system crop, is uploaded with UpLoadImageManager, and the
 * returned "server result" string is then saved as the avatar field.
 */
package net.tortara.ui.user;

import android.app.Dialog;
import android.content.ContentResolver;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.view.ActionSheetDialog;
import net.tortara.runtopia.lib.view.AgeSpinnerView;
import net.tortara.runtopia.lib.view.HeightSpinnerView;
import net.tortara.runtopia.lib.view.PersonalEditDialog;
import net.tortara.runtopia.lib.view.PersonalInfoView;
import net.tortara.runtopia.lib.view.WeightSpinnerView;

import org.litepal.crud.DataSupport;

/**
 * Handles its own clicks: initViews registers this activity as the listener for the avatar, photo
 * and the five field rows, and onClick dispatches on view id.
 */
public class UserSettingCopyActivity extends BaseCompatActivity implements View.OnClickListener {

    private TextView nameView;
    private TextView genderView;
    private TextView ageView;
    private TextView heightView;
    private TextView weightView;

    private ImageView avatarView;
    private ImageView photoView;

    private View nickNameLayout;
    private View genderLayout;
    private View ageLayout;
    private View heightLayout;
    private View weightLayout;

    /**
     * Text dialog for the nickname; its result listener validates the input before anything is
     * sent.
     */
    private PersonalEditDialog nickDialog;

    private Dialog heightDialog;
    private Dialog ageDialog;
    private Dialog weightDialog;

    /**
     * The three spinners are created once in initDialogs and each is placed into exactly one
     * dialog, because a view can have only one parent.
     */
    private AgeSpinnerView ageSpinner;
    /**
     * The shared UserInfo from MyApplication; every success callback writes into this same object,
     * so other screens holding it see the change.
     */
    private UserInfo userInfo;
    /**
     * Holds the most recent request; each save replaces it with a new task.
     */
    private UserHeightWeightSettingTask settingTask;

    private final int REQUEST_CODE_UNUSED = 1000;
    private final int REQUEST_CAMERA = 1001;
    private final int REQUEST_CROP = 1002;
    /**
     * Request codes that onActivityResult switches on to tell camera, crop and gallery results
     * apart.
     */
    private static final int REQUEST_PICK_IMAGE = 1003;
    /**
     * Passed as both size arguments to the upload manager for the cropped avatar.
     */
    private static final int AVATAR_SIZE = 220;

    private Context context;
    private Toolbar toolbar;
    private String logTag = getClass().getSimpleName();
    /**
     * Chooses which temp file holds the final image: true for the camera path (crop writes to
     * tmpCutFile), false for the gallery path (crop writes to tmpFile or back to the picked uri).
     * Set in reportPushArrive and read by startCrop and uploadCutAvatar.
     */
    private boolean useCropFile;

    /**
     * Two fixed files in the app image directory; their paths are also stored in shared
     * preferences by saveTempPaths.
     */
    private File tmpFile = new File(FilePathConstants.getImageDir(this), "avatar_tmp.jpg");
    private File tmpCutFile = new File(FilePathConstants.getImageDir(this), "avatar_tmp_cut.jpg");


    private HeightSpinnerView heightSpinner;
    private WeightSpinnerView weightSpinner;
    /**
     * Stored weight and height copied in showUserInfo.
     */
    private float weight;
    private float height;
    /**
     * Display unit: 0 means metric (cm, kg) in setHeightText and setWeightText, and any other
     * value means imperial; applyLocale and updateWeightDisplay test for 1. The height and weight
     * dialogs overwrite it with the unit picked on the spinner.
     */
    private int unitType;
    /**
     * Created when the activity is constructed, so posted runnables run on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * API level 19; switches between ACTION_PICK and ACTION_GET_CONTENT and changes where
     * startCrop writes its output.
     */
    private boolean isKitKatOrLater = Build.VERSION.SDK_INT >= 19;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous callbacks can pass the activity as a Context.
        context = this;
        setContentView(R.layout.activity_user_setting);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initActionBar(getString(R.string.Profile), toolbar);

        userInfo = MyApplication.getUserInfo();
        unitType = CommonUtil.getUnitPreference(this);
        // Stores the temp file paths before any camera or crop request can be started from this
        // screen.
        saveTempPaths();
        // Views must be bound before showUserInfo, which writes to them and calls applyLocale and
        // updateWeightDisplay, both of which set text on heightView and weightView.
        initViews();
        initDialogs();
        showUserInfo();
    }

    /**
     * Saves both temp image paths through the shared preference helper.
     */
    private void saveTempPaths() {
        SharePreUtil.getInstance(this).setTempPath(tmpFile.getPath());
        SharePreUtil.getInstance(this).setTempCutPath(tmpCutFile.getPath());
    }

    /**
     * Builds the nickname dialog and the three picker dialogs; each listener sends a request only
     * when the value changed and the network is available.
     */
    private void initDialogs() {
        nickDialog = new PersonalEditDialog(this, getString(R.string.nick_name), new PersonalEditDialog.IResultListener() {
            @Override
            public void result(String result) {
                // Rejects null, empty and all-space input, for example "   " becomes "" after
                // removing spaces and shows the empty-nick toast.
                if (TextUtils.isEmpty(result) || TextUtils.isEmpty(result.replace(" ", ""))) {
                    ToastUtils.showResourceToast(context, R.string.nick_can_not_be_null);
                } else if (!result.equals(userInfo.getNick())) {
                    // The 30-character limit is checked on the raw text before extra spaces are
                    // removed.
                    if (result.length() > 30) {
                        ToastUtils.showResourceToast(context, R.string.Out_of_length_limit);
                    } else if (NetUtil.isNetworkAvailable(context)) {
                        String nick = CommonUtil.removeExtraSpaces(result);
                        saveProfileField(nameView, "nick", nick);
                    }
                }
            }
        }, 128);

        weightSpinner = new WeightSpinnerView(this);
        heightSpinner = new HeightSpinnerView(this);

        weightDialog = createNumberPickerDialog("Weight", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done handler for weight: the spinner's unit replaces unitType first, so
                // applyLocale converts the stored height into that same unit and the request sends
                // both values in one unit system.
                String weightText = weightView.getText().toString();
                unitType = weightSpinner.getisKg();
                Logger.info(" UserSettingActivity measure设置体重", "height =" + userInfo.getHeight() + " type=" + userInfo.getHeight_type());
                // Returns the stored height converted to the new unit and truncated to an int, and
                // also redraws heightView in that unit.
                int height = applyLocale();
                // Change check by substring: the request is skipped when the shown weight text
                // already contains the spinner value as a string, for example "60.0kg" contains
                // "60.0".
                if (!weightText.contains(weightSpinner.getValue() + "")) {
                    if (NetUtil.isNetworkAvailable(context)) {
                        // The same unitType is passed as both the height type and the weight type.
                        saveHeightWeight(height, weightSpinner.getValue(), unitType, unitType);
                    }
                }
            }
        }, weightSpinner);

        heightDialog = createNumberPickerDialog("Height", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done handler for height, mirroring the weight one: the spinner's unit replaces
                // unitType and updateWeightDisplay converts and redraws the stored weight in that
                // unit before both are sent.
                String heightText = heightView.getText().toString();
                unitType = heightSpinner.getIsCm();
                Logger.info("UserSettingActivity measure设置身高", "weight =" + userInfo.getWeight() + ">>>>HeightSpinnerView==" + heightSpinner.getStringValue() + ",>>>>>getValue===" + heightSpinner.getValue());
                float weight = updateWeightDisplay();
                Logger.info("UserSettingActivity measure设置身高", "mWeightSpinnerView>>>>>>" + weightSpinner.getValue());
                // Skipped when the shown height text already contains the spinner's formatted
                // string.
                if (!heightText.contains(heightSpinner.getStringValue())) {
                    if (NetUtil.isNetworkAvailable(context)) {
                        saveHeightWeight(heightSpinner.getValue(), weight, unitType, unitType);
                    }
                }

            }
        }, heightSpinner);
        ageSpinner = new AgeSpinnerView(this);


        ageDialog = createNumberPickerDialog("Age", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared as text against ageView, so when no age is set the view shows "--" and
                // any picked age counts as a change.
                int settingAge = ageSpinner.getAge();
                if (!String.valueOf(settingAge).equals(ageView.getText().toString())) {
                    if (NetUtil.isNetworkAvailable(context)) {
                        saveProfileField(ageView, "age", settingAge);
                    }
                }
            }
        }, ageSpinner);
    }

    /**
     * Clears both temp files and recreates them empty, then launches the camera (methodId 0) or
     * the gallery (anything else). Recreating them means a stale image from an earlier attempt
     * cannot be uploaded; if file creation throws, the trace is printed and the intent is still
     * started.
     */
    private void reportPushArrive(int methodId) {

        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        if (tmpCutFile.exists()) {
            tmpCutFile.delete();
        }

        try {
            tmpFile.createNewFile();
            tmpCutFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Camera path: the camera writes the full photo into tmpFile; useCropFile true makes the
        // later crop write into tmpCutFile, which uploadCutAvatar then uploads.
        if (methodId == 0) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
            useCropFile = true;
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            // Gallery path: the crop output goes back into tmpFile (or into the picked uri before
            // API 19), so the upload reads tmpFile.
            useCropFile = false;
            // On API 19 and later the pick result returns under REQUEST_PICK_IMAGE and is then
            // cropped by startCrop.
            if (isKitKatOrLater) {
                Intent photoIntent = new Intent(Intent.ACTION_PICK);
                photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(photoIntent, REQUEST_PICK_IMAGE);
            } else {
                // Before API 19 the picker is asked to crop directly into tmpFile, so its result
                // comes back as REQUEST_CROP and goes straight to upload.
                Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                photoIntent.setType("image/*");
                photoIntent.putExtra("crop", "true");
                photoIntent.putExtra("aspectX", 1);
                photoIntent.putExtra("aspectY", 1);
                photoIntent.putExtra("scale", true);
                photoIntent.putExtra("return-data", false);
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
                photoIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                photoIntent.putExtra("noFaceDetection", true);
                startActivityForResult(photoIntent, REQUEST_CROP);
            }
        }
    }

    /**
     * Fills every field from userInfo and does nothing when it is null.
     */
    private void showUserInfo() {
        if (userInfo != null) {
            String avatar = userInfo.getAvatar();
            String remoteAvatar = null;
            if (!TextUtils.isEmpty(avatar)) {
                // The stored avatar has the form "server result" joined by one space, as built in
                // uploadCutAvatar; the first token is what loadAvatarImage receives.
                String[] avatars = avatar.split(" ", -1);
                if (avatars != null && avatars.length > 0) {
                    remoteAvatar = avatars[0];
                }
            }
            CommonUtil.loadAvatarImage(userInfo.getGender(), avatarView, remoteAvatar, this);

            nameView.setText(userInfo.getNick());
            genderView.setText(UserUtil.getGenderText(userInfo.getGender(), getResources()));
            int age = userInfo.getAge();
            weight = userInfo.getWeight();
            height = userInfo.getHeight();
            // Zero or negative ages are shown as "--".
            ageView.setText(age > 0 ? age + "" : "--");
            // Both helpers are called for their display side effect here; their return values are
            // not needed.
            applyLocale();
            updateWeightDisplay();

        }
    }

    /**
     * Formats a height for heightView: zero or negative shows "--", type 0 shows truncated
     * centimetres (170.6 becomes "170cm"), any other type is formatted as feet and inches by
     * CommonUtil.
     */
    private void setHeightText(float height, int type) {
        Logger.info("measure", "设置高：" + height + " type=" + type);
        if (height <= 0) {
            heightView.setText("--");
        } else {
            if (type == 0) {
                heightView.setText((int) height + "cm");
            } else {
                heightView.setText(CommonUtil.formatFeetInches(height));
            }
        }
    }

    /**
     * Shows the stored height in the current unitType and returns it as an int in that unit. When
     * the stored type differs, it converts: cm to imperial, or inches to cm. When the types match,
     * the stored value is shown as is and truncated, for example 175.8 returns 175.
     */
    private int applyLocale() {
        Logger.info("UserSettingActivity measure", "用户原来单位：" + userInfo.getHeight_type() + "  现在单位=" + unitType + " 身高：" + userInfo.getHeight());
        int height;
        if (1 == unitType) {
        }
        // Only a mismatch between the stored height type and the display unit needs a conversion.
        if (userInfo.getHeight_type() != unitType) {
            if (1 == unitType) {
                Logger.info("UserSettingActivity measure", "原来为公制：" + userInfo.getHeight());
                heightView.setText(CommonUtil.cmToFeetInchesString(userInfo.getHeight()));
                // Converts to a feet-and-inches string and parses that same string back to inches,
                // so the returned number matches the rounding of the text just displayed.
                height = CommonUtil.feetInchesStringToInches(CommonUtil.cmToFeetInchesString(userInfo.getHeight()));
                Logger.info("UserSettingActivity measure>>>setHeight 1=mIsEnglish", "height=" + height);
            } else {
                setHeightText((float) CommonUtil.inchesToCm(userInfo.getHeight()), unitType);
                // Stored inches are converted to centimetres for both the view and the return
                // value.
                height = CommonUtil.inchesToCm(userInfo.getHeight());
                Logger.info("UserSettingActivity measure>>>setHeight 0=mIsEnglish", "height=" + height);
            }
        } else {
            setHeightText(userInfo.getHeight(), userInfo.getHeight_type());
            height = (int) (userInfo.getHeight());
            Logger.info("UserSettingActivity measure>>>setHeight getHeight_type()=mIsEnglish", "height=" + height + ",getHeight_type()=" + userInfo.getHeight_type());
        }
        return height;
    }

    /**
     * Formats a weight for weightView: zero or negative shows "--", type 0 appends "kg", others
     * "lb"; the float is printed unrounded, so 60 shows as "60.0kg".
     */
    private void setWeightText(float weight, int type) {
        if (weight <= 0) {
            weightView.setText("--");
        } else {
            if (type == 0) {
                weightView.setText(weight + "kg");
            } else {
                weightView.setText(weight + "lb");
            }
        }
    }

    /**
     * Weight counterpart of applyLocale: shows the stored weight converted to unitType when the
     * stored type differs (kg to lb when unitType is 1, otherwise lb to kg) and returns the
     * converted value as a float without truncation.
     */
    private float updateWeightDisplay() {
        Logger.info("UserSettingActivity setWeight measure", "重：" + userInfo.getWeight() + " type:" + userInfo.getWeight_type() + " isE=" + unitType);
        float weightSpinnerWeight;
        if (1 == unitType) {
        }
        if (userInfo.getWeight_type() != unitType) {
            if (1 == unitType) {
                setWeightText(Float.valueOf(CommonUtil.kgToLb(userInfo.getWeight())), unitType);
                weightSpinnerWeight = Float.valueOf(CommonUtil.kgToLb(userInfo.getWeight()));
                Logger.info("UserSettingActivity measure>>>setWeightValue 1=mIsEnglish", "weight=" + weightSpinnerWeight);
            } else {
                setWeightText(Float.valueOf(CommonUtil.lbToKg(userInfo.getWeight())), unitType);
                weightSpinnerWeight = Float.valueOf(CommonUtil.lbToKg(userInfo.getWeight()));
                Logger.info("UserSettingActivity measure>>>setWeightValue 0=mIsEnglish", "weight=" + weightSpinnerWeight);

            }
        } else {
            setWeightText((userInfo.getWeight()), userInfo.getWeight_type());
            weightSpinnerWeight = userInfo.getWeight();
            Logger.info("UserSettingActivity measure>>>setWeightValue getWeight_type()=mIsEnglish", "weight=" + weightSpinnerWeight + ",getWeight_type()=" + userInfo.getWeight_type());
        }
        return weightSpinnerWeight;
    }

    /**
     * Binds the views and routes all their clicks to onClick.
     */
    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.me_head_iv);
        photoView = (ImageView) findViewById(R.id.image_photo);
        nameView = (TextView) findViewById(R.id.text_name);
        genderView = (TextView) findViewById(R.id.text_gender);
        ageView = (TextView) findViewById(R.id.text_age);
        heightView = (TextView) findViewById(R.id.text_height);
        weightView = (TextView) findViewById(R.id.text_weight);

        nickNameLayout = findViewById(R.id.layout_nick_name);
        genderLayout = findViewById(R.id.layout_gender);
        ageLayout = findViewById(R.id.layout_age);
        heightLayout = findViewById(R.id.layout_height);
        weightLayout = findViewById(R.id.layout_weight);
        avatarView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the avatar and the photo image open the same camera or album chooser.
            case R.id.me_head_iv:
            case R.id.image_photo:
                FlurryTypes.logEvent("PE_修改头像");
                showAvatarDialog();
                break;
            case R.id.layout_nick_name:
                // The dialog opens pre-filled with the current nick.
                nickDialog.showWithText(userInfo.getNick());
                break;
            case R.id.layout_gender:
                FlurryTypes.logEvent("PE_性别");
                showGenderDialog();
                break;
            case R.id.layout_age:
                FlurryTypes.logEvent("PE_年龄");
                int age = userInfo.getAge();
                // The dialog is shown before the spinner value is set; ages outside 10..100,
                // including an unset 0, start the spinner at 20.
                ageDialog.show();
                if (age < 10 || age > 100) {
                    ageSpinner.setCurrentValue(20);
                } else {
                    ageSpinner.setCurrentValue(age);
                }
                break;
            case R.id.layout_height:
                FlurryTypes.logEvent("PE_身高");
                float height = userInfo.getHeight();
                Logger.info("measure", "设置高度：是否是英制=" + unitType);
                // Stored height type 0 means the value is in centimetres.
                if (userInfo.getHeight_type() == 0) {

                    // Out-of-range metric values (below 100 or above 250) use a default start: 170
                    // for gender 1, 160 for any other gender.
                    if ((height < 100.0f) || height > 250) {//默认值没有转单位时
                        //默认值
                        if (userInfo.getGender() == 1) {
                            heightSpinner.setValue("170", true);
                        } else {
                            heightSpinner.setValue("160", true);
                        }
                    } else {
                        // A valid cm height is pre-set in the display unit: as a feet-and-inches
                        // string when imperial, otherwise the raw cm value.
                        if (1 == unitType) {
                            heightSpinner.setValue("" + CommonUtil.cmToFeetInchesString(Float.valueOf(height)), false);//英寸  英尺+英寸
                        } else {
                            heightSpinner.setValue(height + "", true);//cm
                        }
                    }
                } else {
                    //服务器值
                    if (unitType == 0) {
                        //cm
                        heightSpinner.setValue("" + CommonUtil.inchesToCm(height), true);
                    } else {
                        //英寸  英尺+英寸
                        heightSpinner.setValue(heightView.getText().toString(), false);
                    }
                }
                heightDialog.show();
                break;
            case R.id.layout_weight:
                FlurryTypes.logEvent("PE_体重");
                float weight = userInfo.getWeight();
                Logger.info("measure", "设置体重：是否是英制=" + unitType);
                // Stored weight type 0 means kilograms; values below 30 or above 299.9 start at 60
                // for gender 1 and 50 otherwise.
                if (userInfo.getWeight_type() == 0) {
                    if (weight < 30.0f || (weight > 299.9f)) {
                        if (userInfo.getGender() == 1) {
                            weightSpinner.setValue(60.0f, true);
                        } else {
                            weightSpinner.setValue(50.0f, true);
                        }
                    } else {
                        if (1 == unitType) {
                            weightSpinner.setValue(Float.valueOf(CommonUtil.kgToLb(weight)), false);//磅
                        } else {
                            weightSpinner.setValue(weight, true);//kg
                        }
                    }
                } else {
                    // Stored pounds are converted to kg for a metric spinner and passed through
                    // unchanged for an imperial one.
                    if (unitType == 0) {
                        weightSpinner.setValue(Float.valueOf(CommonUtil.lbToKg(weight)), true);//kg
                    } else {
                        weightSpinner.setValue(weight, false);//磅
                    }
                }
                weightDialog.show();
                break;
        }
    }

    /**
     * Three-item sheet mapping male to 1, female to 2 and not specified to 0.
     */
    private void showGenderDialog() {
        DialogUtil.showThreeItemActionSheet(this,
                getString(R.string.male),
                getString(R.string.female),
                getString(R.string.Not_specified),
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        updateGender(R.string.male, 1);
                    }
                },
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        updateGender(R.string.female, 2);
                    }
                },
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        updateGender(R.string.Not_specified, 0);
                    }
                });
    }

    /**
     * Compares the localised label with the current text so that picking the gender already shown
     * sends nothing; with no network the pick is dropped without a toast.
     */
    private void updateGender(int genderId, int gender) {
        String text = getString(genderId);
        if (!text.equals(genderView.getText().toString())) {
            if (NetUtil.isNetworkAvailable(context)) {
                saveProfileField(genderView, "gender", gender);
            }
        }
    }

    /**
     * Camera passes 0 and album passes 1 to reportPushArrive.
     */
    private void showAvatarDialog() {
        DialogUtil.showTwoItemActionSheet(this,
                getString(R.string.from_camera),
                getString(R.string.from_album),
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        reportPushArrive(0);
                    }
                },
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        reportPushArrive(1);
                    }
                });
    }

    @Override
    public void onStop() {
        FlurryTypes.logEvent("PE_关闭");
        super.onStop();
    }

    /**
     * Wraps a picker view in the shared bottom-sheet layout with a title, Cancel and Done. The
     * picker is added into the layout's container, so the view must not already have a parent.
     * Cancel only dismisses the dialog; Done calls the listener first and then dismisses, so the
     * listener reads the spinner while it is still attached.
     */
    private Dialog createNumberPickerDialog(String title, final View.OnClickListener listener, View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_number_picker, null);
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layout);
        layout.addView(view);
        Dialog dialog = DialogUtil.createBottomDialog(this, contentView);

        TextView textView = (TextView) dialog.findViewById(R.id.text_name);
        textView.setText(title);

        final Dialog finalDialog = dialog;
        Button button = (Button) dialog.findViewById(R.id.button_cancel);
        // setBackground exists only from API 16; older versions clear the background with the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(null);
        } else {
            button.setBackgroundDrawable(null);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

        button = (Button) dialog.findViewById(R.id.button_done);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(null);
        } else {
            button.setBackgroundDrawable(null);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                finalDialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Sends height and weight with their unit types in one request and blocks the UI with a
     * progress dialog. On success it updates userInfo, redraws both views and writes the four
     * columns to the local UserInfo row matched by user_id. On error or data error it only
     * dismisses the dialog and shows a failure toast, leaving the old values in place.
     */
    private void saveHeightWeight(final float height, final float weight, final int heightType, final int weightType) {
        showProgreessDialog("loading...", true);
        settingTask = new UserHeightWeightSettingTask(height, weight, heightType, weightType, userInfo.getUser_id());
        settingTask.doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String url) {
                dismissProgressDialog();
                ContentValues values = new ContentValues();
                // userInfo is updated before the imperial redraw below because applyLocale reads
                // its height and type; once the stored type equals unitType it takes the same-unit
                // branch and shows the new value without converting.
                userInfo.setHeight(height);
                userInfo.setHeight_type(heightType);
                userInfo.setWeight(weight);
                userInfo.setWeight_type(weightType);
                values.put("height", height);
                values.put("height_type", heightType);
                values.put("weight", weight);
                values.put("weight_type", weightType);
                Logger.debug("UserSettingActivity 上传", "hValue=" + height + ",hUnit:" + heightType + ">>>>>wValue=" + weight + ",wUnit:" + weightType);

                //设置身高
                if (heightType == 0) {
                    heightView.setText((int) userInfo.getHeight() + "cm");
                } else {
                    applyLocale();
                }
                // 设置体重
                if (weightType == 0) {
                    weightView.setText(String.valueOf(userInfo.getWeight() + "kg"));
                } else {
                    weightView.setText(String.valueOf(userInfo.getWeight() + "lb"));
                }
                // The local database is written last, after the in-memory object and the views.
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T resonse, String url) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }
        });

    }


    private void saveHeightOrWeight(final TextView view, final float value, final int type, final boolean isMetric) {
        showProgreessDialog("loading...", true);
        settingTask = new UserHeightWeightSettingTask(value, type, isMetric, userInfo.getUser_id());
        settingTask.doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String url) {
                dismissProgressDialog();
                int id = view.getId();
                ContentValues values = new ContentValues();
                switch (id) {
                    case R.id.text_weight:
                        userInfo.setWeight(value);
                        userInfo.setWeight_type(type);
                        values.put("weight", value);
                        values.put("weight_type", type);
                        Logger.debug("UserSettingActivity 上传体重", "wValue=" + value + ",wUnit:" + type);
                        if (type == 0) {
                            view.setText(String.valueOf(userInfo.getWeight() + "kg"));
                        } else {
                            view.setText(String.valueOf(userInfo.getWeight() + "lb"));
                        }
                        sendUnitChangeBroadcast();
                        break;
                    case R.id.text_height:
                        userInfo.setHeight(value);
                        userInfo.setHeight_type(type);
                        values.put("height", value);
                        values.put("height_type", type);
                        Logger.debug("UserSettingActivity 上传身高", "hValue=" + value + ",hUnit:" + type);
                        if (type == 0) {
                            view.setText((int) userInfo.getHeight() + "cm");
                        } else {
                            view.setText(heightSpinner.getStringValue());
                        }
                        sendUnitChangeBroadcast();
                        break;

                    default:
                        break;
                }
                Logger.debug("UserSettingActivity 上传身高 userInfo", "mUserInfo.Height=" + userInfo.getHeight() + ",Weight:" + userInfo.getWeight());

                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));

            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T resonse, String url) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }
        });
    }

    /**
     * Sends an implicit broadcast with a fixed action so that receivers elsewhere in the app can
     * react to a unit change.
     */
    protected void sendUnitChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.set.unit_change.action");
        this.sendBroadcast(intent);
    }

    /**
     * Sends one named profile field and, on success, updates whichever userInfo field matches the
     * target view's id. The value must be an Integer for gender and age because it is cast to
     * Integer there; for the nick it is turned into a String. A view id outside the three cases
     * changes nothing in memory or on screen.
     */
    private void saveProfileField(final TextView view, final String key, final Object value) {
        showProgreessDialog("loading...", true);
        settingTask = new UserHeightWeightSettingTask(key, value,userInfo.getUser_id());
        settingTask.doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String url) {
                dismissProgressDialog();
                int id = view.getId();
                ContentValues values = new ContentValues();
                switch (id) {
                    case R.id.text_name:
                        userInfo.setNick(String.valueOf(value));
                        view.setText(String.valueOf(value));
                        values.put("nick", String.valueOf(value));
                        // Nick and gender changes broadcast the avatar-update action; an age
                        // change does not.
                        UserSettingCopyActivity.this.sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                        break;
                    case R.id.text_gender:
                        userInfo.setGender((Integer) value);
                        view.setText(UserUtil.getGenderText((Integer) value, getResources()));
                        values.put("gender", (Integer) value);
                        UserSettingCopyActivity.this.sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                        break;
                    case R.id.text_age:
                        userInfo.setAge((Integer) value);
                        view.setText(String.valueOf(value));
                        values.put("age", (Integer) value);
                        break;
                    default:
                        break;

                }

                // Persists only the column filled in the matching case, for the row with this
                // user_id.
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            }

            @Override
            public void onError(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T resonse, String url) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_information_fail);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled camera or crop, deletes both temp
        // files.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag, "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data action=");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // A camera photo is rotated in place by its EXIF angle before cropping, so the
                    // crop and the upload see it upright.
                    if (tmpFile.exists()) {
                        int degree = BitmapUtil.readExifRotation(tmpFile.getAbsolutePath());
                        Logger.debug(logTag, degree + ">>>>degree");
                        if (degree != 0) {// 旋转照片角度
                            BitmapUtil.rotateImageFile(tmpFile.getAbsolutePath(), degree);
                        }
                        // useCropFile is true on this path, so the crop writes into tmpCutFile.
                        startCrop(Uri.fromFile(tmpFile), useCropFile);
                    }
                    break;
                case REQUEST_CROP:
                    // Without network the cropped result is thrown away instead of uploaded.
                    if (!NetUtil.isNetworkAvailable(context)) {
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                        if (tmpCutFile.exists()) {
                            tmpCutFile.delete();
                        }
                    } else {
                        if (tmpFile.exists() || tmpCutFile.exists()) {
                            // The progress dialog is posted to the handler, so it appears after
                            // this callback returns, while uploadCutAvatar is called directly.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showProgreessDialog("uploading...", true);
                                }
                            });
                            uploadCutAvatar();
                        }
                    }
                    break;
                case REQUEST_PICK_IMAGE:
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = null;
                    try {
                        // Requires a non-null result intent with a data uri; resolveImagePath
                        // turns it into a file uri and starts the crop.
                        resolveImagePath(data.getData(), data, cursor, filePathColumn);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
            }
        } else {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            if (tmpCutFile.exists()) {
                tmpCutFile.delete();
            }
        }
    }

    /**
     * Turns a picked image uri into a file uri and starts the crop. A "file" uri with an image
     * MIME type is decoded and used directly; a "content" uri is queried for its DATA column to
     * get a file path. Other schemes start nothing.
     */
    private void resolveImagePath(Uri uri, Intent data, Cursor cursor, String[] filePathColumn) {
        String type = "";
        // An intent with no MIME type is treated as an empty string, which makes the file-scheme
        // branch fail its image check.
        if (data.getType() != null) {
            type = data.getType();
        }
        Logger.info(logTag, "uri is " + uri + ",>>>>type=" + type);
        if (uri.getScheme().equals("file") && (type.contains("image/"))) {
            String path = uri.getEncodedPath();
            Logger.info(logTag, "path1 is " + path);
            if (path != null) {
                startCrop(Uri.fromFile(new File(Uri.decode(path))), useCropFile);
            }
        } else if (uri.getScheme().equals("content")) {
            // The query result is assigned to the parameter, a local copy, so this method opens
            // and closes the cursor itself.
            cursor = getContentResolver().query(
                    data.getData(), filePathColumn, null, null, null);
            // No row or a null path means no crop is started and no error is shown.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String picturePath = cursor.getString(columnIndex);
                if (picturePath != null) {
                    startCrop(Uri.fromFile(new File(picturePath)), useCropFile);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void queryMediaImage(Uri uri, Intent data) {
        String type = data.getType();
        Logger.info(logTag, "uri is " + uri + ",>>>>" + type);
        if (uri.getScheme().equals("file") && (type.contains("image/"))) {
            String path = uri.getEncodedPath();
            Logger.info(logTag, "path1 is " + path);
            if (path != null) {
                path = Uri.decode(path);
                Logger.info(logTag, "path2 is " + path);
                ContentResolver resolver = this.getContentResolver();
                StringBuffer selection = new StringBuffer();
                selection.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cursor = resolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{
                                MediaStore.Images.ImageColumns._ID
                        },
                        selection.toString(), new String[]{path}, null);
                int index = 0;
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    index = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
                if (index != 0) {
                    Uri mediaUri = Uri.parse("content://media/external/images/media/" + index);
                    Logger.info(logTag, "uri_temp is " + mediaUri);
                }
            }
        }
    }

    private void uploadAvatar() {
        new UpLoadImageManager().uploadImage(tmpFile.getAbsolutePath(), AVATAR_SIZE, true, new UpLoadImageManager.IPictureCallBack() {
            @Override
            public void onSuccess(String result, String server) {
                final String avatar = server + " " + result;
                settingTask = new UserHeightWeightSettingTask("avatar", avatar,userInfo.getUser_id());
                settingTask.doJsonRequest(2, context, null, new ICallBack() {

                    @Override
                    public <T> void onSuccess(T response, String url) {
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_success);
                                dismissProgressDialog();
                                userInfo.setAvatar(avatar);
                                ContentValues values = new ContentValues();
                                values.put("avatar", avatar);
                                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                                PersonalInfoView.sEnabled = true;
                                CommonUtil.loadAvatarImage(UserUtil.parseGender(genderView.getText().toString(), getResources()),
                                        avatarView, server, UserSettingCopyActivity.this);
                                sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                            }

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                        dismissProgressDialog();
                    }

                    @Override
                    public <T> void onDataError(T resonse, String url) {
                        ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
            }
        });
    }


    /**
     * Uploads the final avatar file and then records the returned location as the user's avatar.
     * useCropFile picks tmpCutFile (camera path) or tmpFile (gallery path) and deletes the other
     * file. After the image upload succeeds, a second request saves the "server result" string;
     * only its success updates userInfo, the local row and the displayed avatar.
     */
    private void uploadCutAvatar() {
        UpLoadImageManager mUpLoadImageManager = new UpLoadImageManager();
        File upFile = null;
        if (useCropFile) {
            upFile = tmpCutFile;
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        } else {
            upFile = tmpFile;
            if (tmpCutFile.exists()) {
                tmpCutFile.delete();
            }
        }
        if (upFile != null) {
            Logger.debug(logTag, "upFile>>>>>" + upFile.getAbsolutePath());
            mUpLoadImageManager.uploadFile(upFile, AVATAR_SIZE, AVATAR_SIZE, true, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String result, String server) {
                    // Joined with one space so that showUserInfo can split it and take the first
                    // token.
                    final String avatar = server + " " + result;
                    Logger.debug("cutPhotoNew>>>>", "avatar==" + avatar);
                    // With no userInfo the uploaded image is not linked to the profile and the
                    // progress dialog is left open.
                    if (userInfo != null) {
                        settingTask = new UserHeightWeightSettingTask("avatar", avatar, userInfo.getUser_id());
                        settingTask.doJsonRequest(2, context, null, new ICallBack() {
                            @Override
                            public <T> void onSuccess(T response, String url) {
                                        ToastUtils.showResourceToast(context, R.string.modify_avatar_success);
                                        dismissProgressDialog();
                                        userInfo.setAvatar(avatar);
                                        ContentValues values = new ContentValues();
                                        values.put("avatar", avatar);
                                        DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                                        // Sets the static flag on PersonalInfoView once the new
                                        // avatar is saved.
                                        PersonalInfoView.sEnabled = true;
                                        // The gender argument is parsed back from the localised
                                        // label in genderView rather than read from userInfo.
                                        CommonUtil.loadAvatarImage(UserUtil.parseGender(genderView.getText().toString(), getResources()),
                                                avatarView, server, UserSettingCopyActivity.this);
                                        sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                                    }

                            @Override
                            public void onError(VolleyError error) {
                                // On either failure the temp file stays on disk until the next
                                // reportPushArrive recreates it.
                                ToastUtils.showResourceToast(context, R.string.modify_avatar_fail);
                                dismissProgressDialog();
                            }

                            @Override
                            public <T> void onDataError(T resonse, String url) {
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

    private void retryPendingUpload() {
        if (!NetUtil.isNetworkAvailable(context)) {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        } else {
            if (tmpFile.exists()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showProgreessDialog("uploading...", true);
                    }
                });
                uploadCutAvatar();
            }
        }
    }


    /**
     * Launches the image crop activity for a square JPEG written to a file instead of being
     * returned in the intent; the parameter shadows the field of the same name. With useCropFile
     * set, the output goes to tmpCutFile. Otherwise it goes to tmpFile on API 19 and later, and
     * back over the source uri on older versions. The result always comes back as REQUEST_CROP.
     */
    public void startCrop(Uri uri, boolean useCropFile) {
        Logger.debug(logTag, "uri>>>>" + uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        if (isKitKatOrLater) {
            if (useCropFile) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCutFile));
                Logger.debug(logTag, "uri2  tmpCutFile>>>>" + Uri.fromFile(tmpCutFile) + ">>>>>>>" + uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
                Logger.debug(logTag, "uri2   tmpFile>>>>" + Uri.fromFile(tmpFile) + ">>>>>>>" + uri);
            }
        } else {
            if (useCropFile) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpCutFile));
                Logger.debug(logTag, "uri3  tmpCutFile>>>>" + Uri.fromFile(tmpCutFile) + ">>>>>>>" + uri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                Logger.debug(logTag, "uri3>>>>" + uri);
            }
        }
        startActivityForResult(intent, REQUEST_CROP);
    }
}
