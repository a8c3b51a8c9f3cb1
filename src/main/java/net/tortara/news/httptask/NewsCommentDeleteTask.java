/*
 * Builds the request that deletes one comment; getUrl fills the comment id, as a decimal string,
 * into the ServerUrl.NEWS_COMMENT_DELETE format.
 */
package net.tortara.news.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class NewsCommentDeleteTask extends BaseHttpTask {
    private long commentId;

    public NewsCommentDeleteTask(long commentId) {
        this.commentId = commentId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.NEWS_COMMENT_DELETE, String.valueOf(commentId));
    }
}
