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
import net.tortara.test.FacebookHost;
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

/** Google and Facebook: sign in with the provider's account from the sign-in screen; the app's own login call makes the account. */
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

        assertTrue(Screens.tappable(login.googleLoginLayout));
        login.googleLoginLayout.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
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

    @Test
    public void facebookAccountSignsInWithItsGraphProfile() throws Exception {
        FacebookHost.reachable();
        JsonObject fb = new JsonObject();
        fb.addProperty("id", "1000123");
        fb.addProperty("name", "Finn Fisher");
        fb.addProperty("email", "finn@fb.example.org");
        fb.addProperty("gender", "male");
        fb.addProperty("token", "EAAtoken1000123");
        StandInServer.store().add("facebook_accounts", fb);
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class).setup().get();

        assertTrue(Screens.tappable(login.facebookLoginLayout));
        login.facebookLoginLayout.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        Activity facebook = FacebookHost.signIn(login, asked.intent, "1000123", "EAAtoken1000123");
        shadowOf(login).receiveResult(asked.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        Intent next = SignIn.await(login);

        assertNotNull(next);
        assertEquals(UserLoginInfoSettingActivity1.class.getName(), next.getComponent().getClassName());
        Long created = StandInServer.store().userFor("facebook:1000123");
        assertNotNull(created);
        JsonObject account = StandInServer.store().user(created);
        assertEquals("Finn Fisher", account.get("nick").getAsString());
        assertEquals("finn@fb.example.org", account.get("email").getAsString());
        assertEquals(1, account.get("gender").getAsInt());
        assertTrue(Screens.until(() -> UserUtil.getLocalUserInfo() != null));
        assertEquals((long) created, UserUtil.getLocalUserInfo().getUser_id());
    }
}
