package net.tortara.runtopia.app.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * The update prompt on the main screen and the about page: the app sends its installed version (the manifest's,
 * 3.6.8), the backend answers from the version it publishes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

    @Before
    public void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void newerPublishedVersionIsOfferedOnTheMainScreenAndLeadsToTheStore() throws Exception {
        SignIn.newUserWithProfile("vera@account.example.org", "Vera");
        publish("3.7.1", "3.0.0", "Faster sync");

        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        assertTrue(Screens.until(() -> updateDialog() != null));
        Dialog prompt = updateDialog();
        assertEquals(main.getString(R.string.newversion_update, "3.7.1"),
                ((TextView) prompt.findViewById(R.id.versiontitle)).getText().toString());
        assertEquals("Faster sync", ((TextView) prompt.findViewById(R.id.versiondesc)).getText().toString());
        assertTrue(Screens.tappable(prompt.findViewById(R.id.asklater)));
        prompt.findViewById(R.id.asklater).performClick();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=net.tortara", store.getDataString());
        assertFalse(prompt.isShowing());
    }

    /** Older than the oldest version still allowed: the forced prompt comes back on every return to the main screen. */
    @Test
    public void forcedUpdateIsAskedAgainOnEveryReturnToTheMainScreen() throws Exception {
        SignIn.newUserWithProfile("yuri@account.example.org", "Yuri");
        publish("3.7.1", "3.7.0", "");
        ActivityController<InterMainActivity> controller = Robolectric.buildActivity(InterMainActivity.class).setup();
        String asked = controller.get().getString(R.string.activity_about_us_update_version, "3.7.1");
        assertTrue(Screens.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && asked.equals(message(ShadowDialog.getLatestDialog()))));
        ShadowDialog.getLatestDialog().dismiss();

        controller.pause().resume();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals(asked, message(again));
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=net.tortara", shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutPageShowsTheInstalledVersionAndOffersTheNewerOne() throws Exception {
        SignIn.newUserWithProfile("walt@account.example.org", "Walt");
        publish("3.7.1", "3.0.0", "");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();

        assertTrue(Screens.tappable(settings.findViewById(R.id.mLlMyAboutBlastRunningAction)));
        settings.findViewById(R.id.mLlMyAboutBlastRunningAction).performClick();
        AboutBlastRunningActivity about = Robolectric.buildActivity(AboutBlastRunningActivity.class, SignIn.await(settings)).setup().get();

        TextView current = about.findViewById(R.id.mTvCurrentVersion);
        assertEquals(about.getString(R.string.activity_about_us_current_version, "3.6.8"), current.getText().toString());
        TextView update = about.findViewById(R.id.mTvUpdateVersion);
        assertTrue(Screens.until(() -> update.getVisibility() == View.VISIBLE));
        assertEquals(about.getString(R.string.activity_about_us_update_version, "3.7.1"), update.getText().toString());
        assertTrue(Screens.tappable(update));
        update.performClick();
        assertEquals(about.getString(R.string.market_url), shadowOf(about).getNextStartedActivity().getDataString());
    }

    /** With the installed version the newest published, the about page offers no update. */
    @Test
    public void noUpdateIsOfferedWhenTheInstalledVersionIsTheNewest() throws Exception {
        SignIn.newUserWithProfile("xena@account.example.org", "Xena");
        publish("3.6.8", "3.0.0", "");
        AboutBlastRunningActivity about = Robolectric.buildActivity(AboutBlastRunningActivity.class).setup().get();
        Screens.until(() -> false);

        assertEquals(View.INVISIBLE, about.findViewById(R.id.mTvUpdateVersion).getVisibility());
    }

    private static void publish(String version, String oldestAllowed, String desc) {
        JsonObject v = new JsonObject();
        v.addProperty("app_version", version);
        v.addProperty("app_start_version", oldestAllowed);
        v.addProperty("desc", desc);
        StandInServer.store().putSetting("version", v);
    }

    private static String message(Dialog alert) {
        TextView text = alert.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.versiontitle) != null) {
                return d;
            }
        }
        return null;
    }
}
