/*
 * Blocks one user by appending the decimal user id to POST_BLOCK; this class sets no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class PostBlockTask extends BaseHttpTask {

	private int userId;
	public PostBlockTask( int userId) {
		this.userId = userId;
	}

	@Override
	protected String getUrl() {
		return ServerUrl.POST_BLOCK + userId;
	}
}
