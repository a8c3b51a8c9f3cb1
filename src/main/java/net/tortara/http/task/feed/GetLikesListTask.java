/*
 * Requests a page of likes with page_size fixed at 20. setPageNum rewrites page_num under the same
 * underscored key the constructor uses, so one task can be sent for later pages.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetLikesListTask extends BaseHttpTask {

	public GetLikesListTask(int pageNum) {
		try {
			mParams.put("page_size", 20);
			mParams.put("page_num", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setPageNum(int pageNum) {
		try {
			mParams.put("page_num", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_LIKES_LIST;
	}
}
