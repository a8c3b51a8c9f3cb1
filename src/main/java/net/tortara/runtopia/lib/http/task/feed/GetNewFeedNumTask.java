/*
 * Builds a request for the count of new feed items by appending userId to the URL, with no
 * parameters.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 获取新的动态数目
 */
public class GetNewFeedNumTask extends BaseHttpTask{

    public long userId;

    public GetNewFeedNumTask(long userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // For userId 12 the result is the base URL followed directly by 12.
        return ServerUrl.NEW_FEED_NUM + userId;
    }
}
