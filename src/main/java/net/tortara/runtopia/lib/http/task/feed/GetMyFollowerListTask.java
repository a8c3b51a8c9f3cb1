/*
 * Builds a paged request for the current user's followers, 20 per page.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取关注我的粉丝列表
 */
public class GetMyFollowerListTask extends BaseHttpTask {

    public GetMyFollowerListTask( int pageNum ) {
        try {
            // Unlike GetFriendFollowerListTask, no people_id is sent; only paging goes into the
            // parameters.
            mParams.put( "page_size", 20 );
            mParams.put( "page_num", pageNum );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
    }
    @Override
    public String getUrl() {
        return ServerUrl.MY_FOLLOWER_LIST;
    }
}
