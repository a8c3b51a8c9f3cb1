/*
 * Opens a TLS connection to the IM server that accepts only certificates trusted by a bundled BKS
 * keystore, then stacks buffering, deflate compression, UTF-8 text and Gson JSON streams over the
 * socket for a packet writer and packet reader pair. connectToServer builds the socket and calls
 * startSession, which creates the streams, builds or reinitializes the writer and reader, starts
 * both, marks the connection live and notifies creation listeners. All state sits on the one
 * instance handed out by getInstance. A failed setup tears down the workers, streams, codecs and
 * socket, and reports to the static connectionListener. disconnectSession shuts the workers down,
 * waits briefly, then closes the socket.
 */
package net.tortara.runtopia.lib.im.tlsconnect;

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
import java.lang.reflect.Constructor;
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
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import net.tortara.R;
import net.tortara.runtopia.lib.common.file_log.IMLogRecorder;
import net.tortara.runtopia.lib.im.exception.IMException;
import net.tortara.runtopia.lib.im.listener.base.ConnectionCreationListener;
import net.tortara.runtopia.lib.im.listener.msg.AckPacketListener;
import net.tortara.runtopia.lib.im.manager.ImConnectionListener;
import net.tortara.runtopia.lib.im.model.base.Message;

import org.litepal.crud.DataSupport;

public class SslSockectConnection extends BaseConnection {

    public PacketReader packetReader;
    public PacketWriter packetWriter;
    public boolean connected = false;
    public InetSocketAddress socketAddress;
    public SSLSocket socket;
    /**
     * Defaults to 27000 ms and is stored by setTimeout without the range check that
     * setDefaultTimeout applies.
     */
    public int timeout = 27000;
    /**
     * getDefaultTimeout puts this back to 5000 if it has been set to zero or below.
     */
    public int defaultTimeout = 5000;
    /**
     * Passed to the GsonBuilder in createStreams, so every Gson built for a session applies it.
     */
    public SpecificClassExclusionStrategy exclusionStrategy = new SpecificClassExclusionStrategy(null, DataSupport.class);//过滤掉litepal entity中不需要传给服务器的字段
    public ConnectionCreationListener creationListener;
    public Gson gson;
    public JsonWriter jsonWriter;
    public OutputStreamWriter outputWriter;
    public DeflaterOutputStream deflaterOutput;
    public Deflater deflater;
    public BufferedOutputStream bufferedOutput;
    public JsonReader jsonReader;
    public InputStreamReader inputReader;
    public InflaterInputStream inflaterInput;
    public Inflater inflater;
    public BufferedInputStream bufferedInput;
    public int connectTimeout = 5000;
    public static final String TAG = "SslSockectConnection";
    public static ImConnectionListener connectionListener;//重置服务器的listener，onError的时候要用
    public static SslSockectConnection instance;
    /**
     * Set to true just before closeResources closes the socket, and back to false only after a
     * later connectToServer has connected; volatile so other threads calling isDisconnecting see
     * the change.
     */
    public volatile boolean disconnecting = false;

    /**
     * The shared instance and the ImConnectionListener bound to it are created together, so
     * connectionListener is set once getInstance has run.
     */
    public static synchronized SslSockectConnection getInstance() {
        if (instance == null) {
            synchronized (SslSockectConnection.class) {
                if (instance == null) {
                    instance = new SslSockectConnection();
                    connectionListener = new ImConnectionListener(instance);
                }
            }
        }
        return instance;
    }

