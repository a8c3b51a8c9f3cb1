/*
 * Builds one batched request for the latest sport info of several followed users, sending their
 * ids as a single array.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 批量获取关注的多个用户的最新的运动信息
 */
public class GetFollowUserLastSportInfoTask extends BaseHttpTask{

	public GetFollowUserLastSportInfoTask(long[] ids) {
		try {
			// CommonUtil.toJsonArray turns the long[] into the array stored under ids. If put
			// throws, ids is left out.
			mParams.put( "ids", CommonUtil.toJsonArray(ids));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.FOLLOW_USER_LAST_SPORT_INFO;
	}
}
