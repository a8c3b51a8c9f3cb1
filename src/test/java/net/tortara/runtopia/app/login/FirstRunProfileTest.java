package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
