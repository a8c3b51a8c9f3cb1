package net.tortara.test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import server.ImStandIn;

/**
 * Test helper: the second user's chat client on another device. It speaks the chat protocol as the app writes it
 * (zlib-compressed JSON arrays over TLS: online, private messages, acks) to the IM stand-in.
 */
public final class ImPeer implements AutoCloseable {
    private final Socket socket;
    private final long userId;
    private final String nick;
    private final String avatar;
    private long nextId = 1;
    /** Private messages that reached this user. */
    public final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

    private ImPeer(Socket socket, long userId, String nick, String avatar) {
        this.socket = socket;
        this.userId = userId;
        this.nick = nick;
        this.avatar = avatar;
    }

    /** Goes online as the user, whose messages carry the nick and avatar their app sends. */
    public static ImPeer online(OtherUser user, String nick, String avatar) throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) {}
            public void checkServerTrusted(X509Certificate[] c, String a) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        Socket socket = tls.getSocketFactory().createSocket("127.0.0.1", Integer.getInteger(ImStandIn.PORT_PROPERTY));
        ImPeer peer = new ImPeer(socket, user.id, nick, avatar);
        Thread reader = new Thread(peer::readLoop, "im-peer");
        reader.setDaemon(true);
        reader.start();
        JsonObject info = new JsonObject();
        info.addProperty("user_id", user.id);
        info.addProperty("elmetra_token", user.token);
        JsonObject online = new JsonObject();
        online.add("online_info", info);
        JsonObject message = peer.message(2);
        message.add("online", online);
        peer.send(message);
        for (int i = 0; i < 100 && !ImStandIn.isOnline(user.id); i++) {
            Thread.sleep(50);
        }
        return peer;
    }

    public void sendText(long to, String text) throws Exception {
        JsonObject from = new JsonObject();
        from.addProperty("id", userId);
        from.addProperty("nick", nick);
        from.addProperty("avatar", avatar);
        JsonObject toUser = new JsonObject();
        toUser.addProperty("id", to);
        JsonObject content = new JsonObject();
        content.addProperty("style", 0);
        content.addProperty("text", text);
        JsonObject personal = new JsonObject();
        personal.add("from", from);
        personal.add("to", toUser);
        personal.add("content", content);
        JsonObject message = message(3);
        message.add("personal", personal);
        send(message);
    }

    /** The next private message's text that reached this user, or null after 10 s. */
    public String nextText() throws InterruptedException {
        JsonObject m = received.poll(10, TimeUnit.SECONDS);
        return m == null ? null : m.getAsJsonObject("personal").getAsJsonObject("content").get("text").getAsString();
    }

    private JsonObject message(int type) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("client_msg_id", nextId++);
        return m;
    }

    private synchronized void send(JsonObject message) throws Exception {
        JsonArray batch = new JsonArray();
        batch.add(message);
        Deflater deflater = new Deflater();
        deflater.setInput(batch.toString().getBytes(StandardCharsets.UTF_8));
        byte[] buf = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n;
        while ((n = deflater.deflate(buf, 0, buf.length, Deflater.SYNC_FLUSH)) > 0) {
            out.write(buf, 0, n);
        }
        deflater.end();
        OutputStream os = socket.getOutputStream();
        os.write(out.toByteArray());
        os.flush();
    }

    private void readLoop() {
        try {
            InputStream in = socket.getInputStream();
            byte[] one = new byte[1];
            byte[] buf = new byte[8192];
            while (true) {
                Inflater inflater = new Inflater();
                ByteArrayOutputStream json = new ByteArrayOutputStream();
                while (!inflater.finished()) {
                    if (inflater.needsInput()) {
                        int b = in.read();
                        if (b < 0) {
                            return;
                        }
                        one[0] = (byte) b;
                        inflater.setInput(one);
                    }
                    int n = inflater.inflate(buf);
                    json.write(buf, 0, n);
                }
                inflater.end();
                for (JsonElement e : new JsonParser().parse(json.toString("UTF-8")).getAsJsonArray()) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("type").getAsInt() == 3) {
                        received.add(m);
                        JsonObject ack = new JsonObject();
                        ack.add("msg_id", m.get("msg_id"));
                        JsonObject reply = message(1);
                        reply.add("ack", ack);
                        send(reply);
                    }
                }
            }
        } catch (Exception e) {
            // connection closed
        }
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
