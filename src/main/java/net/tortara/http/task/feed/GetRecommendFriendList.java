/*
 * Requests recommended friends from the fixed GET_RECOMMEND_FRIEND_LIST address; the constructor
 * sets no parameters.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetRecommendFriendList extends BaseHttpTask {

	public GetRecommendFriendList() {
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_RECOMMEND_FRIEND_LIST;
	}
}
