/*
 * Backend stand-in for this project: routing. Each route is a method, a path pattern with {name}
 * slots ({name*} takes the rest of the path) and an auth mode; the handler gets a Call and returns
 * a Reply or the data for an OK envelope. Handlers read, copy and write the Store's records in
 * place, so each runs, and its answer is written out, holding the Store's lock: one request at a
 * time touches them.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router implements HttpHandler {

    public enum Auth {
        /** Open to anyone; a valid session, if sent, is attached. */
        PUBLIC,
        /** Needs a live session: unknown or revoked tokens get 401, expired ones 403. */
        USER
    }

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Auth auth;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Auth auth, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    public Router get(String path, Auth auth, Handler handler) {
        return add("GET", path, auth, handler);
    }

    public Router post(String path, Auth auth, Handler handler) {
        return add("POST", path, auth, handler);
    }

    public Router put(String path, Auth auth, Handler handler) {
        return add("PUT", path, auth, handler);
    }

    public Router delete(String path, Auth auth, Handler handler) {
        return add("DELETE", path, auth, handler);
    }

    public synchronized Router add(String method, String path, Auth auth, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)(\\*?)\\}").matcher(path);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start())));
            regex.append(m.group(2).isEmpty() ? "([^/]+)" : "(.+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, auth, handler));
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Store.Session session = null;
        try {
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            Route route = null;
            Map<String, String> vars = new LinkedHashMap<>();
            boolean pathKnown = false;
            synchronized (this) {
                // The route with the fewest slots wins, so "/api/users/logout" beats
                // "/api/users/{id}" whatever the order they were added in.
                Matcher best = null;
                for (Route r : routes) {
                    Matcher m = r.pattern.matcher(path);
                    if (!m.matches()) {
                        continue;
                    }
                    pathKnown = true;
                    if (r.method.equals(method) && (route == null || r.names.size() < route.names.size())) {
                        route = r;
                        best = m;
                    }
                }
                if (route != null) {
                    for (int i = 0; i < route.names.size(); i++) {
                        vars.put(route.names.get(i), Call.decode(best.group(i + 1)));
                    }
                }
            }
            if (route == null) {
                reply = Reply.status(pathKnown ? 405 : 404);
            } else {
                String token = bearer(exchange.getRequestHeaders().getFirst("Authorization"));
                session = store.session(token);
                if (route.auth == Auth.USER && session == null) {
                    reply = Reply.status(401);
                } else if (route.auth == Auth.USER && session.expired()) {
                    reply = Reply.status(403);
                } else {
                    if (session != null && session.expired()) {
                        session = null;
                    }
                    Call call = new Call(exchange, vars, session, store);
                    synchronized (store) {
                        Object result = route.handler.handle(call);
                        reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, String.valueOf(e.getMessage()));
        }
        byte[] body;
        synchronized (store) {
            body = reply.body(session);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.httpStatus(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String bearer(String header) {
        if (header == null) {
            return null;
        }
        String value = header.trim();
        if (value.regionMatches(true, 0, "Bearer ", 0, 7)) {
            value = value.substring(7).trim();
        }
        return value.isEmpty() ? null : value;
    }
}
