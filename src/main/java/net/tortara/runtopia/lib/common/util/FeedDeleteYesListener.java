package net.tortara.runtopia.lib.common.util;

import android.content.DialogInterface;

import net.tortara.runtopia.app.feed.manager.FeedModelManager;

public class FeedDeleteYesListener implements DialogInterface.OnClickListener{

    public final FeedDeleteConfirmClickListener confirmListener;

    public FeedDeleteYesListener(FeedDeleteConfirmClickListener confirmListener) {
        super();
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FeedModelManager.getInstance().deleteFeed(confirmListener.context, confirmListener.bean.getFeed_id(), new FeedDeleteResultCallback(this));
    }
}
