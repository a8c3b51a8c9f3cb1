/*
 * Request task that deletes one comment: getUrl puts the comment id, as a string, into the
 * ServerUrl.URL_DELETE_COMMENT format, and no body parameters are added.
 */
package net.tortara.runtopia.lib.http.task.common;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class CommonCommentDeleteTask extends BaseHttpTask {
    public long commentId;
    public CommonCommentDeleteTask(long commentId) {
        super();
        this.commentId = commentId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.URL_DELETE_COMMENT, String.valueOf(commentId));
    }
}
