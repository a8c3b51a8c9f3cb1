/*
 * Request task for ServerUrl.POST_WALLET_OUTDOOR_STEP_URL that puts the step count into the
 * inherited mParams JSON object when built.
 */
package net.tortara.runtopia.app.home.calorieCoin.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostWalletOutdoorStepTask extends BaseHttpTask {

    public PostWalletOutdoorStepTask(long stepNum){
        // The count is stored as a JSON number; if put throws, the trace is printed and the task
        // is built without it.
        try {
            mParams.put("step_num", stepNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.POST_WALLET_OUTDOOR_STEP_URL;
    }

}
