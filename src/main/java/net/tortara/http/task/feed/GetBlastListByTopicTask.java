/*
 * Requests one page of blasts for a topic from a fixed address, sending topic_id and pagenum.
 */
package net.tortara.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetBlastListByTopicTask extends BaseHttpTask {

	public GetBlastListByTopicTask(int topic_id, int pagenum) {
		try {
			mParams.put("topic_id", topic_id);
			// Page size is not a constructor argument; every request from this task asks for 5
			// items.
			mParams.put("pagesize", 5);
			mParams.put("pagenum", pagenum);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.GET_BLAST_LIST_BY_TOPIC;
	}
}
