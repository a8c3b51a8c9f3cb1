package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A6: sign in with email and password on the app's own screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailSignInTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void signInStoresTheUserTheBackendReturns() throws Exception {
        SignIn.register("ann@example.org", "secret12");

        UserInfo user = SignIn.signIn("ann@example.org", "secret12");

        assertNotNull(user);
        assertNotNull(user.getAccess_token());
        assertEquals(user.getUser_id(), StandInServer.store().userFor("email:ann@example.org").longValue());
    }

    @Test
    public void wrongPasswordStoresNoUser() throws Exception {
        SignIn.register("bob@example.org", "secret12");

        assertNull(SignIn.signIn("bob@example.org", "wrong-one"));
    }
}
