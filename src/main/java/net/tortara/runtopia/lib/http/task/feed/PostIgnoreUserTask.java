/*
 * Hides a user from the feed: the logged-in user's id is appended to IGNORE_USER, and the hidden
 * user's id is sent as "friend_id".
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.json.JSONException;

public class PostIgnoreUserTask extends BaseHttpTask{
    // 屏蔽Feed流用户 对应block

    public long userId;

    @Override
    public String getUrl() {
        return ServerUrl.IGNORE_USER + userId;
    }

    public PostIgnoreUserTask(long friend_id) {
        super();
        // With no signed-in user the constructor returns early, leaving userId at 0 and adding no
        // friend_id parameter.
        if (MyApplication.getUserInfo() == null){
            return;
        }
        this.userId = MyApplication.getUserInfo().getUser_id();
        try {
            mParams.put("friend_id", friend_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
