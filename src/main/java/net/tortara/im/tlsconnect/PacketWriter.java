/*
 * Queues batches of messages and writes each batch as one JSON array through the connection's
 * compressed writer on a dedicated thread, and can run a keep-alive thread that enqueues
 * keep-alive messages and fails the connection when their acknowledgements stop arriving.
 * Producers call enqueue(), which blocks while the bounded queue is full and then wakes the
 * writer; takeNextBatch() waits on the queue's monitor until a batch arrives or shutdown() sets
 * closed. The writer and keep-alive threads both lock jsonWriter, so a batch write never overlaps
 * a keep-alive check. Write errors mark the writer closed and are reported through the reader's
 * handleError.
 */
package net.tortara.im.tlsconnect;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import net.tortara.im.listener.msg.AckKeepAliveListener;
import net.tortara.im.listener.msg.AckPacketListener;
import net.tortara.im.model.base.Message;
import net.tortara.im.model.base.MessageType;
import net.tortara.util.Logger;

/**
 * 消息输出
 *
 *
 */
class PacketWriter {
    private String logTag = PacketWriter.class.getName();

    public BufferedOutputStream bufferedOut;
    public OutputStreamWriter outWriter;
    public DeflaterOutputStream deflaterOut;
    private JsonWriter jsonWriter;
    private Deflater deflater;

    private Thread writerThread;
    private Thread keepAliveThread;
    private Gson gson;
    private SslSockectConnection connection;

    /**
     * An acknowledged keep-alive clears the unanswered count that the keep-alive task uses to
     * decide when to fail the connection.
     */
    private AckKeepAliveListener keepAliveAckListener = new AckKeepAliveListener() {
        @Override
        public void onKeepAliveListener(Message message) {
            pendingKeepAlives = 0;
            Logger.info("PacketWriter", "keepalive recved! nice!");
        }
    };

    private AckPacketListener ackListener;

    public void setAckListener(AckPacketListener ackListener) {
        this.ackListener = ackListener;
        // Installs this writer's own keep-alive handler only when the listener has none, so a
        // handler set elsewhere is kept; a null argument throws here.
        if (this.ackListener.getKeepAliveListener() == null) {
            this.ackListener.setKeepAliveListener(keepAliveAckListener);
        }
    }

    private boolean closed;
    /**
     * Set at construction and afterwards only by the keep-alive task, so the keep-alive period
     * counts from the last keep-alive, not from other traffic.
     */
    private long lastSendTime = System.currentTimeMillis();

    private int pendingKeepAlives = 0;

    /**
     * Holds at most 500 batches; the fair flag serves blocked producers first-come first-served.
     */
    private final BlockingQueue<List<Message>> messageQueue = new ArrayBlockingQueue<List<Message>>(
            500, true);

    protected PacketWriter(SslSockectConnection connection) {
        this.connection = connection;
        init();
    }

    /**
     * Initializes the writer in order to be used. It is called at the first connection and also
     * is invoked if the connection is disconnected by an error.
     */
    protected void init() {
        bufferedOut = connection.bufferedOutput;
        deflaterOut = connection.deflaterOutputStream;
        deflater = connection.deflater;
        jsonWriter = connection.jsonWriter;
        outWriter = connection.outputStreamWriter;
        gson = connection.gson;

        // Cleared on every init so a reconnect does not inherit unanswered keep-alives from the
        // earlier connection.
        pendingKeepAlives = 0;

        // Reset the closed flag.
        closed = false;

        // Create a thread that will read the messages and send them to the server.
        writerThread = new Thread() {

            @Override
            public void run() {
                PacketWriter.this.writeLoop(this);
            }
        };
        writerThread.setName("Smack Packet Writer (" + connection.connectionCounterValue + ")");
        writerThread.setDaemon(true);
    }

    /**
     * Queues the specified messages to be sent to the server.
     */
    public void enqueue(List<Message> messages) {
        if (this.closed) {
            return;
        }

        try {
            // put() blocks the caller while 500 batches are waiting; an interrupt drops this
            // batch.
            this.messageQueue.put(messages);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }

        // Wakes takeNextBatch, which waits on this monitor rather than using the queue's own
        // blocking take.
        synchronized (this.messageQueue) {
            messageQueue.notifyAll();
        }
    }

    /**
     * Starts the packet writer thread.
     */
    public void start() {
        writerThread.start();
    }

    void startKeepAlive() {
        // An interval of zero or less starts no keep-alive thread; a positive value sets only the
        // first wait, after which the task picks its own period.
        int keepAliveInterval = connection.getHeartbeatInterval();
        if (keepAliveInterval > 0) {
            KeepAliveTask task = new KeepAliveTask(
                    keepAliveInterval);
            keepAliveThread = new Thread(task);
            task.setOwner(keepAliveThread);

            keepAliveThread.setDaemon(true);
            keepAliveThread.setName("Smack Keep Alive ("
                    + connection.connectionCounterValue + ")");
            keepAliveThread.start();
        }
    }

