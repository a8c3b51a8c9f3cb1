/*
 * Unfollows a user. friend_id goes into mParams, and getUrl builds the unfollow endpoint from the
 * current user's id held by MyApplication.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.ui.MyApplication;

import org.json.JSONException;

public class PostUnfollowFriendTask extends BaseHttpTask {
    private int friendId;

    public PostUnfollowFriendTask(int targetUserId) {
        this.friendId = targetUserId;
        try {
            mParams.put("friend_id", targetUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        // If no user info is available, the literal "1" takes the place of the current user's id
        // in the URL.
        return MyApplication.getUserInfo() != null ? ServerUrl.UNFOLLOW_FRIEND + MyApplication.getUserInfo().getUser_id() : ServerUrl.UNFOLLOW_FRIEND + "1";
    }
}
