/*
 * Inherits its request handling from BaseHttpTask and only supplies the live-list endpoint.
 */
package net.tortara.runtopia.app.feed.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class GetLiveListTask extends BaseHttpTask {

    @Override
    public String getUrl() {
        return ServerUrl.GET_LIVE_LIST;
    }



}
