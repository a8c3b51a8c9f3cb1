/*
 * Asks for the follow state of several friends. The ids go into friend_ids as a JSON array, and
 * the address is GET_FOLLOW_STATE_LIST followed by the current user's id.
 */
package net.tortara.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class GetFollowStateListTask extends BaseHttpTask {
	
	public GetFollowStateListTask( int[] friendIds) {
		
		try {
			mParams.put("friend_ids", new JSONArray(friendIds));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		// The user is looked up when getUrl runs, not at construction; with no user info the
		// address ends in the literal 1.
		if (MyApplication.getUserInfo() != null) {
			return ServerUrl.GET_FOLLOW_STATE_LIST + MyApplication.getUserInfo().getUser_id();
		} else {
			return ServerUrl.GET_FOLLOW_STATE_LIST + 1;
		}
	} 
}
