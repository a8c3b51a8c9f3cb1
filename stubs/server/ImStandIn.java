/*
 * IM server stand-in for this project: takes the place of the app's chat server. It speaks the
 * protocol the app's lib/im classes write and read: a TLS socket carrying zlib-compressed JSON
 * arrays of messages (type 0 keep-alive, 1 ack, 2 online, 3 private message). It checks the
 * online packet's user and access token against the backend stand-in's sessions, acks every
 * packet as the client expects, and relays private messages between signed-in users (held until
 * the receiver is online, sent once on each of the receiver's connections, dropped once the
 * receiver acks them).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * start(store) listens on 127.0.0.1 (a free port) and sets the "tortara.im.port" property the
 * app's IM Constant reads; the host is the backend's. The server's certificate is the one the
 * app's res/raw/im_keystore.bks trusts (self-signed, CN and address 127.0.0.1).
 */
public final class ImStandIn {

    public static final String PORT_PROPERTY = "tortara.im.port";

    static final int MSG_KEEPALIVE = 0;
    static final int MSG_ACK = 1;
    static final int MSG_ONLINE = 2;
    static final int MSG_PRIVATE = 3;

    // AckErrorNo order of the app
    static final int ME_OK = 0;
    static final int ME_NOT_ONLINE = 1;
    static final int ME_FMT_INVALID = 2;
    static final int ME_UNKNOWN_MSG_TYPE = 4;
    static final int ME_INVLIAD_FROM = 5;
    static final int ME_TOKEN_INVALID = 6;
    static final int ME_TO_SELF = 10;
    static final int ME_BE_BLOCKED = 11;

