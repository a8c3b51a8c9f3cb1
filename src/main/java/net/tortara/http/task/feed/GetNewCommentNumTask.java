/*
 * Fetches a new-comment count by appending the decimal blast id to GET_NEW_COMMENT_NUM; this class
 * sets no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetNewCommentNumTask extends BaseHttpTask {

	private int blastId;
	public GetNewCommentNumTask(int blastId) {
		this.blastId = blastId;
	}
	@Override
	protected String getUrl() {
		return ServerUrl.GET_NEW_COMMENT_NUM + blastId;
	}
}
