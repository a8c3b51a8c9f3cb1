package net.tortara.runtopia.lib.common.event;

/**
 * Posted on the EventBus by NetChangeReceiver whenever connectivity changes.
 */
public class NetStateEvent {

    public boolean connected;

    public NetStateEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
