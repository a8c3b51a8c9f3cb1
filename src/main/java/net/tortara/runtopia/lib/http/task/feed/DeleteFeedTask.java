/*
 * Builds the request that deletes one feed item; the id is appended to the URL and no parameters
 * are sent.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 删除Blast
 */
public class DeleteFeedTask extends BaseHttpTask{

    public long feedId;

    public DeleteFeedTask(long feedId) {
        this.feedId = feedId;
    }

    @Override
    public String getUrl() {
        // This is plain concatenation: feedId 42 gives the base URL followed directly by 42.
        return ServerUrl.DELETE_FEED+feedId;
    }
}
