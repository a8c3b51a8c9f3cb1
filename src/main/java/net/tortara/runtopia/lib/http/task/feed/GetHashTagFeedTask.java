/*
 * Builds a request for the feed items under a hashtag, sending the hashtag as name along with
 * blast_id to a fixed URL.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取话题下面详细信息
 *
 */
public class GetHashTagFeedTask extends BaseHttpTask{

    /**
     * This constructor uses a fixed page size of 5.
     */
    public GetHashTagFeedTask(String hashTagName, long blastId) {
        try {
            mParams.put("name", hashTagName);
            mParams.put("blast_id", blastId);
            mParams.put("pagesize", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This works like the two-argument constructor but uses the caller's page size instead of 5.
     */
    public GetHashTagFeedTask(String hashTagName, long blastId, int pageSize) {
        try {
            mParams.put("name", hashTagName);
            mParams.put("blast_id", blastId);
            mParams.put("pagesize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.HASH_TAG_FEED;
    }
}
