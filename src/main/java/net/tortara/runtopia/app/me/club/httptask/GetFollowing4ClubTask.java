/*
 * Requests one page of the users a club follows, sending the club id and paging values as JSON
 * parameters to a fixed URL.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class GetFollowing4ClubTask extends BaseHttpTask {
    public GetFollowing4ClubTask(long clubId,int offSet) {
        super();
        try {
            mParams.put("club_id", clubId);
            // page_size is always 20, and offSet becomes page_num, e.g. 3 requests the third page
            // of 20.
            mParams.put("page_size", 20);
            mParams.put("page_num", offSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.FOLLOWING_4_CLUB_URL;
    }

}
