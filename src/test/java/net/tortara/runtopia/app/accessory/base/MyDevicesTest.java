package net.tortara.runtopia.app.accessory.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryNetManager;
import net.tortara.runtopia.app.accessory.base.activity.DevicesAddActivity;
import net.tortara.runtopia.app.accessory.base.activity.MyDeviceActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The devices the backend holds for the account show on the app's my-devices screen; a device opens its page, the add button the add-device screen. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

    @Test
    public void watchBoundOnTheBackendIsListedAndOpensItsPage() throws Exception {
        UserInfo user = SignIn.newUser("m1@example.org");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.bluetoothService();
        JsonObject bind = new JsonObject();
        bind.addProperty("device_id", "192-0007");
        bind.addProperty("device_type", 192);
        bind.addProperty("mac_address", "C0:00:00:00:19:27");
        bind.addProperty("user_id", user.getUser_id());
        StandInServer.store().add("equipment_binds", bind);

        // what the main screen runs when it starts
        AccessoryNetManager.getInstance().checkAccessoryBindList();
        Host.waitFor(() -> AccessoryNetManager.getInstance().hasUpdate());

        MyDeviceActivity screen = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        RecyclerView list = screen.mDeviceListView;
        Host.waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.tv_devices_gadgets_name);
        assertTrue(name.getText().toString(), name.getText().length() > 0);

        View add = screen.findViewById(R.id.tv_devices_add_action);
        assertTrue(Screens.tappable(add));
        add.performClick();
        assertNotNull(Host.started(DevicesAddActivity.class));
        View row = list.getChildAt(0);
        assertTrue(Screens.tappable(row));
        row.performClick();
        assertEquals(192, Host.started(WatchMainActivity.class).getIntExtra(WatchMainActivity.PRODUCT_TYPE, 0));
    }
}
