/*
 * Lifts a block on a user by appending the user id to UNBLOCK_USER; no request parameters are
 * added.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class PostUnBlockTask extends BaseHttpTask {
    //取消屏蔽用户
    public long userId;

    @Override
    public String getUrl() {
        return ServerUrl.UNBLOCK_USER + userId;
    }

    public PostUnBlockTask(long userId) {
        super();
        this.userId = userId;

    }
}
