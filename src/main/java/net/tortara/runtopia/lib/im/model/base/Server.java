/*
 * Serializable holder for the time a message reached the server, stored as a long that defaults to
 * zero.
 */
package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

/**
 * 服务器时间相关
 */

public class Server implements Serializable {

    /**
     * 消息到达服务器的时间
     */
    public long recv_time;

    public long getRecv_time() {
        return recv_time;
    }

    public void setRecv_time(long recv_time) {
        this.recv_time = recv_time;
    }
}
