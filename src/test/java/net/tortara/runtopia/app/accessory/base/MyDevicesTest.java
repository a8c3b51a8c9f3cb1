package net.tortara.runtopia.app.accessory.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryNetManager;
import net.tortara.runtopia.app.accessory.base.activity.MyDeviceActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** M1: the devices the backend holds for the account show on the app's my-devices screen. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

    @Test
    public void watchBoundOnTheBackendIsListed() throws Exception {
        UserInfo user = SignIn.newUser("m1@example.org");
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
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.tv_devices_gadgets_name);
        assertTrue(name.getText().toString(), name.getText().length() > 0);
    }
}
