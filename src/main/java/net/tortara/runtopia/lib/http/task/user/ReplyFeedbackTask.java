/*
 * Replies to an existing feedback thread, sending its id and the reply text to the REPLY_FEEDBACK
 * URL.
 */
package net.tortara.runtopia.lib.http.task.user;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class ReplyFeedbackTask extends BaseHttpTask {

	public ReplyFeedbackTask(int feedbackId, String content) {
		try {
			mParams.put("feedback_id", feedbackId);
			mParams.put("content", content);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return ServerUrl.REPLY_FEEDBACK;
	}
}
