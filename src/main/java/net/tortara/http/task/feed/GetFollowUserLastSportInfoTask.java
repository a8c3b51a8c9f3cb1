/*
 * Requests the latest sport info for followed users at a fixed address. The ids are converted by
 * CommonUtil.intArrayToJson, not wrapped directly in a JSONArray as the other list tasks do.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;
import net.tortara.util.CommonUtil;

import org.json.JSONException;

public class GetFollowUserLastSportInfoTask extends BaseHttpTask {

	public GetFollowUserLastSportInfoTask(int[] ids) {
		try {
			mParams.put("ids", CommonUtil.intArrayToJson(ids));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_FOLLOW_USER_LAST_SPORT_INFO;
	}
}
