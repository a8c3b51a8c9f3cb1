/*
 * Confirms a member of a club by sending the club and member ids as JSON parameters to a fixed
 * URL.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class ConfirmClubMemberTask extends BaseHttpTask {
    public ConfirmClubMemberTask(long clubId, long memberId) {
        try {
            // Zero counts as not set, so an id of 0 leaves its key out of the request instead of
            // sending 0.
            if (clubId != 0) {
                mParams.put("club_id", clubId);
            }
            if (memberId != 0) {
                mParams.put("member_id", memberId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.CONFIRM_CLUB_MEMBER_URL;
    }
}
