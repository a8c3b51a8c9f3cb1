package net.tortara.runtopia.app.accessory.bodyFatScale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.UUID;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsBindActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsMeasureActivity;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.SignIn;
import net.tortara.test.device.GattLink;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.BodyFatScaleStandIn;

/** M9-M11: the body-fat scale, a stand-in scale over Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {

    static final String MAC = "C0:DE:00:00:18:01";

    static GattLink scaleNearby(BodyFatScaleStandIn scale) {
        return new GattLink(MAC, BodyFatScaleStandIn.NAME, BodyFatScaleStandIn.SERVICE,
                new UUID[]{BodyFatScaleStandIn.CHARACTERISTIC},
                new UUID[]{UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb")}, scale::onWrite);
    }

    @Test
    public void pairingTheScaleSavesItAndOpensTheMeasurement() throws Exception {
        UserInfo user = SignIn.newUser("m9@example.org");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.bluetoothService();
        BodyFatScaleStandIn scale = new BodyFatScaleStandIn(MAC);
        GattLink link = scaleNearby(scale);

        BfsBindActivity screen = Robolectric.buildActivity(BfsBindActivity.class).setup().get();
        screen.findViewById(R.id.bfs_pair_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the search starts a second later
        Host.waitFor(() -> !shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        link.advertise(scale.advertisement());
        Host.waitFor(link::connected);
        Host.waitFor(() -> DeviceInfo.getMyBodyFatScale(user.getUser_id()) != null);
        Intent measure = Host.started(BfsMeasureActivity.class);

        assertEquals(MAC, DeviceInfo.getMyBodyFatScale(user.getUser_id()).getDeviceaddress());
        assertNotNull(measure);
    }
}
