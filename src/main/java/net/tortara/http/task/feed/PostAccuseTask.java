/*
 * Sends an accusation against one blast. The decimal blast id is appended to POST_ACCUSE, and the
 * accusation type travels as the type parameter.
 */
package net.tortara.http.task.feed;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class PostAccuseTask extends BaseHttpTask {

	private long blastId;

	public PostAccuseTask(long blastId, int type) {
		this.blastId = blastId;
		try {
			mParams.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return ServerUrl.POST_ACCUSE + blastId;
	}
}
