package net.tortara.runtopia.lib.im.listener.base;

/**
 * Receives connection lifecycle events: a normal close, a close on error, and the reconnect
 * countdown, success and failure.
 */
public interface ConnectionListener {

    /**
     * Notification that the connection was closed normally, without an exception.
     */
    void connectionClosed();

    /**
     * Notification that the connection was closed due to an exception.
     *
     * @param e
     *            the exception that caused the connection to close.
     */
    void connectionClosedOnError(Exception e);

    /**
     * Notification that the connection will retry to reconnect in the specified number of seconds.
     * @param seconds the number of seconds that a reconnection will be attempted in.
     */
    void reconnectingIn(int seconds);

    /**
     * Notification that the connection has successfully reconnected to the server.
     */
    void reconnectionSuccessful();

    /**
     * Notification that a reconnection attempt has failed for the given reason.
     * @param e the exception that caused the reconnection to fail.
     */
    void reconnectionFailed(Exception e);
}
