package net.tortara.runtopia.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity1;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A3: a sign-in link carrying the backend's sign-in answer (base64 JSON) opens the app signed in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkSignInTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    /** The backend's sign-in answer for the account, as a web sign-in page receives it. */
    private static JsonObject webSignIn(String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + "api/users/email_login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"login_email\":\"" + email + "\",\"password\":\"secret12\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    private static FirstStartActivity open(String link) {
        return Robolectric.buildActivity(FirstStartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void linkWithTheSignInAnswerStoresTheUserAndAsksForTheProfile() throws Exception {
        StandInServer.start(0);
        SignIn.register("fay@example.org", "secret12");
        JsonObject answer = webSignIn("fay@example.org");

        FirstStartActivity screen = open("runtopia://login?"
                + Base64.encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        assertEquals(answer.get("user_id").getAsLong(), UserUtil.getLocalUserInfo().getUser_id());
        assertEquals(answer.get("access_token").getAsString(), UserUtil.getLocalUserInfo().getAccess_token());
        assertEquals(UserLoginInfoSettingActivity1.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkWithoutATokenSignsNobodyIn() throws Exception {
        open("runtopia://login?" + Base64.encodeToString("{}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        assertNull(UserUtil.getLocalUserInfo());
    }
}
