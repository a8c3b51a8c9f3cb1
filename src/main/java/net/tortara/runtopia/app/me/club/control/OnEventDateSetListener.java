/*
 * Adapts the platform date-picker callback so a subclass receives the picked year, zero-based
 * month and day together with a caller-chosen type tag, which setTimeType can replace before the
 * next dialog.
 */
package net.tortara.runtopia.app.me.club.control;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

public abstract class OnEventDateSetListener implements DatePickerDialog.OnDateSetListener {
    public int timeType;

    public OnEventDateSetListener(int timeType) {
        this.timeType = timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        onDateSetNeed(year, monthOfYear, dayOfMonth, timeType);
    }


    public abstract void onDateSetNeed(int year, int month, int day, int type);
}
