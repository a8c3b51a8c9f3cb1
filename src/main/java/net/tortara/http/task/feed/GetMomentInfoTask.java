/*
 * Requests moment info for one blast from the fixed GET_MOMENT_INFO address, sending blast_id with
 * limit fixed at 5.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetMomentInfoTask extends BaseHttpTask {

	public GetMomentInfoTask(long blastId) {
		try {
			mParams.put("blast_id", blastId);
			mParams.put("limit", 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_MOMENT_INFO;
	}
}
