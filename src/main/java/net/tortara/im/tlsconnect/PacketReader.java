/*
 * Runs a background thread that repeatedly decodes a JSON array of Message objects from the
 * connection's compressed input, then hands each message to a single-thread executor that delivers
 * it to every registered packet listener through that listener's filter. init() copies the stream
 * objects from the connection and creates fresh threads, so it must run after the connection has
 * built those streams and before start(). The done flag is shared by the read loop, close() and
 * handleError(); close() notifies listeners only while done is still false, and the read loop
 * reports an error only in that case too.
 */
package net.tortara.im.tlsconnect;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import net.tortara.im.exception.IMException;
import net.tortara.im.listener.base.ConnectionListener;
import net.tortara.im.model.base.Message;
import net.tortara.util.Logger;

/**
 * 消息读取
 *
 *
 */
class PacketReader {
    /**
     * Built once from an anonymous TypeToken subclass so Gson knows the list's element type
     * despite erasure.
     */
    private Type messageListType = new TypeToken<List<Message>>() {
    }.getType();
    private Gson gson;
    private JsonReader jsonReader;

    private InflaterInputStream inflaterStream;
    private Inflater inflater;

    private ExecutorService listenerExecutor;


    /**
     * 所属连接
     */
    private SslSockectConnection connection;
    /**
     * Volatile because close() and handleError() may set it from other threads while the reader
     * thread polls it in its loop condition.
     */
    private volatile boolean done;
    private Thread readerThread;

    /**
     * True on API level N or later; there resetInflater skips the reflective clearing of the
     * stream's end-of-stream field.
     */
    private boolean eofReset = false;

    protected PacketReader(SslSockectConnection connection) {
        this.connection = connection;
        this.init();
    }

    /**
     * Initializes the reader in order to be used. The reader is initialized during the
     * first connection and when reconnecting due to an abruptly disconnection.
     */
    protected void init() {
        done = false;
        copyConnectionFields();

        // A new Thread is made on each init because a Thread can be started only once; an older
        // reader leaves its loop once it is no longer readerThread.
        readerThread = new Thread() {
            @Override
            public void run() {
                PacketReader.this.readLoop(this);
            }
        };
        readerThread.setName("Smack Packet Reader (" + connection.connectionCounterValue + ")");
        readerThread.setDaemon(true);
        // A single worker thread, so notifications run one at a time in the order the messages
        // were read.
        listenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Smack Listener Processor ("
                        + connection.connectionCounterValue + ")");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Starts the packet Reader thread and returns. The reader will start processing the
     * receiving stream of stanzas as soon as this method is called successfully.
     */
    public synchronized void start() throws IMException {
        readerThread.start();
    }

    /**
     * Shuts the stanza reader down. Notifies the connection listeners if not already done,
     * sets the 'done' flag to true and shuts down the listener executor.
     */
    public void close() {
        // done is checked before it is set, so only a close() made while done is still false sends
        // connectionClosed; a reader that already failed through handleError sends nothing here.
        if (!done) {
            for (ConnectionListener listener : connection.getConnectionListeners()) {
                try {
                    listener.connectionClosed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        done = true;

        listenerExecutor.shutdown();
    }

    /**
     * 清除所有监听
     */
    void clearListeners() {
        // Clears the connection's shared map, so every later dispatch finds no listeners until new
        // ones are added.
        connection.recvListeners.clear();
    }

    /**
     * 处理异常信息
     */
    void handleError(Exception ex) {
        // Set first so that the exception the read loop may then hit on the closed resources is
        // not passed to handleError again, since that loop's catch checks done.
        done = true;
        connection.closeResources();

        ex.printStackTrace();
        for (ConnectionListener listener : connection.getConnectionListeners()) {
            try {
                listener.connectionClosedOnError(ex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyReconnected() {

        for (ConnectionListener listener : connection.getConnectionListeners()) {
            try {
                listener.reconnectionSuccessful();
            } catch (Exception e) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the following connection variables to local variables so they don't have
     * to be lookup every time they are used.
     */
    private void copyConnectionFields() {
        jsonReader = connection.jsonReader;
        inflater = connection.inflater;
        inflaterStream = connection.inflaterInputStream;
        gson = connection.gson;

        eofReset = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private void readLoop(Thread myThread) {
        try {
            // The thread check makes an old reader exit after init() installs a new thread; a null
            // jsonReader means the connection has no input set up.
            while (!done && myThread == readerThread && jsonReader != null) {
                List<Message> messages = readPackets();
                if (messages != null) {
                    for (Message message : messages) {
                        dispatch(message);
                    }
                } else {
                    // A null result is treated as end of stream so it takes the same error path as
                    // a failed read.
                    throw new EOFException("End of stream");
                }
            }
        } catch (Exception e) {
            Logger.error("PacketReader","Reading Exception connection.isConnected() == " + connection.isConnected());

            Logger.error("PacketReader",
                    "mSslSocket.isInputShutdown() == " + connection.socket.isInputShutdown());
            // Nothing is reported when the reader was closed or the connection is disconnecting,
            // so only unexpected failures reach connectionClosedOnError.
            if (!done && !connection.isDisconnecting()) {
                handleError(e);
            }
        }
    }

    /**
     * Parse {@link Message} packets.
     *
     * @return the parsed packet
     */
    public synchronized List<Message> readPackets() throws IOException {
        try {
            // Each array is read with a freshly reset inflater, matching the writer, which resets
            // its deflater before every batch.
            resetInflater();
            return gson.fromJson(jsonReader, messageListType);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reached only when the reflective reset throws; it reads one array through a new
        // InflaterInputStream wrapped directly around the socket's input stream instead of the
        // shared jsonReader.
        return readPacketsFallback();
    }

    /**
     * Reset the Inflater
     */
    private void resetInflater() throws NoSuchFieldException, IllegalAccessException {
        inflater.reset();
        // Below API level N the stream flags itself as ended after a compressed block finishes;
        // clearing its private eof field lets the next read continue with the reset inflater.
        if (!eofReset) {
            // 将 eof 设置为 false 以便继续解压缩
            Field eofField = inflaterStream.getClass().getDeclaredField("eof");
            eofField.setAccessible(true);
            eofField.setBoolean(inflaterStream, false);
        }
    }

    private List<Message> readPacketsFallback() throws IOException {
        Inflater fallbackInflater = new Inflater();
        JsonReader reader = gson.newJsonReader(new InputStreamReader(new InflaterInputStream(connection.socket.getInputStream(), fallbackInflater)));
        List<Message> messages = gson.fromJson(reader, new TypeToken<List<Message>>() {
        }.getType());
        // end() releases the native memory of this one-off inflater once the array has been
        // parsed.
        fallbackInflater.end();
        return messages;
    }

    private void dispatch(Message message) {
        if (message != null) {
            listenerExecutor.submit(new ListenerNotification(message));
        }
    }

    private class ListenerNotification implements Runnable {

        private Message message;

        public ListenerNotification(Message packet) {
            this.message = packet;
        }

        @Override
        public void run() {
            // Iterates the live map values, so listeners added or removed while messages wait in
            // the executor affect deliveries that have not yet run.
            for (BaseConnection.ListenerWrapper listenerWrapper : connection.recvListeners.values()) {
                listenerWrapper.deliver(message);
            }
        }

    }

}
