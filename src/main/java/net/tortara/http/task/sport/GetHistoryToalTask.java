/*
 * Requests the fixed ServerUrl.HISTORY_TOTAL address without setting any request parameters.
 */
package net.tortara.http.task.sport;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class GetHistoryToalTask extends BaseHttpTask{
    @Override
    public String getUrl() {
        return ServerUrl.HISTORY_TOTAL;
    }
}
