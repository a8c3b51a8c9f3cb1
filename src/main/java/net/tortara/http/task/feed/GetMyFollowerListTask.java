/*
 * Requests a page of followers from a fixed address, with page_size fixed at 20 and page_num from
 * the caller; unlike the friend variant, no user id is sent.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetMyFollowerListTask extends BaseHttpTask {

	public GetMyFollowerListTask(int pageNum) {
		try {
			mParams.put("page_size", 20);
			mParams.put("page_num", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_MY_FOLLOWER_LIST;
	}
}
