package net.tortara.runtopia.app.accessory.smartWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.voice.VoiceGuideActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.view.SelectDialog;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;
import net.tortara.test.device.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The heart-rate limit chosen in the watch's voice guidance is set on the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchVoiceGuideTest {

    @Test
    public void choosingAHeartRateLimitSetsItOnTheWatch() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("m6@example.org", "Mia");
        Watch watch = new Watch(192, "C0:00:00:00:19:26", 70);
        WatchMainActivity home = WatchSettingsTest.connectedHome(user, watch);

        assertTrue(Screens.tappable(home.findViewById(R.id.watch_speech_setting)));
        home.findViewById(R.id.watch_speech_setting).performClick();
        VoiceGuideActivity guide = Robolectric.buildActivity(VoiceGuideActivity.class,
                Host.started(VoiceGuideActivity.class)).setup().get();
        assertTrue(Screens.tappable(guide.findViewById(R.id.voice_guide_rate)));
        guide.findViewById(R.id.voice_guide_rate).performClick();
        SelectDialog rates = (SelectDialog) ShadowDialog.getLatestDialog();
        rates.setFirstSelection(170 - 119); // 120..220 follow "off"
        assertTrue(net.tortara.test.Screens.tappable(rates.findViewById(R.id.dialog_confirm)));
        rates.findViewById(R.id.dialog_confirm).performClick();
        Host.waitFor(() -> watch.written.containsKey("3/7"));

        assertEquals(170, watch.written.get("3/7")[0] & 0xFF);
        assertEquals(170, AccessorySharePreUtils.getInstance(guide).getSVLimitRate());
    }
}
