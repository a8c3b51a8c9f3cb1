/*
 * Targets the USER_HAS_PHONE URL with no parameters.
 */
package net.tortara.runtopia.lib.http.task.user;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class UserHasPhoneTask extends BaseHttpTask{

	@Override
	public String getUrl() {
		return ServerUrl.USER_HAS_PHONE;
	}

}
