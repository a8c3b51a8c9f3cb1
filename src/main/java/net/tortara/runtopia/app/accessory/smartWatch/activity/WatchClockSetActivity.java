/*
 * Edits one watch alarm and returns it to the caller. The alarm arrives as a Serializable extra,
 * or a blank alarm is made when none is given. Two wheels pick the hour and the minute. A repeat
 * row opens the day selector and keeps a 7-bit day mask in currentByte. Save writes the wheel
 * positions, the display label and a new id if needed into the alarm, then returns it under the
 * same "clock" key. Only the label text is read back when an alarm is reopened, so refreshView
 * parses it to rebuild the day mask.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.wheelview.adapter.ArrayWheelAdapter;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelView;

public class WatchClockSetActivity extends BaseWatchActivity implements View.OnClickListener {
    public EquipInfo.AlarmClock mAlarmClock;
    @Bind(R.id.clock_set_hour)
    public WheelView<String> clockSetHour;
    @Bind(R.id.clock_set_min)
    public WheelView<String> clockSetMin;
    @Bind(R.id.clock_set_repeat)
    public WatchItemView clockSetRepeat;
    @Bind(R.id.common_toolbar)
    public Toolbar mCommonToolbar;
    public ArrayList<String> hours;
    /**
     * Repeat day mask; bit i is WatchDaySelectActivity.dayData[i], and it matches the mask
     * returned by the day selector.
     */
    public byte currentByte;
    public ArrayList<String> minutes;
    /**
     * Day names indexed the same way as dayData, Monday first, so days[i] labels bit dayData[i].
     */
    public int[] days = new int[]{R.string.watch_monday, R.string.watch_tuesday, R.string.watch_wednesday, R.string.watch_thursday, R.string.watch_friday, R.string.watch_saturday, R.string.watch_sunday};
    /**
     * Built once and cached: "00".."23", so a wheel position is also the hour value, e.g. position
     * 7 is "07".
     */
    private ArrayList<String> buildHour() {
        if (hours == null) {
            hours = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    hours.add("0" + i);
                } else {
                    hours.add(i + "");
                }
            }
        }
        return hours;
    }

    /**
     * Same scheme for minutes: "00".."59", position equals minute.
     */
    private ArrayList<String> buildMin() {
        if (minutes == null) {
            minutes = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                if (i < 10) {
                    minutes.add("0" + i);
                } else {
                    minutes.add(i + "");
                }
            }
        }
        return minutes;
    }

    private void initListener() {
        clockSetRepeat.setOnClickListener(this);
    }

    private void initTitle() {
        initActionLeftTextBar(
                getString(R.string.watch_alarm_clock),
                getString(R.string.smart_watch_save),
                getString(R.string.dialog_cancel),
                mCommonToolbar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Positions are stored directly as hour and minute because both lists
                        // start at 0.
                        int position = clockSetHour.getCurrentPosition();
                        int position1 = clockSetMin.getCurrentPosition();
                        mAlarmClock.hours = position;
                        mAlarmClock.minite = position1;
                        mAlarmClock.isOpen = 1;
                        // An id of 0 marks a new alarm; it gets the current time in milliseconds
                        // cast to int.
                        if (mAlarmClock.id == 0){
                            mAlarmClock.id = (int)System.currentTimeMillis();
                        }
                        // The repeat setting is saved only as this display text; refreshView turns
                        // it back into a mask.
                        mAlarmClock.label = clockSetRepeat.getRightText();
                        Intent intent = getIntent();
                        intent.putExtra("clock", mAlarmClock);
                        setResult(0, intent);
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Uses request code 0; the edited alarm comes back in the result intent's "clock" extra.
     */
    public static void openActivityForResult(BaseCompatActivity activity, EquipInfo.AlarmClock mAlarmClock) {
        Intent intent = new Intent(activity, WatchClockSetActivity.class);
        intent.putExtra("clock", (Serializable) mAlarmClock);
        activity.startActivityForResult(intent, 0);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the result code checked for the day selector's reply; the new mask also goes
        // straight into the alarm's repeat field.
        if (resultCode == 11) {
            if (data != null) {
                currentByte = data.getByteExtra("selectPosition", (byte)0);
                Logger.error("hero","  返回的选择-------"  + currentByte);
                mAlarmClock.repeat = currentByte;
                refreshRepeatItem();
            }
        }
    }

    /**
     * Shows preset names for the fixed masks 127, 96 and 31, and blank for 0. Other masks get a
     * comma list of day names; for example dayData[0] and dayData[2] set gives days[0] and days[2]
     * joined by ",".
     */
    private void refreshRepeatItem() {
        // every day
        if (currentByte == 127){
            clockSetRepeat.setRightText(getString(R.string.watch_clock_everyday));
            return;
        }
        if (currentByte == 96){
            clockSetRepeat.setRightText(getString(R.string.watch_clock_weekday));
            return;
        }
        if (currentByte == 31){
            clockSetRepeat.setRightText(getString(R.string.watch_clock_workday));
            return;
        }
        if (currentByte == 0){
            clockSetRepeat.setRightText("");
            return;
        }
        StringBuilder stringBuffer = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((currentByte & WatchDaySelectActivity.dayData[i]) != 0){
                stringBuffer.append(getString(days[i])).append(",");
            }
        }
        String toString = stringBuffer.toString();
        // The list may be empty if no bit matches; trimming the trailing comma then would call
        // substring with -1 and throw.
        if (!TextUtils.isEmpty(toString)){
            toString = toString.substring(0 , toString.length() - 1);
        }
        clockSetRepeat.setRightText(toString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clock_set_repeat:
                // Passes the current mask so the selector opens with the days already chosen.
                WatchDaySelectActivity.openActivityForResult(this, currentByte);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_clock_set);
        ButterKnife.bind(this);
        // Safe before mAlarmClock is set, because the save listener reads it only when clicked.
        initTitle();
        Intent intent = getIntent();
        if (intent != null) {
            mAlarmClock = (EquipInfo.AlarmClock) intent.getSerializableExtra("clock");
        }
        // From here on mAlarmClock is never null, which the save listener and refreshView rely on.
        if (mAlarmClock == null){
            mAlarmClock = new EquipInfo.AlarmClock();
        }
        refreshView();
        initListener();
    }

    private void refreshView() {
        clockSetRepeat.setLeftTitle(R.string.watch_alarm_clock_repeat);
        clockSetRepeat.hideLine();

        // One style object is shared by both wheels.
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.backgroundColor = getResources().getColor(R.color.transparent);
        wheelViewStyle.selectedTextColor = getResources().getColor(R.color.a2dc525);
        wheelViewStyle.textColor = getResources().getColor(R.color.c898989);
        wheelViewStyle.textSize = 19;
        wheelViewStyle.holoBackgroundColor = Color.WHITE;
        ArrayWheelAdapter<String> stringArrayWheelAdapter = new ArrayWheelAdapter<>(this);
        clockSetHour.setWheelAdapter(stringArrayWheelAdapter);
        clockSetHour.setStyle(wheelViewStyle);
        clockSetHour.setWheelData(buildHour());

        ArrayWheelAdapter<String> stringArrayWheelAdapter1 = new ArrayWheelAdapter<>(this);
        clockSetMin.setWheelAdapter(stringArrayWheelAdapter1);
        clockSetMin.setStyle(wheelViewStyle);
        clockSetMin.setWheelData(buildMin());
        // A new alarm starts at the current hour and minute; an existing one starts at its saved
        // values.
        if (mAlarmClock.id == 0){
            Calendar calendar = Calendar.getInstance();
            int minute = calendar.get(Calendar.MINUTE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            clockSetHour.setSelection(hour);
            clockSetMin.setSelection(minute);
        }else {
            clockSetHour.setSelection(mAlarmClock.hours);
            clockSetMin.setSelection(mAlarmClock.minite);
        }
        clockSetRepeat.setRightText(mAlarmClock.label);
        // restore the repeat bits from the label text
        if (!TextUtils.isEmpty(mAlarmClock.label)){
            if (mAlarmClock.label.startsWith(getString(R.string.watch_clock_weekday))){
                currentByte = 96;
            }else if (mAlarmClock.label.startsWith(getString(R.string.watch_clock_workday))){
                currentByte = 31;
            }else if (mAlarmClock.label.startsWith(getString(R.string.watch_clock_everyday))){
                currentByte = 127;
            }else {
                String[] split = mAlarmClock.label.split(",");
                for (int i = 0; i < days.length; i++) {
                    String string = getString(days[i]);
                    for (String s : split) {
                        if (string.equals(s)){
                            currentByte |= WatchDaySelectActivity.dayData[i];
                        }
                    }
                }

            }
        }
    }
}
