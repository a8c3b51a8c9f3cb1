/*
 * Asks for the follow state toward one friend. friend_id travels in the parameters, not in the
 * address, which stays the fixed GET_FRIEND_FOLLOW_STATE.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetFriendFollowStateTask extends BaseHttpTask {

	public GetFriendFollowStateTask(int friend_id) {
		
		try {
			mParams.put("friend_id", friend_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_FRIEND_FOLLOW_STATE;
	}
}
