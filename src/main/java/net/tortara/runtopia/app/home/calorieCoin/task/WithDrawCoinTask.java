/*
 * Request task for ServerUrl.WITHDRAW_COIN_URL whose constructor puts the given amount string into
 * the inherited mParams.
 */
package net.tortara.runtopia.app.home.calorieCoin.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class WithDrawCoinTask extends BaseHttpTask {

    public WithDrawCoinTask(String amount) {
        // The value is stored under the key password; a JSONException is only printed, leaving the
        // task built without that field.
        try {
            mParams.put("password", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.WITHDRAW_COIN_URL;
    }

}
