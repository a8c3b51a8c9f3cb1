package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A7: register with an email and the code the backend mails, from the sign-in screen's "register with email". */
@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void registerWithTheMailedCodeCreatesTheAccountAndOpensProfileSetup() throws Exception {
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class).setup().get();
        login.registerEmailView.performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        CRegisterActivity register = Robolectric.buildActivity(CRegisterActivity.class, opened).setup().get();

        register.accountInput.getEditText().setText("cora@example.org");
        register.passwordInput.getEditText().setText("secret12");
        register.nextButton.performClick();
        String code = null;
        for (int i = 0; i < 100 && code == null; i++) {
            idle();
            code = StandInServer.store().lastCode("cora@example.org");
        }
        assertNotNull(code);
        register.emailCodeInput.getEditText().setText(code);
        register.emailCodeButton.performClick();
        Intent next = null;
        UserInfo stored = null;
        for (int i = 0; i < 100 && (next == null || stored == null); i++) {
            idle();
            next = next != null ? next : shadowOf(register).getNextStartedActivity();
            stored = UserUtil.getLocalUserInfo();
        }

        assertEquals(UserLoginInfoSettingActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals(StandInServer.store().userFor("email:cora@example.org").longValue(), stored.getUser_id());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
