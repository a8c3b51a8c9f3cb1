/*
 * Requests one page of the current user's club events. No id is needed, so getUrl returns the
 * constant unchanged and only page_num and page_size are sent.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class ClubEvent4MeListTask extends BaseHttpTask {
    /**
     个人的俱乐部活动

     @param pageNum  页码
     @param pageSize 条数
     */
    public ClubEvent4MeListTask(int pageNum, int pageSize) {
        super();
        try {
            mParams.put("page_num", pageNum);
            mParams.put("page_size", pageSize);
        } catch (JSONException e) {
            // A put failure is only printed, and the task is still returned without the missing
            // paging values.
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.CLUB_EVENT_4_ME_LIST_URL;
    }
}
