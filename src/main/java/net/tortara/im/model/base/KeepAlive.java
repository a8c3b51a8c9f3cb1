/*
 * Empty Serializable body that fills Message.keep_alive for keepalive messages.
 */
package net.tortara.im.model.base;

import java.io.Serializable;

public class KeepAlive implements Serializable {
    public KeepAlive() {
        // empty constructor
    }
}
