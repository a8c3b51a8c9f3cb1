/*
 * Builds a request for one hashtag entry by writing tagId into the URL template; no parameters are
 * sent.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 获取hashtag标签库
 */
public class GetHashTagTask extends BaseHttpTask{

    public int tagId;

    public GetHashTagTask(int tagId) {
        this.tagId = tagId;
    }

    @Override
    public String getUrl() {
            // tagId is formatted as decimal text, e.g. 3 becomes "3".
            return String.format(ServerUrl.HASH_TAG, String.valueOf(tagId));
    }

}
