package net.tortara.runtopia.app.accessory.runtopiaShoes;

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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.DevicesAddActivity;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.ElmetraShoeActivity;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RuntopiaShoeCalibrationActivity;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RuntopiaShoeDetailActivity;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RuntopiaShoeHealthCoachActivity;
import net.tortara.runtopia.app.sports.records.SportRecordsActivity;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.RunShoeConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.GattLink;
import net.tortara.test.device.Host;
import net.tortara.test.device.Shoe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.Store;

/** Binding the smart shoes, their detail screen, and the Home notice of unsynced runs, with a stand-in shoe. */
@RunWith(RobolectricTestRunner.class)
public class ShoeJobsTest {

    @Before
    public void phoneReady() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.CAMERA);
        Host.bluetoothService();
        // a new process: the shoe's link and manager of an earlier test are gone
        if (RunShoeConnectionChannel.mBleConnectionChannel != null) {
            RunShoeConnectionChannel.mBleConnectionChannel.closeWriteCommandThread();
        }
        RunShoeConnectionChannel.mBleConnectionChannel = null;
        RunShoeSyncManager.mRunShoeChannel = null;
        RunShoeSyncManager.mBleConnectionManager = null;
    }

    /** The dialog showing the given text, once one shows it (null when none does within the wait). */
    private static Dialog dialogSaying(String text) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        Host.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && Screens.withText(d.getWindow().getDecorView(), text) != null) {
                found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void scanningTheShoesCodeBindsItOnTheBackendTheShoeAndThePhone() throws Exception {
        UserInfo user = SignIn.newUser("m14@example.org");
        Shoe shoe = new Shoe("C0FFEE1402A7", "C4:00:00:14:02:A7", 90);
        GattLink link = shoe.nearby();

        JsonObject config = new JsonObject();
        config.add("deviceGadgets", new JsonObject()); // the shoes are always offered
        StandInServer.store().putSetting("control_config", config);
        // Add device -> shoes
        DevicesAddActivity add = Robolectric.buildActivity(DevicesAddActivity.class).setup().get();
        RecyclerView list = add.findViewById(R.id.rv_devices_list);
        String shoes = add.getString(R.string.Runtopia_Shoes);
        Host.waitFor(() -> Screens.withText(list, shoes) != null);
        View row = Screens.withText(list, shoes);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        assertTrue(Screens.tappable(row.findViewById(R.id.ctl_container)));
        row.findViewById(R.id.ctl_container).performClick();
        Intent scanner = Host.started(ElmetraShoeActivity.class);
        ElmetraShoeActivity screen = Robolectric.buildActivity(ElmetraShoeActivity.class, scanner).setup().get();
        assertTrue(screen.viewfinderView.getHeight() > 0);
        Host.showCode(screen.mCameraManager, shoe.id);
        Host.waitFor(() -> shoe.bound);
        Intent detail = Host.started(RuntopiaShoeDetailActivity.class);

        assertTrue(link.connected());
        List<JsonObject> binds = StandInServer.store().list("bluetooth_binds", r -> Store.longOf(r, "user_id") == user.getUser_id());
        assertEquals(1, binds.size());
        assertEquals(shoe.id, binds.get(0).get("device_id").getAsString());
        DeviceInfo onPhone = DeviceInfo.getMyShoeDevice(user.getUser_id());
        assertEquals(shoe.address, onPhone.getDeviceaddress());
        DeviceInfo shown = (DeviceInfo) detail.getSerializableExtra(RuntopiaShoeDetailActivity.SHOEEXTRA);
        assertEquals(shoe.id, shown.getIconurl());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aShoeBoundToAnotherAccountIsNotConnected() throws Exception {
        SignIn.newUser("m14b@example.org");
        Shoe shoe = new Shoe("C0FFEE1402B8", "C4:00:00:14:02:B8", 90);
        JsonObject other = new JsonObject();
        other.addProperty("device_id", shoe.id);
        other.addProperty("device_type", "0");
        other.addProperty("user_id", 987654);
        StandInServer.store().add("bluetooth_binds", other);
        GattLink link = shoe.nearby();

        // the scanner's bar opens the id page, and the id is typed in
        ElmetraShoeActivity screen = Robolectric.buildActivity(ElmetraShoeActivity.class).setup().get();
        TextView byId = Screens.withText(screen.getWindow().getDecorView(), screen.getString(R.string.connect_shoes_id_bind));
        assertTrue(Screens.tappable(byId));
        byId.performClick();
        assertEquals(View.VISIBLE, screen.vInputLayout.getVisibility());
        screen.mShoesIdEditBt.setText(shoe.id);
        assertTrue(screen.mShoesBindBt.isEnabled());
        assertTrue(Screens.tappable(screen.mShoesBindBt));
        screen.mShoesBindBt.performClick();
        assertNotNull(dialogSaying(screen.getString(R.string.runtopia_shoe_binded_tip)));
        assertFalse(link.connected());
        assertFalse(shoe.bound);
        List<JsonObject> binds = StandInServer.store().list("bluetooth_binds", r -> shoe.id.equals(r.get("device_id").getAsString()));
        assertEquals(1, binds.size());
        assertEquals(987654, Store.longOf(binds.get(0), "user_id"));
    }

    @Test
    public void anEmptyIdCannotBeSent() throws Exception {
        SignIn.newUser("m14e@example.org");
        ElmetraShoeActivity screen = Robolectric.buildActivity(ElmetraShoeActivity.class).setup().get();
        Screens.withText(screen.getWindow().getDecorView(), screen.getString(R.string.connect_shoes_id_bind)).performClick();

        // a finger on CONNECT while the field is empty: nothing is sent, no spinner (it never ended)
        assertFalse(screen.mShoesBindBt.isEnabled());
        assertTrue(Screens.tappable(screen.mShoesBindBt));
        Screens.tapCentre(screen, screen.mShoesBindBt);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.pDialog == null || !screen.pDialog.isShowing());
        screen.mShoesIdEditBt.setText("C0FFEE1402E5");
        assertTrue(screen.mShoesBindBt.isEnabled());
    }

    /** The account's shoe, bound on this phone earlier, comes into range and the app links to it again. */
    private static DeviceInfo boundAndConnected(UserInfo user, Shoe shoe) throws Exception {
        JsonObject bind = new JsonObject();
        bind.addProperty("device_id", shoe.id);
        bind.addProperty("device_type", "0");
        bind.addProperty("user_id", user.getUser_id());
        StandInServer.store().add("bluetooth_binds", bind);
        DeviceInfo info = new DeviceInfo(user.getUser_id(), Shoe.NAME, shoe.address, shoe.id, null, 3);
        DeviceInfo.saveDevice(user.getUser_id(), info);
        GattLink link = shoe.nearby();
        RunShoeSyncManager manager = RunShoeSyncManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setDeviceShoeInfo(info);
        manager.reconnectBindShoes();
        Host.waitFor(manager::isShoeConnected);
        assertTrue(link.connected());
        return DeviceInfo.getMyShoeDevice(user.getUser_id());
    }

    private static Calendar minutesAgo(int minutes) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, -minutes);
        return c;
    }

    private static Intent openDetail(DeviceInfo shoe) {
        return new Intent(RuntimeEnvironment.getApplication(), RuntopiaShoeDetailActivity.class)
                .putExtra(RuntopiaShoeDetailActivity.SHOEEXTRA, shoe);
    }

    @Test
    public void syncingTheShoeBringsItsRunsToTheHistoryAndTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("m15@example.org");
        Shoe shoe = new Shoe("C0FFEE1502C9", "C4:00:00:15:02:C9", 64);
        shoe.ran(minutesAgo(300), 20, 170, 200);
        shoe.ran(minutesAgo(120), 30, 160, 180);
        DeviceInfo bound = boundAndConnected(user, shoe);
        Robolectric.buildActivity(InterMainActivity.class).setup();
        Host.waitFor(() -> !RunShoeSyncManager.getInstance(RuntimeEnvironment.getApplication()).isShowShoePop()); // Home's look at the shoe

        RuntopiaShoeDetailActivity detail = Robolectric.buildActivity(RuntopiaShoeDetailActivity.class, openDetail(bound)).setup().get();
        assertTrue(Screens.tappable(detail.findViewById(R.id.iv_runtopia_shoe_sync_action)));
        detail.findViewById(R.id.iv_runtopia_shoe_sync_action).performClick();
        Host.waitFor(() -> shoe.frames() == 0
                && StandInServer.store().list("gps", r -> Store.longOf(r, "user_id") == user.getUser_id()).size() == 2);

        assertEquals(0, shoe.frames()); // read, then cleared on the shoe
        List<JsonObject> runs = StandInServer.store().list("gps", r -> Store.longOf(r, "user_id") == user.getUser_id());
        assertEquals(2, runs.size());
        float metres = 0;
        for (JsonObject run : runs) {
            metres += run.get("total_length").getAsFloat();
        }
        assertEquals(20 * 200 + 30 * 180, metres, 0.5f);
        assertTrue(Screens.tappable(detail.findViewById(R.id.ll_runtopia_shoe_history_data)));
        detail.findViewById(R.id.ll_runtopia_shoe_history_data).performClick();
        Intent history = shadowOf(detail).getNextStartedActivity();
        assertEquals(SportRecordsActivity.class.getName(), history.getComponent().getClassName());
    }

    @Test
    public void syncingAShoeWithoutRunsEndsWithNothingSent() throws Exception {
        UserInfo user = SignIn.newUser("m15e@example.org");
        Shoe shoe = new Shoe("C0FFEE1502E9", "C4:00:00:15:02:E9", 64);
        DeviceInfo bound = boundAndConnected(user, shoe);

        RuntopiaShoeDetailActivity detail = Robolectric.buildActivity(RuntopiaShoeDetailActivity.class, openDetail(bound)).setup().get();
        assertTrue(Screens.tappable(detail.findViewById(R.id.iv_runtopia_shoe_sync_action)));
        detail.findViewById(R.id.iv_runtopia_shoe_sync_action).performClick();
        assertTrue(detail.pDialog.isShowing());
        Host.waitFor(() -> !detail.pDialog.isShowing());

        assertFalse(detail.pDialog.isShowing());
        assertTrue(StandInServer.store().list("gps", r -> Store.longOf(r, "user_id") == user.getUser_id()).isEmpty());
    }

    @Test
    public void aShoeLostDuringASyncLetsTheScreenGo() throws Exception {
        UserInfo user = SignIn.newUser("m15l@example.org");
        Shoe shoe = new Shoe("C0FFEE1502A4", "C4:00:00:15:02:A4", 64);
        shoe.ran(minutesAgo(60), 20, 170, 200);
        JsonObject bind = new JsonObject();
        bind.addProperty("device_id", shoe.id);
        bind.addProperty("device_type", "0");
        bind.addProperty("user_id", user.getUser_id());
        StandInServer.store().add("bluetooth_binds", bind);
        DeviceInfo bound = new DeviceInfo(user.getUser_id(), Shoe.NAME, shoe.address, shoe.id, null, 3);
        DeviceInfo.saveDevice(user.getUser_id(), bound);
        GattLink link = shoe.nearby();
        RunShoeSyncManager manager = RunShoeSyncManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setDeviceShoeInfo(bound);
        manager.reconnectBindShoes();
        Host.waitFor(manager::isShoeConnected);

        RuntopiaShoeDetailActivity detail = Robolectric.buildActivity(RuntopiaShoeDetailActivity.class, openDetail(bound)).setup().get();
        detail.findViewById(R.id.iv_runtopia_shoe_sync_action).performClick();
        assertTrue(detail.pDialog.isShowing());
        link.switchOff(); // the runner walks off with the shoe before it answers
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(detail.pDialog.isShowing());
    }

    @Test
    public void unbindingForgetsTheShoeOnTheBackendAndThePhone() throws Exception {
        UserInfo user = SignIn.newUser("m15u@example.org");
        Shoe shoe = new Shoe("C0FFEE1502D0", "C4:00:00:15:02:D0", 64);
        DeviceInfo bound = boundAndConnected(user, shoe);

        RuntopiaShoeDetailActivity detail = Robolectric.buildActivity(RuntopiaShoeDetailActivity.class, openDetail(bound)).setup().get();
        assertTrue(Screens.tappable(detail.findViewById(R.id.un_bind_view)));
        detail.findViewById(R.id.un_bind_view).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.withText(sheet, detail.getString(R.string.forget_device)).performClick();
        Host.waitFor(detail::isFinishing);

        assertTrue(StandInServer.store().list("bluetooth_binds", r -> Store.longOf(r, "user_id") == user.getUser_id()).isEmpty());
        assertNull(DeviceInfo.getMyShoeDevice(user.getUser_id()));
        assertFalse(RunShoeSyncManager.getInstance(detail).isBindShoes());
    }

    @Test
    public void calibrationFailsAtOnceWhileTheShoeIsTiltedAndSucceedsWhenLevel() throws Exception {
        UserInfo user = SignIn.newUser("m15c@example.org");
        Shoe shoe = new Shoe("C0FFEE1502E1", "C4:00:00:15:02:E1", 64);
        shoe.sensors = new int[]{420, 0, 500, 400, 0, 480};
        DeviceInfo bound = boundAndConnected(user, shoe);
        RuntopiaShoeDetailActivity detail = Robolectric.buildActivity(RuntopiaShoeDetailActivity.class, openDetail(bound)).setup().get();
        assertTrue(Screens.tappable(detail.findViewById(R.id.ll_calibration_shoe)));
        detail.findViewById(R.id.ll_calibration_shoe).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(RuntopiaShoeCalibrationActivity.class.getName(), open.getComponent().getClassName());

        RuntopiaShoeCalibrationActivity screen = Robolectric.buildActivity(RuntopiaShoeCalibrationActivity.class, open).setup().get();
        TextView action = screen.findViewById(R.id.tv_runtopia_shoe_calibration_action);
        assertTrue(Screens.tappable(action));
        action.performClick();
        Dialog failed = dialogSaying(screen.getString(R.string.runtopia_shoe_calibration_failed));
        assertNotNull(failed);
        assertFalse(shoe.calibrated);
        failed.dismiss();

        shoe.sensors = new int[]{10, -20, 500, 0, 10, 490};
        assertTrue(Screens.tappable(action));
        action.performClick();
        Host.waitFor(screen::isFinishing);
        assertTrue(shoe.calibrated);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void turningThePhoneWhileACalibrationWaitsLeavesNoFailureOnTheOldScreen() throws Exception {
        UserInfo user = SignIn.newUser("m15r@example.org");
        DeviceInfo shoe = new DeviceInfo(user.getUser_id(), Shoe.NAME, "C4:00:00:15:02:F5", "C0FFEE1502F5", null, 3);
        DeviceInfo.saveDevice(user.getUser_id(), shoe);
        ActivityController<RuntopiaShoeCalibrationActivity> open = Robolectric.buildActivity(RuntopiaShoeCalibrationActivity.class).setup();
        RuntopiaShoeCalibrationActivity screen = open.get();
        TextView action = screen.findViewById(R.id.tv_runtopia_shoe_calibration_action);
        assertTrue(Screens.tappable(action));
        action.performClick(); // the shoe is out of range, so no answer comes
        open.recreate(); // the phone is turned
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertTrue(screen.isDestroyed());
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void healthCoachKeepsTheChosenHeelStrikeLimitAndDropsACancelledOne() throws Exception {
        UserInfo user = SignIn.newUser("m15h@example.org");
        DeviceInfo shoe = new DeviceInfo(user.getUser_id(), Shoe.NAME, "C4:00:00:15:02:F3", "C0FFEE1502F3", null, 3);
        RuntopiaShoeDetailActivity detail = Robolectric.buildActivity(RuntopiaShoeDetailActivity.class, openDetail(shoe)).setup().get();
        assertTrue(Screens.tappable(detail.findViewById(R.id.ll_runtopia_shoe_health_coach)));
        detail.findViewById(R.id.ll_runtopia_shoe_health_coach).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        RuntopiaShoeHealthCoachActivity coach = Robolectric.buildActivity(RuntopiaShoeHealthCoachActivity.class, open).setup().get();

        assertTrue(Screens.tappable(coach.findViewById(R.id.ll_back_feet_on_value)));
        coach.findViewById(R.id.ll_back_feet_on_value).performClick();
        coach.mBackOnLandView.setCurrentValue("40");
        coach.mDialogBackOnlandDialog.findViewById(R.id.button_done).performClick();
        assertTrue(Screens.tappable(coach.findViewById(R.id.ll_back_feet_on_value)));
        coach.findViewById(R.id.ll_back_feet_on_value).performClick();
        coach.mBackOnLandView.setCurrentValue("70");
        coach.mDialogBackOnlandDialog.findViewById(R.id.button_cancel).performClick();

        assertEquals("40%", ((TextView) coach.findViewById(R.id.tv_back_feet_on_value)).getText().toString());
        assertEquals(40, RunShoeSyncManager.getInstance(coach).mBackOnPercent);
        assertTrue(Screens.tappable(coach.findViewById(R.id.ll_back_feet_on_value)));
        coach.findViewById(R.id.ll_back_feet_on_value).performClick();
        assertEquals("40", coach.mBackOnLandView.getCurrentValue());
        RunShoeSyncManager.mBleConnectionManager = null; // the next start of the app
        assertEquals(40, RunShoeSyncManager.getInstance(coach).mBackOnPercent);
    }

    @Test
    public void homeNoticeOfUnsyncedShoeRunsOpensTheShoe() throws Exception {
        UserInfo user = SignIn.newUser("b4@example.org");
        Shoe shoe = new Shoe("C0FFEE0004F2", "C4:00:00:00:04:F2", 70);
        shoe.ran(minutesAgo(90), 50, 165, 190); // over a hundred frames
        DeviceInfo bound = boundAndConnected(user, shoe);

        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbHome).performClick();
        Host.waitFor(() -> main.findViewById(R.id.tv_runshoe_sync_data) != null);
        main.findViewById(R.id.tv_runshoe_sync_data).performClick();
        Intent detail = Host.started(RuntopiaShoeDetailActivity.class);

        DeviceInfo shown = (DeviceInfo) detail.getSerializableExtra(RuntopiaShoeDetailActivity.SHOEEXTRA);
        assertEquals(bound.getDeviceaddress(), shown.getDeviceaddress());
        assertFalse(main.findViewById(R.id.rl_runshoe_data_notice_container).isShown());
    }
}
