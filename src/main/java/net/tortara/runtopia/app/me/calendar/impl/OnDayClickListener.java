/*
 * Callback for a tapped day cell, passing the cell's view, its position and its model.
 */
package net.tortara.runtopia.app.me.calendar.impl;

import android.view.View;

import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;

public interface OnDayClickListener {
    void onDayClick(View view, int iItem, DayBaseModel model);
}
