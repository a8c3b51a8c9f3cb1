/*
 * HTTP task that puts a task id and a difficulty level into mParams and targets
 * TASK_CARD_FEEDBACK.
 */
package net.tortara.runtopia.app.home.taskCard.model.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostFeedBackTask extends BaseHttpTask {
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_DIFFICULT_LEVEL = "difficult_level";

    public PostFeedBackTask(int task_id, int difficult_level) {
        // Both puts share one try, so a failure on the first skips the second; the exception is
        // only printed and construction still completes.
        try {
            mParams.put(KEY_TASK_ID, task_id);
            mParams.put(KEY_DIFFICULT_LEVEL, difficult_level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.TASK_CARD_FEEDBACK;
    }
}
