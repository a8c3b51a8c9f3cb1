package net.tortara.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Test stand-in for Facebook's hosts, which this machine cannot reach. The network routes graph.facebook.com to the
 * backend stand-in's Graph API (server.FacebookGraphRoutes), as a device's network would reach the host; every other
 * https host is unreachable, as offline. The sign-in page (facebook.com's login dialog in FacebookActivity) is played
 * by signIn: the person signs in and the page redirects back with the account's access token.
 */
public final class FacebookHost {
    private static boolean routed;

    private FacebookHost() {}

    /** From now on graph.facebook.com is the stand-in's Graph API (once per test JVM). */
    public static synchronized void reachable() {
        if (routed) return;
        routed = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (!"graph.facebook.com".equals(u.getHost())) {
                    throw new IOException(u.getHost() + " unreachable");
                }
                return new DeviceConnection(u, (HttpURLConnection) new URL(StandInServer.baseUrl() + "graph" + u.getFile()).openConnection());
            }
        });
    }

    /**
     * The JVM's HttpURLConnection with a device's behaviour: a streaming mode set on a request that writes no body (the
     * Facebook SDK sets chunked mode on every request, GETs too) is not applied, where the JVM would try to send a body.
     */
    private static final class DeviceConnection extends HttpURLConnection {
        private final HttpURLConnection jvm;
        private int chunk = -1;

        DeviceConnection(URL url, HttpURLConnection jvm) {
            super(url);
            this.jvm = jvm;
        }

        @Override public void setChunkedStreamingMode(int length) { chunk = length; }
        @Override public void setRequestMethod(String method) throws java.net.ProtocolException { jvm.setRequestMethod(method); }
        @Override public String getRequestMethod() { return jvm.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { jvm.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { jvm.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return jvm.getRequestProperty(key); }
        @Override public void setConnectTimeout(int timeout) { jvm.setConnectTimeout(timeout); }
        @Override public void setReadTimeout(int timeout) { jvm.setReadTimeout(timeout); }
        @Override public void setDoOutput(boolean doOutput) { jvm.setDoOutput(doOutput); }
        @Override public void setUseCaches(boolean useCaches) { jvm.setUseCaches(useCaches); }
        @Override public void connect() throws IOException { jvm.connect(); }
        @Override public void disconnect() { jvm.disconnect(); }
        @Override public boolean usingProxy() { return false; }
        @Override public java.io.OutputStream getOutputStream() throws IOException {
            if (chunk >= 0) jvm.setChunkedStreamingMode(chunk);
            return jvm.getOutputStream();
        }
        @Override public java.io.InputStream getInputStream() throws IOException { return jvm.getInputStream(); }
        @Override public java.io.InputStream getErrorStream() { return jvm.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return jvm.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return jvm.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return jvm.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return jvm.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return jvm.getHeaderFieldKey(n); }
        @Override public java.util.Map<String, java.util.List<String>> getHeaderFields() { return jvm.getHeaderFields(); }
        @Override public String getContentType() { return jvm.getContentType(); }
        @Override public String getContentEncoding() { return jvm.getContentEncoding(); }
    }

    /**
     * The login screen the app started (FacebookActivity) shows Facebook's page; the person signs in as the account with
     * this id and token, and the page redirects back. Returns the screen's result for the app.
     */
    public static Activity signIn(Activity caller, Intent loginScreen, String userId, String token) throws Exception {
        // INTERNET is a normal permission, granted when the app is installed; Robolectric grants only what a test grants.
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ActivityController<FacebookActivity> screen = Robolectric.buildActivity(FacebookActivity.class, loginScreen);
        shadowOf(screen.get()).setCallingActivity(caller.getComponentName());
        Activity facebook = screen.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = find(page.getWindow().getDecorView());
        String signed = "sig." + Base64.encodeToString(("{\"user_id\":\"" + userId + "\",\"algorithm\":\"HMAC-SHA256\"}")
                .getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success#access_token=" + token
                + "&expires_in=5184000&signed_request=" + signed + "&granted_scopes=public_profile,email&denied_scopes=");
        shadowOf(Looper.getMainLooper()).idle();
        return facebook;
    }

    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
