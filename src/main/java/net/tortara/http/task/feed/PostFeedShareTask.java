/*
 * Shares one feed by appending its id to the share URL, so the request body carries no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class PostFeedShareTask extends BaseHttpTask {
    private long feedId;

    public PostFeedShareTask(long feedId) {
        this.feedId = feedId;
    }

    @Override
    protected String getUrl() {
        return ServerUrl.FEED_SHARE + feedId;
    }
}
