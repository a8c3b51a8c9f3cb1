package net.tortara.runtopia.app.accessory.runtopiaGenie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieBindActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieBindingActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieIDBindActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.fragment.GenieBindQRFragment;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.GattLink;
import net.tortara.test.device.Genie;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Binding the foot pod by the id printed on it or its code, a stand-in pod over Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class GenieBindTest {

    static void phoneReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.CAMERA);
        Host.bluetoothService();
    }

    /**
     * From the add-device screen's "bind by id" to the binding screen, the pod's printed id typed
     * in; the pod is switched on as the search starts.
     */
    static GattLink bindById(Genie genie) throws InterruptedException {
        GenieBindActivity pair = Robolectric.buildActivity(GenieBindActivity.class).setup().get();
        assertTrue(Screens.tappable(pair.findViewById(R.id.genie_pair_id)));
        pair.findViewById(R.id.genie_pair_id).performClick();
        GenieIDBindActivity idScreen = Robolectric.buildActivity(GenieIDBindActivity.class, Host.started(GenieIDBindActivity.class)).setup().get();
        ((EditText) idScreen.findViewById(R.id.genie_id_bind_enter)).setText(genie.printedId());
        GattLink link = genie.nearby();
        assertTrue(Screens.tappable(idScreen.findViewById(R.id.genie_id_bind_connect)));
        idScreen.findViewById(R.id.genie_id_bind_connect).performClick();
        Robolectric.buildActivity(GenieBindingActivity.class, Host.started(GenieBindingActivity.class)).setup();
        return link;
    }

    @Test
    public void bindingByThePrintedIdBindsThePodOnTheAccountAndThePhone() throws Exception {
        UserInfo user = SignIn.newUser("m12@example.org");
        phoneReady();
        Genie genie = new Genie("C0:00:00:00:18:91", 77);

        GattLink link = bindById(genie);
        Host.waitFor(link::connected);
        Intent home = Host.started(GenieHomeActivity.class);

        assertNotNull(home);
        assertTrue(genie.bound);
        DeviceInfo mine = DeviceInfo.getMyRuntopiaGenie(user.getUser_id());
        assertEquals(genie.productId(), mine.getDevice_id());
        List<JsonObject> binds = StandInServer.store().list("equipment_binds", r -> r.get("user_id").getAsLong() == user.getUser_id());
        assertEquals(1, binds.size());
        assertEquals(genie.productId(), binds.get(0).get("device_id").getAsString());
        assertEquals(189, binds.get(0).get("device_type").getAsInt());
        assertEquals(genie.address, binds.get(0).get("mac_address").getAsString());
    }

    @Test
    public void scanningThePodsCodeBindsItAsTheIdDoes() throws Exception {
        UserInfo user = SignIn.newUser("m12q@example.org");
        phoneReady();
        Genie genie = new Genie("C0:00:00:00:18:9C", 77);
        GenieBindActivity pair = Robolectric.buildActivity(GenieBindActivity.class).setup().get();
        assertTrue(Screens.tappable(pair.findViewById(R.id.genie_pair_qr)));
        pair.findViewById(R.id.genie_pair_qr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GenieBindQRFragment scanner = (GenieBindQRFragment) pair.getSupportFragmentManager().findFragmentById(R.id.root);

        GattLink link = genie.nearby();
        Host.showCode(scanner.mCameraManager, genie.printedId());
        Robolectric.buildActivity(GenieBindingActivity.class, Host.started(GenieBindingActivity.class)).setup();
        Host.waitFor(link::connected);

        assertNotNull(Host.started(GenieHomeActivity.class));
        assertEquals(genie.productId(), DeviceInfo.getMyRuntopiaGenie(user.getUser_id()).getDevice_id());
        assertEquals(1, StandInServer.store().list("equipment_binds", r -> r.get("user_id").getAsLong() == user.getUser_id()).size());
    }

    @Test
    public void aPodAnotherAccountHoldsIsNotKeptOnThePhone() throws Exception {
        UserInfo user = SignIn.newUser("m12b@example.org");
        phoneReady();
        Genie genie = new Genie("C0:00:00:00:18:92", 77);
        JsonObject other = new JsonObject();
        other.addProperty("device_id", genie.productId());
        other.addProperty("device_type", 189);
        other.addProperty("user_id", user.getUser_id() + 1000);
        StandInServer.store().add("equipment_binds", other);

        GattLink link = bindById(genie);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertTrue(link.connected());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // bound by another account
        assertNull(DeviceInfo.getMyRuntopiaGenie(user.getUser_id()));
        assertTrue(StandInServer.store().list("equipment_binds", r -> r.get("user_id").getAsLong() == user.getUser_id()).isEmpty());
    }
}
