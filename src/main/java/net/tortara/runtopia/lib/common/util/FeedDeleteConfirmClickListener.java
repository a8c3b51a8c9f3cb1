/*
 * Click handler that closes the current dialog and then asks in a yes/no alert whether to delete a
 * feed item. The yes button goes to FeedDeleteYesListener, which is handed this object.
 * FeedDeleteResultCallback later reaches the context, bean and callback through that listener's
 * confirmListener field, so these public fields carry the state along the whole delete path.
 */
package net.tortara.runtopia.lib.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.http.ICallBack;

public final class FeedDeleteConfirmClickListener
        implements android.view.View.OnClickListener {
    public final Dialog dialog;
    public final Context context;
    public final FeedItemBean bean;
    /**
     * May be null; FeedDeleteResultCallback checks it before each use.
     */
    public final ICallBack callback;

    public FeedDeleteConfirmClickListener(Dialog dialog, Context context, FeedItemBean bean, ICallBack callback) {
        this.dialog = dialog;
        this.context = context;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        DialogUtil.createTwoButtonAlert(context, null, context.getString(R.string.blast_delete_blast_content), context.getString(R.string.str_no), context.getString(R.string.str_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface confirm, int which) {
            }
        }, new FeedDeleteYesListener(this));
    }

}
