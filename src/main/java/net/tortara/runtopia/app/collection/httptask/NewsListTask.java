/*
 * Holds the request for one page of the news list filtered by tag. The constructor puts the paging
 * and tag values into the inherited mParams, and getUrl sends the request to ServerUrl.NEWS_LIST.
 */
package net.tortara.runtopia.app.collection.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

@Deprecated
public class NewsListTask extends BaseHttpTask {
    public NewsListTask(int page_num, int page_size, long tag_id, int tag_type) {
        super();

        try {
            mParams.put("page_num", page_num);
            mParams.put("page_size", page_size);
            mParams.put("tag_id", tag_id);
            mParams.put("tag_type", tag_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.NEWS_LIST;
    }
}
