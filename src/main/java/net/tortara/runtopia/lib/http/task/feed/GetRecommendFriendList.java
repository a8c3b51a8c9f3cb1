/*
 * Builds a parameterless request for the recommended-friends list; getUrl always returns the fixed
 * RECOMMEND_FRIENDS address.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetRecommendFriendList extends BaseHttpTask {
    // 推荐好友列表

    @Override
    public String getUrl() {
        return ServerUrl.RECOMMEND_FRIENDS;
    }

    public GetRecommendFriendList() {
        super();
    }


}
