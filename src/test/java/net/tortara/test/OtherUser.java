package net.tortara.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Test helper: a second user on another device, who talks to the backend stand-in over HTTP as the app does
 * (signed in with email, then bearer-token calls); and waiting on the main looper for what a screen shows.
 */
public final class OtherUser {
    public final long id;
    public final String token;

    public OtherUser(long id, String token) {
        this.id = id;
        this.token = token;
    }

    /** Registers the account and signs it in through the backend's email login. */
    public static OtherUser create(String email) throws Exception {
        StandInServer.start(0);
        SignIn.register(email, "secret12");
        JsonObject data = call("POST", "api/users/email_login", null,
                "{\"login_email\":\"" + email + "\",\"password\":\"secret12\"}").getAsJsonObject();
        return new OtherUser(data.get("user_id").getAsLong(), data.get("access_token").getAsString());
    }

    /** One call as this user; answers the envelope's data. */
    public JsonElement send(String method, String path, String json) throws Exception {
        return call(method, path, token, json);
    }

    /** One call to the backend stand-in as the app makes it (bearer token when given); answers the envelope's data. */
    public static JsonElement call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject envelope = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (envelope.get("code").getAsInt() != 0) {
                throw new AssertionError(path + " answered " + envelope);
            }
            return envelope.get("data");
        }
    }

    /** Idles the main looper until the condition holds (about 10 s at most); answers the last check. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Whether a visible text view of the screen shows the text. */
    public static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    public static boolean shows(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
