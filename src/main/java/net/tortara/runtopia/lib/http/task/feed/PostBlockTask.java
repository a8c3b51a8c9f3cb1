/*
 * Blocks a user by appending the user id to BLOCK_USER; no request parameters are added.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class PostBlockTask extends BaseHttpTask{
  //block


    public long userId;

    @Override
    public String getUrl() {
        return ServerUrl.BLOCK_USER + userId;
    }

    public PostBlockTask(long userId) {
        super();
        this.userId = userId;

    }
}
