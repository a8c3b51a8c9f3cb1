/*
 * Supplies the medal-share endpoint, ServerUrl.medalShareUrl, to the request behaviour inherited
 * from BaseHttpTask.
 */
package net.tortara.runtopia.lib.common.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetMedalShareTask extends BaseHttpTask {
    @Override
    public String getUrl() {
        return ServerUrl.medalShareUrl;
    }
}
