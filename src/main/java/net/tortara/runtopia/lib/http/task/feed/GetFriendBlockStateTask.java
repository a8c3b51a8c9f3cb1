/*
 * Builds a request about a user's block state; the user id is written into the URL template and no
 * parameters are sent.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * 获取拉黑/取消拉黑
 */
public class GetFriendBlockStateTask extends BaseHttpTask{

    public long friendId;

    public GetFriendBlockStateTask(long friendId) {
        this.friendId = friendId;
    }

    @Override
    public String getUrl() {
        // The buffer only converts friendId to its decimal text, e.g. 88 becomes "88", which
        // String.format then places into the template.
        StringBuffer buffer = new StringBuffer();
        buffer.append(friendId);
        return String.format(ServerUrl.FRIEND_BLOCK_STATE, buffer.toString());
    }
}
