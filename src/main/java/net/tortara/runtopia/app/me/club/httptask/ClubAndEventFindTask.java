/*
 * Requests a fixed endpoint with no parameters; getUrl returns the ServerUrl constant unchanged.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class ClubAndEventFindTask extends BaseHttpTask {
    public ClubAndEventFindTask() {
        super();
    }

    @Override
    public String getUrl() {
        return ServerUrl.CLUB_AND_EVENT_FIND_URL;
    }
}