    private void startSession() {
        // True for the first session, or after disconnectSession or a failed setup has nulled the
        // workers; otherwise the existing workers are reused and init() is called on them.
        boolean isFirst = (packetReader == null || packetWriter == null);
        try {
            // Streams must exist before the workers are built or reinitialized, because the
            // workers are given this connection.
            createStreams();
            if (isFirst) {
                packetWriter = new PacketWriter(this);
                packetReader = new PacketReader(this);
            } else {
                packetWriter.init();
                packetReader.init();
            }
            packetWriter.start();
            packetReader.start();
            // Set only after both workers have started, so isConnected and sendMessage refuse
            // traffic until the session is fully up.
            connected = true;
            notifyConnectionCreated();//session 创建成功才发送连接成功消息
        } catch (IMException e1) {
            e1.printStackTrace();
            IMLogRecorder.getInstance().recordLog("init writer and reader failed");
            IMLogRecorder.getInstance().recordLog(e1);
            // Teardown runs workers, then JSON reader and writer, then codecs, then socket. Each
            // close swallows its own error so one failure does not skip the rest. Nulling the
            // workers makes the next startSession build fresh ones.
            if (packetWriter != null) {
                try {
                    packetWriter.shutdown();
                } catch (Throwable ignore) {
                }
                packetWriter = null;
            }
            if (packetReader != null) {
                try {
                    packetReader.shutdown();
                } catch (Throwable ignore) {
                }
                packetReader = null;
            }
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (Throwable ignore) {
                }
                jsonReader = null;
            }
            if (jsonWriter != null) {
                try {
                    jsonWriter.close();
                } catch (Throwable ignore) {
                }
                jsonWriter = null;
            }
            endCodecs();
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignore) {
                }
                socket = null;
            }
            connected = false;
            if (connectionListener != null) {
                connectionListener.connectionClosedOnError(e1);
            }
        }
    }

    private void createStreams() throws IMException {
        try {
            // A new Gson, and with it new streams, is built for every session.
            gson = new GsonBuilder().setExclusionStrategies(exclusionStrategy).create();
            bufferedOutput = new BufferedOutputStream(socket.getOutputStream());
            // Compression level 6 with nowrap false writes zlib header and trailer, which matches
            // the default Inflater created for the input side.
            deflater = new Deflater(6, false);
            // The sync-flush constructor is used from API 19. Earlier versions try it by
            // reflection and fall back to a stream without sync flush, where flush() does not
            // force pending compressed bytes onto the socket.
            if (Build.VERSION.SDK_INT >= 19) {
                deflaterOutput = new DeflaterOutputStream(bufferedOutput, deflater, true);
            } else {
                try {
                    Constructor constructor = DeflaterOutputStream.class.getConstructor(OutputStream.class, Deflater.class, boolean.class);
                    deflaterOutput = (DeflaterOutputStream) constructor.newInstance(bufferedOutput, deflater, true);
                } catch (Exception ignore) {
                    deflaterOutput = new DeflaterOutputStream(bufferedOutput, deflater);
                }
            }

            outputWriter = new OutputStreamWriter(deflaterOutput, "UTF-8");
            jsonWriter = gson.newJsonWriter(Streams.writerForAppendable(outputWriter));
            bufferedInput = new BufferedInputStream(socket.getInputStream());
            inflater = new Inflater();
            inflaterInput = new InflaterInputStream(bufferedInput, inflater);
            inputReader = new InputStreamReader(inflaterInput, "UTF-8");
            jsonReader = gson.newJsonReader(inputReader);
        } catch (IOException e) {
            e.printStackTrace();
            IMLogRecorder.getInstance().recordLog(e);
            // Wrapping the IOException as IMException lets startSession's catch run the full
            // teardown.
            throw new IMException(e.getMessage());
        }
    }

    private void notifyConnectionCreated() {
        for (ConnectionCreationListener connectionCreationListener : getConnectionCreationListeners()) {
            connectionCreationListener.connectionCreated(this);
        }
    }

    @Override
    public synchronized void disconnectSession() {
        Log.e(TAG, "synchronized disconnect:");
        // With no active session this returns at once, so a repeated call does nothing.
        if (packetReader == null || packetWriter == null) {
            return;
        }
        closeResources();

        packetWriter.onIdle();
        packetWriter = null;

        packetReader.clearRecvListeners();
        packetReader = null;
    }

    public void closeResources() {
        if (packetReader != null) {
            packetReader.shutdown();
        }
        if (packetWriter != null) {
            packetWriter.shutdown();
        }

        try {//调用shutdown后稍等，再close socket
            Thread.sleep(150);
        } catch (Exception ignore) {
        }

        // Raised before the socket closes so the flag is already true when blocked reads on the
        // socket fail.
        disconnecting = true;
        try {
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        connected = false;
        if (jsonReader != null) {
            try {
                jsonReader.close();
            } catch (Throwable ignore) {
            }
            jsonReader = null;
        }
        if (jsonWriter != null) {
            try {
                jsonWriter.close();
            } catch (Throwable ignore) {
            }
            jsonWriter = null;
        }
        // Releases the native buffers held by the Deflater and Inflater. After end() they cannot
        // be reused, which is why createStreams makes new ones for each session.
        endCodecs();

        try {
            socket.close();
        } catch (Exception ignore) {
        }
    }

    /** Closing the streams does not free a Deflater or Inflater passed in to them. */
    private void endCodecs() {
        if (deflater != null) {
            deflater.end();
        }
        if (inflater != null) {
            inflater.end();
        }
    }

    /**
     * 唤醒发送线程
     */
    public void flush() {
        // Does nothing while disconnected; otherwise it wakes the writer through startKeepAlive.
        if (!isConnected()) {
            return;
        }
        if (packetWriter != null) {
            packetWriter.startKeepAlive();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public static ImConnectionListener getConnectionListener() {
        return connectionListener;
    }

    @Override
    public synchronized void connectToServer(Context context, String ip, int port) {
        try {
            // When a session is already live, no new socket is opened and listeners are just
            // notified again.
            if (!isConnected()) {
                // Create a KeyStore containing our trusted CAs
                char[] password = "KEYSTORE_PASSWORD".toCharArray();
                // The trust managers come only from this keystore, so the handshake accepts server
                // chains rooted in its certificates.
                KeyStore ks = KeyStore.getInstance("BKS");
                ks.load(context.getResources().openRawResource(R.raw.im_keystore), password);
                // Create a TrustManager that trusts the CAs in our KeyStore
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init(ks);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Create an SSLContext that uses our TrustManager
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null key managers mean no client certificate is offered; a null SecureRandom
                // uses the default source.
                sslContext.init(null, trustManagers, null);
                SSLSocketFactory socketFactory = sslContext.getSocketFactory();
                socket = (SSLSocket) socketFactory.createSocket();
                // The address is cached from the first call, so later calls with a different ip or
                // port still connect to the first address.
                if (socketAddress == null) {
                    socketAddress = new InetSocketAddress(ip, port);
                }


                // Blocks for at most connectTimeout (5000 ms by default) while connecting.
                socket.connect(socketAddress, connectTimeout);
                if (socket != null) {
                    // Reads that wait more than 60 s throw SocketTimeoutException; TCP keep-alive
                    // is also enabled.
                    socket.setSoTimeout(60 * 1000);
                    socket.setKeepAlive(true);
                    disconnecting = false;
                    startSession();
                }

            } else {
                notifyConnectionCreated();
            }
        } catch (Exception e) {
            e.printStackTrace();
            IMLogRecorder.getInstance().recordLog(e);
            IMLogRecorder.getInstance().recordLog(
                    " check instance：" +
                            packetReader + "  " + packetWriter + "reset listener " + connectionListener);
            // The error is reported only when no worker pair exists, for example when the first
            // connect fails or a connect fails after disconnectSession. If a pair from an earlier
            // session still exists, the failure is only logged.
            boolean reset = packetReader == null || packetWriter == null;
            if (reset && connectionListener != null) {
                connectionListener.connectionClosedOnError(e);
            }
        }
    }

    public boolean isDisconnecting() {
        return disconnecting;
    }

    public int getDefaultTimeout() {
        if (this.defaultTimeout <= 0) {
            this.defaultTimeout = 5000;
        }

        return this.defaultTimeout;
    }

    public void setDefaultTimeout(int timeoutInMilliseconds) {
        // Zero or negative values throw instead of being stored.
        if (timeoutInMilliseconds > 0) {
            this.defaultTimeout = timeoutInMilliseconds;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean isSocketClosed() {
        // False before any socket has been created, even though nothing is connected.
        return this.socket != null && this.socket.isClosed();
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }


    public int getTimeout() {
        return this.timeout;
    }

    @Override
    public void sendMessages(List<Message> messages) {
        // An empty list is rejected the same way as null.
        if (messages == null || messages.size() == 0) {
            throw new NullPointerException("Packet is null.");
        } else if (!isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        } else {
            // Queues a copy, so later changes to the caller's list do not alter the batch.
            List<Message> mBlockPackets = new ArrayList<>();
            mBlockPackets.addAll(messages);
            packetWriter.enqueue(mBlockPackets);
        }
    }

    public void sendMessage(Message msg) {
        // Unlike sendMessages, this does not throw while disconnected: the message is dropped and
        // the reader's handleError is called. Because this check runs first, a null message is
        // also silently dropped while disconnected.
        if (!isConnected() || packetWriter == null) {
            Exception e = new Exception("sendMsg(): !isConnected() || packetWriter == null.");
            IMLogRecorder.getInstance().recordLog(" sendMsg failed -- " +
                    "isConnected " + isConnected() + "  writer " + packetWriter
                    + " reader " + packetReader);
            if (packetReader != null) {
                packetReader.handleError(e);
            }
            return;
        } else if (msg == null) {
            throw new NullPointerException("Packet is null.");
        } else {
            List<Message> mBlockPackets = new ArrayList<>();
            mBlockPackets.add(msg);
            packetWriter.enqueue(mBlockPackets);
        }
    }

    public void addAckPacketListener(AckPacketListener ackListener) {
        // Silently ignored while disconnected or when no writer exists.
        if (!isConnected() || packetWriter == null || ackListener == null) {
            return;
        }
        packetWriter.setAckListener(ackListener);
    }

    @Override
    public void clearEstablishedListeners() {
        connectionEstablishedListeners.clear();
    }

}
