/*
 * Unblocks a user by appending that user's id to the unblock URL, with no body parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class PostUnBlockTask extends BaseHttpTask {
    private int userId;

    public PostUnBlockTask(int blockUserId) {
        this.userId = blockUserId;
    }

    @Override
    protected String getUrl() {
        return ServerUrl.UNBLOCK_USER + userId;
    }
}
