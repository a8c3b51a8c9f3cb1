/*
 * Builds a comment-posting request whose type, entry id and text go into the inherited mParams
 * JSON and whose endpoint is ServerUrl.URL_POST_COMMENT.
 */
package net.tortara.runtopia.lib.http.task.common;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class CommonCommentTask extends BaseHttpTask {

    public CommonCommentTask(int type, long entryId, String comment, boolean isCommentId) {
        super();
        try {
            // isCommentId only changes the key that carries entryId, comment_id when true and id
            // when false; type and comment are sent either way.
            if(isCommentId){
                mParams.put("type", type);
                mParams.put("comment_id", entryId);
                mParams.put("comment", comment);
            }else{
                mParams.put("type", type);
                mParams.put("id", entryId);
                mParams.put("comment", comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return ServerUrl.URL_POST_COMMENT;
    }
}
