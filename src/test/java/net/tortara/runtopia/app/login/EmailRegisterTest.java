package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Register with an email and the code the backend mails, from the sign-in screen's "register with email". */
@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void registerWithTheMailedCodeCreatesTheAccountAndOpensProfileSetup() throws Exception {
        CRegisterActivity register = codeStep("cora@account.example.org");
        String code = StandInServer.store().lastCode("cora@account.example.org");

        register.emailCodeInput.getEditText().setText(code);
        assertTrue(Screens.tappable(register.emailCodeButton));
        register.emailCodeButton.performClick();
        Intent next = SignIn.await(register);

        assertEquals(UserLoginInfoSettingActivity1.class.getName(), next.getComponent().getClassName());
        long created = StandInServer.store().userFor("email:cora@account.example.org");
        assertTrue(Screens.until(() -> UserUtil.getLocalUserInfo() != null));
        UserInfo stored = UserUtil.getLocalUserInfo();
        assertEquals(created, stored.getUser_id());
    }

    @Test
    public void aWrongCodeCreatesNoAccount() throws Exception {
        CRegisterActivity register = codeStep("dirk@account.example.org");
        String code = StandInServer.store().lastCode("dirk@account.example.org");

        register.emailCodeInput.getEditText().setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(Screens.tappable(register.emailCodeButton));
        register.emailCodeButton.performClick();

        assertTrue(Screens.until(() -> Screens.withText(register.getWindow().getDecorView(), "Wrong verification code") != null));
        assertNull(StandInServer.store().userFor("email:dirk@account.example.org"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void anAlreadyRegisteredEmailGetsNoCodeAndIsOfferedSignIn() throws Exception {
        SignIn.register("emil@account.example.org", "secret12");
        CRegisterActivity register = Robolectric.buildActivity(CRegisterActivity.class).setup().get();
        register.accountInput.getEditText().setText("emil@account.example.org");
        register.passwordInput.getEditText().setText("other123");
        assertTrue(Screens.tappable(register.nextButton));
        register.nextButton.performClick();

        assertTrue(Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertNull(StandInServer.store().lastCode("emil@account.example.org"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = SignIn.await(register);
        assertEquals(CLoginPhoneEmailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("emil@account.example.org", next.getStringExtra("lastEmail"));
    }

    /** From sign-in, "register with email": address and password, next; returns the screen once the code was mailed. */
    private static CRegisterActivity codeStep(String email) throws Exception {
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class).setup().get();
        assertTrue(Screens.tappable(login.registerEmailView));
        login.registerEmailView.performClick();
        CRegisterActivity register = Robolectric.buildActivity(CRegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        register.accountInput.getEditText().setText(email);
        register.passwordInput.getEditText().setText("secret12");
        assertTrue(Screens.tappable(register.nextButton));
        register.nextButton.performClick();
        assertTrue(Screens.until(() -> register.isSecondStep && StandInServer.store().lastCode(email) != null));
        return register;
    }
}
