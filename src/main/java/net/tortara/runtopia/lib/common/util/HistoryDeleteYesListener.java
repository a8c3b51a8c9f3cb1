package net.tortara.runtopia.lib.common.util;

import android.content.DialogInterface;

import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class HistoryDeleteYesListener implements DialogInterface.OnClickListener{

    public final HistoryDeleteConfirmClickListener this$0;

    public HistoryDeleteYesListener(HistoryDeleteConfirmClickListener outer) {
        super();
        this$0 = outer;
    }

    /**
     * Runs when "yes" is pressed on the confirmation. The cast requires the captured context to be
     * a BaseCompatActivity.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        BaseCompatActivity basecompatactivity = (BaseCompatActivity)this$0.context;
        MapUtil.deleteSportRecord(basecompatactivity, this$0.history);
    }
}
