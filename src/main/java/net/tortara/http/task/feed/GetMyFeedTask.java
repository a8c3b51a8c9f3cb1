/*
 * Requests feed items from the fixed GET_MY_FEED address. blast_id, page, reverse and need_detail
 * are passed as given, while limit is always 5.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetMyFeedTask extends BaseHttpTask {

	public GetMyFeedTask(long blast_id, int reverse, int need_detail,int page) {
		try {
			mParams.put("blast_id", blast_id);
			mParams.put("page", page);
			mParams.put("limit", 5);
			mParams.put("reverse", reverse);
			mParams.put("need_detail", need_detail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_MY_FEED;
	}
}
