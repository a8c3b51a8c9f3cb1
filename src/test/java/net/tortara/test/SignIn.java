package net.tortara.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.tortara.runtopia.app.login.CLoginPhoneEmailActivity;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;

import org.robolectric.Robolectric;

import server.StandInServer;

/** Test helper: an account on the backend stand-in, and a sign-in through the app's own email sign-in screen. */
public final class SignIn {
    private SignIn() {}

    /** The account exists on the backend already, as if registered from another device. */
    public static void register(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + "api/users/email_register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"login_email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Signs in on CLoginPhoneEmailActivity and waits for the stored user (null when the backend refused). */
    public static UserInfo signIn(String email, String password) throws Exception {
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

    /** Starts the backend stand-in if needed, registers the account and signs in. */
    public static UserInfo newUser(String email) throws Exception {
        StandInServer.start(0);
        register(email, "secret12");
        return signIn(email, "secret12");
    }
}
