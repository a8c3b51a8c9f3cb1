package net.tortara.runtopia.app.accessory.smartWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchSettingActivity;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.GattLink;
import net.tortara.test.device.Host;
import net.tortara.test.device.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** M5: a watch setting made on the phone reaches the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    /** The user's bound watch, its home open and connected, the phone's settings synced onto it. */
    public static WatchMainActivity connectedHome(UserInfo user, Watch watch) throws Exception {
        WatchPairSyncTest.phoneReady();
        WatchPairSyncTest.bound(user, watch);
        GattLink link = watch.nearby();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchMainActivity.class)
                .putExtra(WatchMainActivity.PRODUCT_TYPE, watch.productType);
        WatchMainActivity home = Robolectric.buildActivity(WatchMainActivity.class, open).setup().get();
        connected(link, watch);
        watch.written.clear();
        return home;
    }

    /** The phone connects to the watch and has asked and stored what it asks on connecting. */
    static void connected(GattLink link, Watch watch) throws InterruptedException {
        Host.waitFor(link::connected);
        Host.waitFor(() -> watch.written.containsKey("1/8")); // the last the phone asks on connecting (AGPS state)
        Host.waitFor(() -> AccessoryUtils.getConfigByID(watch.productId()).battery > 0
                && AccessoryUtils.getConfigByID(watch.productId()).version != null); // its version and battery answers are stored
    }

    @Test
    public void choosingMilesSetsTheWatchAndTheApp() throws Exception {
        UserInfo user = SignIn.newUser("m5@example.org");
        Watch watch = new Watch(192, "C0:00:00:00:19:25", 70);
        WatchMainActivity home = connectedHome(user, watch);

        assertTrue(Screens.tappable(home.findViewById(R.id.watch_unit_setting)));
        home.findViewById(R.id.watch_unit_setting).performClick();
        WatchSettingActivity units = Robolectric.buildActivity(WatchSettingActivity.class,
                Host.started(WatchSettingActivity.class)).setup().get();
        assertTrue(Screens.tappable(units.findViewById(R.id.watch_unit_en)));
        units.findViewById(R.id.watch_unit_en).performClick();
        Host.waitFor(() -> watch.written.containsKey("2/21"));

        assertArrayEquals(new byte[]{1}, watch.written.get("2/21"));
        Host.waitFor(() -> CommonUtil.getUnitPreference(units) == 1);
        assertEquals(1, CommonUtil.getUnitPreference(units));
    }
}
