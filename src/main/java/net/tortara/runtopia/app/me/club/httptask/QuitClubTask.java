/*
 * Leaves one club. The club id is stored and formatted into the URL template when getUrl runs.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class QuitClubTask extends BaseHttpTask {
    public long clubId;

    public QuitClubTask(long clubId) {
        super();
        this.clubId = clubId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.QUIT_CLUB_URL, String.valueOf(clubId));
    }
}
