/*
 * Targets ServerUrl.GET_FACEBOOK_FRIENDS with the user id appended directly. One constructor sends
 * no parameters, while the paged one adds pagenum and a pagesize of 5000.
 */
package net.tortara.runtopia.lib.http.task.discover;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取用户的facebook的朋友列表
 */
public class GetFacebookFriendTask extends BaseHttpTask {
    public long userId;
    public int pageSize = 5000;
    public GetFacebookFriendTask(long userId) {
        super();
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return ServerUrl.GET_FACEBOOK_FRIENDS + userId;
    }

    public GetFacebookFriendTask(int page,long userId){
        super();
        this.userId= userId;
        try {
            mParams.put("pagenum", page);
            // The field initializer has already set pageSize to 5000 when this runs. Assigning
            // pageSize later leaves the value already in mParams unchanged.
            mParams.put("pagesize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
