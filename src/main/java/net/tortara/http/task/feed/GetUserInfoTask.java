/*
 * Fetches a user's info by appending the decimal user id to GET_USER_INFO; this class sets no
 * parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetUserInfoTask extends BaseHttpTask {

	private int userId;

	public GetUserInfoTask(int userId) {
		this.userId = userId;
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_USER_INFO + userId;
	}
}
