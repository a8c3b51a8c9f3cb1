/*
 * Deletes one club event. The event id is stored and formatted into the URL template when getUrl
 * is called.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class DeleteClubEventTask extends BaseHttpTask {
    public long eventId;

    public DeleteClubEventTask(long eventId) {
        super();
        this.eventId = eventId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.DELETE_CLUB_EVENT_URL, String.valueOf(eventId));
    }
}
