/*
 * Sends an application to join one club; the id is stored and placed into the URL template only
 * when getUrl is called.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class ClubApplyTask extends BaseHttpTask {
    public long clubId;

    public ClubApplyTask(long clubId) {
        super();
        this.clubId = clubId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.CLUB_APPLY_URL, String.valueOf(clubId));
    }
}
