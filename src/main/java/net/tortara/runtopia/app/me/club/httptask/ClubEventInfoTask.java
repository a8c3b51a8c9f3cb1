/*
 * Fetches the details of one event. No body parameters are set; the event id goes into the URL
 * path when getUrl formats the template.
 */
package net.tortara.runtopia.app.me.club.httptask;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 获取活动info
 */
public class ClubEventInfoTask extends BaseHttpTask {
    public long eventId;

    public ClubEventInfoTask(long eventId) {
        super();
        this.eventId = eventId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.CLUB_EVENT_INFO_URL, String.valueOf(eventId));
    }
}
