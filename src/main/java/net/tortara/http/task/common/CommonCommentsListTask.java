/*
 * Requests comments on the item named by type and id from COMMON_COMMENTS_LIST.
 */
package net.tortara.http.task.common;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class CommonCommentsListTask extends BaseHttpTask {
    public CommonCommentsListTask(int type, long id, int pageSize, long lastCommentId) {
        try {
            mParams.put("type",type);
            mParams.put("id", id);
            mParams.put("page_size", pageSize);
            // Paging is by cursor: each request carries the last comment id already held together
            // with the page size.
            mParams.put("last_comment_id", lastCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.COMMON_COMMENTS_LIST;
    }
}
