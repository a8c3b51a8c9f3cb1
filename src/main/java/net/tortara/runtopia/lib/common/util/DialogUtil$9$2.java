/*
 * Handles the yes button of the history delete alert opened by DialogUtil$9, and passes the record
 * stored there to MapUtil.deleteSportRecord.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.DialogInterface;

import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class DialogUtil$9$2 implements DialogInterface.OnClickListener{

    public final DialogUtil$9 confirmListener;

    public DialogUtil$9$2(DialogUtil$9 confirmListener) {
        super();
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The context given to DialogUtil$9 must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        BaseCompatActivity activity = (BaseCompatActivity)confirmListener.context;
        MapUtil.deleteSportRecord(activity, confirmListener.history);
    }
}