    /**
     * The stand-in's key and self-signed certificate (PKCS12, password "standin").
     */
    private static final String KEY_STORE = "MIIKHAIBAzCCCcYGCSqGSIb3DQEHAaCCCbcEggmzMIIJrzCCBZYGCSqGSIb3DQEHAaCCBYcEggWDMIIFfzCCBXsGCyqGSIb3DQEMCgECoIIFMDCCBSwwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFGSrTXsgx7lMbr3X4QjNCqDV9f3KAgInEAIBIDAMBggqhkiG9w0CCQUAMB0GCWCGSAFlAwQBKgQQMctiApClHX7elNjeeiXDlASCBMDrNe4C5dGXy1O2rD2mPVNkO1+sDKqMrb3GmOOoGsoZNLq5W8s/rypF4ff1+JUyFx1wmyI7lbh4vAIKm5Zurg5tUtNTBjHJD8Wc3GXeK4Ub8ZBOdUOpa3lyZqaLUWgBokAnCS7DH5O+wGue2P1JwNpXaOd91r7qNrkDESz2NXwEItLPE8r9ljuyxBMfYJ4ioxL4ik5IkHCMfKLS5L/4KHv7hwRemrni/WiObRyJyNCgjPTCiobZrlifdDVILzVorqao+ZJ940/WmRytLZ/FFsp9ERr3otOfZCQqMWJMl2+3Ljfs5s7eHu1eeEvGjcL7G7excmnVn7gdxzQ0KTb8GDiLvyQ8VvMhvTswzg8eo1kkgdPQibINL0VgOmMnQVGi1pvuUdp+DUGxLU/EHmuj5qloSLPRYMM5YkYBKEqtwwV4+yFkk/Qqu35/gcfkD2tqAePjkI0x13xIUPGG1AoqMxfdCKTVAJ/Hri5oV6m8T8DyCs6kuUJ+86lG8y0DR7i6yKbNdHUW5UJdx8tQJzBWBWY4IRSSgBEDd2JMf4pUG4n+39x/7xpsI3Wh+yaYA+oNqm3o68W0z4uZrn7Ly0KIQ5QBKL5VWIwh2nHmoTZEHwNY7LMYBAhEuwsANSfX5EUF9F02O9mf0XFB/oUzqg8YfsfS3nqebY9q1MtcK31ENTL3XOHMVa0M+KhH7/0y53ZqrFsmavZplFWWraQVVzt5FbYWGFSwrvmkD1tp5sWat++Zrd50EhL8pjJyL3Gfp++oRdebJPJ1BJPfVd76D0jtCbt8O6qcT1dR9YFPQyKseS+NdJwr9P2nOQwoiw5gO7jC+R6ctNGjrvwSFb9nhFzBeY0Vz9g4PFHpUlRLJaYf19a1+CeOCqhQQqIbsu3HICfU8cqw+IItIAVvDPaJya6vIZ08xehK98mms0jyBTeeqjPBAtepGkreSEzIXBSfkDSJPDXiGkSM3iXpAcID82cQ5SYM8K2yqyj1xAJvj16S4ZEkroGBqGH3yqDpAuvTHO2J/2bty9L1vrWZK8BfXEyD2evcci5eY+M9hM4gEITzn4bePke5ufv+RcddsF7AKIxXhTV8oEIpqoPDyETDkQgB3xDSZEk9j9c8MYzd83rDpv9VvUX4AhKbbsxEGXEKviIufurWlSICgC5JFrDtQvLiIjHAHB0J3sVMBDr3Tz2eRiJl0T0qLR1r8xthfMVStG3Bfw/F2BrUcCHGbQl6T+8dZsCt/YZSimeknuXWnUAUfBbhRbm1wCodmsUYYnImbufW0acsqVsXnCDEZ3Yx+MfWwhyWulKAtS6BFgCMc/Oms9bAm6cOZq0UqiGaf2ktV4ylpGqhEroQofe4gdYTmtHRZd6L2eTnk4SuE6AMJ53kYM1L1beGHXm55IW1QjTeR51LNRRMs6usRT7rcNDO9KUva/1/HVtICLHaoqnX9UfUa0FRs/bhM4jacPpqcNnKFDA2Cx381EKZXjifP6uwfPv9eubNasqigFLlzuuJlMCSqUcrOHgRSQ7eBg4l2RPhxLWGSEp2ST/kkM1GHC3SVKAPvere18Qo2mxqQpqlABeGvnc2n6kb2sHgaQEO1U6ajY8+Pdn2ZqwFF5zY8l0ZxakFdAi/MTgwEwYJKoZIhvcNAQkUMQYeBABpAG0wIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzI5OTM3NzEzNDCCBBEGCSqGSIb3DQEHBqCCBAIwggP+AgEAMIID9wYJKoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTFT5M0WXzGZyfSXNykpUYUxI5yCgICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEFW9A1otu29fQiTioxNuVcyAggOAufQTpgIsl9gSHD/auBaAewlrQVOKINwfNQ7vt1+ZLQp52f4XN1Ac6OL8xBQFF+8BQ5kDJ+ey0YDO3hzyPD2Dmx920Z8ecz2wg4U1tcN21YAK7oreuZ2sEojktzF8QEtDuYdXB++5EMdW92LLc+V34kSfIsy6FPnS+nUXJXu9uCTWKco/1FeVDwLDru2YIQzDZIr8YkQ6uqJwQb8pTGEG6alcBDVTbmI7T2NOw47cd4+0BsHoaX/WbB6CSb+KN9TToWYNWWoXrp02CaJTvGfbkwziiuIIIbO9Sg+KzuOMkJ7BpZx5SjazqIzzNH0nRfYRCZJu+GqqwgrEWcUMTjVT6yrLTGvEFYTcvoHxKLNDip+NOrE0UR3uxeoVtddx/JtQyfGCeOu4VnnCbi5ckG/Lal39K4X7Lwv2FGyHEXrcf+IpZEYK8kUCNZOYt8Uaim+q+4xW7T5zb/AtxHtjKHotS6HVHBIeJvZVwgz4uhutagRjxwiaEBvmOSkbDf/T00rLw9se3BQjncmupW+8K3CEkL8Z5kanJdfswnYkvMzQVkk6R6DxkQG1YeLUc/lwx0GFeseySNiDi9NWSFqm4MV+8h51jIS5cWSUErXp37MBkSSvmKr8C+t8g7Z+/eOX5qYlUsNojCzwcY1SatibAQPGtlIELKvNDb3ORoXGXjiLx8JvcSgDlPYZsmJ8NWRzLyD3oh8phUZs/PDgfwY5nhmWLtfQIX2NNwu2Wd/74c7K7lN4Q3lJFmASK84z1N8Yh1O3XoInywSG4x9DJ8BhUiOfiiuEUVLbO7pl3KgRTUU0AN8d4w4mH9ggqHtnOeFe0Ui9vf0GwXY8JQURFPZomZJroR0grc7PetARrcvNo3u+UDkLeJoDLhUEqAu47Elhe8b9MO75DTD6Zf5OhDQnjxpkMmP4JNMmlmRkkgQyOiSbMqPoCzEntGwPkXNzvJQkvqguPY3BKjeyfyMY7VX1bQKppOlTiMdV9BCsPji+D29zSBUfiyQntahBjkOVFuVdEsOSZZmuDsk4ft4Q7Ieczg+uXZZxSdV7KamruR93+B1/CDDl006tMU/ehxDQAMFMi7/jr7pEPbOW/JSJUMOUrRBjIyegy+KowuN6Z/nayQgZX8ifb0qjbpiYgPOUhUgIHP8aF5T5rc0u/X8Yzc1WdVI6/gZ21T+mcFbSjptU7VkhJFMwTTAxMA0GCWCGSAFlAwQCAQUABCBGLwzCXXmD7qfo4mu6chPiIHFNgoiORw7UfAez9tBS7gQUeRpbkZlZiV0OAHmhwwQ134W3p8cCAicQ";
    private static final char[] KEY_PASSWORD = "standin".toCharArray();

