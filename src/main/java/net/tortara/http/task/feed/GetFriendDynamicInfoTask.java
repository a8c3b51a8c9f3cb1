/*
 * Requests a friend's activity from a fixed address, sending friend_id, blast_id, sort_type and
 * need_detail as given.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetFriendDynamicInfoTask extends BaseHttpTask {

	public GetFriendDynamicInfoTask(int friend_id, long blast_id, int sort_type, int need_detail) {
		try {
			mParams.put("friend_id", friend_id);
			mParams.put("blast_id", blast_id);
			// Limit is not a constructor argument; every request from this task asks for 5.
			mParams.put("limit", 5);
			mParams.put("sort_type", sort_type);
			mParams.put("need_detail", need_detail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_FRIEND_DYNAMIC_INFO;
	}
}
