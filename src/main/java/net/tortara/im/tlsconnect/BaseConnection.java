package net.tortara.im.tlsconnect;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import net.tortara.im.exception.IMException;
import net.tortara.im.listener.base.ConnectionCreationListener;
import net.tortara.im.listener.base.ConnectionListener;
import net.tortara.im.listener.base.PacketFilter;
import net.tortara.im.listener.base.PacketListener;
import net.tortara.im.model.base.Message;

/**
 * 连接基类
 *
 *
 */
public abstract class BaseConnection {
    /**
     * 连接索引
     */
    private static final AtomicInteger connectionCounter = new AtomicInteger(0);
    /**
     * Each instance takes the next value of the shared counter when it is constructed, so values
     * are unique per process and start at 0. The reader, writer and keep-alive threads put this
     * value in their names.
     */
    protected final int connectionCounterValue = connectionCounter
            .getAndIncrement();

    /**
     * 连接监听者
     */
    public final Set<ConnectionCreationListener> connectionEstablishedListeners = new CopyOnWriteArraySet<ConnectionCreationListener>();
    /**
     * A copy-on-write list lets close and error callbacks iterate over a snapshot while listeners
     * are added or removed, without a ConcurrentModificationException.
     */
    public final Collection<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    private boolean reconnectEnable = true;
    /**
     * Keyed by listener, so one listener has at most one wrapper. ConcurrentHashMap rejects null
     * keys.
     */
    protected final Map<PacketListener, ListenerWrapper> recvListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();

    /**
     * Adds a connection creation listener to this connection that will be
     * notified when a new connection object has been created and the object can
     * be configured.
     * <p>
     * <p/>
     * 添加连接监听
     *
     * @param listener a connection listener.
     */
    public void addConnectionCreationListener(
            ConnectionCreationListener listener) {
        connectionEstablishedListeners.add(listener);
    }

    /**
     * Removes a connection creation listener from this connection.
     * <p>
     * <p/>
     * 删除连接创建监听
     *
     * @param listener a connection listener.
     */
    public void removeConnectionCreationListener(
            ConnectionCreationListener listener) {
        connectionEstablishedListeners.remove(listener);
    }

    /**
     * Returns an unmodifiable collection of the current connection creation
     * listeners.
     * <p>
     * <p/>
     * 获取所有连接创建监听者
     *
     * @return the connection listeners.
     */
    protected Collection<ConnectionCreationListener> getConnectionCreationListeners() {
        return Collections
                .unmodifiableCollection(connectionEstablishedListeners);
    }

    /**
     * Adds a connection listener to this connection that will be notified when
     * the connection closes or fails.
     * <p>
     * <p/>
     * 添加连接监听
     *
     * @param connectionListener a connection listener.
     */
    public void addConnectionListener(ConnectionListener connectionListener) {
        // When not connected this only prints a stack trace. The listener is still added below.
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
        // A list allows duplicates, so this check keeps each listener registered once.
        if (!connectionListeners.contains(connectionListener)) {
            connectionListeners.add(connectionListener);
        }
    }

    /**
     * Removes a connection listener from this connection.
     * <p>
     * <p/>
     * 移除连接监听者
     *
     * @param connectionListener a connection listener.
     */
    public void removeConnectionListener(ConnectionListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    /**
     * Returns the current connection listeners.
     * <p>
     * <p/>
     * 获取所有连接监听者
     *
     * @return the connection listeners.
     */
    protected Collection<ConnectionListener> getConnectionListeners() {
        // Returns the live collection, not an unmodifiable view as the creation-listener getter
        // does.
        return connectionListeners;
    }

    /**
     * Registers a packet listener with this connection. A packet filter can
     * also be provided to only listen for specific packets. If the same
     * listener is registered more than once, it will only receive each event
     * once.
     * <p>
     * 添加一个消息监听者
     *
     * @param packetListener the packet listener to notify of new received packets.
     * @param packetFilter   the packet filter to use.
     */
    public void addPacketListener(PacketListener packetListener,
                                  PacketFilter packetFilter) {
        if (packetListener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        ListenerWrapper wrapper = new ListenerWrapper(packetListener,
                packetFilter);
        // Registering the same listener again replaces its wrapper, so the latest filter applies
        // and each packet reaches the listener once.
        recvListeners.put(packetListener, wrapper);
    }

    /**
     * Removes a packet listener from this connection.
     * <p>
     * <p/>
     * 移除消息监听者
     *
     * @param packetListener the packet listener to remove.
     */
    public void removePacketListener(PacketListener packetListener) {
        recvListeners.remove(packetListener);
    }

    /**
     * Returns the current packet listeners.
     * <p>
     * <p/>
     * 获取所有消息监听者
     *
     * @return the packet listeners.
     */
    protected Map<PacketListener, ListenerWrapper> getPacketListeners() {
        return recvListeners;
    }

    /**
     * 是否重连
     */
    public void setReconnectEnable(boolean reconnectEnable) {
        this.reconnectEnable = reconnectEnable;
    }

    /**
     * 获取是否需要重连
     */
    public boolean isReconnectionAllowed() {
        return reconnectEnable;
    }

    /**
     * Returns true if currently connected to the server.
     *
     * @return true if connected.
     */
    public abstract boolean isConnected();

    /**
     * 关联消息过滤器与监听者
     */
    protected static class ListenerWrapper {

        private PacketListener listener;
        private PacketFilter filter;

        /**
         * Create a class which associates a packet filter with a listener.
         *
         * @param packetListener the packet listener.
         * @param packetFilter   the associated filter or null if it listen for all
         *                       packets.
         */
        public ListenerWrapper(PacketListener packetListener,
                               PacketFilter packetFilter) {
            this.listener = packetListener;
            this.filter = packetFilter;
        }

        public void deliver(Message packet) {
            // A null filter accepts every packet.
            if (filter == null || filter.accept(packet)) {
                listener.processPacket(packet);
            }
        }
    }
}
