/*
 * Invites a user to a club. Unlike the tasks that put an id in the path, this one sends both ids
 * as JSON parameters to a fixed URL.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class ClubInviteTask extends BaseHttpTask {
    /**
     邀请人加入俱乐部

     @param clubId    俱乐部id
     @param inviteeId 被邀请人id
     */
    public ClubInviteTask(long clubId, long inviteeId) {
        super();
        try {
            mParams.put("invitee_id", inviteeId);
            mParams.put("club_id", clubId);
        } catch (JSONException e) {
            // On a put failure the request may lack one or both ids, since the error is only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.CLUB_INVITE_URL;
    }
}
