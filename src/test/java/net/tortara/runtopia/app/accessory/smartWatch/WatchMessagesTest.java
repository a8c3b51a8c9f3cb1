package net.tortara.runtopia.app.accessory.smartWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.appcompat.widget.SwitchCompat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchSettingActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.service.equips.NotifyService;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;
import net.tortara.test.device.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A phone notification reaches the watch once the user lets the app read notifications and switches the source on. */
@RunWith(RobolectricTestRunner.class)
public class WatchMessagesTest {

    @Test
    public void anSmsNotificationIsForwardedToTheWatch() throws Exception {
        UserInfo user = SignIn.newUser("q5@example.org");
        // the user granted the app notification access in the system settings
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                RuntimeEnvironment.getApplication().getPackageName() + "/" + NotifyService.class.getName());
        Watch watch = new Watch(192, "C0:00:00:00:19:35", 70);
        WatchMainActivity home = WatchSettingsTest.connectedHome(user, watch);

        assertTrue(Screens.tappable(home.findViewById(R.id.watch_msg_setting)));
        home.findViewById(R.id.watch_msg_setting).performClick();
        WatchSettingActivity messages = Robolectric.buildActivity(WatchSettingActivity.class,
                Host.started(WatchSettingActivity.class)).setup().get();
        ((SwitchCompat) messages.findViewById(R.id.watch_msg_switch)).setChecked(true);
        Host.waitFor(() -> watch.written.containsKey("2/11"));

        NotifyService listener = Robolectric.setupService(NotifyService.class);
        Notification sms = new Notification.Builder(RuntimeEnvironment.getApplication(), "sms")
                .setTicker("Ana: see you at the track").setSmallIcon(android.R.drawable.sym_action_chat).build();
        listener.onNotificationPosted(new StatusBarNotification("com.android.mms", "com.android.mms", 7, null,
                Process.myUid(), 0, 0, sms, Process.myUserHandle(), System.currentTimeMillis()), null);
        Host.waitFor(() -> watch.written.containsKey("6/3"));

        byte[] shown = watch.written.get("6/3");
        assertEquals(2, shown[1]); // an SMS
        assertEquals("Ana: see you at the track", new String(Arrays.copyOfRange(shown, 2, shown.length), StandardCharsets.UTF_16LE));
    }
}
