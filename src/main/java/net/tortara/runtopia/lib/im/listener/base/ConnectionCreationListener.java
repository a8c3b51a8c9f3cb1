package net.tortara.runtopia.lib.im.listener.base;

import net.tortara.runtopia.lib.im.tlsconnect.BaseConnection;

/**
 * Receives an asynchronous notification of connection creation. Registering a
 * ConnectionCreationListener with the ImConnectionManager lets it be notified
 * when a connection attempt succeeded.
 */
public interface ConnectionCreationListener {

    /**
     * Callback method hit after a connection has been established.
     * @param connection
     *            the {@link BaseConnection} that was created
     */
    void connectionCreated(BaseConnection connection);
}
