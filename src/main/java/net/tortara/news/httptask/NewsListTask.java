/*
 * Builds the paged article-list request for one tag. It sends page_num, page_size and tag_id to
 * ServerUrl.NEWS_LIST; a JSONException is printed and the task is still created.
 */
package net.tortara.news.httptask;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class NewsListTask extends BaseHttpTask {

    public NewsListTask(int page_num, int page_size, long tag_id) {
        try {
            mParams.put("page_num", page_num);
            mParams.put("page_size", page_size);
            mParams.put("tag_id", tag_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected String getUrl() {
        return ServerUrl.NEWS_LIST;
    }
}
