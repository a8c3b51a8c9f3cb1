package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A12/A13: a fresh account fills nickname, then age, weight and height; the backend keeps them. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunProfileTest {

    @Test
    public void profileScreensSendNicknameAndBodyToTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("dana@example.org");

        Intent next = SignIn.fillProfile("Dana", 34, 58, 166);

        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        JsonObject stored = StandInServer.store().user(user.getUser_id());
        assertEquals("Dana", stored.get("nick").getAsString());
        assertEquals(34, stored.get("age").getAsInt());
        assertEquals(58f, stored.get("weight").getAsFloat(), 0.01f);
        assertEquals(166f, stored.get("height").getAsFloat(), 0.01f);
        assertEquals(166, UserUtil.getLocalUserInfo().getHeight(), 0.01f);
    }

    /** A nickname over 18 characters is refused on the first screen; nothing reaches the backend. */
    @Test
    public void tooLongNicknameIsRefused() throws Exception {
        UserInfo user = SignIn.newUser("eve@example.org");
        Intent afterSignIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserLoginInfoSettingActivity1 names = Robolectric.buildActivity(UserLoginInfoSettingActivity1.class, afterSignIn).setup().get();

        names.nameInput.getEditText().setText("Evangeline Marchetti");
        names.nextButton.performClick();

        assertNotNull(Screens.withText(names.getWindow().getDecorView(), names.getString(R.string.Out_of_length_limit)));
        assertNull(SignIn.await(names));
        assertEquals("", StandInServer.store().user(user.getUser_id()).get("nick").getAsString());
    }
}
