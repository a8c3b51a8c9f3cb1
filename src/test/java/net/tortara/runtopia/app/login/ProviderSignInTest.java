package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.PlayServicesHost;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** A5 (and A4): sign in with the provider's account from the sign-in screen; the app's own login call makes the account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesHost.class)
public class ProviderSignInTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void googleAccountSignsInAndANewAccountGoesToProfileSetup() throws Exception {
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class).setup().get();

        login.googleLoginLayout.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BaseLoginActivity.googleRequestCode, signIn.requestCode);
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"id\":\"108200\",\"email\":\"gwen@gmail.example.org\","
                        + "\"displayName\":\"Gwen\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\","
                        + "\"obfuscatedIdentifier\":\"o108200\",\"grantedScopes\":[\"email\",\"profile\"]}"))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        Intent next = SignIn.await(login);

        assertNotNull(next);
        assertEquals(UserLoginInfoSettingActivity1.class.getName(), next.getComponent().getClassName());
        Long created = StandInServer.store().userFor("google:108200");
        assertNotNull(created);
        JsonObject account = StandInServer.store().user(created);
        assertEquals("Gwen", account.get("nick").getAsString());
        assertTrue(Screens.until(() -> UserUtil.getLocalUserInfo() != null));
        UserInfo stored = UserUtil.getLocalUserInfo();
        assertEquals((long) created, stored.getUser_id());
        assertTrue(UserUtil.isVipActive());
    }
}
