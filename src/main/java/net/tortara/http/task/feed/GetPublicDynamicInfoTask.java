/*
 * Requests public activity for a blast, sending blast_id and a limit fixed at 5 to the fixed
 * GET_PUBLIC_DYNAMIC_INFO address.
 */
package net.tortara.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetPublicDynamicInfoTask extends BaseHttpTask {

	public GetPublicDynamicInfoTask(int blast_id) {
		try {
			mParams.put("blast_id", blast_id);
			mParams.put("limit", 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.GET_PUBLIC_DYNAMIC_INFO;
	}
}
