/*
 * Adapts the platform time-picker callback so a subclass receives the picked 24-hour hour and
 * minute plus a caller-chosen type tag, which setTimeType can replace before the next dialog.
 */
package net.tortara.runtopia.app.me.club.control;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public abstract class OnEventTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public int timeType;

    public OnEventTimeSetListener(int timeType) {
        this.timeType = timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        onTimeSetNeed(hourOfDay, minute, timeType);
    }

    public abstract void onTimeSetNeed(int hour, int minute, int type);

}
