/*
 * Targets ServerUrl.CONTACT_FRIENDS with the user id appended directly. The single-argument
 * constructor sends no parameters; the paged one adds pagenum and a pagesize of 10000.
 */
package net.tortara.runtopia.lib.http.task.discover;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取当前用户哪些好友存在于自己的通讯录中
 */
public class GetContactFriendTask extends BaseHttpTask {
    public long userId;
    public int pageSize = 10000;
    public GetContactFriendTask(long userId) {
        super();
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return ServerUrl.CONTACT_FRIENDS + userId;
    }

    public GetContactFriendTask(int page, long userId){
        super();
        this.userId= userId;
        try {
            mParams.put("pagenum", page);
            // The pageSize initializer runs before this constructor body, so 10000 is what gets
            // put. Reassigning the field afterwards does not change mParams.
            mParams.put("pagesize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
