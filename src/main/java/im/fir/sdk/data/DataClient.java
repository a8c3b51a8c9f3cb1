package im.fir.sdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.LogUtils;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Written from its callers (FIR, AppVersion): sends the SDK's reports and version requests on a
 * background thread and reports each step to the callback on the main thread. The service root is
 * the "tortara.server" system property, the setting ServerUrl reads.
 */
public final class DataClient {

    private static DataClient instance;
    private static ExecutorService executor;
    private static Handler mainHandler;

    public static synchronized DataClient getInstance() {
        if (instance == null) {
            instance = new DataClient();
        }
        init();
        return instance;
    }

    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    static String root() {
        String root = System.getProperty("tortara.server", "http://127.0.0.1:8808/");
        return root.endsWith("/") ? root : root + "/";
    }

    /** Sends the one-time init event. */
    public static void send(Context context, HttpEntity entity, FIRResultCallback callback) {
        post(root() + "fir/events", entity, callback);
    }

    /** Sends a launch count. */
    public static void sendWithCallback(Context context, HttpEntity entity, FIRResultCallback callback) {
        post(root() + "fir/counts", entity, callback);
    }

    /**
     * Asks for the latest version: by app id and api token (AppVersion.TYPE_DEFAULT) or by the
     * short id alone (AppVersion.TYPE_SHORT).
     */
    public static void requestVersion(FIRResultCallback callback, String appId, String apiToken, int type) {
        String url = root() + "fir/apps/latest/" + encode(appId) + "?type=" + type;
        if (apiToken != null) {
            url += "&api_token=" + encode(apiToken);
        }
        request("GET", url, null, callback);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    private static void post(String url, HttpEntity entity, FIRResultCallback callback) {
        request("POST", url, entity, callback);
    }

    private static void request(final String method, final String url, final HttpEntity entity,
                                final FIRResultCallback callback) {
        init();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.start();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(method);
                    if (entity != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        entity.writeTo(out);
                        out.close();
                    }
                    code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = read(in);
                } catch (Exception e) {
                    LogUtils.e("request failed: " + e);
                    body = String.valueOf(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final int status = code;
                final String result = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status >= 200 && status < 300) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result, status);
                        }
                        callback.finish();
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
