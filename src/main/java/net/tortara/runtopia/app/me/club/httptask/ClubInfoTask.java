/*
 * Fetches one club's details. No body parameters are set; the club id fills the URL template when
 * getUrl is called.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class ClubInfoTask extends BaseHttpTask {
    public long clubId;

    public ClubInfoTask(long clubId) {
        super();
        this.clubId = clubId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.CLUB_INFO_URL, String.valueOf(clubId));
    }
}
