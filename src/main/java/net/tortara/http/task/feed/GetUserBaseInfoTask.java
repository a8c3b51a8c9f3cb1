/*
 * Fetches a user's summary. The id goes into user_id and also into the address as
 * GET_USER_BASE_INFO, then the id, then "/summary", so 15 gives GET_USER_BASE_INFO + "15/summary".
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetUserBaseInfoTask extends BaseHttpTask {
	private int userId;

	public GetUserBaseInfoTask(int userId) {
		this.userId = userId;
		try {
			mParams.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_USER_BASE_INFO + userId + "/summary";
	}
}
