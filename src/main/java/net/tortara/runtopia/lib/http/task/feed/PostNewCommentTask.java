/*
 * Posts a comment on a feed item to a fixed address; the item id, the addressed user's id and the
 * text all travel as parameters.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostNewCommentTask extends BaseHttpTask {
    // 对某条Feed发表评论
    public long blastId;

    @Override
    public String getUrl() {
        return ServerUrl.POST_FEED_COMMENT ;
    }

    public PostNewCommentTask(long blastId,long to_user_id,String content) {
        super();
        this.blastId = blastId;
        try {
            mParams.put("to_user_id", to_user_id);
            mParams.put("blast_id",blastId);
            mParams.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
