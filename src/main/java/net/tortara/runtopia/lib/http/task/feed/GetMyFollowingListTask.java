/*
 * Builds a paged request for the users the current user follows, with page_size fixed at 20 and no
 * people_id.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取我关注的用户的列表
 */
public class GetMyFollowingListTask extends BaseHttpTask{

    public GetMyFollowingListTask( int pageNum ) {
        try {
            // A failed put is only printed, and the later put is then skipped.
            mParams.put( "page_size", 20 );
            mParams.put( "page_num", pageNum );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.MY_FOLLOWING_LIST;
    }
}
