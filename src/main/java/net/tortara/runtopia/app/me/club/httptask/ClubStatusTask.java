/*
 * Requests a fixed endpoint with no parameters; getUrl returns the constant as is.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class ClubStatusTask extends BaseHttpTask {
    public ClubStatusTask() {
        super();
    }

    @Override
    public String getUrl() {
        return ServerUrl.CLUB_STATUS_URL;
    }
}
