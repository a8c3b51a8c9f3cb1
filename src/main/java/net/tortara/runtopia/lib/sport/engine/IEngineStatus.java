/*
 * Exposes an engine's connection state, either as a four-value status or as a plain connected
 * flag.
 */
package net.tortara.runtopia.lib.sport.engine;

public interface IEngineStatus {
    enum ConnStatus {
        DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
    }
    ConnStatus getConnStatus();
    boolean isConn();
}
