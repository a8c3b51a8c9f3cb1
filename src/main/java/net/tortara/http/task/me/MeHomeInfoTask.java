/*
 * Builds a home-info URL for one user, optionally aimed at a second user, by formatting one of two
 * ServerUrl templates with the ids as text.
 */
package net.tortara.http.task.me;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class MeHomeInfoTask extends BaseHttpTask {

    private long userId;
    private int toUserId;

    public MeHomeInfoTask(int userId) {
        this.userId = userId;
    }

    public MeHomeInfoTask(int userId, int toUserId) {
        this.userId = userId;
        this.toUserId = toUserId;
    }

    @Override
    protected String getUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(userId);
        StringBuffer toBuffer = new StringBuffer();
        toBuffer.append(toUserId);
        // A toUserId of 0, which is also what the one-argument constructor leaves, picks
        // ME_HOME_INFO; e.g. (12, 34) formats ME_HOME_INFO_TO_USER with "12" then "34".
        return toUserId == 0 ?
                String.format(ServerUrl.ME_HOME_INFO, buffer.toString()) :
                String.format(ServerUrl.ME_HOME_INFO_TO_USER, buffer.toString(), toBuffer.toString());
    }
}
