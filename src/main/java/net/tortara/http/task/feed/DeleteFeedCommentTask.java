/*
 * Builds the address for deleting one comment by formatting the comment id, as a decimal string,
 * into the DELETE_FEED_COMMENT pattern; this class sets no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class DeleteFeedCommentTask extends BaseHttpTask {

	private int commentId;
	public DeleteFeedCommentTask( int commentId) {
		this.commentId = commentId;
	}
	@Override
	protected String getUrl() {
		return String.format(ServerUrl.DELETE_FEED_COMMENT, String.valueOf(commentId));
	}
}
