/*
 * Requests one page of the members taking part in an event. The event id is placed in the URL
 * path, and the paging values go into mParams as page_num and page_size.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 活动参加成员
 */
public class ClubEventMemberListTask extends BaseHttpTask {
    public long eventId;

    /**
     获取活动的成员列表

     @param eventId  活动id
     @param pageNum  页码
     @param pageSize 条数
     */
    public ClubEventMemberListTask(long eventId, int pageNum, int pageSize) {
        super();
        this.eventId = eventId;
        try {
            mParams.put("page_num", pageNum);
            mParams.put("page_size", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        // The event id fills the template's slot as decimal text, so event 7 gives "7" in the
        // path.
        return String.format(ServerUrl.CLUB_EVENT_MEMBER_LIST_URL, String.valueOf(eventId));
    }
}
