/*
 * Unfollows a user in the same shape as the follow request: the logged-in user's id goes in the
 * URL after UNFOLLOW_USER, and the target's id goes in "friend_id".
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;

public class PostUnfollowFriendTask extends BaseHttpTask {
    // 删除关注
    public long userId;

    @Override
    public String getUrl() {
        if(MyApplication.getUserInfo() != null) {
            return ServerUrl.UNFOLLOW_USER + MyApplication.getUserInfo().getUser_id() ;
        }else{
            // With no signed-in user, the path segment falls back to the literal "1" instead of
            // dereferencing null.
            return ServerUrl.UNFOLLOW_USER + "1" ;
        }
    }

    public PostUnfollowFriendTask(long userId) {
        super();
        this.userId = userId;
        try {
            mParams.put("friend_id",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
