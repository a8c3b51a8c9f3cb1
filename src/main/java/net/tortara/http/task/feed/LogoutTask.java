/*
 * Targets the LOGOUT address; the task carries no fields or parameters of its own.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class LogoutTask extends BaseHttpTask {

	public LogoutTask() {
	}

	@Override
	protected String getUrl() {
		return ServerUrl.LOGOUT;
	}
}
