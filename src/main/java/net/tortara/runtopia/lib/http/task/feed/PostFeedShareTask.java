/*
 * Shares a feed item by appending its id to FEED_SHARE; the id is the only input and no parameters
 * are added.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class PostFeedShareTask extends BaseHttpTask {

    @Override
    public String getUrl() {
        return ServerUrl.FEED_SHARE + feedId;
    }

    public long feedId;

    public PostFeedShareTask(long blastId) {
        super();
        this.feedId = blastId;
    }
}
