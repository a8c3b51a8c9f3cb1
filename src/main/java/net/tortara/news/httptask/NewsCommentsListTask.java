/*
 * Builds the paged comment-list request for one article. It sends article_id, page_num and
 * page_size to ServerUrl.NEWS_COMMENTS_LIST; a JSONException is printed and the task is still
 * created.
 */
package net.tortara.news.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class NewsCommentsListTask extends BaseHttpTask {

    public NewsCommentsListTask(long id, int page_num, int page_size) {
        try {
            mParams.put("article_id", id);
            mParams.put("page_num", page_num);
            mParams.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getUrl() {
        return ServerUrl.NEWS_COMMENTS_LIST;
    }
}
