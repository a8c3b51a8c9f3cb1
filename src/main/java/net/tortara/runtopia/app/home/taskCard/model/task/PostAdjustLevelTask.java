/*
 * HTTP task that puts one adjust_type integer into mParams and targets TASK_CARD_ADJUST_LEVEL.
 */
package net.tortara.runtopia.app.home.taskCard.model.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostAdjustLevelTask extends BaseHttpTask{
    public static final String KEY_ADJUST_TYPE = "adjust_type";

    public PostAdjustLevelTask(int adjust_type) {
        // A JSONException is only printed, and the constructor still completes.
        try {
            mParams.put(KEY_ADJUST_TYPE, adjust_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.TASK_CARD_ADJUST_LEVEL;
    }
}
