/*
 * Requests hot content from the fixed GET_HOT address, sending two caller-supplied sort keys.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetHotTask extends BaseHttpTask {

	public GetHotTask(long picSortKey, long sportSortKey) {
		try {
			// The picture key goes under sort_key_pic and the sport key under sort_key_sports;
			// both are longs passed through without checks.
			mParams.put("sort_key_pic", picSortKey);
			mParams.put("sort_key_sports", sportSortKey);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_HOT;
	}
}
