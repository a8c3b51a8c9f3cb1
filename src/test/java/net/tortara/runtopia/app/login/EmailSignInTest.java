package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** Sign in with email and password on the app's own screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailSignInTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    /** Sign-in → the account row → the phone form's switch to email → email and password → log in. */
    @Test
    public void signInStoresTheUserTheBackendReturns() throws Exception {
        SignIn.register("ann@example.org", "secret12");
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class).setup().get();
        View account = login.findViewById(R.id.ll_login_account);
        assertTrue(Screens.tappable(account));
        account.performClick();
        ActivityController<CLoginPhoneEmailActivity> controller = Robolectric.buildActivity(CLoginPhoneEmailActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        CLoginPhoneEmailActivity screen = controller.get();
        assertTrue(Screens.tappable(screen.phoneSwitchText));
        screen.phoneSwitchText.performClick();
        screen.emailAccountInput.getEditText().setText("ann@example.org");
        screen.emailPwdInput.getEditText().setText("secret12");
        assertTrue(Screens.tappable(screen.emailConfirmButton));
        screen.emailConfirmButton.performClick();
        assertTrue(Screens.until(() -> UserUtil.getLocalUserInfo() != null));
        if (screen.isFinishing()) {
            controller.pause().stop().destroy();
        }

        UserInfo user = UserUtil.getLocalUserInfo();
        assertNotNull(user.getAccess_token());
        assertEquals(user.getUser_id(), StandInServer.store().userFor("email:ann@example.org").longValue());
    }

    @Test
    public void wrongPasswordStoresNoUser() throws Exception {
        SignIn.register("bob@example.org", "secret12");

        assertNull(SignIn.signIn("bob@example.org", "wrong-one"));
    }
}
