package net.tortara.runtopia.app.accessory.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.DevicesAddActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsBindActivity;
import net.tortara.runtopia.lib.common.util.IntentCreateUtils;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The add-device screen lists the kinds of device the backend offers; choosing one opens its pairing. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Test
    public void choosingTheScaleOpensItsPairing() throws Exception {
        SignIn.newUser("m2@example.org");
        JsonObject gadgets = new JsonObject();
        gadgets.addProperty("watch_s1_devicelisttag", true);
        gadgets.addProperty("bfs_lefu_devicelisttag", true);
        JsonObject config = new JsonObject();
        config.add("deviceGadgets", gadgets);
        StandInServer.store().putSetting("control_config", config);
        JsonObject garmin = new JsonObject();
        garmin.addProperty("device_id", 3);
        garmin.addProperty("device_name", "Garmin");
        garmin.addProperty("device_pic", "");
        garmin.addProperty("bind_url", StandInServer.baseUrl() + "oauth/garmin");
        StandInServer.store().add("third_devices", garmin);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        DevicesAddActivity screen = Robolectric.buildActivity(DevicesAddActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_devices_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4);

        assertEquals(4, list.getAdapter().getItemCount()); // S1, scale, shoes, Garmin
        View scaleRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name.getText().toString().equals(app.getString(R.string.Elmetra_Intelligent_body_fat_scale))) {
                scaleRow = list.getChildAt(i);
            }
        }
        assertTrue(Screens.tappable(scaleRow));
        scaleRow.performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BfsBindActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backOnTheScreenOpenedByItsLinkWithNothingBoundClosesIt() throws Exception {
        SignIn.newUser("m2link@example.org");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Opened by the runtopia://add_new_device link, so no screen of this run launched it.
        DevicesAddActivity.mLastActivity = null;
        Intent link = IntentCreateUtils.getIntentFromUrl("runtopia://add_new_device", app);
        assertEquals(DevicesAddActivity.class.getName(), link.getComponent().getClassName());
        DevicesAddActivity screen = Robolectric.buildActivity(DevicesAddActivity.class, link).setup().get();

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(screen.isFinishing());
    }
}
