/*
 * Reads compressed JSON arrays of messages from the connection's socket streams on a daemon reader
 * thread. Each message goes to a single-threaded executor, which delivers it to every registered
 * packet listener through its filter. Before each read the shared Inflater is reset so that every
 * array is decompressed from a fresh stream; on older platform levels the stream's end flag is
 * also cleared by reflection, and if that fails a one-off inflater is used instead. The streams
 * and the Gson instance are borrowed from the connection in init, which must run before start.
 * Read failures mark the reader closed, close the connection's resources and notify connection
 * listeners with connectionClosedOnError, unless the connection is already disconnecting; shutdown
 * reports connectionClosed instead.
 */
package net.tortara.runtopia.lib.im.tlsconnect;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import net.tortara.runtopia.lib.common.file_log.IMLogRecorder;
import net.tortara.runtopia.lib.im.exception.IMException;
import net.tortara.runtopia.lib.im.listener.base.ConnectionListener;
import net.tortara.runtopia.lib.im.model.base.Message;

public class PacketReader {
    public boolean eofResetSupported;
    public SslSockectConnection connection;
    public Gson gson;
    public InflaterInputStream inflaterStream;
    public JsonReader jsonReader;
    public Type messageListType;
    public Inflater inflater;

    private class ListenerNotification implements Runnable {
        public Message message;

        public ListenerNotification(Message message) {
            this.message = message;
        }

        public void run() {
            // Runs on the listener executor, so listeners see messages in the order they were read
            // and never block the reader thread.
            for (BaseConnection.ListenerWrapper deliver : getConnection(PacketReader.this).recvListeners.values()) {
                deliver.deliver(this.message);
            }
        }
    }

    /**
     * On API level 24 and above only the Inflater is reset; below that, the InflaterInputStream's
     * eof field is also set back to false so the next read does not report end of stream.
     * Reflection failures reach readMessages, which switches to the fallback.
     */
    private void resetInflater() throws NoSuchFieldException, IllegalAccessException {
        this.inflater.reset();
        if (this.eofResetSupported) {
            return;
        }
        Field declaredField = this.inflaterStream.getClass().getDeclaredField("eof");
        declaredField.setAccessible(true);
        declaredField.setBoolean(this.inflaterStream, false);
    }

    private void loadConnectionStreams() {
        this.jsonReader = this.connection.jsonReader;
        this.inflater = this.connection.inflater;
        this.inflaterStream = this.connection.inflaterInput;
        this.gson = this.connection.gson;
        this.eofResetSupported = Build.VERSION.SDK_INT >= 24;
    }

    public PacketReader(SslSockectConnection connection) {
        this.messageListType = new TypeToken<List<Message>>(){}.getType();
        // Set to false here but recomputed from the platform level in init through
        // loadConnectionStreams.
        this.eofResetSupported = false;
        this.connection = connection;
        init();
    }

    /**
     * Initializes the reader in order to be used.
     */
    public void init() {
        this.closed = false;
        this.loadConnectionStreams();
        // A new thread is created each time init runs; readLoop compares itself against
        // readerThread, so an older reader thread stops once it is replaced.
        this.readerThread = new Thread() {
            public void run() {
                readLoop(this);
            }
        };
        this.readerThread.setName("Smack Packet Reader (" + this.connection.connectionCounterValue + ")");
        this.readerThread.setDaemon(true);

        // A single thread keeps message delivery in order.
        this.listenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Smack Listener Processor (" + getConnection(PacketReader.this).connectionCounterValue + ")");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void notifyReconnected() {
        for (ConnectionListener reconnectionSuccessful : this.connection.getConnectionListeners()) {
            try {
                reconnectionSuccessful.reconnectionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void shutdown() {
        // Listeners get connectionClosed only if the reader was not already closed, so after
        // handleError they are not told a second time.
        if (!this.closed) {
            Iterator it = this.connection.getConnectionListeners().iterator();
            while (it.hasNext()) {
                try {
                    ((ConnectionListener) it.next()).connectionClosed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.closed = true;
        // Deliveries already submitted still run; new submissions are rejected afterwards.
        this.listenerExecutor.shutdown();
    }

    public volatile boolean closed;

    public synchronized void start() throws IMException {
        // A Thread can be started only once, so a second start needs init to run first.
        this.readerThread.start();
    }

    public Thread readerThread;
    public ExecutorService listenerExecutor;


    private void readLoop(Thread thread) {
        try {
            // Reading blocks until a whole JSON array arrives. A null result means the server ended
            // the stream, which is reported like any other read failure.
            while (!this.closed && thread == this.readerThread && this.jsonReader != null) {
                List<Message> messages = readMessages();
                if (messages != null) {
                    for (Message message : messages) {
                        dispatchMessage(message);
                    }
                } else {
                    throw new EOFException("End of stream");
                }
            }
        } catch (Exception e) {
            IMLogRecorder.getInstance().recordLog("parse msg failed  done " + this.closed + " isSocketClosed " + this.connection.isDisconnecting());
            IMLogRecorder.getInstance().recordLog(e);
            // A failure during a deliberate shutdown or disconnect is logged but not reported as
            // an error.
            if (!this.closed && !this.connection.isDisconnecting()) {
                handleError(e);
            }
        }
    }

    public void handleError(Exception e) {
        // Marked closed first so that readLoop and shutdown treat the reader as finished.
        this.closed = true;
        this.connection.closeResources();
        e.printStackTrace();
        Iterator it = this.connection.getConnectionListeners().iterator();
        while (it.hasNext()) {
            try {
                ((ConnectionListener) it.next()).connectionClosedOnError(e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private List<Message> readMessagesFallback() throws IOException {
        Inflater fallbackInflater = new Inflater();
        // Reads straight from the socket stream with a new Inflater, bypassing the shared stream
        // whose state could not be reset.
        JsonReader jsonReader = this.gson.newJsonReader(new InputStreamReader(new InflaterInputStream(this.connection.socket.getInputStream(), fallbackInflater)));
        List<Message> list = (List) this.gson.fromJson(jsonReader, new TypeToken<List<Message>>() {}.getType());
        // Closing the reader would close the socket's stream and so the connection; only the
        // Inflater is released.
        fallbackInflater.end();
        return list;
    }

    public synchronized List<Message> readMessages() throws IOException {
        try {
            resetInflater();
            return this.gson.fromJson(this.jsonReader, this.messageListType);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return readMessagesFallback();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
            return readMessagesFallback();
        }


    }

    private void dispatchMessage(Message message) {
        // Null elements in the received array are skipped.
        if (message == null) {
            return;
        }
        this.listenerExecutor.submit(new ListenerNotification(message));
    }

    public void clearRecvListeners() {
        this.connection.recvListeners.clear();
    }

    public static SslSockectConnection getConnection(PacketReader packetReader) {
        return packetReader.connection;
    }
}
