/*
 * Fetches details of one feed by appending its decimal id to GET_FEED_DETAIL_INFO; this class sets
 * no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetFeedDetailInfoTask extends BaseHttpTask {


	private long feedId;

	public GetFeedDetailInfoTask(long feedId) {
		this.feedId = feedId;
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_FEED_DETAIL_INFO + feedId;
	}
}
