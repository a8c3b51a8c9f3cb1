/*
 * Posts a single code value to ServerUrl.Sc. The constructor places it in the inherited mParams
 * and prints any JSONException instead of throwing.
 */
package net.tortara.runtopia.lib.http.task.coupon;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostUseGiftCodeTask extends BaseHttpTask {

    public String code;
    public PostUseGiftCodeTask(String code) {
        super();
        try {
            mParams.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.Sc;
    }

}
