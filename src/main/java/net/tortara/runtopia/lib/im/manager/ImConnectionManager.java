/*
 * Process-wide front for a single SslSockectConnection. It keeps both the manager and the
 * connection in static fields and forwards listener registration, sending and shutdown to the
 * connection. Each forwarded call does nothing when no connection is held. getInstance refreshes
 * the static connection from SslSockectConnection.getInstance on every call. getConnection creates
 * a new connection only when the field is null. connect clears the connection's established
 * listeners and registers the given creation listener before opening the socket.
 */
package net.tortara.runtopia.lib.im.manager;

import android.content.Context;

import net.tortara.runtopia.lib.im.listener.base.ConnectionCreationListener;
import net.tortara.runtopia.lib.im.listener.base.ConnectionListener;
import net.tortara.runtopia.lib.im.listener.base.PacketFilter;
import net.tortara.runtopia.lib.im.listener.base.PacketListener;
import net.tortara.runtopia.lib.im.listener.msg.AckPacketListener;
import net.tortara.runtopia.lib.im.listener.msg.MessagePacketListener;
import net.tortara.runtopia.lib.im.listener.msg.MsgTypeFilter;
import net.tortara.runtopia.lib.im.listener.msg.OnlinePacketListener;
import net.tortara.runtopia.lib.im.model.base.Message;
import net.tortara.runtopia.lib.im.model.base.MessageType;
import net.tortara.runtopia.lib.im.tlsconnect.SslSockectConnection;

/**
 * connection controller
 */
public class ImConnectionManager {

    public static ImConnectionManager instance;
    public static SslSockectConnection connection;

    /**
     * Creates the manager lazily. The connection field is reassigned on every call, even when the
     * manager already exists.
     */
    public static synchronized ImConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ImConnectionManager.class) {
                if (instance == null) {
                    instance = new ImConnectionManager();
                }
            }
        }
        connection = SslSockectConnection.getInstance();
        return instance;
    }

    /**
     * Creates a connection only when none is held. Unlike getInstance, it never takes the instance
     * from SslSockectConnection.getInstance.
     */
    public static synchronized SslSockectConnection getConnection() {
        if (connection == null) {
            synchronized (SslSockectConnection.class) {
                if (connection == null) {
                    connection = new SslSockectConnection();
                }
            }
        }
        return connection;
    }

    public SslSockectConnection getSocketConnection() {
        return connection;
    }

    /**
     * True when either static field is empty. connect uses this to re-run getInstance before
     * connecting.
     */
    public boolean isReleased() {
        return instance == null || connection == null;
    }

    /**
     * Starts the keep-alive once the server has accepted the online packet; shutdown ends the session.
     */
    public void onOnlineSuccess() {
        // Delegates to the connection's flush. Does nothing when no connection is held.
        if (connection != null) {
            connection.flush();
        }
    }

    public synchronized void connect(final Context context, String host,
                                     int porInt, ConnectionCreationListener connectionCreationListener) {
        if (isReleased()) {
            getInstance();
        }
        // If already connected, the call returns without touching listeners, so the given creation
        // listener is not registered.
        if (connection != null && !isConnected()) {
            connection.clearEstablishedListeners();
            addConnectionCreationListener(connectionCreationListener);
            connection.connectToServer(context, host, porInt);
        }
    }

    public boolean isConnected() {
        return connection != null ? connection.isConnected() : false;
    }

    /**
     * Asks the connection to end its session. The static fields stay set, so isReleased remains
     * false afterwards.
     */
    public void shutdown() {
        if (connection != null) {
            connection.disconnectSession();
        }
    }

    public void addConnectionCreationListener(ConnectionCreationListener connectionCreationListener) {
        if (connection != null) {
            connection.addConnectionCreationListener(connectionCreationListener);
        }
    }

    public void removeConnectionCreationListener(ConnectionCreationListener connectionCreationListener) {
        if (connection != null) {
            connection.removeConnectionCreationListener(connectionCreationListener);
        }
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        if (connection != null) {
            connection.addConnectionListener(connectionListener);
        }
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
        if (connection != null) {
            connection.removeConnectionListener(connectionListener);
        }
    }


    public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (connection != null) {
            connection.addPacketListener(packetListener, packetFilter);
        }
    }

    public void removePacketListener(PacketListener packetListener) {
        if (connection != null) {
            connection.removePacketListener(packetListener);
        }
    }

    /**
     * Chooses the filter by the listener's class, checked in this order: message listeners get
     * private packets, ack listeners get acks, and online listeners get online packets. A listener
     * of any other type is not registered.
     */
    public void addPacketListener(PacketListener packetListener) {
        if (connection != null) {
            if (packetListener instanceof MessagePacketListener) {
                connection.addPacketListener(packetListener, new MsgTypeFilter(MessageType.MSG_PRIVATE));
            } else if (packetListener instanceof AckPacketListener) {
                connection.addPacketListener(packetListener, new MsgTypeFilter(MessageType.MSG_ACK));
            } else if (packetListener instanceof OnlinePacketListener) {
                connection.addPacketListener(packetListener, new MsgTypeFilter(MessageType.MSG_ONLINE));
            }
        }
    }

    /**
     * Messages are dropped without notice when no connection is held.
     */
    public void sendMessage(Message msg) {
        if (connection != null) {
            connection.sendMessage(msg);
        }
    }

    /**
     * Registers through the connection's dedicated ack method rather than a type filter.
     */
    public void registerAckListener(AckPacketListener ackPacketListener){
        if (connection != null) {
            connection.addAckPacketListener(ackPacketListener);
        }
    }

    /**
     * Reports whether the connection is disconnecting. Returns false when there is no connection.
     */
    public boolean isClosed(){
        return connection!=null?connection.isDisconnecting():false;
    }

    /**
     * Returns the listener held statically by SslSockectConnection, but only while this manager
     * holds a connection. Otherwise it returns null.
     */
    public ImConnectionListener getConnectionListener() {
        if (connection != null)
            return SslSockectConnection.getConnectionListener();
        return null;
    }
}
