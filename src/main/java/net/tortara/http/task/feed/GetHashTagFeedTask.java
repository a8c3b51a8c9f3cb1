/*
 * Requests feed items for a hashtag by name from a fixed address, sending name and blast_id, with
 * pagesize fixed at 5 and no page number.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetHashTagFeedTask extends BaseHttpTask {
	public GetHashTagFeedTask(String name,long blast_id) {
		try {
			mParams.put("name", name);
			mParams.put("blast_id", blast_id);
			mParams.put("pagesize", 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_HASH_TAG_FEED;
	}
}
