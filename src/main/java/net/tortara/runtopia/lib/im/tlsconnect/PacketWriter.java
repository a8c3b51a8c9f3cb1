/*
 * Sends messages to the server as compressed JSON arrays. Callers enqueue a batch, and a daemon
 * writer thread takes batches from a bounded queue, serializes each one to the connection's
 * JsonWriter, then flushes. An optional keep-alive thread enqueues keep-alive messages on a timer
 * and counts those not yet answered; the default ack callback resets the count, and too many
 * unanswered ones end the connection. Errors from writing or from missing keep-alive replies go to
 * the connection's packet reader, which closes resources and notifies listeners. Streams and Gson
 * are borrowed from the connection in init, which must run before start and startKeepAlive.
 */
package net.tortara.runtopia.lib.im.tlsconnect;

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

import net.tortara.runtopia.lib.common.file_log.IMLogRecorder;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.im.listener.msg.AckKeepAliveListener;
import net.tortara.runtopia.lib.im.listener.msg.AckPacketListener;
import net.tortara.runtopia.lib.im.model.base.Message;
import net.tortara.runtopia.lib.im.model.base.MessageType;

public class PacketWriter {
    public JsonWriter jsonWriter;
    public BufferedOutputStream bufferedOutput;
    public DeflaterOutputStream deflaterStream;
    public Deflater deflater;
    public SslSockectConnection connection;
    public Gson gson;
    public OutputStreamWriter outputWriter;
    public Thread writerThread;
    public boolean closed;
    public Thread keepAliveThread;
    /**
     * Counts keep-alives sent without an answer; it is incremented only when an ack listener is
     * set, so without one the keep-alive never fails the connection.
     */
    public int keepAliveCount;
    public long lastKeepAliveTime = System.currentTimeMillis();
    public String logTag = PacketWriter.class.getName();
    /**
     * Each element is one batch written as a single JSON array; put blocks once 500 batches are
     * waiting, and the fair setting serves blocked producers in arrival order.
     */
    public final BlockingQueue<List<Message>> outgoingQueue = new ArrayBlockingQueue(500, true);
    public AckPacketListener ackListener;
    public AckKeepAliveListener keepAliveAckListener = new AckKeepAliveListener() {
        public void onKeepAliveListener(Message message) {
            PacketWriter.this.keepAliveCount = 0;
            Logger.error("ims", "\u6536\u5230\u4e86\u5fc3\u8df3\u7684\u56de\u590d\u6d88\u606f  \u5fc3\u8df3\u6b21\u6570 \u7f6e0  ");
        }
    };

    private class KeepAliveTask implements Runnable {
        public Thread owner;
        public int intervalMillis;

        public KeepAliveTask(int intervalMillis) {
            this.intervalMillis = intervalMillis;
            PacketWriter.this.keepAliveCount = 0;
        }

        public void setOwner(Thread thread) {
            this.owner = thread;
        }

        public void run() {
            // Stops when the writer closes or when startKeepAlive has replaced this task's thread.
            while (!PacketWriter.this.closed && PacketWriter.this.keepAliveThread == this.owner && PacketWriter.this.jsonWriter != null) {
                synchronized (PacketWriter.this.jsonWriter) {
                    // Worked timing with a 30000 ms timeout and no replies: the first keep-alive
                    // goes out after about 30 s with the count becoming 1 and the interval 27000;
                    // the next goes 27 s later with count 2 and interval 5000; a third goes 5 s
                    // later with count 3; 5 s after that the count exceeds 2 and the connection is
                    // failed. A reply that resets the count to 0 brings back the 27 s interval.
                    if (System.currentTimeMillis() - PacketWriter.this.lastKeepAliveTime >= ((long) this.intervalMillis)) {
                        try {
                            if (PacketWriter.this.keepAliveCount > 0) {
                                this.intervalMillis = 5000;
                                if (PacketWriter.this.keepAliveCount > 2) {
                                    Exception exception = new Exception("oops!!! Can't receive keepalive msg ack twice.");
                                    exception.printStackTrace();
                                    PacketWriter.this.handleError(exception);
                                    return;
                                }
                            } else {
                                this.intervalMillis = 27000;
                            }
                            // A keep-alive is a one-element batch and goes through the same queue
                            // as ordinary messages.
                            Message keepAlive = new Message.Builder(MessageType.MSG_KEEPALIVE).build();
                            List packets = new ArrayList();
                            packets.add(keepAlive);
                            if (PacketWriter.this.ackListener != null) {
                                PacketWriter.this.ackListener.setKeepAliveMessage(keepAlive);
                                PacketWriter.this.keepAliveCount = PacketWriter.this.keepAliveCount + 1;
                            }
                            PacketWriter.this.enqueue(packets);
                            PacketWriter.this.lastKeepAliveTime = System.currentTimeMillis();
                        } catch (Exception e) {
                        }
                    }
                }
                try {
                    Thread.sleep((long) this.intervalMillis);
                } catch (InterruptedException e2) {
                }
            }
        }
    }

    public PacketWriter(SslSockectConnection connection) {
        this.connection = connection;
        this.init();
    }

    public synchronized void flushWriter() throws IOException {
        this.jsonWriter.flush();
    }

