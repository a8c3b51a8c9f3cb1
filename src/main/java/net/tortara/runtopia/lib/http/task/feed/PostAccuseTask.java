/*
 * Reports a feed item: its id goes into the URL after ACCUSE_FEED, and the report type is sent
 * unchanged as the "type" parameter.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostAccuseTask extends BaseHttpTask{
    // 投诉某条动态

    public long feedId;

    @Override
    public String getUrl() {
        return ServerUrl.ACCUSE_FEED + feedId;
    }

    public PostAccuseTask(long blastId,int type) {
        super();
        this.feedId = blastId;
        try {
            mParams.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
