/*
 * Handles the yes button of the history delete alert, and passes the record kept by
 * HistoryDeleteConfirmClickListener to MapUtil.deleteSportRecord.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.DialogInterface;

import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class HistoryDeleteYesListener implements DialogInterface.OnClickListener{

    public final HistoryDeleteConfirmClickListener confirmListener;

    public HistoryDeleteYesListener(HistoryDeleteConfirmClickListener confirmListener) {
        super();
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The confirm listener's context must be a BaseCompatActivity, or this cast throws.
        BaseCompatActivity activity = (BaseCompatActivity)confirmListener.context;
        MapUtil.deleteSportRecord(activity, confirmListener.history);
    }
}
