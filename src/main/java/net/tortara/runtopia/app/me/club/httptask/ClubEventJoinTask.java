/*
 * Joins one club event. There are no body parameters; the event id is formatted into the URL
 * template when getUrl runs.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class ClubEventJoinTask extends BaseHttpTask {
    public long eventId;

    public ClubEventJoinTask(long eventId) {
        super();
        this.eventId = eventId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.CLUB_EVENT_JOIN_URL, String.valueOf(eventId));
    }
}
