package net.tortara.runtopia.lib.common.util;

import android.content.DialogInterface;

import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class DialogUtil$10$2 implements DialogInterface.OnClickListener{

    public final DialogUtil$10 this$0;

    public DialogUtil$10$2(DialogUtil$10 outer) {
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
