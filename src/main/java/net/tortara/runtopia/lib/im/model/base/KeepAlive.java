/*
 * Empty Serializable payload; Message.Builder attaches one for MSG_KEEPALIVE.
 */
package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

/**
 * 心跳包
 */

public class KeepAlive implements Serializable {
    public KeepAlive() {

    }
}
