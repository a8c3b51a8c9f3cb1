/*
 * Points the base HTTP task at the server address that starts a location share.
 */
package net.tortara.runtopia.app.sports.sharelocation.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class StartLocationShareTask extends BaseHttpTask {

    @Override
    public String getUrl() {
        return ServerUrl.START_LOCATION_SHARING;
    }
}
