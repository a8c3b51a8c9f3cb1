/*
 * getUrl puts the user id, as a string, into the ServerUrl.EXT_FRIENDS_COUNT format. The task adds
 * no body parameters.
 */
package net.tortara.runtopia.lib.http.task.discover;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 统计朋友中还有多少第三方平台的朋友
 */
public class CountExtFriendsTask extends BaseHttpTask {
    public long userId;
    public CountExtFriendsTask(long userId) {
        super();
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.EXT_FRIENDS_COUNT, String.valueOf(userId));
    }
}
