/*
 * Collects the signed-in user's age, gender, weight and height, lets the user switch between
 * metric and imperial units, and submits the values to the server. onCreate reads the intent
 * extras, inflates and binds the layout, then builds the option lists, sets up the gender picker
 * and prefills the inputs from either the stored UserInfo or the last draft kept in SharePreUtil.
 * The done button runs submitSettings, which validates, sends a UserHeightWeightSettingTask and on
 * success writes the local user row and unit preference. In the normal and athlete modes the
 * screen registers with three watch managers and closes only after both the request callback and
 * onSetUnit have run, tracked by the settingSaved and unitSet flags.
 */
package net.tortara.runtopia.app.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.activity.BaseWatchActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.voice.VoiceRateSettingAthleteActivity;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.event.UserInfoEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchF3Manager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchManager;
import net.tortara.runtopia.app.accessory.smartWatch.manager.SmartWatchX3Manager;
import net.tortara.runtopia.app.login.view.InputEditViewTwo;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.event.UserSettingEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.usersetting.ProfileSet;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.HeightSpinnerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class UserLoginInfoSettingActivity2 extends BaseWatchActivity implements InputEditViewTwo.InputListener {
    @Bind(R.id.login_user_setting_done)
    public Button mDoneView;

    @Bind(R.id.input_two_one)
    public InputEditViewTwo mInputViewAge;
    @Bind(R.id.input_two_three)
    public InputEditViewTwo mInputViewWeight;
    @Bind(R.id.input_two_four)
    public InputEditViewTwo mInputViewHeight;

    @Bind(R.id.input_two_skip)
    public View vSkip;

    @Bind(R.id.mBritishActionCBox)
    public CheckBox mEnglishCheckBox;
    @Bind(R.id.mBritishTip)
    public TextView mBritishTip;
    @Bind(R.id.login_user_setting_gender_rv)
    public RecyclerView mSetGenderRv;
    @Bind(R.id.mTermRLayout)
    public LinearLayout layoutUnitCheck;
    /**
     * The cm option list runs from minHeightCm up to but not including maxHeightCm, that is 99 to
     * 251.
     */
    public static final int minHeightCm = 99;
    public static final int maxHeightCm = 252;
    public String fromMode;
    public static final String fromModeAthlete = "FROM_MODE_ATHLETE";
    public static final String fromModeNormal = "FROM_MODE_NORMAL";
    public static final String fromModeBfs = "FROM_MODE_BFS";

    /**
     * Must match an entry of cmHeightList exactly, because heightIndex is found with indexOf on
     * these strings.
     */
    public String defaultHeightCm = "170";
    public String defaultWeightKg = "60.0";
    public String defaultSpinnerHeight = "170";
    /**
     * The weight lists start at the minimum and stop below the maximum, in steps of 0.1.
     */
    public static final double minWeightKg = 29.9;
    public static final double maxWeightKg = 299.2;
    public static final double minWeightLb = 65.9;
    public static final double maxWeightLb = 661.2;
    /**
     * Adapter type codes used as switch keys in selectAdapterItem; setupRecycler builds only the
     * ageTypePhone (gender) list.
     */
    public static final int ageAdapterType = 128;
    public static final int ageTypePhone = 134;
    public static final int heightAdapterType = 67;
    public static final int weightAdapterType = 135;
    public static final String keyHideSkip = "KEY_HIDE_SKIP";
    public static final String keyAutoContent = "KEY_AUTO_CONTENT";
    public static final String keyFrom = "KEY_FROM";
    public static final String keyIsNext = "KEY_IS_NEXT";
    public boolean hideSkip;
    public boolean autoContent;
    public boolean isNext;
    public HeightSpinnerView heightSpinner;
    /**
     * Selected positions per picker; selectAdapterItem compares against these to skip redundant
     * updates.
     */
    public int ageIndex = 21;
    public int genderIndex = 1;
    public int heightIndex = 22;
    public int weightIndex = 23;
    /**
     * Set by each request callback; onSetUnit reads it to decide whether the screen may close.
     */
    public boolean settingSaved;
    /**
     * Reset by submitSettings and set by onSetUnit when a watch reports its unit.
     */
    public boolean unitSet;
    public UserInfo user;
    public List<String> kgWeightList = new ArrayList<>();
    public List<String> lbWeightList = new ArrayList<>();
    public List<String> cmHeightList = new ArrayList<>();
    public List<String> ftHeightList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so fromMode and the flags are known; ButterKnife.bind must
        // come before init, because initData and initView touch the bound views.
        initIntent();
        setContentView(R.layout.activity_c_login_user_setting_2);
        ButterKnife.bind(this);
        init();
    }

    private void initIntent() {
        // With no extras the booleans default to false and fromMode stays null; a null fromMode
        // matches none of the mode constants, since equals is called on the constants.
        if (getIntent() == null) return;
        hideSkip = getIntent().getBooleanExtra(keyHideSkip, false);
        autoContent = getIntent().getBooleanExtra(keyAutoContent, false);
        fromMode = getIntent().getStringExtra(keyFrom);
        isNext = getIntent().getBooleanExtra(keyIsNext, false);
    }


    private void init() {
        initData();
        initView();
        initHeightSpinner();
        setupRecycler(ageTypePhone, mSetGenderRv);

        fillInputs();
    }

    private void initData() {
        user = MyApplication.getUserInfo();

        initHeightOptions();
        initWeightOptions();

        // Registration happens only in these two modes, and onDestroy unregisters under the same
        // condition. BFS mode instead hides the unit toggle row.
        if (fromModeNormal.equals(fromMode) || fromModeAthlete.equals(fromMode)) {
            SmartWatchManager.getInstance().register(this);
            SmartWatchX3Manager.getInstance().register(this);
            SmartWatchF3Manager.getInstance().register(this);

        } else if (fromModeBfs.equals(fromMode)) {
            layoutUnitCheck.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mInputViewAge.setInputTitle(getString(R.string.age));
        mInputViewWeight.setInputTitle(getString(R.string.weight) + " (kg)");
        mInputViewHeight.setInputTitle(getString(R.string.height) + " (cm)");

        mInputViewAge.setInputListener(this);
        mInputViewWeight.setInputListener(this);
        mInputViewHeight.setInputListener(this);

        // The listener is attached before fillInputs calls setChecked. When the saved unit is
        // imperial, that call fires switchUnitMode while the inputs are still empty, so only the
        // titles and height mode change. When it is metric, the box is already unchecked and the
        // kg/cm titles set above stay.
        mEnglishCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                switchUnitMode(checked);
            }
        });

        vSkip.setVisibility(hideSkip ? View.GONE : View.VISIBLE);
        // Replaces the done button's label from the layout.
        mDoneView.setText(getResources().getString(R.string.voice_rate_setting_start_pairing));
    }


    public void initHeightSpinner() {
        heightSpinner = new HeightSpinnerView(this);
        // Prepares a spinner in metric units preset to defaultSpinnerHeight.
        heightSpinner.hideUnitWheel(false);
        heightSpinner.switchUnit(true);
        heightSpinner.setValue(defaultSpinnerHeight, true);
    }

    private void fillInputs() {
        boolean isEn;
        // All three modes take the unit from the app preference, where 1 means imperial; any other
        // fromMode falls back to the unit last saved as a draft.
        if (fromModeNormal.equals(fromMode) || fromModeAthlete.equals(fromMode) || fromModeBfs.equals(fromMode)) {
            if (CommonUtil.getUnitPreference(this) == 1) {
                isEn = true;
            } else {
                isEn = false;
            }
        } else {
            isEn = SharePreUtil.getInstance(this).lastIsEn();
        }

        mEnglishCheckBox.setChecked(isEn);

        // autoContent prefills from the stored profile; otherwise the draft values saved by the
        // back button are used.
        if (autoContent && user != null) {
            if (user.getAge() > 0) {
                mInputViewAge.setInputContent(String.valueOf(user.getAge()));
            }

            if (user.getWeight() > 0) {
                String result;
                // weight_type 0 means the stored weight is kilograms. Showing it in pounds rounds
                // to one decimal, e.g. 132.277 becomes 1322.77, rounds to 1323, then 132.3. The
                // two middle branches show the stored number unchanged, and the last one passes it
                // through formatWeightKg.
                if (isEn && user.getWeight_type() == 0) {
                    result = String.valueOf(Math.round(CommonUtil.kgToLb(user.getWeight()) * 10) / 10f);
                } else if (isEn && user.getWeight_type() != 0) {
                    result = String.valueOf(user.getWeight());
                } else if (!isEn && user.getWeight_type() == 0) {
                    result = String.valueOf(user.getWeight());
                } else {
                    result = CommonUtil.formatWeightKg(user.getWeight());
                }

                mInputViewWeight.setInputContent(result);
            }

            if (user.getHeight() > 0) {
                float height;
                // height_type 0 is centimetres; any other type is treated as inches and converted
                // to cm. In imperial mode the cm string is handed to setEnInputContent.
                if (user.getHeight_type() == 0) {
                    height = user.getHeight();
                } else {
                    height = CommonUtil.inchesToCm(user.getHeight());
                }

                if (isEn) {
                    mInputViewHeight.setEnInputContent(String.valueOf(height));
                } else {
                    mInputViewHeight.setInputContent(String.valueOf(height));
                }
            }
        } else {
            // getLastAge returns an int, so a non-positive age leaves the field empty. Weight is
            // written even when the draft is empty; in imperial mode height is written only when
            // non-empty.
            int age = SharePreUtil.getInstance(this).getLastAge();
            String height = SharePreUtil.getInstance(this).getLastHeight();
            String weight = SharePreUtil.getInstance(this).getLastWeight();

            if (age > 0) {
                mInputViewAge.setInputContent(String.valueOf(age));
            }

            mInputViewWeight.setInputContent(weight);

            if (isEn) {
                if (!TextUtils.isEmpty(height)){
                    mInputViewHeight.setEnInputContent(height);
                }
            } else {
                mInputViewHeight.setInputContent(height);
            }
        }
    }

    private void initHeightOptions() {
        // Produces 153 labels, "99" through "251".
        for (int i = minHeightCm; i < maxHeightCm; i ++) {
            cmHeightList.add(String.valueOf(i));
        }

        // feet/inch labels from 3'3" up to 8'2"
        for (int i = 3; i <= 11; i ++) {
            // Labels 3'3" to 3'11", then 4'0" to 7'11", then 8'0" to 8'2": 60 labels in all.
            ftHeightList.add(String.format("%d'%d\"", 3, i));
        }
        for (int i = 4; i <= 7; i ++) {
            for (int j = 0; j <= 11; j++) {
                ftHeightList.add(String.format("%d'%d\"", i, j));
            }
        }
        for (int i = 0; i <= 2; i++) {
            ftHeightList.add(String.format("%d'%d\"", 8, i));
        }

        // With the default "170" this is 170 - 99 = 71.
        heightIndex = cmHeightList.indexOf(defaultHeightCm);
    }

    private void initWeightOptions() {
        NumberFormat mNumberFormat = NumberFormat.getNumberInstance();
        //设置最大小数位
        mNumberFormat.setMaximumFractionDigits(1);

        // The double is stepped by 0.1 and each value is formatted to one decimal, so small
        // accumulated errors are hidden by the rounding in the label.
        for (double i = minWeightKg; i < maxWeightKg; i += 0.1) {
            kgWeightList.add(String.format(Locale.ENGLISH, "%.1f", i));
        }

        for (double i = minWeightLb; i < maxWeightLb; i += 0.1) {
            lbWeightList.add(String.format(Locale.ENGLISH, "%.1f", i));
        }

        // indexOf returns -1 if no label formats as the default.
        weightIndex = kgWeightList.indexOf(defaultWeightKg);
    }

    public void scrollToPosition(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
    }


    private void setupRecycler(int viewType, RecyclerView recyclerView) {
        // A horizontal list with a LinearSnapHelper, so scrolling settles with one item centred.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        final LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recyclerView);

        List datalist = null;
        switch (viewType) {
            case ageTypePhone:
                // The leading empty string pads the list, so male, female and not specified sit at
                // positions 1, 2 and 3, and a stored gender of 1 or 2 maps straight to its
                // position.
                datalist = Arrays.asList("", getResources().getString(R.string.male), getResources().getString(R.string.female), getResources().getString(R.string.Not_specified));
                InfoSetAdapter adapter = new InfoSetAdapter(datalist, ageTypePhone);
                if (autoContent) {
                    int gender = user.getGender();
                    genderIndex = gender == 0 ? 3 : gender;        // no gender set selects "Not specified"
                } else {
                    int lastGender = SharePreUtil.getInstance(this).getLastGender();
                    genderIndex = lastGender == 0 ? 3 : lastGender;
                }
                adapter.setSelectedIndex(genderIndex);
                adapter.setItemClickListener(new OnRvItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int pos) {
                        // After a tap, the list scrolls to the position just past the selection,
                        // e.g. tapping female (2) scrolls to position 3.
                        selectAdapterItem(pos, recyclerView);
                        scrollToPosition(recyclerView, genderIndex+1);
                    }
                });

                recyclerView.setAdapter(adapter);
                // Only the last option triggers an initial scroll, since it sits at the end of the
                // list.
                if (genderIndex == 3) {
                    scrollToPosition(recyclerView, genderIndex);
                }
                break;
        }

        // When a scroll settles, the item the snap helper centred becomes the selection, so
        // swiping and tapping both go through selectAdapterItem.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                super.onScrollStateChanged(scrolledView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        View view = helper.findSnapView(mLinearLayoutManager);
                        int position = mLinearLayoutManager.getPosition(view);
                        selectAdapterItem(position, recyclerView);
                        break;
                }
            }
        });
    }

    /**
     * Each case returns early when the position is already selected, which avoids a full
     * notifyDataSetChanged; otherwise it stores the index and redraws the list with the new
     * selection.
     */
    private void selectAdapterItem(int pos, RecyclerView recyclerView) {
        InfoSetAdapter adapter = (InfoSetAdapter) recyclerView.getAdapter();
        switch (adapter.viewType) {
            case ageAdapterType:
                if (ageIndex == pos) return;
                ageIndex = pos;
                adapter.setSelectedIndex(pos);
                adapter.notifyDataSetChanged();
                break;

            case ageTypePhone:
                if (genderIndex == pos) return;
                genderIndex = pos;
                adapter.setSelectedIndex(pos);
                adapter.notifyDataSetChanged();
                break;

            case heightAdapterType:
                if (heightIndex == pos) return;
                heightIndex = pos;
                adapter.setSelectedIndex(pos);
                adapter.notifyDataSetChanged();
                break;
            case weightAdapterType:
                if (weightIndex == pos) return;
                weightIndex = pos;
                adapter.setSelectedIndex(pos);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public interface OnRvItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without autoContent the back key is consumed and does nothing, so the user must use the
        // on-screen back, skip or done buttons; with autoContent it behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (autoContent) {
                return super.onKeyDown(keyCode, event);
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit in any of the three inputs re-evaluates whether done is enabled.
        updateSubmitButton();
    }

    public boolean validateInputs(boolean toast) {
        String age = mInputViewAge.getEditText().toString();
        String weight = mInputViewWeight.getEditText().toString();
        String height = getHeightText();
        // Only emptiness is checked here; numeric format and ranges are checked in submitSettings.
        if (TextUtils.isEmpty(age) || TextUtils.isEmpty(weight) || TextUtils.isEmpty(height)) {
            return false;
        }

        if (toast) ToastUtils.showResourceToast(this, R.string.user_info_setting_desc);
        return true;
    }

    /**
     * Done is enabled exactly when age, weight and height all have text.
     */
    public void updateSubmitButton() {
        if (validateInputs(false)) {
            mDoneView.setEnabled(true);
        } else {
            mDoneView.setEnabled(false);
        }
    }

    public boolean isEmptyText(String text) {
        return text == null || text.equals("");
    }

    @OnClick({R.id.input_two_back, R.id.login_user_setting_done, R.id.mBritishTip, R.id.input_two_skip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_two_back:
                 // Back saves the current entries as a draft for the next visit. An empty age is
                 // saved as -1, which fillInputs later ignores.
                 int age = getAgeText();
                SharePreUtil.getInstance(this).setLastAge(age);

                int genderValue = UserUtil.parseGender(getGenderValue(), getResources());
                SharePreUtil.getInstance(this).setLastGender(genderValue);

                String weight = getWeightText();
                if (!TextUtils.isEmpty(weight)) {
                    // A positive weight is kept as typed; zero, negative or empty text clears the
                    // stored draft.
                    if (Float.parseFloat(weight) > 0) {
                        SharePreUtil.getInstance(this).setLastWeight(weight);

                    } else {
                        SharePreUtil.getInstance(this).clearLastWeight();

                    }
                } else {
                    SharePreUtil.getInstance(this).clearLastWeight();
                }

                String height = getHeightText();
                // In metric mode the height string is stored as entered with unit 0. In imperial
                // mode the feet-and-inches text is converted to inches first and stored with unit
                // 1.
                if (!isBritishUnit()) {
                    if (!TextUtils.isEmpty(height)) {
                        if (Float.parseFloat(height) > 0) {
                            SharePreUtil.getInstance(this).setLastHeight(height);

                        } else {
                            SharePreUtil.getInstance(this).clearLastHeight();

                        }
                    } else {
                        SharePreUtil.getInstance(this).clearLastHeight();
                    }

                    SharePreUtil.getInstance(this).setLastUnit(0);

                } else {
                    if (!TextUtils.isEmpty(height)) {
                        float fHeight = CommonUtil.feetInchesStringToInches(height);
                        if (fHeight > 0) {
                            SharePreUtil.getInstance(this).setLastHeight(fHeight + "");

                        } else {
                            SharePreUtil.getInstance(this).clearLastHeight();

                        }
                    } else {
                        SharePreUtil.getInstance(this).clearLastHeight();
                    }

                    SharePreUtil.getInstance(this).setLastUnit(1);
                }

                finish();
                break;

            case R.id.input_two_skip:
                // Skip drops the draft values, passes false to updateProfileStatus, then opens the
                // permission screen and closes this one.
                SharePreUtil.getInstance(this).clearTempData();
                updateProfileStatus(false);
                openPermissionAndFinish();
                break;

            case R.id.mBritishTip:
                // Tapping the tip text toggles the checkbox, which in turn runs switchUnitMode
                // through its listener.
                mEnglishCheckBox.setChecked(!mEnglishCheckBox.isChecked());
                break;

            case R.id.login_user_setting_done:
                trackAction("注册后设置个人信息2", "Done");
                submitSettings();
                break;
        }
    }

    /**
     * Acts only when a ProfileSet record exists for the current user, and passes the negation of
     * status to updateMyProfileStatusDone.
     */
    private void updateProfileStatus(boolean status) {
        ProfileSet userProfileSet = ProfileSet.getUserProfileSetStatus(MyApplication.getUserInfo().getUser_id());
        if (userProfileSet != null) {
            ProfileSet.updateMyProfileStatusDone(!status, user.getUser_id());
        }
    }

    private void submitSettings() {
        showProgreessDialog("loading...", true);

        // Both flags are reset so that completions left over from an earlier attempt cannot close
        // the screen.
        settingSaved = false;
        unitSet = false;

        // The unit is pushed to the watches before the request is sent; each manager's reply
        // arrives later through onSetUnit.
        if (fromModeNormal.equals(fromMode) || fromModeAthlete.equals(fromMode)) {
            SmartWatchManager.getInstance().setUnit(isBritishUnit() ? 1 : 0);
            SmartWatchX3Manager.getInstance().setUnit(isBritishUnit() ? 1 : 0);
            SmartWatchF3Manager.getInstance().setUnit(isBritishUnit() ? 1 : 0);

        }

        String ageText;
        int age;
        try {
            // getAgeText throws NumberFormatException on non-numeric text, which the catch turns
            // into the hint toast.
            age = getAgeText();
            ageText = getAgeText() + "";
        } catch (Exception ex) {
            dismissProgressDialog();
            ToastUtils.showResourceToast(this, R.string.user_info_setting_desc);
            return;
        }
        // An empty age gives -1, so it fails here as well, as does any age over 200.
        if (age < 1 || age > 200) {
            dismissProgressDialog();
            ToastUtils.showResourceToast(this, R.string.user_info_setting_desc);
            return;
        }

        int gender = UserUtil.parseGender(getGenderValue(), getResources());
        String weightText = getWeightText();
        if (!TextUtils.isEmpty(weightText)) {
            float weight;
            try {
                weight = Float.parseFloat(weightText);
            } catch (NumberFormatException ex) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(this, R.string.user_info_setting_desc);
                return;
            }

            BaseHttpTask task;
            float height;
            // The last two task arguments carry the units: 0, 0 for cm and kg, or 1, 1 for inches
            // and pounds. Weight is sent in whatever unit the user typed.
            if (!isBritishUnit()) {
                String heightText = getHeightText();
                if (!TextUtils.isEmpty(heightText)) {
                    height = Float.parseFloat(heightText);
                    task = new UserHeightWeightSettingTask(user.getUser_id(), age, gender, height, weight, 0, 0);
                } else {
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(this, R.string.user_info_setting_desc);
                    return;
                }

            } else {
                String heightText = getHeightText();
                if (!TextUtils.isEmpty(heightText)) {
                    height = CommonUtil.feetInchesStringToInches(heightText);
                    task = new UserHeightWeightSettingTask(user.getUser_id(), age, gender, height, weight, 1, 1);
                } else {
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(this, R.string.user_info_setting_desc);
                    return;
                }
            }

            task.doJsonRequest(2, this, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T result, String msg) {
                    settingSaved = true;

                    // The values are saved locally only after the server accepts them.
                    saveUserInfo(age, gender, weight , height);
                    updateProfileStatus(true);

                    if (fromModeNormal.equals(fromMode) || fromModeAthlete.equals(fromMode) || fromModeBfs.equals(fromMode)) {
                        setResult(3);

                        CommonUtil.saveUnitPreference(MyApplication.getInstance(), isBritishUnit() ? 1 : 0);
                        broadcastUnitChange();
                        EventBus.getDefault().post(new UserInfoEvent(1));
                        // In athlete mode the voice-rate screen opens next with request code 2;
                        // the dialog is dismissed here only if the watch has already replied.
                        if (fromModeAthlete.equals(fromMode)) {
                            if (unitSet) dismissProgressDialog();

                            Intent intent = new Intent(UserLoginInfoSettingActivity2.this, VoiceRateSettingAthleteActivity.class);
                            startActivityForResult(intent, 2);

                        } else if (fromModeBfs.equals(fromMode)) {
                            // BFS mode registers no watches, so it finishes without waiting for a
                            // unit reply.
                            dismissProgressDialog();
                            finish();

                        } else {
                            // In normal mode, if the watch has not replied yet, onSetUnit later
                            // dismisses the dialog and finishes the screen.
                            if (unitSet) {
                                dismissProgressDialog();
                                finish();
                            }
                        }

                    } else {
                        // Any other fromMode goes straight to the permission screen.
                        dismissProgressDialog();
                        openPermissionAndFinish();
                    }
                }

                @Override
                public <T> void onDataError(T result, String msg) {
                    // settingSaved is set on failure too, so onSetUnit's completion check treats
                    // the request as finished.
                    settingSaved = true;
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(UserLoginInfoSettingActivity2.this, R.string.modify_information_fail);
                }

                @Override
                public void onError(VolleyError error) {
                    settingSaved = true;
                    dismissProgressDialog();
                    ToastUtils.showResourceToast(UserLoginInfoSettingActivity2.this, R.string.modify_information_fail);
                }
            });
        } else {
            dismissProgressDialog();
            ToastUtils.showResourceToast(this, R.string.user_info_setting_desc);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code 3 from the athlete voice-rate screen closes this screen as well.
        if (requestCode == 2) {
            if (resultCode == 3) {
                finish();
            }
        }
    }

    private void broadcastUnitChange() {
        // Flags a dialog refresh, reloads the sport settings and sends an app-wide unit-change
        // broadcast.
        SharePreUtil.getInstance(MyApplication.getInstance()).setRefreshDialog(true);
        SportSettingsManager.getInstance().refreshSettings(UserLoginInfoSettingActivity2.this);
        Intent intent = new Intent();
        intent.setAction("net.blast.app.set.unit_change.action");
        MyApplication.getInstance().sendBroadcast(intent);
    }

    private void openPermissionAndFinish() {
        PermissionActivity.openActivity(this);
        finish();
    }

    /**
     * Updates the in-memory user and every LitePal UserInfo row with this user_id. The numbers are
     * stored as entered, with the height and weight type set to 0 for metric or 1 for imperial.
     */
    public void saveUserInfo(int age, int gender, float weight, float height) {
        ContentValues values = new ContentValues();
        values.put("gender", gender);
        values.put("age", age);

        values.put("height", height);
        values.put("weight", weight);
        user.setAge(age);
        user.setGender(gender);

        user.setHeight(height);
        user.setWeight(weight);

        if (!isBritishUnit()) {
            user.setHeight_type(0);
            user.setWeight_type(0);
            values.put("height_type", 0);
            values.put("weight_type", 0);
            CommonUtil.saveUnitPreference(UserLoginInfoSettingActivity2.this, 0);
        } else {
            user.setHeight_type(1);
            user.setWeight_type(1);
            values.put("height_type", 1);
            values.put("weight_type", 1);
            CommonUtil.saveUnitPreference(UserLoginInfoSettingActivity2.this, 1);
        }

        DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(user.getUser_id()));
    }

    @Override
    public void onDestroy() {
        // Matches the registration condition in initData.
        if (fromModeNormal.equals(fromMode) || fromModeAthlete.equals(fromMode))  {
            SmartWatchManager.getInstance().unRegister(this);
            SmartWatchX3Manager.getInstance().unRegister(this);
            SmartWatchF3Manager.getInstance().unRegister(this);
        }

        super.onDestroy();
    }

    @Override
    public void onSetUnit(int unit) {
        // A reply of unit 0 also saves the current unit preference and posts a SmartWatchEvent
        // with code 18 for this activity's productType.
        if (unit == 0) {
            CommonUtil.saveUnitPreference(MyApplication.getInstance(), isBritishUnit() ? 1 : 0);
            EventBus.getDefault().post(new SmartWatchEvent(18, productType));
        }

        unitSet = true;
        // close only once both the profile request and the watch unit setting have completed
        if (settingSaved && unitSet) {
            dismissProgressDialog();

            // Athlete mode does not finish here, because its success path has already opened the
            // voice-rate screen.
            if (fromModeNormal.equals(fromMode) || fromModeBfs.equals(fromMode)) {
                finish();
            }
        }
    }

    @Subscribe
    public void onUserSettingEvent(UserSettingEvent event) {
        // Closes the screen whenever a UserSettingEvent is delivered to this subscriber.
        finish();
    }

    private int getAgeText() {
        String trim = mInputViewAge.getEditText().toString().trim();
        // An empty field gives -1 rather than throwing; non-numeric text makes parseInt throw.
        if (TextUtils.isEmpty(trim)) return -1;
        return Integer.parseInt(trim);
    }



    private String getWeightText() {
        String weight = mInputViewWeight.getEditText().toString().trim();;
        return weight;
    }

    private String getHeightText() {
        // The height input view supplies the text, a number in metric mode or feet and inches in
        // imperial mode.
        return mInputViewHeight.getInputHeight();
    }

    /**
     * Returns the selected label, which UserUtil.parseGender maps back to the numeric gender.
     */
    private String getGenderValue() {
        InfoSetAdapter adapter = (InfoSetAdapter) mSetGenderRv.getAdapter();
        return adapter.getSelectedItem();
    }

    private boolean isBritishUnit() {
        return mEnglishCheckBox.isChecked();
    }

    public void switchUnitMode(boolean isBritish) {
        // Switching to imperial converts any typed kilograms to pounds, rounded to one decimal.
        // Switching back passes the current number to formatWeightKg. The height input changes its
        // own mode through setUnitMode.
        if (isBritish) {
            mInputViewWeight.setInputTitle(getString(R.string.weight) + " (lb)");
            mInputViewHeight.setInputTitle(getString(R.string.height) + " (ft)");
            String weight = getWeightText();
            if (!TextUtils.isEmpty(weight)) {
                weight = String.valueOf(Math.round(CommonUtil.kgToLb(Float.valueOf(weight)) * 10) / 10f);
                mInputViewWeight.setInputContent(weight);
            }

            mInputViewHeight.setUnitMode(true);
        } else {
            mInputViewWeight.setInputTitle(getString(R.string.weight) + " (kg)");
            mInputViewHeight.setInputTitle(getString(R.string.height) + " (cm)");
            String weight = getWeightText();
            if (!TextUtils.isEmpty(weight)) {
                weight = CommonUtil.formatWeightKg(Float.valueOf(weight));
                mInputViewWeight.setInputContent(weight);
            }

            mInputViewHeight.setUnitMode(false);
        }
    }


    /**
     * This entry point always hides skip and prefills from the stored profile, so the back key
     * works normally on screens opened this way.
     */
    public static Intent createIntent(Context context, String fromMode, boolean isNext) {
        Intent intent = new Intent(context, UserLoginInfoSettingActivity2.class);
        intent.putExtra(keyHideSkip, true);
        intent.putExtra(keyAutoContent, true);
        intent.putExtra(keyFrom, fromMode);
        intent.putExtra(keyIsNext, isNext);
        return intent;
    }
}
