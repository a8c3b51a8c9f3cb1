/*
 * Builds a request for the current user's own blasts. It passes blast_id, page, reverse and
 * need_detail as given, plus a fixed limit of 5.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取我发布的Blast
 */
public class GetMyFeedTask extends BaseHttpTask{

    public GetMyFeedTask(long blastId, int reverse, int needDetail, int page) {
        try {
            mParams.put("blast_id", blastId);
            // Both page and blast_id are sent on every request, so the caller must supply both.
            mParams.put("page", page);
            mParams.put("limit", 5);
            mParams.put("reverse", reverse);
            mParams.put("need_detail", needDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public String getUrl() {
        return ServerUrl.MY_FEED;
    }
}
