/*
 * Addresses deletion of one feed by appending its decimal id to DELETE_FEED, so feedId 42 gives
 * DELETE_FEED + "42".
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class DeleteFeedTask extends BaseHttpTask {


	private long feedId;
	public DeleteFeedTask(long feedId) {
		this.feedId = feedId;
	}
	@Override
	protected String getUrl() {
		return ServerUrl.DELETE_FEED + feedId;
	}
}
