/*
 * Handles the yes button of the sport delete alert, and passes the record from
 * SportDeleteConfirmClickListener to MapUtil.deleteSportRecord, the same call the history delete
 * path makes.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.DialogInterface;

import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class SportDeleteYesListener implements DialogInterface.OnClickListener{

    public final SportDeleteConfirmClickListener confirmListener;

    public SportDeleteYesListener(SportDeleteConfirmClickListener confirmListener) {
        super();
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored context must be a BaseCompatActivity; any other context throws
        // ClassCastException here.
        BaseCompatActivity activity = (BaseCompatActivity)confirmListener.context;
        MapUtil.deleteSportRecord(activity, confirmListener.history);
    }
}
