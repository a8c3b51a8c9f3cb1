/*
 * Builds the request that posts a comment to ServerUrl.NEWS_COMMENT. A reply sends its target as
 * "id", and a new comment sends it as "article_id"; both send the text as "comment".
 */
package net.tortara.news.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class NewsCommentTask extends BaseHttpTask {

    public NewsCommentTask(long toId, String content, boolean isReply) {
        try {

            if (isReply) {
                mParams.put("id", toId);
                mParams.put("comment", content);
            } else {
                mParams.put("article_id", toId);
                mParams.put("comment", content);
            }

        } catch (JSONException e) {
            // A JSONException is only printed, so the task is still created with whatever params
            // were already set.
            e.printStackTrace();
        }
    }


    @Override
    public String getUrl() {
        return ServerUrl.NEWS_COMMENT;
    }
}
