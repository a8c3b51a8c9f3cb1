/*
 * Searches users matching query at ServerUrl.SEARCH_USER. It sends the caller's page number and a
 * fixed page size of 20 under the pagenum and pagesize keys, unlike the page_num keys
 * SearchClubTask uses.
 */
package net.tortara.runtopia.lib.http.task.discover;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class SearchUserTask extends BaseHttpTask {

    public SearchUserTask(int pageNum, String query) {
        super();
        try {
            mParams.put("pagenum", pageNum);
            mParams.put("pagesize", 20);
            mParams.put("query", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.SEARCH_USER;
    }
}
