/*
 * Requests a user's basic profile, putting the id both into the URL path, just before a "/summary"
 * suffix, and into the "user_id" parameter.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class GetUserBaseInfoTask extends BaseHttpTask{

    // 根据uid获取用户基本信息

    public int userId;

    @Override
    public String getUrl() {
        // For userId 42 this yields USER_BASE_INFO followed by "42/summary".
        return ServerUrl.USER_BASE_INFO + userId + "/summary" ;
    }

    public GetUserBaseInfoTask(int user_id) {
        super();
        this.userId = user_id;
        try {
            mParams.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
