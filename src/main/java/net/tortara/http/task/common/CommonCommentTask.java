/*
 * Sends a comment of the given type to COMMON_COMMENT.
 */
package net.tortara.http.task.common;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class CommonCommentTask extends BaseHttpTask {
    public CommonCommentTask(int type, long id, String comment,boolean needComment_id) {
        try {
            // When the flag is true the id goes under "comment_id", otherwise under "id". Type and
            // comment text are sent in both cases, and a JSONException is printed, leaving
            // whatever was already put.
            if (needComment_id){
                mParams.put("type",type);
                mParams.put("comment_id",id);
                mParams.put("comment",comment);
            } else {
                mParams.put("type", type);
                mParams.put("id", id);
                mParams.put("comment", comment);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.COMMON_COMMENT;
    }
}
