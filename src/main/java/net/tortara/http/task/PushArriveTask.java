package net.tortara.http.task;

import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

/**
 * Reports a push to the server: type 0 when it arrived. Both values travel as query parameters,
 * as HomeServer.commitPushStatus sends them.
 */
public class PushArriveTask extends BaseHttpTask {
    public int type;
    public long msgId;

    public PushArriveTask(int type, long msgId) {
        this.type = type;
        this.msgId = msgId;
    }

    @Override
    public String getUrl() {
        return ServerUrl.PUSH_ARRIVE_CLICK + "?type=" + type + "&msg_id=" + msgId;
    }
}
