/*
 * Parameterless request task; its only behaviour is returning the endpoint ServerUrl.Ob from
 * getUrl.
 */
package net.tortara.runtopia.lib.http.task.coupon;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetUsedCouponTask extends BaseHttpTask {
    @Override
    public String getUrl() {
        return ServerUrl.Ob;
    }
}
