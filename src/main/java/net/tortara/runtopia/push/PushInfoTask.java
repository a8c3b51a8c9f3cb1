/*
 * Defines an HTTP task whose URL is the push-info endpoint with the message id appended, used to
 * look up a push by id.
 */
package net.tortara.runtopia.push;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

public class PushInfoTask extends BaseHttpTask {
    public long msgId;

    public PushInfoTask(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String getUrl() {
        return ServerUrl.PUSH_INFO_URL + msgId;
    }
}
