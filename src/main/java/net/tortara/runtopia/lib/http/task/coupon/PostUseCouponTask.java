/*
 * Sends one parameter, code, to the endpoint ServerUrl.Qb. The value is put into the inherited
 * mParams at construction, and a JSONException there is only printed.
 */
package net.tortara.runtopia.lib.http.task.coupon;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostUseCouponTask extends BaseHttpTask {

    public String code;
    public PostUseCouponTask(String code) {
        super();
        try {
            mParams.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.Qb;
    }

}
