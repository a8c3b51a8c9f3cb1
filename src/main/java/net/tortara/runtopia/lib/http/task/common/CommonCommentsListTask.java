/*
 * Requests a page of comments for the entry given by type and id from ServerUrl.URL_COMMENT_LIST,
 * putting all four constructor values into the inherited mParams.
 */
package net.tortara.runtopia.lib.http.task.common;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class CommonCommentsListTask extends BaseHttpTask {
    public CommonCommentsListTask(int type, long entryId, int pageSize, long lastCommentId) {
        super();
        try {
            mParams.put("type", type);
            mParams.put("id", entryId);
            mParams.put("page_size", pageSize);
            // Paging here is driven by the caller's last comment id instead of a page number.
            mParams.put("last_comment_id", lastCommentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return ServerUrl.URL_COMMENT_LIST;
    }
}
