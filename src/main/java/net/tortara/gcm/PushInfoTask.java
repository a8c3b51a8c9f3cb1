/*
 * Builds the push-info URL by appending the push id to ServerUrl.PUSH_INFO, for BaseHttpTask.
 */
package net.tortara.gcm;

import net.tortara.http.BaseHttpTask;
import net.tortara.http.ServerUrl;

public class PushInfoTask extends BaseHttpTask {
    private int pushId;

    public PushInfoTask(int pushId) {
        this.pushId = pushId;
    }
    @Override
    protected String getUrl() {
        // With pushId 57, the result is ServerUrl.PUSH_INFO followed by "57".
        return ServerUrl.PUSH_INFO+pushId;
    }
}
