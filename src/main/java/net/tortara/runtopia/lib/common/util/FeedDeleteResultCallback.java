/*
 * Receives the result of a feed delete request made after the yes button. It reaches the activity,
 * the feed bean and the caller's callback through FeedDeleteYesListener's confirmListener. Every
 * outcome except no network closes the progress dialog and passes the result on when a callback
 * was given. Success also marks and removes the item locally and broadcasts the delete.
 */
package net.tortara.runtopia.lib.common.util;

import com.android.volley.VolleyError;

import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.http.NetStatusCallBack;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class FeedDeleteResultCallback extends NetStatusCallBack {

    public final FeedDeleteYesListener yesListener;

    public FeedDeleteResultCallback(FeedDeleteYesListener yesListener) {
        super();
        this.yesListener = yesListener;
    }

    /**
     * The stored context is cast to BaseCompatActivity to close its progress dialog, so it must be
     * one; errors then reach the callback unchanged.
     */
    @Override
    public <T> void onDataError(T data, String msg) {
        ((BaseCompatActivity)yesListener.confirmListener.context).dismissProgressDialog();
        if (yesListener.confirmListener.callback != null) {
            yesListener.confirmListener.callback.onDataError(data, msg);
        }
    }

    @Override
    public void onError(VolleyError error) {
        ((BaseCompatActivity)yesListener.confirmListener.context).dismissProgressDialog();
        if (yesListener.confirmListener.callback != null) {
            yesListener.confirmListener.callback.onError(error);
        }
    }

    /**
     * With no network the progress dialog stays open and the callback is not told.
     */
    @Override
    public void onNoNet() {
    }

    @Override
    public <T> void onSuccess(T data, String msg) {
        ((BaseCompatActivity)yesListener.confirmListener.context).dismissProgressDialog();
        // Marks the bean with is_delete -1 before the callback receives it, so the callback sees
        // the deleted state.
        yesListener.confirmListener.bean.setIs_delete(-1);
        Logger.debug("delete", (new StringBuilder()).append("\u5220\u9664\uff0c\u5199\u56de\u8c03=").append(yesListener.confirmListener.callback).toString());
        // Removes the stored item by id; the same bean is still passed to the callback and the
        // broadcast afterwards.
        FeedItemBean.deleteItemById(yesListener.confirmListener.bean.getId());
        if (yesListener.confirmListener.callback != null) {
            yesListener.confirmListener.callback.onSuccess(yesListener.confirmListener.bean, msg);
        }
        FeedUtils.sendDeleteBlastSuccessBroadcast(yesListener.confirmListener.context, yesListener.confirmListener.bean);
    }
}
