/*
 * Builds paged requests for a blast's comments, with the same parameters as GetCommentsListTask
 * but its own URL. The short constructor fixes 20 per page, and the long one adds the size and
 * comment_id. setPageAndCommentId moves an instance to another page.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取这条Blast的评论列表
 */
public class GetOnlyCommentsListTask extends BaseHttpTask{

    /**
     * This field is stored as well as sent, but getUrl does not use it.
     */
    public long blastId;

    public GetOnlyCommentsListTask(long blastId, int pageNum) {
        this.blastId = blastId;
        try {
            mParams.put("blast_id",blastId);
            mParams.put("pagesize", 20);
            mParams.put("pagenum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public GetOnlyCommentsListTask(long blastId, int pageNum, int pageSize, long commentId) {
        this.blastId = blastId;
        try {
            mParams.put("blast_id",blastId);
            mParams.put("pagesize", pageSize);
            mParams.put("pagenum", pageNum);
            mParams.put("comment_id", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * blast_id and pagesize are left as set. A task built by the short constructor gains
     * comment_id here.
     */
    public void setPageAndCommentId(int pageNum, long commentId) {
        try {
            mParams.put("pagenum", pageNum);
            mParams.put("comment_id", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.ONLY_COMMENTS_LIST;
    }
}
