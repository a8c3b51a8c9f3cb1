/*
 * Shows and edits the workout settings for the current sport type: voice announcements, indoor or
 * outdoor mode, auto pause, the metronome and the smart coach. onCreate binds the views, injects
 * the metronome and runs initIntent, which loads the sport type, the goal and the launch extras.
 * Only after that does it call init, which needs sportGoal and indoorRunning to be set. Each
 * toggle writes its change back through SportSettingsManager or the goal object at once. onResume
 * rereads the voice, metronome, smart coach and cadence values, so edits made on the screens this
 * one opens are shown on return.
 */
package net.tortara.runtopia.app.sports.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.sport.metronome.Metronome;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述:详情设置
 */
public class SportSettingActivity extends BaseCompatActivity {
    public static final String TAG = "SportSettingActivity";
    @Bind(R.id.common_toolbar)
    public Toolbar commonToolbar;
    /**
     * The sport type is read from SportSettingsManager in initIntent. initIndoorOrOut uses it to
     * decide which rows stay visible and how the indoor/outdoor box behaves.
     */
    public SportsDataType sportsDataType;

    @Bind(R.id.set_switch_text)
    public TextView switchText;
    @Bind(R.id.smart_coach_swich)
    public SwitchCompat smartCoachSwitch;
    @Bind(R.id.smart_coach_type_text)
    public TextView smartCoachTypeText;
    @Bind(R.id.stepperbeat)
    public TextView stepperBeatText;
    @Bind(R.id.stepcandence)
    public TextView stepCadenceText;
    @Bind(R.id.metroswich)
    public SwitchCompat metronomeSwitch;
    @Bind(R.id.metronome_setting)
    public FrameLayout metronomeSettingLayout;
    @Bind(R.id.ll_smart_speech_setting)
    public LinearLayout smartCoachLayout;
    @Bind(R.id.rl_smart_speech_setting)
    public RelativeLayout smartCoachSettingLayout;
    @Bind(R.id.cadence_settingsdetail)
    public View metronomeDescView;

    @Bind(R.id.tv_speak)
    public TextView speakText;

    @Bind(R.id.mCkSpeak)
    public CheckBox voiceCheckBox;

    @Bind(R.id.ck_sport_type)
    public CheckBox indoorOrOutCheckBox;

    @Bind(R.id.tv_sport_type)
    public TextView sportTypeText;

    @Bind(R.id.switch_auto_pause)
    public SwitchCompat autoPauseSwitch;

    /**
     * Both colors are resolved in onCreate before init runs. They are passed to colorizeSubText to
     * tint the part of a label after its line break.
     */
    public int speakerOnColor;
    public int grayColor;

    /**
     * Comes from the "isshowbtn" extra and is only passed on to TrainplanPayActivity when a
     * non-member taps the metronome row.
     */
    public boolean isShowButton = false;
    /**
     * Every listener that changes a goal setting writes into this object and then saves all of it
     * through saveSportGoal.
     */
    public SportsGoalList.SportGoal sportGoal;//运动设置
    /**
     * True only when the launch intent carried runningType 1. It decides whether the
     * indoor/outdoor checkbox can be changed.
     */
    public boolean indoorRunning;

    @Inject
    public Metronome metronome;

    /**
     * Saves the whole sportGoal under the current sportsDataType. It is called after each change a
     * listener makes to the goal.
     */
    private void saveSportGoal() {
        SportSettingsManager.getInstance().saveSportGoal(SportSettingActivity.this, sportsDataType, sportGoal);
    }

