/*
 * Shows the signed-in user's profile (avatar, nickname, gender, age, height and weight) and sends
 * each edit to the server. onCreate reads the shared UserInfo and the unit setting, binds the
 * views, builds the edit dialogs once and fills in the text. Each row click opens a dialog or
 * sheet. Its confirm handler compares the new value with the displayed text, and only when it
 * differs and the network is up does it send a UserHeightWeightSettingTask request. On success the
 * callback updates the in-memory UserInfo, the text view and the stored row matched by user_id.
 * unitType is shared state: it comes from the settings and is overwritten by whichever measure
 * dialog was confirmed last.
 */
package net.tortara.ui.user;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;

import net.tortara.R;
import net.tortara.http.ICallBack;
import net.tortara.http.NetUtil;
import net.tortara.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.manager.UpLoadImageManager;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.camera.CameraActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.DialogUtil;
import net.tortara.util.FilePathConstants;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.SharePreUtil;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;
import net.tortara.view.ActionSheetDialog;
import net.tortara.view.AgeSpinnerView;
import net.tortara.view.HeightSpinnerView;
import net.tortara.view.PersonalEditDialog;
import net.tortara.view.PersonalInfoView;
import net.tortara.view.WeightSpinnerView;

import org.litepal.crud.DataSupport;

