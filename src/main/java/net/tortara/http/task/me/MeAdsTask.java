/*
 * Builds the URL for a user's ads endpoint by formatting ServerUrl.ME_ADS with the user id written
 * as a decimal string.
 */
package net.tortara.http.task.me;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class MeAdsTask extends BaseHttpTask {

    private long userId;
    public MeAdsTask(int userId) {
        this.userId = userId;
    }

    @Override
    protected String getUrl() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(userId);
        return String.format(ServerUrl.ME_ADS, buffer.toString());
    }
}
