/*
 * Builds a user's medal URL by formatting ServerUrl.ME_MEDAL with the user id as a string.
 */
package net.tortara.http.task.me;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class MeMedalTask extends BaseHttpTask {
    private long userId;
    public MeMedalTask(int userId) {
        this.userId = userId;
    }

    @Override
    protected String getUrl() {
        return String.format(ServerUrl.ME_MEDAL, userId + "");
    }
}
