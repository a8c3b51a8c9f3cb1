package net.tortara.runtopia.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import net.tortara.R;
import net.tortara.runtopia.app.user.activity.UserSettingActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** I2: editing the profile from the Me page's avatar saves it on the backend. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /** Me tab → avatar → profile screen, with the nick-name dialog filled in and confirmed. */
    private static UserSettingActivity editNick(String nick) throws Exception {
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.tappable(main.findViewById(R.id.mMe_head_iv)));
        main.findViewById(R.id.mMe_head_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSettingActivity.class.getName(), next.getComponent().getClassName());
        UserSettingActivity profile = Robolectric.buildActivity(UserSettingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.tappable(profile.layoutNickName));
        profile.layoutNickName.performClick();
        assertTrue("nick dialog shown", profile.nickEditDialog.dialog.isShowing());
        profile.nickEditDialog.editText.setText(nick);
        profile.nickEditDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return profile;
    }

    private static String storedNick(long userId) {
        return StandInServer.store().user(userId).get("nick").getAsString();
    }

    @Test
    public void newNickIsSavedOnTheBackendAndShown() throws Exception {
        long me = SignIn.newUserWithProfile("otto@example.org", "Otto").getUser_id();

        UserSettingActivity profile = editNick("Otto Runs");
        for (int i = 0; i < 100 && !("Otto Runs".equals(storedNick(me)) && "Otto Runs".contentEquals(profile.textName.getText())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Otto Runs", storedNick(me));
        assertEquals("Otto Runs", profile.textName.getText().toString());
    }

    @Test
    public void tooLongNickIsRefusedWithoutCallingTheBackend() throws Exception {
        long me = SignIn.newUserWithProfile("pia@example.org", "Pia").getUser_id();

        UserSettingActivity profile = editNick("P".repeat(31));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Pia", storedNick(me));
        assertEquals("Pia", profile.textName.getText().toString());
    }
}
