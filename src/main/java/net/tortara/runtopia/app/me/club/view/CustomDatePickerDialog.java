/*
 * Wraps the platform date picker dialog so the chosen date cannot go past a maximum. setMaxDate2
 * caches the limit's year, month and day in fields and also sets it on the picker, and
 * onDateChanged clamps each change against those cached fields. The limit must be set before the
 * user changes the date, since until then the three fields are zero.
 */
package net.tortara.runtopia.app.me.club.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import java.util.Calendar;

public class CustomDatePickerDialog extends DatePickerDialog {

    /**
     * All three are read by onDateChanged; the month is zero-based, as Calendar.MONTH returns it.
     */
    public int maxYear;
    public int maxMonth;
    public int maxDay;

    public CustomDatePickerDialog(@NonNull Context context, @StyleRes int themeResId,
                                  @Nullable OnDateSetListener listener, int year,
                                  int monthOfYear, int dayOfMonth) {
        super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
    }

    public CustomDatePickerDialog(@NonNull Context context, @Nullable OnDateSetListener listener,
                                  int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }


    public void setMaxDate2(long maxDate){
        // Calendar.getInstance uses the default time zone, so the cached day is the limit's local
        // calendar day.
        final Calendar max = Calendar.getInstance();
        max.setTimeInMillis(maxDate);
        maxYear = max.get(Calendar.YEAR);
        maxMonth = max.get(Calendar.MONTH);
        maxDay = max.get(Calendar.DAY_OF_MONTH);
        if (Build.VERSION.SDK_INT >= 11) {
            getDatePicker().setMaxDate(maxDate);
        }
    }

    public void setMinDate2(long minDate) {
        if (Build.VERSION.SDK_INT >= 11) {
            getDatePicker().setMinDate(minDate);
        }
    }

    @Override
    public void onDateChanged(@NonNull DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (Build.VERSION.SDK_INT >= 11) {
            // Only dates in the maximum year are clamped, and only the values handed to the
            // superclass change. With a limit of month 5 day 10, picking month 7 day 3 passes
            // month 5 day 3, while month 5 day 12 passes month 5 day 10.
            if (year == maxYear) {
                if (monthOfYear >= maxMonth) {
                    if (dayOfMonth >= maxDay) {
                        dayOfMonth = maxDay;
                    }
                    monthOfYear = maxMonth;
                }
            }
            super.onDateChanged(view, year, monthOfYear, dayOfMonth);
        } else { // reset the picker to the maximum date when it is passed
            if (year > maxYear) {
                view.updateDate(maxYear, maxMonth, maxDay);
            }

            if (monthOfYear > maxMonth && year == maxYear) {
                view.updateDate(maxYear, maxMonth, maxDay);
            }

            // The day is compared only within the maximum month of the maximum year.
            if (dayOfMonth > maxDay && year == maxYear  && monthOfYear == maxMonth) {
                view.updateDate(maxYear, maxMonth, maxDay);
            }
        }
    }
}
