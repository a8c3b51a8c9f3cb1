/*
 * Builds a user's home-medal URL by formatting ServerUrl.ME_HOME_MEDAL with the user id converted
 * to a string.
 */
package net.tortara.http.task.me;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class MeHomeMedalTask extends BaseHttpTask {

    private long userId;
    public MeHomeMedalTask(int userId) {
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return String.format(ServerUrl.ME_HOME_MEDAL, userId + "");
    }
}
