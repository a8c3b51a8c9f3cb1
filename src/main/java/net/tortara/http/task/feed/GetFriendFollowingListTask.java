/*
 * Requests a page of the accounts another user follows: people_id and page_num come from the
 * caller and page_size is fixed at 20.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetFriendFollowingListTask extends BaseHttpTask {

	/**
	 * The page number comes first and people_id second, the reverse of the order in which the keys
	 * are put.
	 */
	public GetFriendFollowingListTask(int pagenum,int people_id) {
		try {
			mParams.put("people_id", people_id);
			mParams.put("page_size", 20);
			mParams.put("page_num", pagenum);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_FRIEND_FOLLOWING_LIST;
	}
}
