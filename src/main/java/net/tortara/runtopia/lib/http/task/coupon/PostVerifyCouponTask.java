/*
 * Sends the given code as the only parameter to ServerUrl.Pb. It is stored in the inherited
 * mParams during construction, where a JSONException is printed and swallowed.
 */
package net.tortara.runtopia.lib.http.task.coupon;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class PostVerifyCouponTask extends BaseHttpTask {

    public String code;
    public PostVerifyCouponTask(String code) {
        super();
        try {
            mParams.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.Pb;
    }

}
