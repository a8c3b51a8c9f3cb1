/*
 * Writes one user's privacy settings: the user id goes into the USER_PRIVACY URL and three
 * booleans go into the body. These are activity privacy, blocking messages from strangers, and
 * community invisibility.
 */
package net.tortara.runtopia.lib.http.task.user;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class UserPutPrivacyTask extends BaseHttpTask {

	public long userId;

	public UserPutPrivacyTask(long userId,boolean isActivityPrivacy,boolean isBlockStranger,boolean invisible_community) {
		this.userId = userId;

		try {
			// The values go in as JSON booleans under the server's key names, which differ from
			// the parameter names.
			mParams.put("activity_private",isActivityPrivacy);
			mParams.put("block_stranger_msg",isBlockStranger);
			mParams.put("invisible_community",invisible_community);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return String.format(ServerUrl.USER_PRIVACY, String.valueOf(userId));
	}
}
