/*
 * userId is stored at construction and read only when getUrl formats it into
 * ServerUrl.FOLLOW_ALL_CONTACT_FRIENDS. Changing the public field afterwards therefore changes the
 * target URL.
 */
package net.tortara.runtopia.lib.http.task.discover;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 关注所有通讯录中的朋友
 */
public class FollowAllContactFriendTask extends BaseHttpTask {
    public long userId;
    public FollowAllContactFriendTask(long userId) {
        super();
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.FOLLOW_ALL_CONTACT_FRIENDS, String.valueOf(userId));
    }
}
