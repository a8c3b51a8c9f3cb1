/*
 * Two-step form for height and weight. The height wheel comes first, and the right action button
 * moves to the weight wheel. On the weight wheel, the same button sends both values with the user
 * id to UserHeightWeightSettingTask. The shared callback saves the metrics locally, marks the info
 * as set, returns RESULT_OK and finishes on success, or shows a toast on failure. The back button
 * and back key step from weight to height. On each step change, the visible spinner's value is
 * converted to the current unit preference.
 */
package net.tortara.runtopia.app.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Constans;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.HeightSpinnerView;
import net.tortara.runtopia.lib.view.WeightSpinnerView;
import net.tortara.runtopia.lib.view.WheelSettingView;

public class UserInfoSettingActivity extends BaseCompatActivity {

    public static final String TAG = "userInfoSetting";

    public WheelSettingView heightWheel, weightWheel;
    public TextView rightActionText,nameText;
    public HeightSpinnerView heightSpinner;
    public WeightSpinnerView weightSpinner;
    public Animation slideOutLeftAnim, slideInLeftAnim;
    public Animation slideOutRightAnim, slideInRightAnim;


    public ImageButton backButton;
    public ImageView avatarView;
    public UserInfo userInfo;

    public ICallBack callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_setting);
        // initData must run first, because initView reads userInfo and the animations set there.
        initData();
        initView();
    }

    private void initData() {
        slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);

        slideOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);


        userInfo = MyApplication.getUserInfo();
        // On success, the spinners are read again when the response arrives, so the saved values
        // are whatever the wheels show at that time.
        callback = new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String message) {
                dismissProgressDialog();

                UserUtil.saveBodyMetrics(userInfo, heightSpinner.getValue(),
                        weightSpinner.getValue(), heightSpinner.getIsCm(), weightSpinner.getisKg());
                Constans.setUserInfoSet(UserInfoSettingActivity.this, true);
                setResult(Activity.RESULT_OK);
                finish();


            }

            @Override
            public <T> void onDataError(T data, String message) {
                ToastUtils.showToastFromRes(UserInfoSettingActivity.this, R.string.modify_information_fail);
                dismissProgressDialog();
                Logger.error(TAG,message);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToastFromRes(UserInfoSettingActivity.this, R.string.modify_information_fail);
                dismissProgressDialog();
            }

        };
    }

    private void initView() {
        avatarView = findViewById(R.id.mSdvUserInfoAvarta);
        nameText = findViewById(R.id.mTvUserInfoName);
        if (userInfo != null) {
            String avatar = userInfo.getAvatar();
            if(!TextUtils.isEmpty(avatar)) {
                // Only the first space-separated part of the avatar string is used as the image
                // address. A limit of -1 keeps empty trailing parts but does not change arr[0].
                String[] arr = avatar.split(" ", -1);
                if (arr != null && arr.length > 0) {
                    ImageLoaderUtil.displayImageWithOptionsAndListener(arr[0],
                            avatarView, ImageLoaderUtil.roundCachedOptions, null);
                }
            }
            nameText.setText(MyApplication.getInstance().getString(R.string.hi) + userInfo.getNick());
        }
        heightWheel = findViewById(R.id.mWsvHeight);
        weightWheel = findViewById(R.id.mWsvWeight);

        // The spinners are created in code and placed inside the wheel containers from the layout.
        heightSpinner = new HeightSpinnerView(this);
        weightSpinner = new WeightSpinnerView(this);
        heightWheel.addView(heightSpinner);
        weightWheel.addView(weightSpinner);
        heightWheel.setSettingDesc(getString(R.string.height));
        weightWheel.setSettingDesc(getString(R.string.weight));

        setHeightAndWeightText();


        rightActionText = findViewById(R.id.actionbar_txt_view_right);
        backButton = findViewById(R.id.actionbar_img_btn_left);

        rightActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible wheel decides the step. On the weight step the button submits; on
                // the height step it advances and shows the back button.
                if (weightWheel.getVisibility() == View.VISIBLE) {
                    showProgreessDialog("", false);
                    BaseHttpTask task = new UserHeightWeightSettingTask(heightSpinner.getValue(),
                            weightSpinner.getValue(), heightSpinner.getIsCm(), weightSpinner.getisKg(), userInfo.getUser_id());
                    task.doJsonRequest(2, UserInfoSettingActivity.this, null, callback);

                } else {
                    rightActionText.setText(R.string.done);
                    showWeightWheel();
                    backButton.setVisibility(View.VISIBLE);


                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weightWheel.getVisibility() == View.VISIBLE) {
                    rightActionText.setText(R.string.next);
                    showHeightWheel();
                    backButton.setVisibility(View.GONE);

                } else {

                    finish();
                }
                // The slide-back transition is applied on both branches, including when finishing.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    private void setHeightAndWeightText() {
        // A unit setting of 0 means metric defaults in cm and kg. Any other value converts the
        // same defaults to imperial.
        int country_id = 0;
        // Without userInfo the setting stays 0, so the metric defaults are used.
        if (userInfo != null) {
            String abrCode = userInfo.getCountryCode();
            country_id = CommonUtil.getUnitPreference(this);
        }
        if (country_id == 0) {
            // Gender 1 starts at 170 cm and 60 kg. Anything else, including no userInfo, starts at
            // 160 cm and 50 kg.
            heightSpinner.setValue(String.valueOf(userInfo != null && userInfo.getGender() == 1 ? 170 : 160), true);
            weightSpinner.setValue((userInfo != null && userInfo.getGender() == 1 ? 60f : 50f), true);
        } else {
            // Reached only when userInfo is non-null, because country_id can be non-zero only
            // inside the null check above. For example, gender 1 gives 170 cm converted to a
            // feet-and-inches string.
            heightSpinner.setValue(CommonUtil.cmToFeetInchesString(userInfo.getGender() == 1 ? 170f : 160f), false);
            weightSpinner.setValue(userInfo.getGender() == 1 ? CommonUtil.kgToLb(60f) : CommonUtil.kgToLb(50f), false);
        }
    }

    public void showHeightWheel() {
        int unit = CommonUtil.getUnitPreference(this);
        // Converts only when the preference differs from the spinner's unit flag. A preference of
        // 1 turns centimetres into feet and inches; anything else turns feet and inches back into
        // centimetres.
        if (unit != heightSpinner.getIsCm()) {
            if (unit == 1) {
                heightSpinner.setValue(CommonUtil.cmToFeetInchesString(heightSpinner.getValue()), false);
            } else {
                heightSpinner.setValue(String.valueOf(CommonUtil.feetInchesStringToCm(heightSpinner.getStringValue())), true);
            }
        }
        weightWheel.setVisibility(View.GONE);
        weightWheel.startAnimation(slideOutRightAnim);

        heightWheel.setVisibility(View.VISIBLE);
        heightWheel.startAnimation(slideInLeftAnim);
    }

    private void showWeightWheel() {
        int unit = CommonUtil.getUnitPreference(this);
        // Same unit check for weight. A preference of 1 converts kilograms to pounds; anything
        // else converts pounds back to kilograms.
        if (unit != weightSpinner.getisKg()) {
            if (unit == 1) {
                weightSpinner.setValue(Float.valueOf(CommonUtil.kgToLb(weightSpinner.getValue())), false);
            } else {
                weightSpinner.setValue(Float.valueOf(CommonUtil.lbToKg(weightSpinner.getValue())), true);
            }
        }

        heightWheel.startAnimation(slideOutLeftAnim);
        heightWheel.setVisibility(View.GONE);

        weightWheel.setVisibility(View.VISIBLE);
        weightWheel.startAnimation(slideInRightAnim);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the application-wide first launch flag when this screen is destroyed.
        MyApplication.firstLaunchFlag = false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. On the weight step it returns to height. On the height step it
        // does nothing, unlike the back button, which finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (weightWheel.getVisibility() == View.VISIBLE) {
                rightActionText.setText(R.string.next);
                showHeightWheel();
                backButton.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }




}
