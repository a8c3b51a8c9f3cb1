package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.tortara.R;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Reset a forgotten password with the SMS code, from the phone sign-in page's "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void theTextedCodeLetsANewPasswordBeSet() throws Exception {
        registerPhone("44", "7700900123", "oldpass1");
        CLoginPhoneEmailActivity login = Robolectric.buildActivity(CLoginPhoneEmailActivity.class, new Intent()
                .putExtra("pageType", 1).putExtra("countryCode", 44).putExtra("phoneNumber", "7700900123")).setup().get();
        login.phoneAccountInput.getEditText().setText("7700900123");
        assertTrue(Screens.tappable(login.findViewById(R.id.login_phone_forget)));
        login.findViewById(R.id.login_phone_forget).performClick();
        CResetPasswordActivity reset = Robolectric.buildActivity(CResetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        assertTrue(Screens.tappable(reset.resetPwdGoon));
        reset.resetPwdGoon.performClick();
        assertTrue(Screens.until(() -> reset.currentStep == 2));
        String code = StandInServer.store().lastCode("+447700900123");
        assertNotNull(code);
        reset.resetPwd2Ver.getEditText().setText(code);
        assertTrue(Screens.tappable(reset.resetPwd2Btn));
        reset.resetPwd2Btn.performClick();
        assertTrue(Screens.until(() -> reset.currentStep == 3));
        reset.resetPwd3Pwd.getEditText().setText("newpass9");
        assertTrue(Screens.tappable(reset.resetPwd3Confirm));
        reset.resetPwd3Confirm.performClick();
        assertNotNull(SignIn.await(reset));

        long id = StandInServer.store().userFor("phone:+447700900123");
        assertTrue(StandInServer.store().passwordMatches(id, "newpass9"));
        assertFalse(StandInServer.store().passwordMatches(id, "oldpass1"));
    }

    /** A number with no account gets no code: the backend's refusal shows and the screen stays on the number. */
    @Test
    public void anUnknownNumberGetsNoCode() throws Exception {
        CResetPasswordActivity reset = Robolectric.buildActivity(CResetPasswordActivity.class, new Intent()
                .putExtra("pageType", 1).putExtra("countryCode", 44).putExtra("phone", "7700900999")).setup().get();

        assertTrue(Screens.tappable(reset.resetPwdGoon));
        reset.resetPwdGoon.performClick();

        assertTrue(Screens.until(() -> Screens.withText(reset.getWindow().getDecorView(), "This phone number is not registered") != null));
        assertEquals(1, reset.currentStep);
        assertNull(StandInServer.store().lastCode("+447700900999"));
    }

    /** The phone account exists already, registered with its SMS code from another device. */
    static void registerPhone(String area, String phone, String password) throws Exception {
        OtherUser.call("POST", "api/users/send_verify_code", null, "{\"area_code\":\"" + area + "\",\"phone\":\"" + phone + "\",\"op_type\":0}");
        String code = StandInServer.store().lastCode("+" + area + phone);
        OtherUser.call("POST", "api/users/phone_register", null, "{\"area_code\":\"" + area + "\",\"phone\":\"" + phone + "\",\"op_type\":0,"
                + "\"verify_code\":\"" + code + "\",\"password\":\"" + password + "\"}");
    }
}
