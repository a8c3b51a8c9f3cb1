/*
 * getUrl reads the public userId each time it formats ServerUrl.FOLLOW_ALL_FACEBOOK_FRIENDS.
 * Reassigning the field after construction redirects the request, and no body parameters are
 * added.
 */
package net.tortara.runtopia.lib.http.task.discover;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 关注所有facebook中的朋友
 */
public class FollowAllFacebookFriendTask extends BaseHttpTask {
    public long userId;
    public FollowAllFacebookFriendTask(long userId) {
        super();
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.FOLLOW_ALL_FACEBOOK_FRIENDS, String.valueOf(userId));
    }
}
