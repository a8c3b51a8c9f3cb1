/*
 * Sends a like action on a feed item to a fixed address; the item id and the caller's value go out
 * as "blast_id" and "value", with value passed through unchanged.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PraidFeedTask extends BaseHttpTask{
    // 对某条动态点赞，value 为操作值

    public long blastId;

    @Override
    public String getUrl() {
        return ServerUrl.PRAISE_FEED;
    }

    public PraidFeedTask(long blastId, int value) {
        super();
        this.blastId = blastId;
        try {
            mParams.put("blast_id",blastId);
            mParams.put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
