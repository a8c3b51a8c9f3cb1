/*
 * Reads one user's privacy settings by putting the user id into the USER_PRIVACY URL template.
 */
package net.tortara.runtopia.lib.http.task.user;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class UserGetPrivacyTask extends BaseHttpTask {

	public final long userId;

	public UserGetPrivacyTask(long userId) {
		this.userId = userId;
	}
	@Override
	public String getUrl() {
		// String.valueOf turns 42L into "42" for the template.
		return String.format(ServerUrl.USER_PRIVACY, String.valueOf(userId));
	}
}
