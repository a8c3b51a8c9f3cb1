/*
 * Maintains one process-wide TLS connection to the IM server. connect loads a BKS trust store from
 * a raw resource and opens an SSLSocket. startPackets then wraps the socket streams in zlib
 * compression and Gson JSON reader/writer objects, and starts a PacketWriter and PacketReader that
 * use those shared fields. Outgoing messages are copied into lists and enqueued on the writer, and
 * shutdown and closeResources tear down the workers, streams and socket. Failures are reported
 * through the static ImConnectionListener, which stays null until getInstance first runs.
 */
package net.tortara.im.tlsconnect;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import net.tortara.R;
import net.tortara.im.exception.IMException;
import net.tortara.im.listener.base.ConnectionCreationListener;
import net.tortara.im.listener.msg.AckPacketListener;
import net.tortara.im.manager.ImConnectionListener;
import net.tortara.im.model.base.Message;
import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

public class SslSockectConnection extends BaseConnection {

    private static final String TAG = "SslSockectConnection";
    private static SslSockectConnection instance;
    /**
     * Created together with the singleton in getInstance and bound to it; connect and startPackets
     * report failures through it.
     */
    private static ImConnectionListener connectionListener;
    public SSLSocket socket;

    public Gson gson;
    public JsonWriter jsonWriter;
    public JsonReader jsonReader;

    public BufferedOutputStream bufferedOutput;
    public Deflater deflater;
    public DeflaterOutputStream deflaterOutputStream;
    public OutputStreamWriter outputStreamWriter;

    private BufferedInputStream bufferedInput;
    private InputStreamReader inputStreamReader;
    public Inflater inflater;
    public InflaterInputStream inflaterInputStream;

    private InetSocketAddress socketAddress;

    private ConnectionCreationListener connectionCreationListener;
    PacketReader packetReader;
    PacketWriter packetWriter;
    /**
     * Set true only after both packet workers have started in startPackets; cleared by
     * closeResources or by a failed startPackets. isConnected returns this flag rather than the
     * socket state.
     */
    private boolean connected = false;

    /**
     * Only stored and exposed through its getter and setter; nothing in this class reads it.
     */
    private int heartbeatInterval = 27000;

    /**
     * getTimeout restores 5000 if this is ever non-positive, and setTimeout rejects non-positive
     * values.
     */
    private int timeout = 5000;

    /**
     * Given to GsonBuilder in initStreams, so every Gson built for a connection applies this
     * exclusion strategy when serializing and parsing.
     */
    SpecificClassExclusionStrategy exclusionStrategy = new SpecificClassExclusionStrategy(null, DataSupport.class);

    /**
     * Passed to Socket.connect, so it is in milliseconds.
     */
    private int connectTimeout = 5000;

    /**
     * Set while the connection is being closed.
     */
    private volatile boolean disconnecting = false;

    /**
     * The method is synchronized and also locks on the class inside; the listener is created
     * immediately after the instance, so both exist once this returns.
     */
    public static synchronized SslSockectConnection getInstance() {
        if (instance == null) {
            // Create the object with a lock
            synchronized (SslSockectConnection.class) {
                if (instance == null) {
                    // Create an instance.
                    instance = new SslSockectConnection();
                    connectionListener = new ImConnectionListener(instance);
                }
            }
        }
        return instance;
    }


