/*
 * Fetches a new-follow count by appending the decimal user id to GET_NEW_FOLLOW_NUM; this class
 * sets no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetNewFollowNumTask extends BaseHttpTask {


	private int userId;

	public GetNewFollowNumTask(int userId) {
		this.userId = userId;
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_NEW_FOLLOW_NUM + userId;
	}
}
