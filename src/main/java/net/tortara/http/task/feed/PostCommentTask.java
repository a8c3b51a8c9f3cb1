/*
 * Builds the request for one page of comments on a blast: the constructor puts the blast id and
 * paging values into the inherited mParams, and getUrl returns the comment endpoint.
 */
package net.tortara.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class PostCommentTask extends BaseHttpTask {
    private int blastId;
    public PostCommentTask(int blast_id, int pageNum) {
        this.blastId = blast_id;
        try {
            mParams.put("blast_id", blast_id);
            // The page size is fixed at 5, so pageNum counts in steps of five comments.
            mParams.put("pagesize", 5);
            mParams.put("pagenum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.FEED_COMMENT;
    }
}
