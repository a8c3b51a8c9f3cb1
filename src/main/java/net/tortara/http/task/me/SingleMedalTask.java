/*
 * Builds a single-medal URL by formatting ServerUrl.SINGLE_MEDAL with the user id and then the
 * second constructor argument, stored as medalId, both as decimal strings.
 */
package net.tortara.http.task.me;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class SingleMedalTask extends BaseHttpTask {

    private long userId;
    private long medalId;
    public SingleMedalTask(int userId, long sportType) {
        this.userId = userId;
        medalId = sportType;
    }

    @Override
    protected String getUrl() {
        return String.format(ServerUrl.SINGLE_MEDAL, String.valueOf(userId), String.valueOf(medalId));
    }
}