    public void init() {
        this.bufferedOutput = this.connection.bufferedOutput;
        this.deflaterStream = this.connection.deflaterOutput;
        this.deflater = this.connection.deflater;
        this.jsonWriter = this.connection.jsonWriter;
        this.outputWriter = this.connection.outputWriter;
        this.gson = this.connection.gson;
        this.keepAliveCount = 0;
        this.closed = false;
        this.writerThread = new Thread() {
            public void run() {
                PacketWriter.this.writeLoop(this);
            }
        };
        this.writerThread.setName("Smack Packet Writer (" + this.connection.connectionCounterValue + ")");
        this.writerThread.setDaemon(true);
    }

    /**
     * Wakes a writer waiting in takeNextPackets and a sleeping keep-alive thread, so both see
     * closed and exit.
     */
    public void shutdown() {
        this.closed = true;
        synchronized (this.outgoingQueue) {
            this.outgoingQueue.notifyAll();
        }
        if (this.keepAliveThread != null) {
            this.keepAliveThread.interrupt();
        }
    }

    /**
     * 开启保活流程
     */
    public void startKeepAlive() {
        int timeout = this.connection.getTimeout();
        // A timeout of zero or less disables keep-alive entirely.
        if (timeout > 0) {
            KeepAliveTask keepAliveTask = new KeepAliveTask(timeout);
            this.keepAliveThread = new Thread(keepAliveTask);
            // The task compares this thread with keepAliveThread to know when it has been
            // replaced.
            keepAliveTask.setOwner(this.keepAliveThread);
            this.keepAliveThread.setDaemon(true);
            this.keepAliveThread.setName("Smack Keep Alive (" + this.connection.connectionCounterValue + ")");
            this.keepAliveThread.start();
        }
    }

    public void onIdle() {
    }

    public void start() {
        this.writerThread.start();
    }

    public void closeWriter() {
        try {
            this.jsonWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setAckListener(AckPacketListener ackPacketListener) {
        this.ackListener = ackPacketListener;
        //如果业务层没有调用  setKeepAliveListener 方法则 使用默认的 回调
        if (this.ackListener.getKeepAliveListener() == null) {
            this.ackListener.setKeepAliveListener(this.keepAliveAckListener);
        }
    }

    public void enqueue(List<Message> list) {
        // Batches offered after close are dropped without notice.
        if (!this.closed) {
            try {
                this.outgoingQueue.put(list);
            } catch (InterruptedException e) {
                e.printStackTrace();
                IMLogRecorder.getInstance().recordLog(" queue failed ");
                IMLogRecorder.getInstance().recordLog(e);
                return;
            }
            // Wakes the writer, which waits on the queue's monitor rather than calling take.
            synchronized (this.outgoingQueue) {
                this.outgoingQueue.notifyAll();
            }
        }
    }

    /**
     * Returns null only once the writer is closed; interrupts are ignored and the wait resumes.
     */
    private List<Message> takeNextPackets() {
        List<Message> packets = null;
        while (!this.closed) {
            try {
                // Polled under the lock that enqueue and shutdown notify on, so a batch or a
                // shutdown between the poll and the wait is not missed.
                synchronized (this.outgoingQueue) {
                    packets = (List) this.outgoingQueue.poll();
                    if (packets != null) {
                        return packets;
                    }
                    if (!this.closed) {
                        this.outgoingQueue.wait();
                    }
                }
            } catch (InterruptedException e) {
            }
        }
        return packets;
    }

    private void writeLoop(Thread thread) {
        try {
            while (!this.closed && thread == this.writerThread && this.jsonWriter != null) {
                List<Message> takeNextPackets = takeNextPackets();
                if (takeNextPackets != null) {
                    // The keep-alive thread takes the same lock, so its timing check and enqueue
                    // do not run while a batch is being written and flushed.
                    synchronized (this.jsonWriter) {
                        writeJson(takeNextPackets);
                        flushWriter();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IMLogRecorder.getInstance().recordLog("send msg failed done " + this.closed + "  " + this.connection.isDisconnecting());
            IMLogRecorder.getInstance().recordLog(e);
            handleError(e);
        }
    }

    private void handleError(Exception exception) {
        // Only the first failure while the connection is not disconnecting is passed to the
        // reader; later or expected failures are only logged.
        if (!this.closed && !this.connection.isDisconnecting()) {
            this.closed = true;
            PacketReader packetReader = this.connection.packetReader;
            if (packetReader != null) {
                packetReader.handleError(exception);
            }
        } else if (this.connection != null) {
            IMLogRecorder.getInstance().recordLog(" reconnect failed  done " + this.closed + "  connection " + this.connection.isConnected());
        }
    }

    private synchronized void writeJson(Object obj) {
        // The Deflater is reset before every batch, matching the reader's Inflater reset before
        // every read.
        this.deflater.reset();
        // The batch is serialized twice: once to a string for the log and once to the stream.
        Logger.json2(this.logTag, this.gson.toJson(obj));
        try {
            // Serialization errors are logged and swallowed, so the flush that follows still runs
            // and the writer keeps going.
            this.gson.toJson(obj, obj.getClass(), this.jsonWriter);
        } catch (Exception e) {
            e.printStackTrace();
            IMLogRecorder.getInstance().recordLog(e);
        }
    }


}
