/*
 * Requests one page of a club's followers. The club id and paging values are sent as JSON
 * parameters to a fixed URL.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class GetFollower4ClubTask extends BaseHttpTask {
    public GetFollower4ClubTask(long clubId,int offSet) {
        super();
        try {
            mParams.put("club_id", clubId);
            // The page size is fixed at 20 and offSet is sent as the page number, so offSet 2 asks
            // for page 2.
            mParams.put("page_size", 20);
            mParams.put("page_num", offSet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.FOLLOWER_4_CLUB_URL;
    }

}
