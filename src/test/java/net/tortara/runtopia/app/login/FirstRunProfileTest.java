package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A fresh account takes a photo for its avatar and fills nickname, then gender, age, weight and height; the backend keeps them. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunProfileTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void profileScreensSendAvatarNicknameGenderAndBodyToTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("dana@account.example.org");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UserLoginInfoSettingActivity1 names = Robolectric.buildActivity(UserLoginInfoSettingActivity1.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        assertTrue(Screens.tappable(names.findViewById(R.id.login_user_setting_head_camera)));
        names.findViewById(R.id.login_user_setting_head_camera).performClick();
        Intent camera = shadowOf(names).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("face", ".jpg");
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(names).receiveResult(camera, 555, new Intent().putExtra("photo_url", photo.getPath()));
        assertTrue(Screens.until(() -> !StandInServer.store().user(user.getUser_id()).get("avatar").getAsString().isEmpty()));
        names.nameInput.getEditText().setText("Dana");
        assertTrue(Screens.tappable(names.nextButton));
        names.nextButton.performClick();
        UserLoginInfoSettingActivity2 body = Robolectric.buildActivity(UserLoginInfoSettingActivity2.class, SignIn.await(names)).setup().get();
        assertTrue(Screens.tappable(((View) Screens.withText(body.getWindow().getDecorView(), body.getString(R.string.female)).getParent())));
        ((View) Screens.withText(body.getWindow().getDecorView(), body.getString(R.string.female)).getParent()).performClick();
        body.mEnglishCheckBox.setChecked(false);
        body.mInputViewAge.setInputContent("34");
        body.mInputViewWeight.setInputContent("58");
        body.mInputViewHeight.setInputContent("166");
        assertTrue(Screens.tappable(body.mDoneView));
        body.mDoneView.performClick();
        Intent next = SignIn.await(body);

        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        JsonObject stored = StandInServer.store().user(user.getUser_id());
        String avatar = stored.get("avatar").getAsString();
        assertNotNull(StandInServer.store().file(avatar.substring(avatar.lastIndexOf('/') + 1)));
        assertEquals("Dana", stored.get("nick").getAsString());
        assertEquals(2, stored.get("gender").getAsInt());
        assertEquals(34, stored.get("age").getAsInt());
        assertEquals(58f, stored.get("weight").getAsFloat(), 0.01f);
        assertEquals(166f, stored.get("height").getAsFloat(), 0.01f);
        assertEquals(166, UserUtil.getLocalUserInfo().getHeight(), 0.01f);
    }

    /** A nickname over 18 characters is refused on the first screen; nothing reaches the backend. */
    @Test
    public void tooLongNicknameIsRefused() throws Exception {
        UserInfo user = SignIn.newUser("eve@account.example.org");
        Intent afterSignIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UserLoginInfoSettingActivity1 names = Robolectric.buildActivity(UserLoginInfoSettingActivity1.class, afterSignIn).setup().get();

        names.nameInput.getEditText().setText("Evangeline Marchetti");
        assertTrue(Screens.tappable(names.nextButton));
        names.nextButton.performClick();

        assertNotNull(Screens.withText(names.getWindow().getDecorView(), names.getString(R.string.Out_of_length_limit)));
        assertNull(SignIn.await(names));
        assertEquals("", StandInServer.store().user(user.getUser_id()).get("nick").getAsString());
    }
}
