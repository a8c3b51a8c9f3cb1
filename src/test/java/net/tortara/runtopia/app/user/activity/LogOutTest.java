package net.tortara.runtopia.app.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import net.tortara.R;
import net.tortara.runtopia.app.login.CLoginActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Settings → log out → confirm: the backend closes the session and the app is back on sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void confirmedLogOutEndsTheSessionAndOpensSignIn() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("erin@account.example.org", "Erin");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();

        assertTrue(Screens.tappable(settings.logoutLayout));
        settings.logoutLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = SignIn.await(settings);

        assertEquals(CLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(StandInServer.store().session(user.getAccess_token()));
        assertFalse(UserUtil.isVipActive());
    }

    /** While a workout is being recorded the app refuses to log out and says why; the session stays. */
    @Test
    public void logOutIsRefusedWhileAWorkoutRecords() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("finn@account.example.org", "Finn");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();
        CommonUtil.saveSportStartTime(settings, System.currentTimeMillis());

        assertTrue(Screens.tappable(settings.logoutLayout));
        settings.logoutLayout.performClick();

        assertNotNull(Screens.withText(settings.getWindow().getDecorView(), settings.getString(R.string.run_live_running)));
        assertTrue(settings.logoutLayout.isEnabled());
        assertNotNull(StandInServer.store().session(user.getAccess_token()));
        assertTrue(UserUtil.isVipActive());
    }
}
