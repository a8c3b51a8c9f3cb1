/*
 * Requests a page of notifications from a fixed address using the pagesize and pagenum keys. The
 * one-argument constructor fixes pagesize at 20 and the two-argument one takes it from the caller.
 * setPageNum changes only pagenum, so the instance can be reused for another page.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class GetNotificationListTask extends BaseHttpTask {
	public GetNotificationListTask( int pageNum) {
		try {
			mParams.put("pagesize", 20);
			mParams.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The page number comes before the page size in this constructor.
	 */
	public GetNotificationListTask(int pageNum, int pageSize) {
		try {
			mParams.put("pagesize", pageSize);
			mParams.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void setPageNum(int pageNum) {
		try {
			mParams.put("pagenum", pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.GET_NOTIFICATION_LIST;
	}
}
