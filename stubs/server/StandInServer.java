/*
 * Backend stand-in for this project: a small HTTP server on 127.0.0.1 that takes the place of the
 * app's own backend. It keeps what the app sends in memory (Store) and answers from it in the
 * envelopes the app's parsers read (Reply). Routes live in *Routes classes; adding one is a line
 * such as router.get("/api/things/{id}", Auth.USER, c -> store.find("things", c.lng("id"))).
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts and stops the stand-in. start sets the system property "tortara.server" to the server's
 * root, which is where the app's ServerUrl reads every address from, so it must run before the
 * app's classes first touch ServerUrl.
 */
public final class StandInServer {

    public static final String SERVER_PROPERTY = "tortara.server";
    public static final int DEFAULT_PORT = 8808;

    private static HttpServer http;
    private static ExecutorService pool;
    private static Store store;
    private static Router router;
    private static String baseUrl;

    private StandInServer() {
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free port) and returns its root URL, e.g.
     * "http://127.0.0.1:8808/". A server already running is kept and its URL returned.
     */
    public static synchronized String start(int port) throws IOException {
        if (http != null) {
            return baseUrl;
        }
        store = new Store();
        router = new Router(store);
        FileRoutes.register(router, store);
        AccountRoutes.register(router, store);
        UserReportRoutes.register(router, store);
        SportRoutes.register(router, store);
        HistoryRoutes.register(router, store);
        TrainPlanRoutes.register(router, store);
        FeedRoutes.register(router, store);
        IabRoutes.register(router, store);
        MeRoutes.register(router, store);
        ClubRoutes.register(router, store);
        MediaRoutes.register(router, store);
        AccessoryRoutes.register(router, store);
        PushRoutes.register(router, store);
        FacebookGraphRoutes.register(router, store);
        ShareRoutes.register(router, store);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", router);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store.setServerRoot(baseUrl);
        System.setProperty(SERVER_PROPERTY, baseUrl);
        ImStandIn.start(store);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (http != null) {
            ImStandIn.stop();
            http.stop(0);
            pool.shutdownNow();
            http = null;
            pool = null;
            baseUrl = null;
        }
    }

    /**
     * Root URL of the running server, or null when stopped.
     */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /**
     * What the server holds: users, sessions, sent codes, records, files and settings.
     */
    public static synchronized Store store() {
        return store;
    }

    public static synchronized Router router() {
        return router;
    }

    /**
     * Start command: java server.StandInServer [port]. Runs until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        System.out.println("backend stand-in at " + start(port));
        Thread.currentThread().join();
    }
}
