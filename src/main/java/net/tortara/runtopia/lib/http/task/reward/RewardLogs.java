/*
 * Pages through the reward logs at ServerUrl.REWARD_LOGS, passing the caller's page number and
 * page size unchecked as "page_num" and "page_size".
 */
package net.tortara.runtopia.lib.http.task.reward;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class RewardLogs extends BaseHttpTask {
    public RewardLogs(int page_num, int page_size) {
        try {
            mParams.put("page_num", page_num);
            mParams.put("page_size", page_size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.REWARD_LOGS;
    }
}
