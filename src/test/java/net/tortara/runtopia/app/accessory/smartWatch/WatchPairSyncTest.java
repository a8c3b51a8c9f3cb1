package net.tortara.runtopia.app.accessory.smartWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryNetManager;
import net.tortara.runtopia.app.accessory.base.activity.AccessoryQRActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchBindActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.GattLink;
import net.tortara.test.device.Host;
import net.tortara.test.device.Watch;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Pairing a smart watch and syncing it, a stand-in watch over Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class WatchPairSyncTest {

    static void phoneReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        Host.bluetoothService();
    }

    @Test
    public void pairingAnX3BindsItOnTheWatchTheBackendAndThePhone() throws Exception {
        UserInfo user = SignIn.newUser("m3@example.org");
        phoneReady();
        Watch watch = new Watch(192, "C0:00:00:00:19:23", 80);
        GattLink link = watch.nearby();

        WatchBindActivity screen = Robolectric.buildActivity(WatchBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchBindActivity.class).putExtra("productType", 192)).setup().get();
        assertTrue(Screens.tappable(screen.findViewById(R.id.watch_pair_start)));
        screen.findViewById(R.id.watch_pair_start).performClick();
        Intent scan = Host.started(AccessoryQRActivity.class);
        // the scanner: the camera's frame and tips over the screen, and its bar's back button
        AccessoryQRActivity scanner = Robolectric.buildActivity(AccessoryQRActivity.class, scan).setup().get();
        assertTrue(scanner.viewfinderView.getHeight() > 0);
        assertTrue(Screens.tappable(scanner.findViewById(R.id.watch_qr_toolbar).findViewById(R.id.actionbar_img_btn_left)));
        // the code printed on the watch, as the scanner screen hands it back
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("url", "https://www.partner.example/b/d?t=00C0&m=C00000001923"));
        Host.waitFor(link::connected);
        Host.waitFor(() -> DeviceInfo.getMyWatchDevice(user.getUser_id(), 192) != null);
        Intent home = Host.started(WatchMainActivity.class);

        assertNotNull(home);
        assertEquals(String.valueOf(user.getUser_id()), watch.boundUser);
        List<JsonObject> binds = StandInServer.store().list("equipment_binds", r -> r.get("user_id").getAsLong() == user.getUser_id());
        assertEquals(1, binds.size());
        assertTrue(binds.get(0).toString(), binds.get(0).toString().contains(watch.productId()));
    }

    /** The account's watch as the backend holds it, brought onto the phone by the main screen's check. */
    static void bound(UserInfo user, Watch watch) throws InterruptedException {
        JsonObject bind = new JsonObject();
        bind.addProperty("device_id", watch.productId());
        bind.addProperty("device_type", watch.productType);
        bind.addProperty("mac_address", watch.address);
        bind.addProperty("user_id", user.getUser_id());
        StandInServer.store().add("equipment_binds", bind);
        AccessoryNetManager.getInstance().checkAccessoryBindList();
        Host.waitFor(() -> AccessoryNetManager.getInstance().hasUpdate());
    }

    @Test
    public void watchHomeConnectsAndSyncsStepsAndSleepToTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("m4@example.org");
        phoneReady();
        Watch watch = new Watch(199, "C0:00:00:00:19:94", 64);
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
        watch.walked(y, m, d, 0, new int[]{120, 0, 830});
        int[] night = new int[90];
        for (int i = 0; i < night.length; i++) {
            night[i] = i < 40 ? 1 : i < 80 ? 2 : 0; // light, deep, awake
        }
        watch.slept(y, m, d, 1, night);
        bound(user, watch);
        GattLink link = watch.nearby();

        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchMainActivity.class).putExtra(WatchMainActivity.PRODUCT_TYPE, 199);
        Robolectric.buildActivity(WatchMainActivity.class, open).setup();
        Host.waitFor(link::connected);
        Host.waitFor(() -> !watch.hasRecords()
                && !StandInServer.store().list("sleep", r -> r.get("user_id").getAsLong() == user.getUser_id()).isEmpty());

        assertTrue(!watch.hasRecords()); // read and deleted on the watch
        assertTrue(!StandInServer.store().list("sleep", r -> r.get("user_id").getAsLong() == user.getUser_id()).isEmpty());
        WatchMainActivity again = Robolectric.buildActivity(WatchMainActivity.class, open).setup().get();
        TextView deep = again.findViewById(R.id.sleep2_text);
        Host.waitFor(() -> deep.getText().toString().contains("%"));
        assertTrue(deep.getText().toString(), deep.getText().toString().contains("44%"));
    }
}
