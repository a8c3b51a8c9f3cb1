/*
 * Requests a fixed endpoint with no parameters; getUrl returns the constant unchanged.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class ClubListTask extends BaseHttpTask {
    public ClubListTask() {
        super();
    }

    @Override
    public String getUrl() {
        return ServerUrl.CLUB_LIST_URL;
    }
}