    private static ServerSocket serverSocket;
    private static Store store;
    private static final List<Client> clients = new CopyOnWriteArrayList<>();
    private static final Map<Long, JsonObject> undelivered = new LinkedHashMap<>();
    private static final AtomicLong nextMsgId = new AtomicLong(1000);

    private ImStandIn() {
    }

    public static synchronized int start(Store backendStore) throws IOException {
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        store = backendStore;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), KEY_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            SSLServerSocketFactory factory = context.getServerSocketFactory();
            serverSocket = factory.createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        final ServerSocket listening = serverSocket;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        Socket socket = listening.accept();
                        Client client = new Client(socket);
                        clients.add(client);
                        client.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "im-stand-in-accept");
        accept.setDaemon(true);
        accept.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(serverSocket.getLocalPort()));
        return serverSocket.getLocalPort();
    }

    public static synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignore) {
            }
            serverSocket = null;
        }
        for (Client client : clients) {
            client.close();
        }
        clients.clear();
        synchronized (undelivered) {
            undelivered.clear();
        }
    }

    /**
     * Closes every connection of the user from the server's side, as a server restart would.
     */
    public static void disconnect(long userId) {
        for (Client client : clients) {
            if (client.userId == userId) {
                client.close();
            }
        }
    }

    /**
     * Whether the user has a connection that went online.
     */
    public static boolean isOnline(long userId) {
        for (Client client : clients) {
            if (client.userId == userId && client.online) {
                return true;
            }
        }
        return false;
    }

    private static boolean blocked(long blocker, long blocked) {
        if (store == null) {
            return false;
        }
        return !store.list("blocks", b -> Store.longOf(b, "user_id") == blocker
                && Store.longOf(b, "blocked_id") == blocked).isEmpty();
    }

    private static void deliver(long userId) {
        List<JsonObject> pending = new ArrayList<>();
        synchronized (undelivered) {
            for (JsonObject message : undelivered.values()) {
                if (message.getAsJsonObject("personal").getAsJsonObject("to").get("id").getAsLong() == userId) {
                    pending.add(message);
                }
            }
        }
        if (pending.isEmpty()) {
            return;
        }
        for (Client client : clients) {
            if (client.userId == userId && client.online) {
                for (JsonObject message : pending) {
                    if (client.sent.add(message.get("msg_id").getAsLong())) {
                        client.send(message);
                    }
                }
            }
        }
    }

    private static final class Client {
        final Socket socket;
        final List<JsonObject> outgoing = new ArrayList<>();
        final Set<Long> sent = ConcurrentHashMap.newKeySet();
        volatile long userId;
        volatile boolean online;
        volatile boolean closed;

        Client(Socket socket) {
            this.socket = socket;
        }

        void start() {
            Thread reader = new Thread(this::readLoop, "im-stand-in-reader");
            reader.setDaemon(true);
            reader.start();
            Thread writer = new Thread(this::writeLoop, "im-stand-in-writer");
            writer.setDaemon(true);
            writer.start();
        }

        void close() {
            closed = true;
            online = false;
            try {
                socket.close();
            } catch (IOException ignore) {
            }
            synchronized (outgoing) {
                outgoing.notifyAll();
            }
            clients.remove(this);
        }

        void send(JsonObject message) {
            synchronized (outgoing) {
                outgoing.add(message);
                outgoing.notifyAll();
            }
        }

        /**
         * Each batch goes out as one complete zlib stream holding one JSON array; the app resets
         * its inflater before every read. Batches are kept apart in time, so the app's reader has
         * finished one before the next arrives.
         */
        private void writeLoop() {
            try {
                OutputStream out = socket.getOutputStream();
                while (!closed) {
                    JsonArray batch = new JsonArray();
                    synchronized (outgoing) {
                        while (outgoing.isEmpty() && !closed) {
                            outgoing.wait();
                        }
                        for (JsonObject message : outgoing) {
                            batch.add(message);
                        }
                        outgoing.clear();
                    }
                    if (batch.size() == 0) {
                        continue;
                    }
                    DeflaterOutputStream zip = new DeflaterOutputStream(out, new Deflater(6));
                    zip.write(batch.toString().getBytes(StandardCharsets.UTF_8));
                    zip.finish();
                    out.flush();
                    Thread.sleep(150);
                }
            } catch (Exception e) {
                close();
            }
        }

        /**
         * The app starts a new zlib stream for every batch and ends each with a sync flush
         * (00 00 FF FF). Bytes go through the inflater one at a time; once a whole JSON array has
         * come out and the flush marker has passed, the inflater starts over.
         */
        private void readLoop() {
            Inflater inflater = new Inflater();
            ByteArrayOutputStream json = new ByteArrayOutputStream();
            byte[] one = new byte[1];
            byte[] out = new byte[4096];
            int depth = 0;
            boolean inString = false;
            boolean escaped = false;
            boolean started = false;
            boolean complete = false;
            int tail = 0;
            try {
                InputStream in = socket.getInputStream();
                int b;
                while (!closed && (b = in.read()) != -1) {
                    tail = (tail << 8) | (b & 0xff);
                    one[0] = (byte) b;
                    if (!complete) {
                        inflater.setInput(one);
                        int n;
                        while ((n = inflater.inflate(out)) > 0) {
                            for (int i = 0; i < n && !complete; i++) {
                                char c = (char) (out[i] & 0xff);
                                json.write(out[i]);
                                if (inString) {
                                    if (escaped) {
                                        escaped = false;
                                    } else if (c == '\\') {
                                        escaped = true;
                                    } else if (c == '"') {
                                        inString = false;
                                    }
                                } else if (c == '"') {
                                    inString = true;
                                } else if (c == '[' || c == '{') {
                                    depth++;
                                    started = true;
                                } else if (c == ']' || c == '}') {
                                    depth--;
                                    if (started && depth == 0) {
                                        complete = true;
                                    }
                                }
                            }
                        }
                    }
                    if (complete && tail == 0x0000ffff) {
                        handleBatch(new String(json.toByteArray(), StandardCharsets.UTF_8));
                        json.reset();
                        inflater.reset();
                        depth = 0;
                        started = false;
                        complete = false;
                        tail = 0;
                    }
                }
            } catch (IOException | DataFormatException e) {
                // connection gone or not this protocol
            } finally {
                inflater.end();
                close();
            }
        }

        private void handleBatch(String text) {
            JsonElement parsed;
            try {
                parsed = new JsonParser().parse(text);
            } catch (RuntimeException e) {
                return;
            }
            if (!parsed.isJsonArray()) {
                return;
            }
            for (JsonElement element : parsed.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    handle(element.getAsJsonObject());
                }
            }
        }

        private void handle(JsonObject message) {
            int type = message.has("type") ? message.get("type").getAsInt() : -1;
            long clientMsgId = message.has("client_msg_id") ? message.get("client_msg_id").getAsLong() : 0L;
            switch (type) {
                case MSG_KEEPALIVE:
                    send(ack(clientMsgId, 0L, ME_OK, System.currentTimeMillis()));
                    break;
                case MSG_ONLINE:
                    goOnline(message, clientMsgId);
                    break;
                case MSG_PRIVATE:
                    relay(message, clientMsgId);
                    break;
                case MSG_ACK:
                    JsonObject ack = message.getAsJsonObject("ack");
                    if (ack != null && ack.has("msg_id")) {
                        synchronized (undelivered) {
                            JsonObject held = undelivered.get(ack.get("msg_id").getAsLong());
                            if (held != null && held.getAsJsonObject("personal").getAsJsonObject("to")
                                    .get("id").getAsLong() == userId) {
                                undelivered.remove(ack.get("msg_id").getAsLong());
                            }
                        }
                    }
                    break;
                default:
                    send(ack(clientMsgId, 0L, ME_UNKNOWN_MSG_TYPE, System.currentTimeMillis()));
            }
        }

        private void goOnline(JsonObject message, long clientMsgId) {
            JsonObject packet = message.getAsJsonObject("online");
            JsonObject info = packet == null ? null : packet.getAsJsonObject("online_info");
            if (info == null || !info.has("user_id") || !info.has("elmetra_token")) {
                send(ack(clientMsgId, 0L, ME_FMT_INVALID, System.currentTimeMillis()));
                return;
            }
            long user = info.get("user_id").getAsLong();
            Store.Session session = store == null ? null : store.session(info.get("elmetra_token").getAsString());
            if (session == null || session.expired() || session.userId != user) {
                send(ack(clientMsgId, 0L, ME_TOKEN_INVALID, System.currentTimeMillis()));
                return;
            }
            userId = user;
            online = true;
            send(ack(clientMsgId, 0L, ME_OK, System.currentTimeMillis()));
            deliver(user);
        }

        private void relay(JsonObject message, long clientMsgId) {
            long now = System.currentTimeMillis();
            if (!online) {
                send(ack(clientMsgId, 0L, ME_NOT_ONLINE, now));
                return;
            }
            JsonObject personal = message.getAsJsonObject("personal");
            JsonObject from = personal == null ? null : personal.getAsJsonObject("from");
            JsonObject to = personal == null ? null : personal.getAsJsonObject("to");
            if (from == null || to == null || !to.has("id") || personal.get("content") == null) {
                send(ack(clientMsgId, 0L, ME_FMT_INVALID, now));
                return;
            }
            long fromId = from.has("id") ? from.get("id").getAsLong() : 0L;
            long toId = to.get("id").getAsLong();
            if (fromId != userId) {
                send(ack(clientMsgId, 0L, ME_INVLIAD_FROM, now));
                return;
            }
            if (toId == fromId) {
                send(ack(clientMsgId, 0L, ME_TO_SELF, now));
                return;
            }
            if (blocked(toId, fromId)) {
                send(ack(clientMsgId, 0L, ME_BE_BLOCKED, now));
                return;
            }
            long msgId = nextMsgId.incrementAndGet();
            JsonObject relayed = new JsonObject();
            relayed.addProperty("type", MSG_PRIVATE);
            relayed.addProperty("client_msg_id", clientMsgId);
            relayed.addProperty("msg_id", msgId);
            relayed.add("personal", personal.deepCopy());
            relayed.add("server", recvTime(now));
            synchronized (undelivered) {
                undelivered.put(msgId, relayed);
            }
            send(ack(clientMsgId, msgId, ME_OK, now));
            deliver(toId);
        }
    }

    private static JsonObject recvTime(long now) {
        JsonObject server = new JsonObject();
        server.addProperty("recv_time", now / 1000); // in seconds, as the app reads it
        return server;
    }

    private static JsonObject ack(long clientMsgId, long msgId, int errno, long now) {
        JsonObject ack = new JsonObject();
        ack.addProperty("client_msg_id", clientMsgId);
        ack.addProperty("msg_id", msgId);
        ack.addProperty("errno", errno);
        ack.addProperty("desc", errno == ME_OK ? "success" : "error " + errno);
        JsonObject message = new JsonObject();
        message.addProperty("type", MSG_ACK);
        message.addProperty("client_msg_id", clientMsgId);
        message.add("ack", ack);
        message.add("server", recvTime(now));
        return message;
    }
}
