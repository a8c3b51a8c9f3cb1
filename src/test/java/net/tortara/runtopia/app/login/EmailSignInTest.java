package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A6: sign in with email and password on the app's own screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailSignInTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    /** The account exists on the backend already, as if registered from another device. */
    private static void register(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + "api/users/email_register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"login_email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static UserInfo signIn(String email, String password) throws Exception {
        CLoginPhoneEmailActivity screen = Robolectric.buildActivity(CLoginPhoneEmailActivity.class).setup().get();
        screen.emailAccountInput.getEditText().setText(email);
        screen.emailPwdInput.getEditText().setText(password);
        screen.emailConfirmButton.performClick();
        UserInfo stored = null;
        for (int i = 0; i < 100 && stored == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            stored = UserUtil.getLocalUserInfo();
        }
        return stored;
    }

    @Test
    public void signInStoresTheUserTheBackendReturns() throws Exception {
        register("ann@example.org", "secret12");

        UserInfo user = signIn("ann@example.org", "secret12");

        assertNotNull(user);
        assertNotNull(user.getAccess_token());
        assertEquals(user.getUser_id(), StandInServer.store().userFor("email:ann@example.org").longValue());
    }

    @Test
    public void wrongPasswordStoresNoUser() throws Exception {
        register("bob@example.org", "secret12");

        assertNull(signIn("bob@example.org", "wrong-one"));
    }
}
