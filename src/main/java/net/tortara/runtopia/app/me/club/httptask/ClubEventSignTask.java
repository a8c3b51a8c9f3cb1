/*
 * Signs in to one event. There are no body parameters; the event id is formatted into the URL
 * template when getUrl is called.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 签到
 */
public class ClubEventSignTask extends BaseHttpTask {
    public long eventId;

    public ClubEventSignTask(long eventId) {
        super();
        this.eventId = eventId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.CLUB_EVENT_SIGN_URL, String.valueOf(eventId));
    }
}
