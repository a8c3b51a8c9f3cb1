/*
 * Follows a user: the friend's id goes in the "friend_id" parameter, while the URL carries the
 * logged-in user's id after FOLLOW_USER.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;

public class PostFollowFriendTask extends BaseHttpTask {
    // 添加关注

    public long userId;

    @Override
    public String getUrl() {
        // The current user is read on each getUrl call rather than at construction, so the URL
        // reflects whoever is signed in when it is requested.
        if(MyApplication.getUserInfo() != null) {
            return ServerUrl.FOLLOW_USER + MyApplication.getUserInfo().getUser_id() ;
        }else{
            return ServerUrl.FOLLOW_USER + "1" ;//防止user_id空的时候崩溃
        }
    }

    public PostFollowFriendTask(long userId) {
        super();

        this.userId = userId;
        try {
            mParams.put("friend_id",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
