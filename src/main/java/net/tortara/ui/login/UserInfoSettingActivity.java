/*
 * Collects the signed-in user's height and then weight on two pages that swap with slide
 * animations inside one screen, and sends both values to the server. initData loads the four
 * animations, the cached user and a shared request callback before initViews builds the pages,
 * because initViews reads that user to fill in the header and pick the starting values. The right
 * action button moves from the height page to the weight page and, once the weight page shows,
 * submits. The left button and the back key go from the weight page back to the height page.
 * Whether the weight wheel is visible is the only page state the handlers test.
 */
package net.tortara.ui.login;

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
import net.tortara.http.ICallBack;
import net.tortara.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.modle.UserInfo;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.util.UserUtil;
import net.tortara.view.HeightSpinnerView;
import net.tortara.view.WeightSpinnerView;
import net.tortara.view.WheelSettingView;

public class UserInfoSettingActivity extends BaseCompatActivity{
    private static final String TAG = "userInfoSetting";
    private HeightSpinnerView heightView;
    private WeightSpinnerView weightView;

    private ImageView avatarView;
    private TextView nameView;
    private WheelSettingView heightWheel;
    private WheelSettingView weightWheel;
    private Animation slideInLeftAnim;
    private Animation slideInRightAnim;
    private Animation slideOutLeftAnim;
    private Animation slideOutRightAnim;
    private TextView rightButton;
    private ImageButton leftButton;
    /**
     * Shared by every submit. On success it reads the height, weight and units from the wheels
     * again rather than taking them from the request.
     */
    private ICallBack callBack;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info_setting);
        initData();
        initViews();
    }

    private void initData() {

         slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
         slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
         slideOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
         slideOutRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
         // May be null. initViews then shows no name or avatar and starts the wheels at 160 cm and
         // 50 kg in metric units.
         userInfo = MyApplication.getUserInfo();
         callBack = new ICallBack() {
             @Override
             public <T> void onSuccess(T t, String url) {

                 dismissLoadingDialog();
                 // Saves the values the wheels show, in the wheels' current units, before
                 // notifying and closing with RESULT_OK.
                 UserUtil.saveHeightWeight(userInfo, heightView.getValue(), weightView.getValue(), heightView.getIsCm(), weightView.getisKg());
                 Constans.notifyUserInfoChanged(UserInfoSettingActivity.this);
                 UserInfoSettingActivity.this.setResult(RESULT_OK);
                 UserInfoSettingActivity.this.finish();

             }

             // Both failure paths show the same message and keep the screen open, so the user can
             // press done again.
             @Override
             public void onError(VolleyError error) {
                 ToastUtils.show(UserInfoSettingActivity.this, R.string.modify_information_fail);
                 dismissLoadingDialog();
             }

             @Override
             public <T> void onDataError(T obj, String dataMsg) {
                 ToastUtils.show(UserInfoSettingActivity.this, R.string.modify_information_fail);
                 dismissLoadingDialog();
                 Logger.i(TAG, dataMsg);
             }
         };
     }

    private void initViews() {

        avatarView= (ImageView) findViewById(R.id.mSdvUserInfoAvarta);
        nameView= (TextView) findViewById(R.id.mTvUserInfoName);
        if(userInfo != null){
            String originalUrl = userInfo.getAvatar();
            if(!TextUtils.isEmpty(originalUrl)){
                // Only the text before the first space is used as the image address. A value with
                // no space is used whole.
                String[] strUrl = originalUrl.split(" ", -1);
                if(strUrl != null && strUrl.length > 0){
                    ImageLoaderUtil.displayImage(strUrl[0], avatarView,ImageLoaderUtil.avatarOptions, null);
                }
            }
            nameView.setText(MyApplication.getInstance().getString(R.string.hi) + userInfo.getNick());

        }

        heightWheel= (WheelSettingView) findViewById(R.id.mWsvHeight);
        weightWheel= (WheelSettingView) findViewById(R.id.mWsvWeight);
        heightView=new HeightSpinnerView(this);
        weightView=new WeightSpinnerView(this);

        heightWheel.addView(heightView);
        weightWheel.addView(weightView);
        heightWheel.setSettingDesc(getString(R.string.height));
        weightWheel.setSettingDesc(getString(R.string.weight));
        // A missing user counts as unit system 0, which is metric. This also keeps the else branch
        // from reading a null user.
        int unitIndex=userInfo!=null? CommonUtil.getUnitSystemByCountry(this, userInfo.getCountryCode()):0;
        // Gender 1 starts at 170 cm and 60 kg, and any other gender at 160 cm and 50 kg. In the
        // other unit system the same figures go through cmToFeetInch and kgToLb.
        if (unitIndex==0){
            heightView.setValue(userInfo != null && userInfo.getGender() ==1 ? String.valueOf(170):String.valueOf(160),true);
            weightView.setValueAndUnit(userInfo != null && userInfo.getGender() ==1 ? 60.0F:50.0F, true);
        }else {
            heightView.setValue(userInfo.getGender() ==1 ? CommonUtil.cmToFeetInch(170.0F):CommonUtil.cmToFeetInch(160.0F), false);
            weightView.setValueAndUnit(userInfo.getGender() ==1 ? CommonUtil.kgToLb(60.0F):CommonUtil.kgToLb(50.0F), false);
        }

        rightButton = (TextView) findViewById(R.id.actionbar_txt_view_right);
        leftButton = (ImageButton) findViewById(R.id.actionbar_img_btn_left);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If the weight page is visible, both values have been chosen and this press
                // submits. Otherwise it moves to the weight page, relabels the button as done and
                // shows the back arrow.
                if(weightWheel.getVisibility()==View.VISIBLE){
                    showLoadingDialog("", false);
                    // The request carries the unit each wheel is in at submit time, together with
                    // the user id.
                    new UserHeightWeightSettingTask(heightView.getValue(),weightView.getValue(), heightView.getIsCm(), weightView.getisKg(), userInfo.getUser_id()).doJsonRequest(2, UserInfoSettingActivity.this, null, callBack);
                } else {
                    rightButton.setText(R.string.done);
                    showWeightPage();
                    leftButton.setVisibility(View.VISIBLE);
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weightWheel.getVisibility()==View.VISIBLE){
                    rightButton.setText(R.string.next);
                    // applyLocale converts the height if needed and slides back to the height
                    // page.
                    applyLocale();
                    leftButton.setVisibility(View.GONE);
                }else {
                    UserInfoSettingActivity.this.finish();
                }
                // Runs after either branch, so it also animates the exit when the screen finishes.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every case. On the weight page it returns to the height page, as the
        // left button does. On the height page the key is swallowed.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (weightWheel.getVisibility()==View.VISIBLE){
                rightButton.setText(R.string.next);
                applyLocale();
                leftButton.setVisibility(View.GONE);
            }
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Before the weight page appears, converts the weight wheel when its unit differs from the
     * device's unit system. Unit 1 converts the current value to pounds, and any other unit
     * converts it back to kilograms. The height page then slides out left while the weight page
     * slides in from the right.
     */
    private void showWeightPage() {
        int unit=CommonUtil.getUnitSystem(this);
        if (unit!=weightView.getisKg()){
            if (unit==1){
                weightView.setValueAndUnit(CommonUtil.kgToLb(weightView.getValue()),false);
            }else {
                weightView.setValueAndUnit(CommonUtil.lbToKg(weightView.getValue()),true);
            }
        }
        heightWheel.startAnimation(slideOutLeftAnim);
        heightWheel.setVisibility(View.GONE);
        weightWheel.setVisibility(View.VISIBLE);
        weightWheel.startAnimation(slideInRightAnim);
    }


    /**
     * Does for height what showWeightPage does for weight. When the device unit system differs
     * from the wheel's unit, unit 1 converts to feet and inches, and any other unit parses the
     * feet-inch text back to centimetres. It then slides the weight page out right and the height
     * page in from the left.
     */
    public void applyLocale() {
        int unit=CommonUtil.getUnitSystem(this);
        if (unit!=heightView.getIsCm()){
            if (unit==1){
                heightView.setValue(CommonUtil.cmToFeetInch(heightView.getValue()),false);
            }else {
                heightView.setValue(String.valueOf(CommonUtil.feetInchToCm(heightView.getStringValue())),true);
            }
        }
        weightWheel.setVisibility(View.GONE);
        weightWheel.startAnimation(slideOutRightAnim);
        heightWheel.setVisibility(View.VISIBLE);
        heightWheel.startAnimation(slideInLeftAnim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the application-wide flag when the screen is destroyed, however it was closed.
        MyApplication.userInfoSettingShowing=false;
    }
}
