/*
 * Builds a paged request for the users a given user follows, with page_size fixed at 20.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取指定用户关注的用户的列表
 */
public class GetFriendFollowingListTask extends BaseHttpTask{

	/**
	 * The page comes first, then the user id; both are sent unchanged as page_num and people_id.
	 */
	public GetFriendFollowingListTask( int pageNum, long peopleId ) {
		try {
			mParams.put("people_id", peopleId);
			mParams.put("page_size", 20);
			mParams.put("page_num", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.FRIEND_FOLLOWING_LIST;
	}
}
