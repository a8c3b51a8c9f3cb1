/*
 * Removes a member from a club. Both ids are kept in fields and formatted into one URL template
 * with no body parameters.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class DeleteClubMemberTask extends BaseHttpTask {
    public long clubId;
    public long memberId;

    public DeleteClubMemberTask(long clubId, long memberId) {
        super();
        this.clubId = clubId;
        this.memberId = memberId;
    }

    @Override
    public String getUrl() {
        // The arguments are filled in order, clubId into the first slot and memberId into the
        // second.
        return String.format(ServerUrl.DELETE_CLUB_MEMBER_URL, String.valueOf(clubId), String.valueOf(memberId));
    }
}
