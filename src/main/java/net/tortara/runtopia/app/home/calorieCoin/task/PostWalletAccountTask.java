/*
 * Request task for ServerUrl.POST_WALLET_ACCOUNT_URL that puts the given password into the
 * inherited mParams JSON object when built.
 */
package net.tortara.runtopia.app.home.calorieCoin.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostWalletAccountTask extends BaseHttpTask {

    public PostWalletAccountTask(String password) {
        // If put throws, the trace is printed and the task is still built, only without the
        // password field.
        try {
            mParams.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.POST_WALLET_ACCOUNT_URL;
    }

}
