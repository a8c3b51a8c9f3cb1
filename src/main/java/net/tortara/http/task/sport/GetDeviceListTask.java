/*
 * Requests GET_DEVICE_LIST with no parameters of its own; only the URL is defined here.
 */
package net.tortara.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetDeviceListTask  extends BaseHttpTask{
    @Override
    public String getUrl() {
        return ServerUrl.GET_DEVICE_LIST;
    }
}
