/*
 * Posts a reply to one feedback entry, identified by its id, to ServerUrl.REPLY_FEEDBACK.
 */
package net.tortara.http.task.user;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

import org.json.JSONException;

public class ReplyFeedbackTask extends BaseHttpTask {

    public ReplyFeedbackTask(int feebackId, String content) {

        // A failed put is only printed, leaving the keys after it unset.
        try {
            mParams.put("feedback_id", feebackId);
            mParams.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return ServerUrl.REPLY_FEEDBACK;
    }
}
