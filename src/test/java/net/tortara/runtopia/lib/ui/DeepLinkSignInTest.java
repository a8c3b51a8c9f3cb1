package net.tortara.runtopia.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import net.tortara.runtopia.app.login.UserLoginInfoSettingActivity1;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A sign-in link carrying the backend's sign-in answer (base64 JSON) opens the app signed in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkSignInTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    private static FirstStartActivity open(String link) {
        return Robolectric.buildActivity(FirstStartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void linkWithTheSignInAnswerStoresTheUserAndAsksForTheProfile() throws Exception {
        StandInServer.start(0);
        SignIn.register("fay@example.org", "secret12");
        // The backend's sign-in answer for the account, as a web sign-in page receives it.
        JsonObject answer = OtherUser.call("POST", "api/users/email_login", null,
                "{\"login_email\":\"fay@example.org\",\"password\":\"secret12\"}").getAsJsonObject();

        FirstStartActivity screen = open("runtopia://login?"
                + Base64.encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        assertTrue(Screens.until(() -> UserUtil.getLocalUserInfo() != null));
        assertEquals(answer.get("user_id").getAsLong(), UserUtil.getLocalUserInfo().getUser_id());
        assertEquals(answer.get("access_token").getAsString(), UserUtil.getLocalUserInfo().getAccess_token());
        assertEquals(UserLoginInfoSettingActivity1.class.getName(),
                org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkWithATokenTheBackendNeverIssuedSignsNobodyIn() throws Exception {
        SignIn.register("gus@example.org", "secret12");
        JsonObject answer = OtherUser.call("POST", "api/users/email_login", null,
                "{\"login_email\":\"gus@example.org\",\"password\":\"secret12\"}").getAsJsonObject();
        answer.addProperty("access_token", "never-issued");

        FirstStartActivity screen = open("runtopia://login?"
                + Base64.encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        Screens.until(screen::isFinishing);
        assertNull(UserUtil.getLocalUserInfo());
    }

    @Test
    public void linkWithoutATokenSignsNobodyIn() throws Exception {
        open("runtopia://login?" + Base64.encodeToString("{}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        assertNull(UserUtil.getLocalUserInfo());
    }

    @Test
    public void linkWithAnotherQueryOpensTheLoginScreen() throws Exception {
        FirstStartActivity screen = open("runtopia://login?from=mail");

        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(net.tortara.runtopia.app.login.CLoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    @Test
    public void linkWithAnIncompleteAnswerOpensTheLoginScreen() throws Exception {
        FirstStartActivity screen = open("runtopia://login?"
                + Base64.encodeToString("{\"access_token\":\"abc\",\"expire_in\":3600}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));

        Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(net.tortara.runtopia.app.login.CLoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
