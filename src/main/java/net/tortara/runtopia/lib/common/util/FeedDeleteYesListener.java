package net.tortara.runtopia.lib.common.util;

import android.content.DialogInterface;

import net.tortara.runtopia.app.feed.manager.FeedModelManager;

public class FeedDeleteYesListener implements DialogInterface.OnClickListener{

    public final FeedDeleteConfirmClickListener this$0;

    public FeedDeleteYesListener(FeedDeleteConfirmClickListener outer) {
        super();
        this$0 = outer;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        FeedModelManager.getInstance().deleteFeed(this$0.context, this$0.bean.getFeed_id(), new FeedDeleteResultCallback(this));
    }
}
