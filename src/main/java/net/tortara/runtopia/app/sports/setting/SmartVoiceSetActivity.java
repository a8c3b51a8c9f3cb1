/*
 * Runs a settings screen for the smart voice coach and for running-shoe warnings. onCreate sets
 * the layout, and init then runs the action bar, initData, initView and initListeners in that
 * order. initData must run before initView, because initView shows backOnPercent and
 * needWarnFeetOutFlag. Each shoe setting change is saved to SharePreUtil and also passed to
 * RunShoeSyncManager. The smart-coach switch shows or hides a mask view whose empty click listener
 * swallows taps. onResume refreshes the pace-and-cadence label, so a choice made in
 * SmartCoachSelectActivity shows on return.
 */
package net.tortara.runtopia.app.sports.setting;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.view.BackOnLandView;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class SmartVoiceSetActivity extends BaseCompatActivity {
    public View paceAndCadenceLayout;
    public TextView paceAndCadenceStatus;
    public SwitchCompat smartVoiceSwitch;
    public View sportSetMask;

    // 鞋子相关
    public View llBackFeetOn;
    public TextView tvBackFeetOnValue;
    public SwitchCompat switchFeetOutWarn;
    /**
     * Built once in initView, and the same instance is shown again on every tap of the back-on
     * row.
     */
    public Dialog dialogBackOnPicker;
    public SharePreUtil sharePreUtil;
    /**
     * Loaded from preferences in initData and replaced when the picker's Done button is pressed.
     */
    public int backOnPercent;
    public boolean needWarnFeetOutFlag;
    public RunShoeSyncManager runShoeSyncManager;
    public BackOnLandView backOnLandView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_smart_voice_set);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // init(this) runs before getSelectedIndex, as in initView, so the label shows the current
        // selection each time the screen comes back to the front.
        int index = SportsSettingHelper.getInstance().init(this).getSelectedIndex();
        paceAndCadenceStatus.setText(SportsSettingHelper.getInstance().getOptionLabel(index));
    }

    /**
     * init actionbar, data, views and listeners
     */
    private void init() {
        Toolbar actionbar = (Toolbar) findViewById(R.id.actionbar);
        initActionBar(getString(R.string.workoutsetting), actionbar);
        // Must come before initView, which reads backOnPercent, needWarnFeetOutFlag, sharePreUtil
        // and runShoeSyncManager.
        initData();
        initView();
        initListeners();
    }

    private void initData() {
        runShoeSyncManager = RunShoeSyncManager.getInstance(this);
        sharePreUtil = SharePreUtil.getInstance(this);
        backOnPercent = sharePreUtil.getShoeBackOnPercent();
        needWarnFeetOutFlag = sharePreUtil.getShoeFeetOutWarnFlag();
    }

    /**
     * 初始化View
     */
    private void initView() {
        smartVoiceSwitch = (SwitchCompat) findViewById(R.id.smart_voice_switch);
        paceAndCadenceLayout = findViewById(R.id.pace_and_cadence_layout);
        paceAndCadenceStatus = (TextView) findViewById(R.id.pace_and_cadence_status);
        sportSetMask = findViewById(R.id.sport_set_mask);
        boolean smartCoachOpen = SharePreUtil.getInstance(this).getEnableSmartCoach();
        // The switch is set here before initListeners attaches its listener, so opening the screen
        // neither calls setSmartCoachEnabled nor posts an event.
        smartVoiceSwitch.setChecked(smartCoachOpen);
        if (!smartCoachOpen) {
            sportSetMask.setVisibility(View.VISIBLE);
        } else {
            sportSetMask.setVisibility(View.GONE);
        }
        // 初始化paceAndCadenceStatus
        int selectedIndex = SportsSettingHelper.getInstance().init(SmartVoiceSetActivity.this).getSelectedIndex();
        paceAndCadenceStatus.setText(SportsSettingHelper.getInstance().getOptionLabel(selectedIndex));

        // 鞋子相关 Init
        tvBackFeetOnValue = (TextView) findViewById(R.id.tv_back_feet_on_value);
        tvBackFeetOnValue.setText(backOnPercent + "%");
        // This listener uses dialogBackOnPicker and backOnLandView, which are assigned further
        // down in this method before any click can arrive.
        findViewById(R.id.ll_back_feet_on_value).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackAction("健康指导", "后跟着地");
                dialogBackOnPicker.show();
                // The stored value is passed as text, e.g. 60 becomes "60", so the picker opens at
                // the saved percentage.
                backOnLandView.setCurrentValue(backOnPercent+"");
            }
        });
        backOnLandView = new BackOnLandView(this);
        dialogBackOnPicker = createNumberPickDialog(getString(R.string.health_coach_back_on_tip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String percentText = backOnLandView.getCurrentValue();
                // Integer.valueOf throws NumberFormatException if the picker returns non-numeric
                // text. For example, "75" becomes 75, is shown as "75%", and is then saved and
                // sent to the sync manager.
                backOnPercent = Integer.valueOf(percentText);
                tvBackFeetOnValue.setText(backOnPercent + "%");
                sharePreUtil.setShoeBackOnPercent(backOnPercent);
                runShoeSyncManager.setmBackOnPercent(backOnPercent);
            }
        }, backOnLandView);
        switchFeetOutWarn = (SwitchCompat) findViewById(R.id.switch_feet_out_warn);
        // Set before the listener is attached, so the initial state is not tracked or saved again.
        switchFeetOutWarn.setChecked(needWarnFeetOutFlag);
        switchFeetOutWarn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                trackAction("健康指导", "足外翻");
                needWarnFeetOutFlag = isChecked;
                // The button already holds isChecked, and CompoundButton ignores a setChecked call
                // with the same state, so this does not fire the listener again.
                switchFeetOutWarn.setChecked(isChecked);
                sharePreUtil.setShoeFeetOutWarnFlag(needWarnFeetOutFlag);
                runShoeSyncManager.setmNeedWarnFeetOutFlag(needWarnFeetOutFlag);
            }
        });
        // Registering any click listener makes the mask consume the tap, so the tap never reaches
        // the views under it.
        sportSetMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，遮罩下的设置不可操作
            }
        });
    }

    /**
     * initListener
     */
    private void initListeners() {
        smartVoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SportSettingsManager.getInstance().setSmartCoachEnabled(isChecked);
                if (isChecked) {
                    sportSetMask.setVisibility(View.GONE);
                } else {
                    sportSetMask.setVisibility(View.VISIBLE);
                }
                // Posted on the default EventBus after the mask is updated, so subscribers
                // elsewhere learn that the coach setting changed.
                EventBus.getDefault().post(new UserEvent(1009));
            }
        });
        paceAndCadenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartCoachSelectActivity.start(SmartVoiceSetActivity.this);
                // Called right after starting the activity, so the new screen slides in from the
                // right instead of using the default animation.
                SmartVoiceSetActivity.this.overridePendingTransition(R.anim.slide_in_right_slower, R.anim.slide_out_left_slower);
            }
        });
    }

    /**
     * Inflates the picker layout and places v inside its container, so v must not already have a
     * parent. Cancel only dismisses the dialog, while Done runs clickListener and then dismisses.
     */
    private Dialog createNumberPickDialog(String name, final View.OnClickListener clickListener, View v){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_number_picker, null);
        LinearLayout layout = view.findViewById(R.id.layout);
        layout.addView(v);
        final Dialog dialog = DialogUtil.createBottomDialog(this, view);
        ((TextView) dialog.findViewById(R.id.text_name)).setText(name);
        Button button = (Button) dialog.findViewById(R.id.button_cancel);
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        // Passing null removes the button background in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(null);
        } else {
            button.setBackgroundDrawable(null);
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button doneButton = (Button) dialog.findViewById(R.id.button_done);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            doneButton.setBackground(null);
        } else {
            doneButton.setBackgroundDrawable(null);
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it reads the picker value while
                // the dialog is still showing.
                clickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
