package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.app.user.activity.BlockedListActivity;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A session the backend ended (signed out elsewhere) sends the user back to sign-in on the next call. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void endedSessionLeadsBackToSignIn() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("hal@account.example.org", "Hal");
        StandInServer.store().revokeSessions(user.getUser_id());

        BlockedListActivity screen = Robolectric.buildActivity(BlockedListActivity.class).setup().get();
        Intent next = SignIn.await(screen);

        assertEquals(CLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(UserUtil.isVipActive());
    }

    /** An access token that merely ran out (403) is refreshed and the call goes through; the user stays signed in. */
    @Test
    public void expiredTokenIsRefreshedWithoutSigningOut() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("ida@account.example.org", "Ida");
        StandInServer.store().expireSessions(user.getUser_id());

        BlockedListActivity screen = Robolectric.buildActivity(BlockedListActivity.class).setup().get();

        assertTrue(Screens.until(() -> !UserUtil.getLocalUserInfo().getAccess_token().equals(user.getAccess_token())));
        String fresh = UserUtil.getLocalUserInfo().getAccess_token();
        assertNotEquals(null, StandInServer.store().session(fresh));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(UserUtil.isVipActive());
    }

    /** A stored user without an access token (its expiry still counts as active) gets the sign-in screen, not a blank one. */
    @Test
    public void storedUserWithoutTokenGetsTheSignInScreen() throws Exception {
        UserInfo stored = new UserInfo();
        stored.setUser_id(4711);
        stored.setNick("Jo");
        stored.save();

        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class).setup().get();

        View account = login.findViewById(R.id.ll_login_account);
        assertNotNull(account);
        assertTrue(Screens.tappable(account));
        assertFalse(login.isFinishing());
    }
}
