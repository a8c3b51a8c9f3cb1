package net.tortara.runtopia.lib.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tortara.runtopia.app.spc.SpcFragment;
import net.tortara.runtopia.lib.common.util.AlermUtil;
import net.tortara.runtopia.lib.ui.FirstStartActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.OtherUser;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StandInServer;

/** The coin reminders the app's alarms raise, and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class CoinReminderTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /** The armed alarm whose broadcast has the action, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    private static Notification notice(int id) {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** The unclaimed coins left after a claim are recalled a day later; the reminder opens the main screen on Coins. */
    @Test
    public void unclaimedCoinsReminderOpensTheCoinsTab() throws Exception {
        SignIn.newUserWithProfile("cora.k16@example.org", "Cora");
        // What the coin page does when a claim leaves 12.5 coins to collect.
        AlermUtil.scheduleSpcAlarm(RuntimeEnvironment.getApplication(), 12.5);
        ShadowAlarmManager.ScheduledAlarm due = alarm(SystemStateReceiver.alarmCanGetSpc);
        assertNotNull(due);
        assertTrue(due.triggerAtTime - System.currentTimeMillis() > 23 * 3600_000L);

        alarms().fireAlarm(due);
        assertTrue(OtherUser.waitFor(() -> notice(2) != null));
        assertTrue(shadowOf(notice(2)).getContentText().toString().contains("12.5"));
        Intent open = shadowOf(notice(2).contentIntent).getSavedIntent();
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class, open).setup().get();
        assertEquals(SpcFragment.class, main.currentFragment.getClass());
    }

    /** The backend's app config sets the daily coin push; the app arms it at start and shows its text when it rings. */
    @Test
    public void configuredCoinPushIsArmedAtStartAndShown() throws Exception {
        SignIn.newUserWithProfile("dora.k16@example.org", "Dora");
        JsonObject push = new JsonObject();
        push.addProperty("is_effect", true);
        push.addProperty("push_time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 3600_000L)));
        push.addProperty("content", "Your coins are waiting");
        push.addProperty("ref_url", StandInServer.baseUrl() + "m/coins");
        JsonObject config = new JsonObject();
        config.add("spc_local_push_config", push);
        StandInServer.store().putSetting("app_config", config);

        Robolectric.buildActivity(FirstStartActivity.class).setup();
        assertTrue(OtherUser.waitFor(() -> alarm(SystemStateReceiver.alarmGetSpc) != null));
        alarms().fireAlarm(alarm(SystemStateReceiver.alarmGetSpc));

        assertTrue(OtherUser.waitFor(() -> notice(1) != null));
        assertEquals("Your coins are waiting", shadowOf(notice(1)).getContentText().toString());
        // The notification opens the page the config links to.
        assertTrue(String.valueOf(shadowOf(notice(1).contentIntent).getSavedIntent().getExtras()).contains("m/coins"));
    }

    /** No reminder is shown when nothing was left to collect. */
    @Test
    public void reminderWithoutStoredCoinsShowsNothing() throws Exception {
        SignIn.newUser("ezra.k16@example.org");
        new SystemStateReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(SystemStateReceiver.alarmCanGetSpc));
        assertNull(notice(2));
    }
}
