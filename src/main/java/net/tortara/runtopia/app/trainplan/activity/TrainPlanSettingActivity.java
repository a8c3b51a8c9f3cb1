/*
 * Runs the training plan settings screen: the daily reminder switch and time, rescheduling the
 * current day's training, the full schedule, and ending the plan. onCreate injects the
 * TrainingManager, binds the views and restores the reminder state from shared preferences. It
 * also loads the stored reminder time into alterTime, which the time picker, the time label and
 * onTimeSet all share. Taps arrive through onViewClicked and open other pages or the picker.
 * onResume re-checks whether the reschedule row should show, and a result code 3 from the end-plan
 * page closes this screen.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.placepicker.google.internel.StringJoin;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.common.util.algorithm.DayScheduler;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class TrainPlanSettingActivity extends BaseCompatActivity implements TimePickerDialog.OnTimeSetListener {

    @Bind(R.id.fl_all_schedule_list)
    public FrameLayout flAllScheduleList;
    @Bind(R.id.common_toolbar)
    public Toolbar mCommonToolbar;
    @Bind(R.id.tv_delay_time_limit)
    public TextView tvDelayTimeLimit;
    @Bind(R.id.fl_delay_schedule)
    public FrameLayout flDelaySchedule;
    @Bind(R.id.sc_alter_me)
    public SwitchCompat scAlterMe;
    @Bind(R.id.fl_alter_me)
    public FrameLayout flAlterMe;
    @Bind(R.id.tv_alter_time)
    public TextView tvAlterTime;
    @Bind(R.id.fl_alter_time)
    public FrameLayout flAlterTime;
    @Inject
    public TrainingManager trainingManager;
    @Bind(R.id.tv_end_plan)
    public TextView tvEndplan;

    /**
     * Reminder time as hour, then minute. It is null until loaded, and in that case the picker
     * falls back to 18:00.
     */
    public int[] alterTime;

    public static final int REQUEST_CODE_END_PLAN = 1;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TrainPlanSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because onResume reads trainingManager, and setContentView has to
        // precede bind so the views can be found.
        MyApplication.getAppComponent(this).inject(this);
        setContentView(R.layout.activity_trainplan_setting);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        initActionBar(getString(R.string.workoutsetting), toolbar);
        // The switch is set before its listener is attached, so restoring the saved state neither
        // reschedules the alarm nor sends an analytics event.
        boolean isOn = SharePreUtil.getInstance(this).getEnableTPAlert();
        scAlterMe.setChecked(isOn);
        flAlterTime.setVisibility(isOn ? View.VISIBLE : View.GONE);
        scAlterMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle saves the flag, shows or hides the time row, and schedules or
                // cancels the alarm to match.
                SharePreUtil.getInstance(TrainPlanSettingActivity.this).setEnableTPAlert(isChecked);
                flAlterTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                refreshAlterTimeText();
                if (isChecked) {
                    AlermUtil.scheduleTrainPlanAlarm(TrainPlanSettingActivity.this);
                    FlavorsProxy.getInstance().getAnalyticsService().sendEvent("训练设置", "提醒", "开");
                } else {
                    AlermUtil.cancelTrainPlanAlarm(TrainPlanSettingActivity.this);
                    FlavorsProxy.getInstance().getAnalyticsService().sendEvent("训练设置", "提醒", "关");
                }
            }
        });

        alterTime = CommonUtil.getTPAlterTimeArray(this);
        refreshAlterTimeText();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the reschedule row follows the plan's current
        // state after the pages opened from here close.
        refreshDelayState(trainingManager.getTrainPlan());
    }

    @OnClick({R.id.fl_all_schedule_list, R.id.fl_alter_time, R.id.fl_delay_schedule, R.id.tv_end_plan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_all_schedule_list:
                openAllSchedulePage();
                break;
            case R.id.fl_delay_schedule:
                openStartDayPage();
                break;
            case R.id.fl_alter_time:
                showAlterTimePicker();
                break;
            case R.id.tv_end_plan:
                openEndPlanPage();
                break;
            default:
                break;
        }
    }

    /**
     * 打开结束计划界面
     */
    private void openEndPlanPage() {
        // Both this and the full-schedule page do nothing when there is no current plan.
        if (trainingManager.getTrainPlan() != null) {
            TrainplanEndActivity.startForResult(this, REQUEST_CODE_END_PLAN);
        }
    }

    /**
     * 打开时间改变页面
     */
    private void openStartDayPage() {
        TrainplanStartDayActivity.startActivity(this, 2);
    }

    /**
     * 全部训练预览
     */
    private void openAllSchedulePage() {
        if (trainingManager.getTrainPlan() != null) {
            TrainplanAllScheduleActivity.start(this, trainingManager.getTrainPlan());
        }
    }

    /**
     * 展示修改提醒时间的 Dialog
     */
    public void showAlterTimePicker() {
        TimePickerDialog dialog;
        int hour = 18;
        int minute = 0;
        if (alterTime != null) {
            hour = alterTime[0];
            minute = alterTime[1];
        }
        // From Lollipop on, the dialog uses the app's picker theme. Both branches show a 24-hour
        // picker that reports back to this activity's onTimeSet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new TimePickerDialog(this, R.style.MyDatePickerDialogTheme, this, hour, minute, true);
        } else {
            dialog = new TimePickerDialog(this, this, hour, minute, true);
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    public void refreshAlterTimeText() {
        // Skips silently when the views are not bound or no time is loaded.
        if (tvAlterTime != null && alterTime != null) {
            String time = formatTime(alterTime);
            if (time != null) {
                tvAlterTime.setText(time);
            }
        }
    }

    /**
     * @param time length == 2
     */
    public String formatTime(int[] time) {
        if (time != null && time.length >= 0) {
            // Pads each part to two digits, so {7, 5} becomes "07:05" and {18, 30} stays "18:30".
            // The array needs at least two entries.
            String hourStr = String.valueOf(time[0]);
            String minuteStr = String.valueOf(time[1]);
            return StringJoin.joinStrings(':', new String[]{
                    time[0] < 10 ? StringJoin.concatStrings(new String[]{"0", hourStr}) : hourStr,
                    time[1] < 10 ? StringJoin.concatStrings(new String[]{"0", minuteStr}) : minuteStr,
            });
        } else {
            return null;
        }
    }


    private void refreshDelayState(TrainPlanInfo plan) {
        if (plan == null) {
            // Without a plan, the row keeps whatever visibility it already has.
            return;
        }
        // Hidden first so it stays hidden unless both checks pass. With 2 reschedules left on a
        // trainable day, the row shows and the limit text is filled with 2.
        flDelaySchedule.setVisibility(View.GONE);

        if (DayScheduler.isTrainableDay(plan.getTpl_info(), DateUtils.currentDate())) {
            int remain_time = plan.getRemain_re_schedule_time();
            if (remain_time > 0) {
                flDelaySchedule.setVisibility(View.VISIBLE);
                tvDelayTimeLimit.setText(getString(R.string.limit_chances, remain_time));
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // A fresh array replaces the old one, so both the label and the next picker start from the
        // chosen time.
        alterTime = new int[2];
        alterTime[0] = hour;
        alterTime[1] = minute;
        // Stored without padding, so 7:05 is saved as "7:5"; only the label shows the padded form.
        String timeStr = StringJoin.joinStrings(':', new String[]{String.valueOf(hour), String.valueOf(minute)});
        SharePreUtil.getInstance(this).setTPAlterTime(timeStr);
        refreshAlterTimeText();
        AlermUtil.scheduleTrainPlanAlarm(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结束计划页返回结果码 3 时关闭本页
        if (requestCode == REQUEST_CODE_END_PLAN && resultCode == 3) {
            finish();
        }
    }
}
