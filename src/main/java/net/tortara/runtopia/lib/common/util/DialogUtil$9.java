/*
 * Click handler that closes its own dialog first and then opens a yes/no alert asking whether to
 * delete a history record. The yes button goes to DialogUtil$9$2, which is handed this object and
 * reads its context and history fields, so these public fields are the state the two listeners
 * share.
 */
package net.tortara.runtopia.lib.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public final class DialogUtil$9
        implements android.view.View.OnClickListener {
    public final Dialog dialog;
    public final Context context;
    public final HistoryList history;

    public DialogUtil$9(Dialog dialog, Context context, HistoryList history) {
        this.dialog = dialog;
        this.context = context;
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The no button's listener does nothing; only the yes listener, built from this object,
        // leads to a delete.
        DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.history_delete), context.getString(R.string.str_no), context.getString(R.string.str_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface confirm, int which) {
            }
        }, new DialogUtil$9$2(this));
    }

}
