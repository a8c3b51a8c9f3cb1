/*
 * Keeps the given access token in a field and always targets one fixed Google People "me" endpoint
 * URL.
 */
package net.tortara.runtopia.lib.http.task.user;

import net.tortara.runtopia.lib.http.BaseHttpTask;

public class GetGoogleUserInfoTask extends BaseHttpTask {

	public String accessToken;
	
	public GetGoogleUserInfoTask(String accessToken) {
		this.accessToken = accessToken;
	}
	
	@Override
	public String getUrl() {
		return "https://www.googleapis.com/plus/v1/people/me?key=YOUR_GOOGLE_CLIENT_ID";
	}

}
