/*
 * Requests a user's detailed profile; the id appears only in the URL, appended to USER_INFO, and
 * no parameters are added.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetUserInfoTask extends BaseHttpTask{
    // 用户个人详细信息


    public long userId;

    @Override
    public String getUrl() {
        return ServerUrl.USER_INFO + userId;
    }

    public GetUserInfoTask(long user_id) {
        super();
        this.userId = user_id;

    }
}
