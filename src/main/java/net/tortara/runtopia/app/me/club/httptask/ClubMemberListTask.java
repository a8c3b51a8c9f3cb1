/*
 * Requests one page of a club's members. The club id is formatted into the URL path, and page_num
 * and page_size are sent in mParams.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class ClubMemberListTask extends BaseHttpTask {
    public long clubId;

    /**
     俱乐部成员列表

     @param clubId   俱乐部id
     @param pageNum  页码
     @param pageSize 条数
     */
    public ClubMemberListTask(long clubId, int pageNum, int pageSize) {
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
        // The path is built from the field at call time, e.g. clubId 15 gives "15" in the template
        // slot.
        return String.format(ServerUrl.CLUB_MEMBER_LIST_URL, String.valueOf(clubId));
    }
}
