/*
 * Builds the request that deletes one feed comment; no parameters are set, and the comment id is
 * written into the URL template.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 删除动态评论
 */
public class DeleteFeedCommentTask extends BaseHttpTask{

    public int commentId;

    public DeleteFeedCommentTask(int commentId) {
        this.commentId = commentId;
    }

    @Override
    public String getUrl() {
        // commentId is turned into a String first, so the template's placeholder gets its decimal
        // text, e.g. 57 becomes "57".
        return String.format(ServerUrl.DELETE_FEED_COMMENT, String.valueOf(commentId));
    }
}