    public static ImConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * When already connected, this only notifies the creation listeners again and opens nothing.
     * On any exception the error listener is told only when the reader or writer is missing;
     * otherwise the failure is just printed.
     */
    public synchronized void connect(Context context, String address, int port) {

        try {
            if (!isConnected()) {
                char[] keystorePassWord = "<keystore-password>".toCharArray();

                // The keystore serves only as the trust anchors; key managers are null in
                // ctx.init, so no client certificate is offered.
                KeyStore ks = KeyStore.getInstance("BKS");
                ks.load(context.getResources().openRawResource(R.raw.im_keystore), keystorePassWord);

                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init(ks);
                TrustManager[] trustManagers = tmf.getTrustManagers();

                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(null, trustManagers, null);

                socket = (SSLSocket) ctx.getSocketFactory().createSocket();

                // The address is cached on the first call, so later calls ignore their address and
                // port arguments.
                if (socketAddress == null)
                    socketAddress = new InetSocketAddress(address, port);

                socket.connect(socketAddress, connectTimeout);

            /* connection success: */
                if (socket != null) {

                    // Read timeout of 60000 ms; a blocking read with no data for that long throws
                    // SocketTimeoutException.
                    socket.setSoTimeout(60000);
                    socket.setKeepAlive(true);

                    //init flag
                    disconnecting = false;

                    System.out.println("connect server success!");

                    //启动读写包类
                    startPackets();
                }
            } else {
                notifyConnectionCreated();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Local variable that shadows the field; it reflects only whether both packet workers
            // exist.
            boolean connected = (packetReader != null && packetWriter != null);
            if (!connected && connectionListener != null) {
                connectionListener.connectionClosedOnError(ex);
            }
        }
    }

    /**
     * Existing workers are reused through init() only when both are present; otherwise new ones
     * are built around this connection. On IMException, everything is closed and nulled so the
     * next attempt creates fresh workers. An IOException in initStreams arrives as
     * IllegalStateException, which skips this catch and reaches the catch in connect.
     */
    private void startPackets() throws IMException {
        boolean initialized = packetReader != null
                && packetWriter != null;
        try {
            initStreams();
            // Set the reader and writer instance variables
            if (initialized) {
                packetWriter.init();
                packetReader.init();
            } else {
                packetWriter = new PacketWriter(this);
                packetReader = new PacketReader(this);
            }
            // Start the packet writer and the packet reader.
            packetWriter.start();
            packetReader.start();
            connected = true;
            notifyConnectionCreated();
        } catch (IMException ioe) {

            Logger.log("CONNNECT", "connect IMException");

            ioe.printStackTrace();

            if (packetWriter != null) {
                try {
                    packetWriter.shutdown();
                } catch (Throwable ignore) { /* ignore */ }
                packetWriter = null;
            }
            if (packetReader != null) {
                try {
                    packetReader.close();
                } catch (Throwable ignore) { /* ignore */ }
                packetReader = null;
            }
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (Throwable ignore) { /* ignore */ }
                jsonReader = null;
            }
            if (jsonWriter != null) {
                try {
                    jsonWriter.close();
                } catch (Throwable ignore) { /* ignore */ }
                jsonWriter = null;
            }
            // end() releases the native zlib memory; the fields themselves are not cleared here.
            if (deflater != null) {
                deflater.end();
            }
            if (inflater != null) {
                inflater.end();
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) { /* ignore */ }
                socket = null;
            }
            this.connected = false;
            if (connectionListener != null) {
                connectionListener.connectionClosedOnError(ioe);
            }
        }
    }

    private void notifyConnectionCreated() {
        // The listeners come from BaseConnection; each one receives this connection.
        for(ConnectionCreationListener listener : getConnectionCreationListeners()) {
            listener.connectionCreated(this);
        }
    }


    private void initStreams() throws IMException {
        try {
            // A new Gson is built on each connect so that the writer and reader share the same
            // configuration.
            gson = new GsonBuilder().setExclusionStrategies(exclusionStrategy).create();

            bufferedOutput = new BufferedOutputStream(socket.getOutputStream());
            // Level 6 with nowrap false writes zlib headers, which matches the default Inflater
            // created below for the input side.
            deflater = new Deflater(6, false);

            // The syncFlush constructor exists from API 19. With true, flush() emits a sync flush,
            // so each written packet reaches the peer without the stream being closed.
            if(android.os.Build.VERSION.SDK_INT >= 19) {
                deflaterOutputStream = new DeflaterOutputStream(bufferedOutput, deflater, true);
            }else{
                try {
                    // On older platforms the same constructor is looked up by reflection. If that
                    // fails, the two-argument form is used, which has no sync flush.
                    deflaterOutputStream = (DeflaterOutputStream) DeflaterOutputStream.class
                            .getConstructor(OutputStream.class, Deflater.class, boolean.class)
                            .newInstance(bufferedOutput, deflater, true);
                } catch (Exception e) {
                    deflaterOutputStream = new DeflaterOutputStream(bufferedOutput, deflater);
                }
            }

            outputStreamWriter = new OutputStreamWriter(deflaterOutputStream, "UTF-8");

            jsonWriter = gson.newJsonWriter(Streams.writerForAppendable(outputStreamWriter));

            bufferedInput = new BufferedInputStream(socket.getInputStream());
            inflater = new Inflater();
            inflaterInputStream = new InflaterInputStream(bufferedInput, inflater);
            inputStreamReader = new InputStreamReader(inflaterInputStream, "UTF-8");

            jsonReader = gson.newJsonReader(inputStreamReader);
        } catch (IOException ioe) {
            try {
                socket.close();
            } catch (Exception e) { /* ignore */ }
            // The socket is closed first, then the IOException is rethrown unchecked, outside the
            // IMException contract.
            throw new IllegalStateException(ioe);
        }

    }


    /**
     * Returns without doing anything unless both workers exist. They are captured locally so that,
     * after closeResources, the writer can still be idled and the reader's listeners cleared.
     * Nulling the fields makes the next startPackets create new workers.
     */
    public synchronized void shutdown() {
        Log.e(TAG, "synchronized disconnect:"  );

        // Cache references to variables locally.
        PacketReader listenerPacketReader = packetReader;
        PacketWriter listenerPacketWriter = packetWriter;
        if (listenerPacketReader == null || listenerPacketWriter == null) {
            return;
        }

        closeResources();

        listenerPacketWriter.onIdle();
        this.packetWriter = null;

        listenerPacketReader.clearListeners();
        this.packetReader = null;

    }

    protected void closeResources() {
        // Close down the readers and writers.
        if (packetReader != null) {
            packetReader.close();
        }

        if (packetWriter != null) {
            packetWriter.shutdown();
        }

        try{
            // Pauses 150 ms after the workers are stopped and before the socket is closed.
            Thread.sleep(150);
        }catch (Exception e){}

        // Set disconnected.
        disconnecting = true;

        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.connected = false;

        if (jsonReader != null) {
            try {
                jsonReader.close();
            } catch (Throwable ignore) { /* ignore */ }
            jsonReader = null;
        }
        if (jsonWriter != null) {
            try {
                jsonWriter.close();
            } catch (Throwable ignore) { /* ignore */ }
            jsonWriter = null;
        }
        if (deflater != null) {
            deflater.end();
        }
        if (inflater != null) {
            inflater.end();
        }
        try {
            socket.close();
        } catch (Exception e) { /* ignore */ }
    }

    @Override
    public boolean isConnected() {
        System.out.println("isConnected : " + connected + " isClosed : " + isSocketClosed() + " isSocketClosed : " + isDisconnecting());
        return connected;
    }

    public boolean isSocketClosed() {
        // Returns false when no socket has been created yet.
        return socket != null && socket.isClosed();
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * Returns a boolean indicating whether the connection is in the process of being disconnected.
     *
     * @return a boolean indicating whether the connection is in the process of being disconnected.
     */
    public boolean isDisconnecting() {
        return disconnecting;
    }

    public int getTimeout() {
        if (timeout <= 0) {
            timeout = 5000;
        }
        return timeout;
    }


    public void setTimeout(int timeout) {
        if (timeout <= 0) {
            throw new IllegalArgumentException();
        }
        this.timeout = timeout;
    }


    //send Messages
    public void sendMessages(List<Message> msgs) {
        // An empty list is rejected the same way as null.
        if (msgs == null || msgs.size() == 0) {
            throw new NullPointerException("Packet is null.");
        }
        if (!isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }

        // The references are copied into a fresh list, so later changes the caller makes to msgs
        // do not affect the queued batch.
        ArrayList<Message> sendMsgs = new ArrayList<Message>();
        sendMsgs.addAll(msgs);
        packetWriter.enqueue(sendMsgs);
    }

    public void sendMessage(Message msg) {
        // Instead of throwing, this reports through the reader's handleError and returns. If the
        // reader is also null, the message is dropped with no report. The null check on msg comes
        // only after this test.
        if (!isConnected() || packetWriter == null) {
            Exception ex = new Exception("sendMsg(): !isConnected() || packetWriter == null.");
            if(packetReader != null){
                packetReader.handleError(ex);
            }
            return;
        }

        if (msg == null) {
            throw new NullPointerException("Packet is null.");
        }

        ArrayList<Message> sendMsgs = new ArrayList<Message>();
        sendMsgs.add(msg);
        packetWriter.enqueue(sendMsgs);

    }


    /**
     * Ignored when disconnected or given null, so the listener must be added again after each
     * connect.
     */
    public void addAckPacketListener(AckPacketListener ackPacketListener) {
        if (isConnected() && packetWriter != null&& ackPacketListener!= null) {
            packetWriter.setAckListener(ackPacketListener);
        }
    }


    /**
     * Does nothing unless connected; otherwise it only calls startKeepAlive on the writer.
     */
    public void flushPackets() {
        if (isConnected() && packetWriter != null) {
            packetWriter.startKeepAlive();
        }
    }

    /**
     * Clears the connectionEstablishedListeners collection inherited from BaseConnection.
     */
    public void clearConnectionEstablishedListeners(){
        connectionEstablishedListeners.clear();
    }
}
