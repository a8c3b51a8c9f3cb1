/*
 * Builds the request for a single article's detail. It sends the article id as "id" to
 * ServerUrl.NEWS_DETAIL; a JSONException is only printed.
 */
package net.tortara.news.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class NewsDetailTask extends BaseHttpTask {

    public NewsDetailTask(long id) {
        try {
            mParams.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getUrl() {
        return ServerUrl.NEWS_DETAIL;
    }
}
