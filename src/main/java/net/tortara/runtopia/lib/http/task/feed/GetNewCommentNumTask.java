/*
 * Builds a request for the number of new comments on one blast by appending blastId to the URL.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 获取新的评论数
 */
public class GetNewCommentNumTask extends BaseHttpTask{

    public long blastId;

    public GetNewCommentNumTask(long blastId) {
        this.blastId = blastId;
    }

    @Override
    public String getUrl() {
        // No separator is added, so the id text follows the base URL directly.
        return ServerUrl.NEW_COMMENT_NUM + blastId;
    }
}