    /**
     * 初始
     */
    private void init() {
        // The checked state is set before the listener below is attached, so the initial value
        // does not open the voice screen.
        if (sportGoal.isHasOpenVoice()) {
            voiceCheckBox.setChecked(true);
            speakText.setText(colorizeSubText(getString(R.string.speakeron), speakerOnColor));
        } else {
            voiceCheckBox.setChecked(false);
        }
        // Any change to this box opens SportVoiceSetActivity instead of saving here. onResume
        // later redraws the box and label from the goal that SportSettingsManager returns.
        voiceCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SportVoiceSetActivity.openActivity(SportSettingActivity.this);
        });


        // While hasPendingSync reports true, indoorRunning is forced off, so the indoor/outdoor
        // box stays disabled whatever the intent asked for.
        if (MyApplication.getInstance().hasPendingSync()) {
            indoorRunning = false;
        }
        indoorOrOutCheckBox.setEnabled(indoorRunning);
        //初始化是否为室内跑的选择
        initIndoorOrOut(indoorRunning, indoorOrOutCheckBox, sportTypeText);
        //自动暂停
        autoPauseSwitch.setChecked(sportGoal.isHasAutoPause());
        // Tracks the change with the user id, or "0" when there is no user. It then stores the
        // flag, saves the goal and sends it through sendToggleAutoPauseEvent.
        autoPauseSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            UserInfo user = MyApplication.getUserInfo();
            if (isChecked) {
                trackAction("运动设置","开启自动暂停",user != null?user.getUser_id() + "":"0");
            } else {
                trackAction("运动设置","关闭自动暂停",user !=null ? user.getUser_id() + "" : "0");
            }
            sportGoal.setHasAutoPause(isChecked);
            saveSportGoal();
            SportsGoalList.SportGoal.sendToggleAutoPauseEvent(sportGoal);
        });

        // The metronome flag lives in SportSettingsManager, not in sportGoal. Turning it off also
        // stops the injected metronome if it is running.
        metronomeSwitch.setChecked(SportSettingsManager.getInstance().isMetronomeEnabled());
        metronomeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SportSettingsManager.getInstance().setMetronomeEnabled(isChecked);
                if (!isChecked) {
                    metronome.stopIfRunning();
                }
            }
        });
        updateStepText();
    }


    /**
     * The sport type and goal are loaded before the intent is checked, so both are set even
     * without an intent. runningType defaults to 0, so indoorRunning stays false unless the caller
     * passed 1 through startSportSettingWithType.
     */
    private void initIntent() {
        sportsDataType = SportSettingsManager.getInstance().getSportsDataType(this);
        sportGoal = SportSettingsManager.getInstance().getSportGoal(this, sportsDataType);
        if (getIntent() == null) {
            return;
        }
        isShowButton = getIntent().getBooleanExtra("isshowbtn", false);
        int runningType = getIntent().getIntExtra("runningType", 0);
        indoorRunning = runningType == 1;
    }

    @OnClick({R.id.metronome_setting, R.id.rl_smart_speech_setting})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.metronome_setting:
                // Paid members open the metronome screen, and everyone else goes to
                // TrainplanPayActivity. The slide transition is applied in both cases.
                if (MyApplication.isPaidMember()) {
                    MetronomeActivity.startActivity(this);
                } else {
                    TrainplanPayActivity.openActivityForResult(this, 4, 1781, isShowButton);
                }
                overridePendingTransition(R.anim.slide_in_right_slower, R.anim.slide_out_left_slower);
                break;


            case R.id.rl_smart_speech_setting:
                Intent intent = new Intent(this, SmartVoiceSetActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * ButterKnife.bind must come before any use of the view fields. The colors and the injected
     * metronome must also be ready before init, which uses speakerOnColor and the metronome
     * listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_settings);
        ButterKnife.bind(this);

        speakerOnColor = getResources().getColor(R.color.ff993D);
        grayColor = getResources().getColor(R.color.d9d9df);
        MyApplication.getAppComponent((Context) this).inject(this);

        initIntent();
        initActionBar(getString(R.string.workoutsetting), commonToolbar);
        init();
    }


    @Override
    public void onDestroy() {
        // Unbinding before super.onDestroy clears every bound view field.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        SportsGoalList.SportGoal ret = SportSettingsManager.getInstance().getCurrentSportGoal(SportSettingActivity.this);
        // Reads the goal again from SportSettingsManager instead of using the sportGoal field, so
        // a voice choice saved elsewhere is shown after returning.
        voiceCheckBox.setBackgroundResource(ret.isHasOpenVoice() ? R.drawable.btn_speak_on : R.drawable.btn_speak_off_gray);
        speakText.setText(ret.isHasOpenVoice() ? colorizeSubText(getString(R.string.speakeron), speakerOnColor) : colorizeSubText(getString(R.string.speakeroff), grayColor));


        // metronomeSwitch is set again here because the metronome screen opened from this one may
        // have changed the stored flag.
        if (metronomeSwitch != null) {
            metronomeSwitch.setChecked(SportSettingsManager.getInstance().isMetronomeEnabled());
        }
        // If the smartCoachSwitch listener from initSmartCoach was attached and the value differs,
        // this setChecked runs that listener. The listener saves the value and posts a UserEvent
        // with code 1009.
        if (smartCoachTypeText != null) {
            boolean smartEnable = SharePreUtil.getInstance(this).getEnableSmartCoach();
            smartCoachSwitch.setChecked(smartEnable);
            switchText.setText(getString(smartEnable ? R.string.set_on : R.string.set_off));

            int option = SportsSettingHelper.getInstance().init(this).getSelectedIndex();
            smartCoachTypeText.setText(SportsSettingHelper.getInstance().getOptionLabel(option));

            // 刷新SmartCoach
            EventBus.getDefault().post(new UserEvent(1010));
        }

        updateStepText();
    }

    /**
     * Called only for the Run type, from initIndoorOrOut. A row that is already GONE stays hidden.
     * Otherwise the row is shown only when RunShoeSyncManager reports bound shoes, and it is
     * filled from the same sources that onResume uses.
     */
    private void initSmartCoach() {
        boolean bindShoes = RunShoeSyncManager.getInstance(this).isBindShoes();
        boolean smartEnable = SharePreUtil.getInstance(this).getEnableSmartCoach();

        if (smartCoachLayout.getVisibility() == View.GONE) {
            return; // 已经被隐藏的，不再显示
        }

        if (bindShoes) {
            smartCoachLayout.setVisibility(View.VISIBLE);

            smartCoachSwitch.setChecked(smartEnable);
            switchText.setText(getString(smartEnable ? R.string.set_on : R.string.set_off));

            int option = SportsSettingHelper.getInstance().init(this).getSelectedIndex();
            smartCoachTypeText.setText(SportsSettingHelper.getInstance().getOptionLabel(option));

            // The listener is attached after setChecked, so the initial value neither saves nor
            // posts an event. Toggling also makes the detail row clickable only while the coach is
            // enabled.
            smartCoachSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SportSettingsManager.getInstance().setSmartCoachEnabled(isChecked);
                    switchText.setText(getString(isChecked ? R.string.set_on : R.string.set_off));
                    smartCoachSettingLayout.setClickable(isChecked);

                    // 刷新SmartCoach
                    EventBus.getDefault().post(new UserEvent(1009));
                }
            });

        } else {
            smartCoachLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The null check guards calls made after unbind has cleared the fields. The step values from
     * SharePreUtil are formatted into the stepperbeat and candece strings.
     */
    private void updateStepText() {
        if (stepperBeatText != null && stepCadenceText != null) {
            stepperBeatText.setText(getString(R.string.stepperbeat, SharePreUtil.getInstance(MyApplication.getInstance()).getStepPB() + ""));
            stepCadenceText.setText(getString(R.string.candece, SharePreUtil.getInstance(MyApplication.getInstance()).getStepPM() + ""));
        }
    }

    /**
     * First sets rows by sport type. Run runs initSmartCoach and shows the metronome description
     * only to paid members. Walk and Riding hide the metronome and smart coach rows. Then it sets
     * up the indoor/outdoor box and label for that type.
     */
    private void initIndoorOrOut(boolean indoorRunning, final CheckBox indoorOrOutCheckBox,
                                 final TextView tvIndoorOrOut) {
        switch (sportsDataType) {
            case Run:
                initSmartCoach();
                metronomeDescView.setVisibility(MyApplication.isPaidMember() ? View.VISIBLE : View.GONE);
                break;
            case Walk:
            case Riding:
                metronomeDescView.setVisibility(View.GONE);
                metronomeSettingLayout.setVisibility(View.GONE);
                smartCoachLayout.setVisibility(View.GONE);
                break;
        }
        // 走跑 | checked -> outdoor, unchecked -> treadmill
        if (sportsDataType == SportsDataType.Run || sportsDataType == SportsDataType.Walk) {
            indoorOrOutCheckBox.setEnabled(indoorRunning);
            // The box is checked only for stored type 0 (outdoor). Any other value, for example 1,
            // leaves it unchecked.
            indoorOrOutCheckBox.setChecked(sportGoal.getSportIndoorOrOut() != 0 ? false : true);
            // Only when indoor switching is allowed does the label get the highlight color and a
            // listener. Otherwise it shows the stored mode in grey and the box stays disabled.
            if (indoorRunning) {
                tvIndoorOrOut.setText(colorizeSubText(getIndoorOutdoorLabel(sportGoal.getSportIndoorOrOut()), speakerOnColor));
                indoorOrOutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        final int type;
                        // Maps the new state back to the stored code: checked gives 0 and
                        // unchecked gives 1. The same code picks the label and the tracked name.
                        if (indoorOrOutCheckBox.isChecked()) {
                            type = 0;
                        } else {
                            type = 1;
                        }
                        tvIndoorOrOut.setText(colorizeSubText(getIndoorOutdoorLabel(type), speakerOnColor));
                        sportGoal.setSportIndoorOrOut(type);
                        saveSportGoal();
                        String name = "室外";
                        if (type == 1) {
                            name = "室内";
                        }
                        trackAction("运动设置", name);
                    }
                });
            } else {
                tvIndoorOrOut.setText(getIndoorOutdoorLabel(sportGoal.getSportIndoorOrOut()));
                tvIndoorOrOut.setTextColor(getResources().getColor(R.color.d9d9df));
            }

            // The checked state was already set before the listener was attached, so this does
            // not change it and the listener does not run.
            indoorOrOutCheckBox.setChecked(sportGoal.getSportIndoorOrOut() != 0 ? false : true);
        } else if (sportsDataType == SportsDataType.Riding) {
            // Riding never allows switching, so the label just shows the stored mode in grey.
            indoorOrOutCheckBox.setEnabled(false);
            tvIndoorOrOut.setText(getIndoorOutdoorLabel(sportGoal.getSportIndoorOrOut()));
            tvIndoorOrOut.setTextColor(getResources().getColor(R.color.d9d9df));
        }
    }

    /**
     * Builds both option names joined by a slash, then a line break, then the chosen name. Value 0
     * picks outdoor and any other value picks treadmill; for example, value 1 gives
     * "outdoor/treadmill" followed by "treadmill" on a second line. colorizeSubText depends on
     * that line break.
     */
    private String getIndoorOutdoorLabel(int val) {
        StringBuilder sb = new StringBuilder();
        int sec = val == 0 ? R.string.outdoor : R.string.treadmill;
        sb.append(getResources().getString(R.string.outdoor))
                .append('/')
                .append(getResources().getString(R.string.treadmill))
                .append('\n')
                .append(getResources().getString(sec));
        return sb.toString();
    }

    /**
     * Tints from just after the first line break to the end of the text, so "ab\ncd" colors
     * offsets 3 to 5, which is "cd". With no line break, indexOf returns -1, the span starts at 0
     * and the whole text is tinted.
     */
    private SpannableStringBuilder colorizeSubText(String item, int ccntent) {
        int start = item.indexOf('\n');
        SpannableStringBuilder builder = new SpannableStringBuilder(item);
        builder.setSpan(new ForegroundColorSpan(ccntent),
                start + 1, item.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Starts the screen without runningType, so initIntent reads 0 and the indoor/outdoor box
     * stays disabled.
     */
    public static void startSportSetting(Context context, boolean isShowBtn) {
        Intent intent = new Intent(context, SportSettingActivity.class);
        intent.putExtra("isshowbtn", isShowBtn);
        context.startActivity(intent);
    }

    /**
     * The value of isOutdoor is sent as runningType, and only 1 makes initIntent set
     * indoorRunning.
     */
    public static void startSportSettingWithType(Context context, boolean isShowBtn, int isOutdoor) {
        Intent intent = new Intent(context, SportSettingActivity.class);
        intent.putExtra("isshowbtn", isShowBtn);
        intent.putExtra("runningType", isOutdoor);
        context.startActivity(intent);
    }
}
