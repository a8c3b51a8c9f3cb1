/*
 * Queries topics at the fixed GET_ALL_TOPIC address, passing the caller's search key under key and
 * the result cap under limit.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetAllTopicTask extends BaseHttpTask {

	public GetAllTopicTask(String key, int limit) {
		try {
			mParams.put("key", key);
			mParams.put("limit", limit);

		} catch (JSONException e) {
			// The failure is only printed, so the task is still built, without this key and any
			// key after it in the block.
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_ALL_TOPIC;
	}
}
