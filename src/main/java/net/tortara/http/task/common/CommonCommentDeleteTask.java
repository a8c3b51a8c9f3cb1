/*
 * Targets a comment by formatting its id into the COMMON_COMMENT_DELETE URL pattern. The task adds
 * no parameters of its own.
 */
package net.tortara.http.task.common;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class CommonCommentDeleteTask extends BaseHttpTask {
    private long commentId;
    public CommonCommentDeleteTask(long commentId){
        this.commentId = commentId;
    }
    @Override
    protected String getUrl() {
        return String.format(ServerUrl.COMMON_COMMENT_DELETE, String.valueOf(commentId));
    }
}
