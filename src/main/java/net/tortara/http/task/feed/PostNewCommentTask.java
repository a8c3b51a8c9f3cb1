/*
 * Posts a new comment on a blast. The blast id, the addressed user's id and the text go into
 * mParams, and the request goes to the same comment endpoint as PostCommentTask.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class PostNewCommentTask extends BaseHttpTask {
    private long blastId;
    public PostNewCommentTask(long blast_id,long to_user_id,String content) {
        this.blastId = blast_id;
        try {
            mParams.put("to_user_id", to_user_id);
            mParams.put("blast_id", blast_id);
            mParams.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.FEED_COMMENT;
    }
}
