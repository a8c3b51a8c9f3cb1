/*
 * Checks a friend's block state by formatting the friend id, rendered to text, into the
 * GET_FRIEND_BLOCK_STATE pattern.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetFriendBlockStateTask extends BaseHttpTask {

	private int friendId;
	public GetFriendBlockStateTask(int friendId) {
		this.friendId = friendId;
	}

	@Override
	protected String getUrl() {
		// Appending the int to an empty buffer yields its decimal text, so 7 becomes "7".
		StringBuffer sb = new StringBuffer().append(friendId);
		return String.format(ServerUrl.GET_FRIEND_BLOCK_STATE, sb.toString());
	}
}
