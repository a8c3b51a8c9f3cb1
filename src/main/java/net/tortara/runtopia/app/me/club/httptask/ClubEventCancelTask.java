/*
 * Cancels one club event. The event id is stored in a field and formatted into the URL template
 * when getUrl is called.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class ClubEventCancelTask extends BaseHttpTask {
    public long eventId;

    public ClubEventCancelTask(long eventId) {
        super();
        this.eventId = eventId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.CLUB_EVENT_CANCEL_URL, String.valueOf(eventId));
    }
}
