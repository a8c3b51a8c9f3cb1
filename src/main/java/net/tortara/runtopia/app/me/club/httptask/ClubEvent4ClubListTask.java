/*
 * Requests one page of the events that belong to a club. The club id is formatted into the URL
 * path by getUrl, and page_num and page_size are sent as JSON parameters.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class ClubEvent4ClubListTask extends BaseHttpTask {
    public long clubId;

    /**
     俱乐部的活动列表

     @param clubId   俱乐部id
     @param pageNum  页码
     @param pageSize 条目
     */
    public ClubEvent4ClubListTask(long clubId, int pageNum, int pageSize) {
        super();
        this.clubId = clubId;
        try {
            mParams.put("page_num", pageNum);
            mParams.put("page_size", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        // clubId is read at call time, so changing the public field after construction changes the
        // requested path.
        return String.format(ServerUrl.CLUB_EVENT_4_CLUB_LIST_URL, String.valueOf(clubId));
    }
}
