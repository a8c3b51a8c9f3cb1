package net.tortara.runtopia.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;

import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Opening the main screen brings what the account holds on the backend onto the phone in the background. */
@RunWith(RobolectricTestRunner.class)
public class MainStartSyncTest {

    @Test
    public void mainScreenStartFetchesTheAccountsDevices() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("q3@example.org", "Quin");
        // bound on another phone: a watch, and a Suunto account linked on the web
        JsonObject watch = new JsonObject();
        watch.addProperty("device_id", "192-49152-0-6553-1-0-0-0");
        watch.addProperty("device_type", 192);
        watch.addProperty("mac_address", "C0:00:00:00:19:99");
        watch.addProperty("user_id", user.getUser_id());
        StandInServer.store().add("equipment_binds", watch);
        JsonObject suunto = new JsonObject();
        suunto.addProperty("user_id", user.getUser_id());
        suunto.addProperty("code", "4");
        StandInServer.store().add("third_binds", suunto);

        Robolectric.buildActivity(InterMainActivity.class).setup();
        AccessorySharePreUtils prefs = AccessorySharePreUtils.getInstance(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> DeviceInfo.getMyWatchDevice(user.getUser_id(), 192) != null
                && prefs.getBindThirdDevices() != null && prefs.getBindThirdDevices().getSuunto_status() == 1);

        assertNotNull(DeviceInfo.getMyWatchDevice(user.getUser_id(), 192));
        assertEquals("C0:00:00:00:19:99", DeviceInfo.getMyWatchDevice(user.getUser_id(), 192).getDeviceaddress());
        assertEquals(1, prefs.getBindThirdDevices().getSuunto_status());
    }
}
