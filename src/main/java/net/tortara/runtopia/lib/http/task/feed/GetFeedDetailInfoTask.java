/*
 * Builds a request for one blast's details by appending blastId to the URL; no parameters are
 * sent.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 获取这条Blast的详情
 */
public class GetFeedDetailInfoTask extends BaseHttpTask{

    public long blastId;


    public GetFeedDetailInfoTask(long blastId) {
        this.blastId = blastId;
    }

    @Override
    public String getUrl() {
        // For blastId 1001 the result is the base URL followed directly by 1001.
        return ServerUrl.FEED_DETAIL_INFO+blastId;
    }
}
