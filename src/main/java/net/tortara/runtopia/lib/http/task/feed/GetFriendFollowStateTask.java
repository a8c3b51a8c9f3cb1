/*
 * Builds a request asking whether the current user follows another user, sending only friend_id to
 * a fixed URL.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 是否关注该用户
 */
public class GetFriendFollowStateTask extends BaseHttpTask{

	public GetFriendFollowStateTask( long friendId) {
		try {
			// A failed put is only printed, leaving the request without friend_id.
			mParams.put( "friend_id", friendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.FRIEND_FOLLOW_STATE;
	}
}
