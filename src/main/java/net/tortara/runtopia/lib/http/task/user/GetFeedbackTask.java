/*
 * Points a request with no parameters at the GET_FEEDBACK URL.
 */
package net.tortara.runtopia.lib.http.task.user;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetFeedbackTask extends BaseHttpTask {

	public GetFeedbackTask() {

	}

	@Override
	public String getUrl() {
		return ServerUrl.GET_FEEDBACK;
	}
}
