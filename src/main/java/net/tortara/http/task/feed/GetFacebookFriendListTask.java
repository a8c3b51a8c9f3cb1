/*
 * Sends a list of ids as a JSON array under ids and builds its address from the current user's id,
 * which is read from MyApplication each time getUrl runs.
 */
package net.tortara.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class GetFacebookFriendListTask extends BaseHttpTask {
	
	public GetFacebookFriendListTask(int[] ids) {
		 try {
			mParams.put("ids", new JSONArray(ids));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		// When no user info is available, the address ends in the literal 1 instead of a user id.
		if (MyApplication.getUserInfo() != null) {
			return ServerUrl.GET_FACEBOOK_FRIEND_LIST + MyApplication.getUserInfo().getUser_id();
		} else {
			return ServerUrl.GET_FACEBOOK_FRIEND_LIST + 1;
		}
	} 
}
