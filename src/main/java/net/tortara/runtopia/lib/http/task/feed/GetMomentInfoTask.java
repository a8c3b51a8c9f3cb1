/*
 * Builds a request for blast list details, sending the given blastId and a fixed limit of 5 to a
 * fixed URL.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 返回动态（blast列表）详情
 *
 */
public class GetMomentInfoTask extends BaseHttpTask{

	public GetMomentInfoTask(long blastId) {
		try {
			mParams.put("blast_id", blastId);
			mParams.put("limit", 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.MOMENT_INFO;
	}
}
