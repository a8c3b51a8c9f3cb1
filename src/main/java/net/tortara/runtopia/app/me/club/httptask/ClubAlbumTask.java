/*
 * Requests one page of a club's album list. The club id is kept in a field and only read when
 * getUrl formats the endpoint, while page_num and page_size go into mParams.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class ClubAlbumTask extends BaseHttpTask {
    public long clubId;

    /**
     获取俱乐部相册列表

     @param clubId   俱乐部id
     @param pageNum  页码
     @param pageSize 条数
     */
    public ClubAlbumTask(long clubId, int pageNum, int pageSize) {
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
        return String.format(ServerUrl.CLUB_ALBUM_URL, String.valueOf(clubId));
    }
}