    /**
     * Shuts down the packet writer. Once this method has been called, no further
     * packets will be written to the server.
     */
    public void shutdown() {
        // Setting closed and then notifying lets a waiting takeNextBatch return null; the
        // interrupt ends the keep-alive sleep early so that loop sees closed.
        this.closed = true;
        synchronized (this.messageQueue) {
            messageQueue.notifyAll();
        }
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
        }
    }

    void onIdle() {
    }

    /**
     * Returns the next packet message from the queue. The method will
     * wait until a message is available, using {@link #messageQueue}
     * as a lock flag.
     * 此函数会阻塞,直到队列中有消息或写入器被关闭
     *
     * @return the next message or null if this writer is closed
     */
    private List<Message> takeNextBatch() {
        List<Message> messages = null;
        while (!closed) {
            try {
                synchronized (messageQueue) {
                    // poll and wait run under one lock and enqueue notifies under the same lock,
                    // so a notify cannot slip in between them and be lost.
                    messages = messageQueue.poll();
                    if (messages != null) {
                        break;
                    }
                    // closed is checked again inside the lock because shutdown sets it before
                    // taking the lock; a shutdown that races in here notifies only after this wait
                    // begins.
                    if (!closed) {
                        messageQueue.wait();
                    }
                }
            } catch (InterruptedException e) {
                // ignore
            }
        }
        return messages;
    }

    /**
     * Continuously reads Packets from the queue {@link #messageQueue} and writes them
     * out to the server.
     */
    private void writeLoop(Thread currentThread) {
        try {
            while (!closed && writerThread == currentThread && jsonWriter != null) {
                List<Message> messages = takeNextBatch();
                // The batch is written and flushed while holding jsonWriter's lock, the same lock
                // the keep-alive task takes for its check.
                if (messages != null) {
                    // Flush out the packets messages
                    synchronized (jsonWriter) {
                        Logger.debug(logTag,"connection.isConnected() == " + connection.isConnected() + " closed : " + connection.isDisconnecting());
                        writeObject(messages);
                        flush();
                    }
                }
            }
        } catch (Exception sendException) {
            Logger.error(logTag, "mSslSocket.isOutputShutdown() == "+ connection.socket.isOutputShutdown());
            Logger.error(logTag, "connection.isConnected() == " + connection.isConnected() + " closed : " + connection.isDisconnecting());
            handleError(sendException);
        }
    }

    private void handleError(Exception e) {
        // Only the first failure is reported, and none while the connection is disconnecting;
        // setting closed also stops the write loop and the keep-alive task.
        if (!closed && !connection.isDisconnecting()) {
            this.closed = true;
            if (connection.packetReader != null) {
                connection.packetReader.handleError(e);
            }
        }
    }

    private synchronized void writeObject(Object obj) {
        // Each batch starts a fresh deflate stream, matching the reader, which resets its inflater
        // before every array.
        deflater.reset();
        Logger.verbose(logTag,gson.toJson(obj));
        // The batch is serialized with its runtime list class, so one enqueue call becomes one
        // JSON array on the wire.
        gson.toJson(obj, obj.getClass(), jsonWriter);
    }


    public synchronized void flush() throws IOException {
        jsonWriter.flush();
    }

    public void closeWriter() {
        try {
            jsonWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private class KeepAliveTask implements Runnable {

        private int intervalMs;
        private Thread owner;

        public KeepAliveTask(int intervalMs) {
            this.intervalMs = intervalMs;
            pendingKeepAlives = 0;
        }

        protected void setOwner(Thread owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // Runs until the writer closes, jsonWriter is missing or a newer keep-alive thread
            // replaces this one.
            while (!closed && keepAliveThread == owner && jsonWriter != null) {
                synchronized (jsonWriter) {
                    long time = System.currentTimeMillis() - lastSendTime;
                    if (time >= intervalMs) {
                        try {
                            // With acknowledgements missing: a send at count 0 raises it to 1 and
                            // sets a 27 s period; the checks at counts 1 and 2 switch to 5 s and
                            // send again, raising it to 3; the next check sees 3 > 2 and fails,
                            // about 37 s after the first unanswered send.
                            if (pendingKeepAlives > 0) {
                                intervalMs = 5 * 1000;
                                //如果多次都没有收到keepalive message ack 消息,则主动断开连接
                                if (pendingKeepAlives > 2) {
                                    Exception e = new Exception("oops!!! Can't receive keepalive msg ack twice.");
                                    e.printStackTrace();
                                    handleError(e);
                                    return;
                                }
                            } else {
                                intervalMs = 27 * 1000;
                            }
                            Message message = new Message.Builder(MessageType.MSG_KEEPALIVE).build();
                            List<Message> messages = new ArrayList<>();
                            messages.add(message);
                            // Without an ack listener the count never rises, so keep-alives are
                            // still sent but the connection is never failed from here.
                            if (ackListener != null) {
                                ackListener.addPendingMessage(message);
                                pendingKeepAlives++;
                            }
                            // Goes through the normal queue, so the writer thread sends the
                            // keep-alive in order with the other batches.
                            enqueue(messages);
                            lastSendTime = System.currentTimeMillis();
                        } catch (Exception e) {
                        }
                    }
                }

                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException ie) {
                    // 可以在关闭 socket 时中断
                }
            }
        }
    }
}
