package net.tortara.runtopia.app.accessory.smartWatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Calendar;

import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.app.home.calorieCoin.event.FrontBackEvent;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.SignIn;
import net.tortara.test.device.GattLink;
import net.tortara.test.device.Host;
import net.tortara.test.device.Watch;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Coming back to the app after a long while syncs the connected watch by itself. */
@RunWith(RobolectricTestRunner.class)
public class WatchForegroundSyncTest {

    @Test
    public void returningToTheAppAfterSeventeenHoursReadsTheWatch() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("q6@example.org", "Quinn");
        WatchPairSyncTest.phoneReady();
        Watch watch = new Watch(192, "C0:00:00:00:19:36", 90);
        WatchPairSyncTest.bound(user, watch);
        GattLink link = watch.nearby();
        ActivityController<WatchMainActivity> home = Robolectric.buildActivity(WatchMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchMainActivity.class).putExtra(WatchMainActivity.PRODUCT_TYPE, 192)).setup();
        WatchSettingsTest.connected(link, watch);
        ActivityController<InterMainActivity> main = Robolectric.buildActivity(InterMainActivity.class).setup();
        home.pause().stop().destroy();
        main.pause().stop(); // the app goes to the background

        Calendar now = Calendar.getInstance();
        watch.walked(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 0, new int[]{400, 650});
        AccessorySharePreUtils.getInstance(RuntimeEnvironment.getApplication())
                .setEquipsLastStartSyncTime(System.currentTimeMillis() - 17 * 3600 * 1000L); // the last sync, 17 hours ago
        assertTrue(watch.hasRecords());
        main.restart().start().resume(); // and comes back
        // The sign-in screens this test went through finish, but Robolectric leaves them started, so
        // the app's own front/back count never reaches zero here: its event is posted as the
        // count's return to one would post it.
        EventBus.getDefault().post(new FrontBackEvent(FrontBackEvent.FRONT));
        Host.waitFor(() -> !watch.hasRecords());

        assertFalse(watch.hasRecords()); // read and deleted on the watch
    }
}
