package net.tortara.runtopia.lib.common.util;

import android.content.DialogInterface;

import net.tortara.runtopia.app.feed.manager.FeedModelManager;

public class DialogUtil$11$2 implements DialogInterface.OnClickListener{

    public final DialogUtil$11 this$0;

    public DialogUtil$11$2(DialogUtil$11 outer) {
        super();
        this$0 = outer;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        FeedModelManager.getInstance().deleteFeed(this$0.context, this$0.bean.getFeed_id(), new DialogUtil$11$2$1(this));
    }
}
