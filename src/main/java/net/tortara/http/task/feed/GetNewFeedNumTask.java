/*
 * Fetches a new-feed count by appending the decimal user id to GET_NEW_FEED_NUM; this class sets
 * no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetNewFeedNumTask extends BaseHttpTask {


	private int userId;

	public GetNewFeedNumTask(int userId) {
		this.userId = userId;
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_NEW_FEED_NUM + userId;
	}
}
