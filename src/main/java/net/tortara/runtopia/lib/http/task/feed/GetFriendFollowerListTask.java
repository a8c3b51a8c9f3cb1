/*
 * Builds a paged request for a given user's followers, 20 per page, sent to a fixed URL.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取指定用户的粉丝列表
 */
public class GetFriendFollowerListTask extends BaseHttpTask {

    /**
     * The page number comes before the user id, as in GetFriendFollowingListTask. pageNum goes in
     * as given, with no check.
     */
    public GetFriendFollowerListTask( int pageNum, long peopleId ) {
            try {
                mParams.put( "people_id", peopleId );
                mParams.put( "page_size", 20 );
                mParams.put( "page_num", pageNum );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
    }
    
    @Override
    public String getUrl() {
        return ServerUrl.FRIEND_FOLLOWER_LIST;
    }
}
