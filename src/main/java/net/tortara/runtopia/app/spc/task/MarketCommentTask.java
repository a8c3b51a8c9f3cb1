/*
 * Builds the follow-task URL for BaseHttpTask from an optional id given at construction.
 */
package net.tortara.runtopia.app.spc.task;

import android.text.TextUtils;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 发送商城评论任务
 */

public class MarketCommentTask extends BaseHttpTask {

    public String followId;
    public MarketCommentTask(String followId){
        this.followId = followId;
    }

    @Override
    public String getUrl() {
        // A null or empty followId gives the bare FINISH_INS_FOLLOW; otherwise the id is appended
        // with no separator, so "42" gives FINISH_INS_FOLLOW + "42".
        return TextUtils.isEmpty(followId)? ServerUrl.FINISH_INS_FOLLOW:ServerUrl.FINISH_INS_FOLLOW+followId;
    }
}
