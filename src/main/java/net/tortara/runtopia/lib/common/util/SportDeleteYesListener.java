package net.tortara.runtopia.lib.common.util;

import android.content.DialogInterface;

import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class SportDeleteYesListener implements DialogInterface.OnClickListener{

    public final SportDeleteConfirmClickListener this$0;

    public SportDeleteYesListener(SportDeleteConfirmClickListener outer) {
        super();
        this$0 = outer;
    }

    /**
     * Runs when "yes" is pressed on the confirmation. The captured context must be a
     * BaseCompatActivity or the cast fails.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        BaseCompatActivity basecompatactivity = (BaseCompatActivity)this$0.context;
        MapUtil.deleteSportRecord(basecompatactivity, this$0.history);
    }
}
