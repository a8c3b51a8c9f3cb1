/*
 * Holds the listener registries and the reconnect flag shared by a concrete socket connection,
 * which supplies connecting, sending and disconnecting through the abstract methods. Incoming
 * messages reach packet listeners through ListenerWrapper, which applies an optional filter before
 * calling the listener; the packet reader iterates recvListeners to do this. Connection listeners
 * are told about closes and reconnects by the reader. Each instance takes a sequence number from a
 * static counter to label its threads. The collections are concurrent, so listeners may be added
 * or removed while another thread iterates them.
 */
package net.tortara.runtopia.lib.im.tlsconnect;

import android.content.Context;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import net.tortara.runtopia.lib.im.exception.IMException;
import net.tortara.runtopia.lib.im.listener.base.ConnectionCreationListener;
import net.tortara.runtopia.lib.im.listener.base.ConnectionListener;
import net.tortara.runtopia.lib.im.listener.base.PacketFilter;
import net.tortara.runtopia.lib.im.listener.base.PacketListener;
import net.tortara.runtopia.lib.im.model.base.Message;

public abstract class BaseConnection {
    /**
     * Shared by all instances; each new connection takes the next value, so the first gets 0 and
     * the second gets 1.
     */
    public static final AtomicInteger connectionCounter = new AtomicInteger(0);
    public final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList();
    public final Set<ConnectionCreationListener> connectionEstablishedListeners = new CopyOnWriteArraySet();
    public final int connectionCounterValue = connectionCounter.getAndIncrement();
    /**
     * Keyed by the listener itself, so registering the same listener again replaces its earlier
     * filter instead of adding a second entry.
     */
    public final Map<PacketListener, ListenerWrapper> recvListeners = new ConcurrentHashMap();
    public boolean reconnectEnable = true;

    public abstract boolean isConnected();

    public abstract void connectToServer(Context context, String ip, int port);

    public abstract void disconnectSession();

    public abstract void sendMessages(List<Message> messages);

    public abstract void clearEstablishedListeners();

    protected static class ListenerWrapper {
        public PacketFilter filter;
        public PacketListener listener;

        public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
            this.listener = packetListener;
            this.filter = packetFilter;
        }

        /**
         * A null filter passes every message; otherwise only messages the filter accepts reach the
         * listener.
         */
        public void deliver(Message message) {
            if (this.filter == null || this.filter.accept(message)) {
                this.listener.processPacket(message);
            }
        }
    }

    public boolean isReconnectionAllowed() {
        return this.reconnectEnable;
    }

    public void setReconnectEnable(boolean reconnectEnable) {
        this.reconnectEnable = reconnectEnable;
    }

    public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        this.recvListeners.put(packetListener, new ListenerWrapper(packetListener, packetFilter));
    }

    /**
     * Returns the live map, so changes made through it affect delivery directly.
     */
    public Map<PacketListener, ListenerWrapper> getPacketListeners() {
        return this.recvListeners;
    }

    public void addConnectionCreationListener(ConnectionCreationListener connectionCreationListener) {
        this.connectionEstablishedListeners.add(connectionCreationListener);
    }

    public void removeConnectionCreationListener(ConnectionCreationListener connectionCreationListener) {
        this.connectionEstablishedListeners.remove(connectionCreationListener);
    }

    public Collection<ConnectionCreationListener> getConnectionCreationListeners() {
        // Unlike the other getters, this view rejects changes, so callers must use the add and
        // remove methods.
        return Collections.unmodifiableCollection(this.connectionEstablishedListeners);
    }

    /**
     * When not connected, this only prints a stack trace and the listener is still added; null is
     * ignored, and a listener already present is not added twice.
     */
    public void addConnectionListener(ConnectionListener connectionListener) {
        if (!isConnected()) {
            try {
                throw new IMException("Not connected to server.");
            } catch (IMException e) {
                e.printStackTrace();
            }
        }
        if (connectionListener == null) {
            return;
        }
        if (!this.connectionListeners.contains(connectionListener)) {
            this.connectionListeners.add(connectionListener);
        }
    }

    public void removePacketListener(PacketListener packetListener) {
        this.recvListeners.remove(packetListener);
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
        this.connectionListeners.remove(connectionListener);
    }

    public Collection<ConnectionListener> getConnectionListeners() {
        return this.connectionListeners;
    }
}
