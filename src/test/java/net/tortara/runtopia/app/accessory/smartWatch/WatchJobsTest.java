package net.tortara.runtopia.app.accessory.smartWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryNetManager;
import net.tortara.runtopia.app.accessory.base.utils.SleepUtilsKt;
import net.tortara.runtopia.app.accessory.smartWatch.activity.MySleepDetailActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The smart watch jobs. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

    /** The account's X3 watch as the backend holds it, brought onto the phone by the main screen's check. */
    static void boundX3(UserInfo user, String productId, String mac) throws InterruptedException {
        JsonObject bind = new JsonObject();
        bind.addProperty("device_id", productId);
        bind.addProperty("device_type", 192);
        bind.addProperty("mac_address", mac);
        bind.addProperty("user_id", user.getUser_id());
        StandInServer.store().add("equipment_binds", bind);
        AccessoryNetManager.getInstance().checkAccessoryBindList();
        Host.waitFor(() -> AccessoryNetManager.getInstance().hasUpdate());
    }

    @Test
    public void unbindingTheWatchRemovesItOnTheBackendAndThePhone() throws Exception {
        UserInfo user = SignIn.newUser("m8@example.org");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.bluetoothService();
        boundX3(user, "192-0008", "C0:00:00:00:19:28");
        assertNotNull(DeviceInfo.getMyWatchDevice(user.getUser_id(), 192));

        Intent open = new Intent(app, WatchMainActivity.class).putExtra(WatchMainActivity.PRODUCT_TYPE, 192);
        WatchMainActivity screen = Robolectric.buildActivity(WatchMainActivity.class, open).setup().get();
        assertTrue(Screens.tappable(screen.findViewById(R.id.watch_main_unbind)));
        screen.findViewById(R.id.watch_main_unbind).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.tappable(confirm.findViewById(R.id.dialog_watch_cancel)));
        assertTrue(Screens.tappable(confirm.findViewById(R.id.dialog_watch_ok)));
        confirm.findViewById(R.id.dialog_watch_ok).performClick();
        Host.waitFor(() -> DeviceInfo.getMyWatchDevice(user.getUser_id(), 192) == null);

        assertNull(DeviceInfo.getMyWatchDevice(user.getUser_id(), 192));
        assertTrue(StandInServer.store().list("equipment_binds", r -> r.get("user_id").getAsLong() == user.getUser_id()).isEmpty());
    }

    @Test
    public void anUnbindTheBackendRefusesClosesTheSpinnerAndKeepsTheWatch() throws Exception {
        UserInfo user = SignIn.newUser("m8-refused@example.org");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.bluetoothService();
        boundX3(user, "192-0018", "C0:00:00:00:19:38");
        Intent open = new Intent(app, WatchMainActivity.class).putExtra(WatchMainActivity.PRODUCT_TYPE, 192);
        WatchMainActivity screen = Robolectric.buildActivity(WatchMainActivity.class, open).setup().get();
        // The bind was dropped on the backend meanwhile, so it refuses the unbind (not bound).
        StandInServer.store().remove("equipment_binds", r -> r.get("user_id").getAsLong() == user.getUser_id());

        screen.findViewById(R.id.watch_main_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_watch_ok).performClick();
        assertTrue(screen.pDialog.isShowing());
        Host.waitFor(() -> !screen.pDialog.isShowing());

        assertFalse(screen.pDialog.isShowing());
        assertNotNull(DeviceInfo.getMyWatchDevice(user.getUser_id(), 192));
    }

    /** One sleep record of the watch as the backend holds it: level, duration in seconds, start in seconds. */
    private static void slept(UserInfo user, String productId, int level, int seconds, int start) {
        JsonObject rec = new JsonObject();
        rec.addProperty("level", level);
        rec.addProperty("duration", seconds);
        rec.addProperty("start_time", start);
        rec.addProperty("user_id", user.getUser_id());
        rec.addProperty("device_id", productId);
        StandInServer.store().add("sleep", rec);
    }

    @Test
    public void sleepDetailShowsEachStatesDurationInHoursAndMinutes() throws Exception {
        UserInfo user = SignIn.newUser("m9@example.org");
        Application app = RuntimeEnvironment.getApplication();
        int night = SleepUtilsKt.getCurDayZeroTime() + 3600;
        slept(user, "192-0009", 1, 120 * 60, night); // light 2 h
        slept(user, "192-0009", 2, 90 * 60, night + 120 * 60); // deep 1 h 30 min
        slept(user, "192-0009", 0, 30 * 60, night + 210 * 60); // awake 30 min

        MySleepDetailActivity screen = Robolectric.buildActivity(MySleepDetailActivity.class,
                new Intent(app, MySleepDetailActivity.class).putExtra("productId", "192-0009")).setup().get();
        TextView deep = screen.findViewById(R.id.sleep2_time);
        Host.waitFor(() -> deep.getText().length() > 0);

        String hour = app.getString(R.string.hour), minute = app.getString(R.string.minute);
        assertEquals("1 " + hour + " 30 " + minute, deep.getText().toString());
        assertEquals("2 " + hour + " 0 " + minute, ((TextView) screen.findViewById(R.id.sleep1_time)).getText().toString());
        assertEquals("0 " + hour + " 30 " + minute, ((TextView) screen.findViewById(R.id.sleep0_time)).getText().toString());
    }
}
