/*
 * Builds paged requests for notifications keyed by a notification id. The three-argument
 * constructor sets the page size, the page and the id, while the two-argument one leaves pagenum
 * out. The two setters rewrite the page and the id in the same parameters for later requests.
 */
package net.tortara.runtopia.lib.http.task.feed;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

/**
 * 获取通知消息列表
 *
 */
public class GetNotificationListTask extends BaseHttpTask{

	public GetNotificationListTask(int pageNum, int pageSize, long notificationId) {
		try {
			mParams.put("pagesize", pageSize);
			mParams.put("pagenum", pageNum);
			mParams.put("notification_id", notificationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No pagenum is sent until setPageAndNotificationId adds one.
	 */
	public GetNotificationListTask(int pageSize, long notificationId) {
		try {
			mParams.put("pagesize", pageSize);
			mParams.put("notification_id", notificationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setPageAndNotificationId(int pageNum, long notificationId) {
		try {
			mParams.put("pagenum", pageNum);
			mParams.put("notification_id", notificationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.NOTIFICATION_LIST;
	}

	/**
	 * This changes only notification_id; pagenum and pagesize keep their values.
	 */
	public void setNotificationId(long id){
		try {
			mParams.put("notification_id",id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