public class UserSettingActivity extends BaseCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView avatarView;
    private ImageView photoView;
    private TextView nickView;
    private TextView genderView;
    private TextView ageView;
    private TextView heightView;
    private TextView weightView;

    private View nickNameLayout;
    private View genderLayout;
    private View ageLayout;
    private View heightLayout;
    private View weightLayout;

    /**
     * Request code handed to CameraActivity; handlePhotoResult ignores results that carry any
     * other request code.
     */
    private final int requestCodeCamera = 1002;
    /**
     * One fixed temp file reused for every avatar pick; it is deleted and recreated before each
     * copy.
     */
    private File avatarTmpFile;


    /**
     * Target width and height passed to the image upload for the avatar.
     */
    private static final int AVATAR_SIZE = 500;

    private UserInfo userInfo;//用户基本信息
    /**
     * Holds whichever request was started last; every update method replaces it with a new task.
     */
    private UserHeightWeightSettingTask requestTask;
    private PersonalEditDialog nickDialog;
    private Dialog weightDialog;
    private Dialog heightDialog;
    private Dialog ageDialog;
    private WeightSpinnerView weightPicker;
    private HeightSpinnerView heightPicker;
    private AgeSpinnerView agePicker;
    private float weight;
    private float height;
    /**
     * 0 means metric (kg, cm) and 1 imperial (lb, ft), as the picker comments state. It starts
     * from the unit setting, and each measure dialog's confirm overwrites it, so applyLocale and
     * refreshWeight then render in the newly picked unit.
     */
    private int unitType;

    private Context context;


    /**
     * Log tag used by onActivityResult and uploadAvatar.
     */
    private String tag = getClass().getSimpleName();

    /**
     * The temp file path is fixed here, before onCreate, so initAvatarPath can store it as soon as
     * the activity starts.
     */
    public UserSettingActivity() {
        avatarTmpFile = new File(FilePathConstants.getTempDir(), "avatar_tmp.jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_user_setting);
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBar(getString(R.string.Profile), toolbar);


        // userInfo and unitType must be set before the later calls, because showUserInfo and the
        // dialog handlers read both. initViews must run before showUserInfo, which writes into the
        // view fields.
        userInfo = MyApplication.getUserInfo();
        unitType = CommonUtil.getUnitSetting(this);
        initAvatarPath();
        initViews();
        initEditDialogs();
        showUserInfo();

    }

    /**
     * Stores the avatar temp file path in shared preferences.
     */
    private void initAvatarPath() {
        SharePreUtil.getInstance(this).setTempPath(avatarTmpFile.getPath());
    }

    /**
     * Builds one nickname dialog and three picker dialogs. Each picker instance is attached to its
     * own dialog here and reused every time that dialog is shown.
     */
    private void initEditDialogs() {
        nickDialog = new PersonalEditDialog(this, getString(R.string.nick_name), new PersonalEditDialog.IResultListener() {
            @Override
            public void result(String text) {
                // Null, empty and all-space input is rejected with a toast; for example "   "
                // becomes "" after removing spaces. An unchanged nickname does nothing, and over
                // 30 characters is refused.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.replace(" ", ""))) {
                    ToastUtils.showToastRes(context, R.string.nick_can_not_be_null);
                } else if (!text.equals(userInfo.getNick())) {
                    if (text.length() > 30) {
                        ToastUtils.showToastRes(context, R.string.Out_of_length_limit);
                    } else {
                        if (NetUtil.isNetworkConnectedOrToast(context)) {
                            // Trimming happens after the 30-character check, so the limit is
                            // measured on the untrimmed text.
                            text = CommonUtil.trimSpaces(text);
                            updateUserField(nickView, "nick", text);
                        }
                    }
                }
            }
        }, 128);

        weightPicker = new WeightSpinnerView(this);
        heightPicker = new HeightSpinnerView(this);
        weightDialog = createMeasureDialog(getString(R.string.weight), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //unitType 0 is kilogram, 1 is pound
                String oldStr = weightView.getText().toString();
                // The picker's unit becomes the activity-wide unitType, so the following
                // applyLocale call redraws the height in that same unit.
                unitType = weightPicker.getisKg();//0kg;1lb

                Logger.info(" UserSettingActivity measure设置体重", "height =" + userInfo.getHeight() + " type=" + userInfo.getHeight_type());
                // applyLocale redraws heightView from the stored height in the new unit and
                // returns it as an int. That height goes into the same request as the new weight,
                // and both type fields are sent as unitType.
                int height1 = applyLocale();
                // The change test compares the whole displayed text, number and unit, so a unit
                // switch with the same number still counts as a change.
                if (!oldStr.equals(weightPicker.getValue() + getString(unitType == 0 ? R.string.KG : R.string.LB))) {
                    if (NetUtil.isNetworkConnectedOrToast(context)) {
                        // Height and weight are always sent together here, with one shared unit
                        // type.
                        updateHeightWeight(height1, weightPicker.getValue(), unitType, unitType);
                    }
                }
            }
        }, weightPicker);

        heightDialog = createMeasureDialog(getString(R.string.height), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldStr = heightView.getText().toString();
                // Same pattern as the weight dialog: the picker's unit replaces unitType, and
                // refreshWeight redraws the weight in that unit. Its returned weight is sent
                // alongside the new height.
                unitType = heightPicker.getIsCm();//0cm;1ft
                Logger.info("UserSettingActivity measure设置身高", "weight =" + userInfo.getWeight() + ">>>>HeightSpinnerView==" + heightPicker.getStringValue() +
                        ",>>>>>getValue===" + heightPicker.getValue());
                float weight1 = refreshWeight();
                Logger.info("UserSettingActivity measure设置身高", "mWeightSpinnerView>>>>>>" + weightPicker.getValue());
                // The change test is a substring check, so old text that contains the picker's
                // string counts as unchanged and sends nothing.
                if (!oldStr.contains(heightPicker.getStringValue())) {
                    if (NetUtil.isNetworkConnectedOrToast(context)) {
                        updateHeightWeight(heightPicker.getValue(), weight1, unitType, unitType);
                    }
                }
            }
        }, heightPicker);

        agePicker = new AgeSpinnerView(this);
        ageDialog = createMeasureDialog(getString(R.string.age), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The age is compared as text. When ageView shows "--", any chosen age counts as a
                // change.
                int age = agePicker.getAge();
                String oldAge = ageView.getText().toString();
                if (!(String.valueOf(age)).equals(oldAge)) {
                    if (NetUtil.isNetworkConnectedOrToast(context)) {
                        updateUserField(ageView, "age", age);
                    }
                }
            }
        }, agePicker);
    }

    /**
     * Does nothing when userInfo is null. The stored avatar has the form "path key", as built in
     * uploadAvatar, so only the first space-separated token is passed to loadLoginAvatar. A null
     * or empty avatar passes null.
     */
    private void showUserInfo() {
        if (userInfo != null) {
            String result = null;
            String key = userInfo.getAvatar();
            if (!TextUtils.isEmpty(key)) {
                // split with limit -1 returns at least one element for a non-empty string, so
                // at[0] exists. For example, "img/a.jpg k7" gives "img/a.jpg".
                String[] at = key.split(" ", -1);
                if (at != null && at.length > 0) {
                    result = at[0];
                }
            }
            CommonUtil.loadLoginAvatar(userInfo.getGender(), avatarView, result, this);
            nickView.setText(userInfo.getNick());
            genderView.setText(UserUtil.getGenderText(userInfo.getGender(), getResources()));




            int age = userInfo.getAge();
            weight = userInfo.getWeight();
            height = userInfo.getHeight();
            // An age of zero or less is treated as unset and shown as "--".
            ageView.setText(age > 0 ? ("" + age) : "--");
            // The return values are not needed here; both calls are made only to redraw heightView
            // and weightView.
            applyLocale();
            refreshWeight();
        }
    }

    /**
     * Redraws weightView from the stored weight in the current unitType and returns the weight in
     * that unit. Both branches of the unitType test apply the same rule. If weight_type equals
     * unitType, the stored value is used as is; otherwise it is converted with kgToLb when
     * unitType is 1 and with lbToKg when it is not. Example: 70 stored with type 0 and unitType 1
     * gives kgToLb(70), shown with the LB suffix and returned.
     */
    private float refreshWeight() {
        float weight1;
        Logger.info("UserSettingActivity setWeight measure", "重：" + userInfo.getWeight() + " type:" + userInfo.getWeight_type() + " isE=" + unitType);
        if (1 == unitType) {
            if (userInfo.getWeight_type() != unitType) {
                if (1 == unitType) {
                    float weight = Float.valueOf(CommonUtil.kgToLb(userInfo.getWeight()));
                    showWeightText(weight, unitType);
                    weight1 = Float.valueOf(CommonUtil.kgToLb(userInfo.getWeight()));
                    Logger.info("UserSettingActivity measure>>>setWeightValue 1=mIsEnglish", "weight=" + weight1);
                } else {
                    float weight = Float.valueOf(CommonUtil.lbToKg(userInfo.getWeight()));
                    showWeightText(weight, unitType);
                    weight1 = Float.valueOf(CommonUtil.lbToKg(userInfo.getWeight()));
                    Logger.info("UserSettingActivity measure>>>setWeightValue 0=mIsEnglish", "weight=" + weight1);
                }
            } else {
                float weight = userInfo.getWeight();
                showWeightText(weight, userInfo.getWeight_type());
                weight1 = userInfo.getWeight();
                Logger.info("UserSettingActivity measure>>>setWeightValue getWeight_type()=mIsEnglish", "weight=" + weight1 + ",getWeight_type()=" + userInfo.getWeight_type());
            }
        } else {
            if (userInfo.getWeight_type() != unitType) {
                if (1 == unitType) {
                    float weight = Float.valueOf(CommonUtil.kgToLb(userInfo.getWeight()));
                    showWeightText(weight, unitType);
                    weight1 = Float.valueOf(CommonUtil.kgToLb(userInfo.getWeight()));
                    Logger.info("UserSettingActivity measure>>>setWeightValue 1=mIsEnglish", "weight=" + weight1);
                } else {
                    float weight = Float.valueOf(CommonUtil.lbToKg(userInfo.getWeight()));
                    showWeightText(weight, unitType);
                    weight1 = Float.valueOf(CommonUtil.lbToKg(userInfo.getWeight()));
                    Logger.info("UserSettingActivity measure>>>setWeightValue 0=mIsEnglish", "weight=" + weight1);
                }
            } else {
                float weight = userInfo.getWeight();
                showWeightText(weight, userInfo.getWeight_type());
                weight1 = userInfo.getWeight();
                Logger.info("UserSettingActivity measure>>>setWeightValue getWeight_type()=mIsEnglish", "weight=" + weight1 + ",getWeight_type()=" + userInfo.getWeight_type());
            }
        }

        return weight1;
    }

    /**
     * Redraws heightView from the stored height in the current unitType and returns that height as
     * an int. A matching height_type keeps the value and truncates it; for example, 175.6 cm
     * returns 175.
     */
    private int applyLocale() {


        int height = 0;
        Logger.info("UserSettingActivity measure", "用户原来单位：" + userInfo.getHeight_type() + "  现在单位=" + unitType + " 身高：" + userInfo.getHeight());

        // Both branches of this unitType test apply the same rule. When unitType is 1 and the
        // stored type differs, the cm value is turned into imperial text for display. That text is
        // then parsed back with parseImperialHeight to produce the returned int. Any other
        // mismatch converts with imperialToCm.
        if (1 == unitType) {
            if (userInfo.getHeight_type() != unitType) {
                if (1 == unitType) {
                    Logger.info("UserSettingActivity measure", "原来为公制：" + userInfo.getHeight());
                    heightView.setText(CommonUtil.cmToImperialText(userInfo.getHeight()));
                    height = CommonUtil.parseImperialHeight(CommonUtil.cmToImperialText(userInfo.getHeight()));
                    Logger.info("UserSettingActivity measure>>>setHeight 1=mIsEnglish", "height=" + height);
                } else {
                    showHeightText(CommonUtil.imperialToCm(userInfo.getHeight()), unitType);
                    height = CommonUtil.imperialToCm(userInfo.getHeight());
                    Logger.info("UserSettingActivity measure>>>setHeight 0=mIsEnglish", "height=" + height);
                }
            } else {
                showHeightText(userInfo.getHeight(), userInfo.getHeight_type());
                height = (int) userInfo.getHeight();
                Logger.info("UserSettingActivity measure>>>setHeight getHeight_type()=mIsEnglish", "height=" + height + ",getHeight_type()=" + userInfo.getHeight_type());
            }
        } else {
            if (userInfo.getHeight_type() != unitType) {
                if (1 == unitType) {
                    Logger.info("UserSettingActivity measure", "原来为公制：" + userInfo.getHeight());
                    heightView.setText(CommonUtil.cmToImperialText(userInfo.getHeight()));
                    height = CommonUtil.parseImperialHeight(CommonUtil.cmToImperialText(userInfo.getHeight()));
                    Logger.info("UserSettingActivity measure>>>setHeight 1=mIsEnglish", "height=" + height);
                } else {
                    showHeightText(CommonUtil.imperialToCm(userInfo.getHeight()), unitType);
                    height = CommonUtil.imperialToCm(userInfo.getHeight());
                    Logger.info("UserSettingActivity measure>>>setHeight 0=mIsEnglish", "height=" + height);
                }
            } else {
                showHeightText(userInfo.getHeight(), userInfo.getHeight_type());
                height = (int) userInfo.getHeight();
                Logger.info("UserSettingActivity measure>>>setHeight getHeight_type()=mIsEnglish", "height=" + height + ",getHeight_type()=" + userInfo.getHeight_type());
            }
        }

        return height;
    }

    /**
     * Zero or negative heights show "--". Type 0 truncates to whole centimetres, and any other
     * type is formatted with formatImperialHeight.
     */
    private void showHeightText(float height, int unitType) {
        Logger.info("measure", "设置高：" + height + " type=" + unitType);
        if (height <= 0) {
            heightView.setText("--");
        } else if (unitType == 0) {
            heightView.setText(((int)height) + getString(R.string.CM));
        } else {
            heightView.setText(CommonUtil.formatImperialHeight(height));
        }
    }



    /**
     * The weight uses the float's default string form, e.g. 65.5 becomes "65.5" plus the kg text.
     * The weight dialog's change test builds its comparison string the same way.
     */
    private void showWeightText(float weight, int unitType) {
        if (weight <= 0) {
            weightView.setText("--");
        } else if (unitType == 0) {
            weightView.setText(weight + getString(R.string.KG));
        } else {
            weightView.setText(weight + getString(R.string.LB));
        }
    }


    /**
     * The avatar image and the photo image both lead to the camera. Every row registers this
     * activity as its click listener.
     */
    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.me_head_iv);
        photoView = (ImageView) findViewById(R.id.image_photo);
        nickView = (TextView) findViewById(R.id.text_name);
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
            case R.id.image_photo:
            case R.id.me_head_iv://头像
                FlurryTypes.logEvent("PE_修改头像");
                // Uses the check that shows no toast, so the no-network toast is shown here
                // instead.
                if (NetUtil.isNetworkConnected(this)) {
                    CameraActivity.startWithAvatar(this, requestCodeCamera,true);
                } else {
                    ToastUtils.showToastRes(context,R.string.no_net);
                }
                break;
            case R.id.layout_nick_name://用户昵称
                nickDialog.showWithText(userInfo.getNick());
                break;
            case R.id.layout_gender:           FlurryTypes.logEvent("PE_性别");              showGenderDialog();
                break;
            case R.id.layout_age://年龄
                FlurryTypes.logEvent("PE_年龄");
                // Ages below 10 or above 100, including 0 for an unset age, are seeded as 20. The
                // value is set after the dialog is shown.
                int age = userInfo.getAge();
                ageDialog.show();
                if (age < 10 || age > 100) {
                    age = 20;
                }
                agePicker.setCurrentValue(age);
                break;
            case R.id.layout_height://身高
                FlurryTypes.logEvent("PE_身高");
                // For a height stored in cm, values outside 100–250 are seeded with a default: 170
                // when gender is 1, 160 otherwise. Values inside that range are passed in the
                // current unit. For a height stored in imperial, unitType 0 converts the stored
                // number's string form to cm, and unitType 1 seeds the picker from the displayed
                // text. The boolean argument is true for cm and false for imperial.
                float h = userInfo.getHeight();
                Logger.info("measure", "设置高度：是否是英制=" + unitType);
                if (userInfo.getHeight_type() == 0) {
                    if (h < 100 || h > 250) {
                        heightPicker.setValue((userInfo.getGender() == 1) ? "170" : "160", true);
                    } else {
                        if (1 == unitType) {
                            heightPicker.setValue("" + CommonUtil.cmToImperialText(Float.valueOf(h)), false);
                        } else {
                            heightPicker.setValue(String.valueOf(h), true);
                        }
                    }
                } else {
                    if (unitType == 0) {
                        heightPicker.setValue("" + CommonUtil.imperialTextToCm(String.valueOf(h)), true);

                    } else {
                        heightPicker.setValue(heightView.getText().toString(), false);
                    }
                }
                heightDialog.show();
                break;
            case R.id.layout_weight://体重
                FlurryTypes.logEvent("PE_体重");
                // Mirrors the height case. A kg weight outside 30–299.9 is seeded as 60 for gender
                // 1 and 50 otherwise. A valid weight is converted to lb only when the current unit
                // is 1.
                float w = userInfo.getWeight();
                Logger.info("measure", "设置体重：是否是英制=" + unitType);
                if (userInfo.getWeight_type() == 0) {
                    if (w < 30 || w > 299.9F) {
                        weightPicker.setValueAndUnit((userInfo.getGender() == 1) ? 60 : 50, true);
                    } else {
                        if (1 == unitType) {
                            weightPicker.setValueAndUnit(Float.valueOf(CommonUtil.kgToLb(w)), false);
                        } else {
                            weightPicker.setValueAndUnit(w, true);
                        }
                    }
                } else {
                    if (unitType == 0) {
                        weightPicker.setValueAndUnit(Float.valueOf(CommonUtil.lbToKg(w)), true );
                    } else {
                        weightPicker.setValueAndUnit(w, false );
                    }

                }
                weightDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * The three sheet items map to gender codes 1 (male), 2 (female) and 0 (not specified).
     */
    private void showGenderDialog() {
        DialogUtil.showThreeSheetDialog(this, getString(R.string.male), getString(R.string.female), getString(R.string.Not_specified), new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int whichButton) {
                updateGender(R.string.male, 1);
            }
        }, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int whichButton) {
                updateGender(R.string.female, 2);
            }
        }, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int whichButton) {
                updateGender(R.string.Not_specified, 0);
            }
        });
    }

    private void updateGender(int strId, int gender) {
        String lastGender = genderView.getText().toString();
        // The chosen label is compared with the displayed text, so picking the current gender
        // sends no request.
        if (!getString(strId).equals(lastGender)) {
            if (NetUtil.isNetworkConnectedOrToast(context)) {
                updateUserField(genderView, "gender", gender);
            }
        }
    }


    @Override
    protected void onStop() {
        FlurryTypes.logEvent("PE_关闭");
        super.onStop();
    }


    /**
     * Puts the given picker into the dialog layout and builds the dialog through
     * DialogUtil.showViewDialog; the title and buttons are looked up on that dialog. A view that
     * already has a parent cannot be added again, so each picker is passed here only once. Done
     * runs the listener and then dismisses; Cancel only dismisses.
     */
    private Dialog createMeasureDialog(String title, View.OnClickListener listener, View spinnerView) {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_number_picker, null);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        layout.addView(spinnerView);

        final Dialog dialog = DialogUtil.showViewDialog(this, view);

        View nameView = dialog.findViewById(R.id.text_name);
        ((TextView) nameView).setText(title);

        View cancelView = dialog.findViewById(R.id.button_cancel);
        // setBackground exists only from API level 16, so older devices clear the background with
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            cancelView.setBackground(null);
        } else cancelView.setBackgroundDrawable(null);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View doneView = dialog.findViewById(R.id.button_done);
        if (Build.VERSION.SDK_INT >= 16) {
            doneView.setBackground(null);
        } else doneView.setBackgroundDrawable(null);

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Sends height, weight and both unit types in a single request. Local state changes only in
     * onSuccess, so a failed request leaves UserInfo, the views and the database unchanged and
     * shows a failure toast. Every callback dismisses the loading dialog.
     */
    private void updateHeightWeight(final float height, final float weight,
                                    final int heightType, final int weightType) {
        showLoadingDialog("loading...", true);
        requestTask = new UserHeightWeightSettingTask(height, weight,
                heightType, weightType, userInfo.getUser_id());
        requestTask.doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String str) {
                dismissLoadingDialog();
                ContentValues values = new ContentValues();
                userInfo.setHeight(height);
                userInfo.setHeight_type(heightType);
                userInfo.setWeight(weight);
                userInfo.setWeight_type(weightType);
                values.put("height", height);
                values.put("height_type", heightType);
                values.put("weight", weight);
                values.put("weight_type", weightType);

                Logger.d("UserSettingActivity 上传", "hValue=" + height + ",hUnit:" + heightType + ">>>>>wValue="
                        + weight + ",wUnit:" + weightType);
                // Centimetres are written directly. For imperial, applyLocale redraws the height
                // from the just-updated userInfo using unitType, which the calling dialog has
                // already set to the sent type.
                if (heightType == 0) {
                    heightView.setText(((int)userInfo.getHeight()) + getString(R.string.CM));
                } else {
                    applyLocale();
                }

                if (weightType == 0) {
                    weightView.setText(String.valueOf(userInfo.getWeight()+getString(R.string.KG)));
                } else {
                    weightView.setText(String.valueOf(userInfo.getWeight()+ getString(R.string.LB)));
                }
                sendUnitChangeBroadcast();
                // Persists the four height and weight columns to every stored UserInfo row whose
                // user_id matches.
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showToastRes(context , R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T t, String str) {
                dismissLoadingDialog();
                ToastUtils.showToastRes(context , R.string.modify_information_fail);
            }
        });
    }


    private void updateMeasurement(final TextView textView, final float measure,
                                   final int type, boolean isHeight) {
        showLoadingDialog("loading...", true);
        requestTask = new UserHeightWeightSettingTask(measure, type, isHeight, userInfo.getUser_id());
        requestTask.doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String str) {
                dismissLoadingDialog();
                int id = textView.getId();
                ContentValues values = new ContentValues();
                switch (id) {
                    case R.id.text_height:
                        userInfo.setHeight(measure);
                        userInfo.setHeight_type(type);
                        values.put("height", measure);
                        values.put("height_type", type);
                        Logger.d("UserSettingActivity 上传身高", "hValue=" + measure + ",hUnit:" + type);
                        if (type == 0) {
                            textView.setText(((int)userInfo.getHeight()) + getString(R.string.CM));
                        } else {
                            textView.setText(heightPicker.getStringValue());
                        }
                        sendUnitChangeBroadcast();
                        break;
                    case R.id.text_weight:
                        userInfo.setWeight(measure);
                        userInfo.setWeight_type(type);
                        values.put("weight", measure);
                        values.put("weight_type", type);
                        Logger.d("UserSettingActivity 上传体重", "wValue=" + measure + ",wUnit:" + type);
                        if (type == 0) {
                            textView.setText(String.valueOf(userInfo.getWeight()+getString(R.string.KG)));
                        } else {
                            textView.setText(String.valueOf(userInfo.getWeight()+ getString(R.string.LB)));
                        }
                        sendUnitChangeBroadcast();
                        break;
                    default:
                        break;
                }
                Logger.d("UserSettingActivity 上传身高 userInfo", "mUserInfo.Height=" + userInfo.getHeight() + ",Weight:" + userInfo.getWeight());
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showToastRes(context , R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T t, String str) {
                dismissLoadingDialog();
                ToastUtils.showToastRes(context , R.string.modify_information_fail);
            }
        });
    }

    /**
     * Sends an implicit broadcast that carries only an action. It is called after a height and
     * weight update succeeds.
     */
    protected void sendUnitChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("net.blast.app.set.unit_change.action");
        sendBroadcast(intent);

    }

    /**
     * Sends one named field. The local field that gets updated is chosen by the text view's id,
     * not by the field name, so callers must pair text_name with nick, text_gender with gender,
     * and text_age with age. Gender and age values must be Integers, because onSuccess casts them.
     * Nickname and gender changes also send the avatar-update broadcast; age changes do not.
     */
    private void updateUserField(final TextView textView, String field, final Object value) {
        showLoadingDialog("loading...", true);
        requestTask = new UserHeightWeightSettingTask(field, value, userInfo.getUser_id());
        requestTask.doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String str) {
                dismissLoadingDialog();
                int id = textView.getId();
                ContentValues values = new ContentValues();
                switch (id) {
                    case R.id.text_name:
                        userInfo.setNick(String.valueOf(value));
                        textView.setText(String.valueOf(value));
                        values.put("nick", String.valueOf(value));
                        sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                        break;
                    case R.id.text_gender:
                        userInfo.setGender((Integer) value);
                        textView.setText(UserUtil.getGenderText((Integer) value, getResources()));
                        values.put("gender", (Integer) value);
                        sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                        break;
                    case R.id.text_age:
                        userInfo.setAge((Integer) value);
                        textView.setText(String.valueOf(value));
                        values.put("age", (Integer) value);
                        break;
                    default:
                        break;
                }
                // Writes whichever columns the switch above put into values, for the row matched
                // by user_id.
                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                ToastUtils.showToastRes(context , R.string.modify_information_fail);
            }

            @Override
            public <T> void onDataError(T t, String str) {
                dismissLoadingDialog();
                ToastUtils.showToastRes(context , R.string.modify_information_fail);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(tag, "requestCode=" + requestCode + ",resultCode=" + resultCode+",data action=");
        handlePhotoResult(requestCode, resultCode, data);
    }

    private void handlePhotoResult(int requestCode, int resultCode, Intent data) {

        // Acts only on the camera request code together with result code 555; anything else is
        // ignored. The photo path is read from the "photo_url" extra, so data must not be null in
        // that case.
        if (requestCodeCamera == requestCode && 555 == resultCode) {
            String picUrl = data.getStringExtra("photo_url");
            Logger.info("UserSettingActivity","pic url="+picUrl);
            // The old temp file is deleted and an empty one recreated before the picked image is
            // copied in. The upload therefore always reads the same path.
            if (avatarTmpFile.exists()) {
                avatarTmpFile.delete();
            }
            try {
                File file = new File(picUrl);
                avatarTmpFile.createNewFile();
                FilePathConstants.copyFile(file, avatarTmpFile, true);
                uploadAvatar(avatarTmpFile);

            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showToastRes(context , R.string.modify_avatar_fail);
            }
        }
    }

    /**
     * Works in two stages. First the image is uploaded at 500 by 500; then the returned path and
     * key are saved as the user's avatar field. UserInfo, the database and the avatar view change
     * only after the second request succeeds. A null file does nothing.
     */
    private void uploadAvatar(File file) {
        UpLoadImageManager manager = new UpLoadImageManager();
        if (null != file) {
            Logger.d(tag, "upFile>>>>>" + file.getAbsolutePath());
            manager.uploadImageFile(file, AVATAR_SIZE, AVATAR_SIZE, true, new UpLoadImageManager.IPictureCallBack() {
                @Override
                public void onSuccess(String key, String path) {
                    // For example, path "img/a.jpg" and key "k7" give "img/a.jpg k7". showUserInfo
                    // later splits this on the space and keeps "img/a.jpg".
                    final String avatar = path + " " + key;
                    Logger.d("cutPhotoNew>>>>", "avatar==" + avatar);
                    // With no userInfo the uploaded image is not saved to the profile, and no
                    // toast is shown.
                    if (null != userInfo) {
                        requestTask = new UserHeightWeightSettingTask("avatar", avatar, userInfo.getUser_id());
                        requestTask.doJsonRequest(2, context, null, new ICallBack() {
                            @Override
                            public <T> void onSuccess(T t, String str) {
                                ToastUtils.showToastRes(context , R.string.modify_avatar_success);
                                dismissLoadingDialog();
                                userInfo.setAvatar(avatar);
                                ContentValues values = new ContentValues();
                                values.put("avatar", avatar);
                                DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(userInfo.getUser_id()));
                                PersonalInfoView.sEnabled = true;
                                // The gender code is recovered from the displayed gender text
                                // rather than read from userInfo. The freshly returned path is
                                // loaded without the key.
                                CommonUtil.loadLoginAvatar(UserUtil.getGenderCode(genderView.getText().toString(), getResources()),
                                        avatarView, path, UserSettingActivity.this);
                                sendBroadcast(new Intent("net.blast.app.update.avatar.action"));
                            }

                            @Override
                            public void onError(VolleyError error) {
                                ToastUtils.showToastRes(context , R.string.modify_avatar_fail);
                                dismissLoadingDialog();
                            }

                            @Override
                            public <T> void onDataError(T t, String str) {
                                ToastUtils.showToastRes(context , R.string.modify_avatar_fail);
                                dismissLoadingDialog();
                            }
                        });
                    }

                }

                @Override
                public void onError(String error) {
                    dismissLoadingDialog();
                    ToastUtils.showToastRes(context , R.string.modify_avatar_fail);

                }
            });
        }
    }


}
