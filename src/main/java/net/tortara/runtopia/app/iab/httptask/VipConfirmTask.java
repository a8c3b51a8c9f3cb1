/*
 * Volley request for a user's VIP info, whose URL is IAP_VIP_INFO formatted with the user id as a
 * decimal string, so 42 becomes "42".
 */
package net.tortara.runtopia.app.iab.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class VipConfirmTask extends BaseHttpTask {
    public long userId;
    public VipConfirmTask(long userId) {
       this.userId =userId;
    }

    @Override
    public String getUrl() {
        StringBuffer buffer = new StringBuffer().append(userId);
        return String.format(ServerUrl.IAP_VIP_INFO, buffer.toString());
    }

}
