/*
 * Fetches one hashtag by formatting its id, as a decimal string, into the GET_HASH_TAG pattern;
 * this class sets no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetHashTagTask extends BaseHttpTask {
	private int hashTagId;

	public GetHashTagTask(int hashTagId) {
		this.hashTagId = hashTagId;
	}

	@Override
	protected String getUrl() {
		return String.format(ServerUrl.GET_HASH_TAG, String.valueOf(hashTagId));
	}
}
