/*
 * Requests recommended users from ServerUrl.SEARCH_RECOMMEND_USER and always sends pagenum,
 * pagesize and fullpage as 0. The constructor takes no arguments, so callers cannot choose a page.
 */
package net.tortara.runtopia.lib.http.task.discover;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class RecommendUserTask extends BaseHttpTask {

    public RecommendUserTask() {
        super();
        try {
            mParams.put("pagenum", 0);
            mParams.put("pagesize", 0);
            mParams.put("fullpage", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.SEARCH_RECOMMEND_USER;
    }
}
