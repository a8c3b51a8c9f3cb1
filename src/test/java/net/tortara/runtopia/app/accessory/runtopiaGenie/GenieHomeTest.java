package net.tortara.runtopia.app.accessory.runtopiaGenie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryNetManager;
import net.tortara.runtopia.app.accessory.base.activity.AccessoryUpGradeActivity;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieGuideActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GeniePostureActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieTestActivity;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
import net.tortara.runtopia.lib.common.util.UrlEncodeUtil;
import net.tortara.runtopia.lib.ui.WebViewXActivity;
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

/** The foot pod's home screen with a stand-in pod: connect and sync, gait test, posture video, unbind. */
@RunWith(RobolectricTestRunner.class)
public class GenieHomeTest {

    /** The account's pod as the backend holds it, brought onto the phone by the main screen's check. */
    static void bound(UserInfo user, Genie genie) throws InterruptedException {
        JsonObject bind = new JsonObject();
        bind.addProperty("device_id", genie.productId());
        bind.addProperty("device_type", 189);
        bind.addProperty("mac_address", genie.address);
        bind.addProperty("user_id", user.getUser_id());
        StandInServer.store().add("equipment_binds", bind);
        AccessoryNetManager.getInstance().checkAccessoryBindList();
        Host.waitFor(() -> AccessoryNetManager.getInstance().hasUpdate());
    }

    static List<JsonObject> workouts(UserInfo user) {
        return StandInServer.store().list("gps", w -> w.get("user_id").getAsLong() == user.getUser_id());
    }

    /** The link of the pod connectedHome last brought in. */
    static GattLink link;

    /** Home opened on a bound pod, connected; returns the home once the sync that follows has ended. */
    static GenieHomeActivity connectedHome(UserInfo user, Genie genie) throws InterruptedException {
        GenieBindTest.phoneReady();
        bound(user, genie);
        link = genie.nearby();
        GenieHomeActivity home = Robolectric.buildActivity(GenieHomeActivity.class).setup().get();
        Host.waitFor(link::connected);
        Host.waitFor(() -> genie.written.containsKey(0x0C)); // the sync has read the pod to its end
        return home;
    }

    @Test
    public void homeConnectsToThePodAndItsRunsReachTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("m13@example.org");
        Genie genie = new Genie("C0:00:00:00:18:93", 64);
        genie.ran(minutesAgo(3 * 60), 30, 200, 170); // 6 km in half an hour

        GenieHomeActivity home = connectedHome(user, genie);
        Host.waitFor(() -> !workouts(user).isEmpty());

        List<JsonObject> runs = workouts(user);
        assertEquals(1, runs.size());
        assertEquals(6000, runs.get(0).get("total_length").getAsDouble(), 0.5);
        assertEquals(30 * 170, runs.get(0).get("steps").getAsLong());
        Host.waitFor(() -> "64%".equals(home.cvBattery.getRightText()));
        assertEquals("64%", home.cvBattery.getRightText());
        assertTrue(Screens.tappable(home.findViewById(R.id.cv_posture_score)));
        home.findViewById(R.id.cv_posture_score).performClick();
        GeniePostureActivity posture = Robolectric.buildActivity(GeniePostureActivity.class, Host.started(GeniePostureActivity.class)).setup().get();
        assertEquals(2, posture.postureAdapter.getItemCount()); // the score chart, then the pod's run
    }

    @Test
    public void runsOlderThanAWeekOrShorterThanAHundredMetresStayOffTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("m13w@example.org");
        Genie genie = new Genie("C0:00:00:00:18:9B", 64);
        genie.ran(minutesAgo(8 * 24 * 60), 30, 200, 170); // eight days ago
        genie.ran(minutesAgo(5 * 60), 1, 50, 160); // 50 m
        genie.ran(minutesAgo(3 * 60), 20, 150, 160); // 3 km

        connectedHome(user, genie);
        Host.waitFor(() -> !workouts(user).isEmpty());
        long until = System.currentTimeMillis() + 2000; // time for any other upload
        Host.waitFor(() -> System.currentTimeMillis() > until);

        List<JsonObject> runs = workouts(user);
        assertEquals(1, runs.size());
        assertEquals(3000, runs.get(0).get("total_length").getAsDouble(), 0.5);
    }

    private static Calendar minutesAgo(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void theGaitTestReadsThePodWhileRunningAndShowsTheLandingShares() throws Exception {
        UserInfo user = SignIn.newUser("m13g@example.org");
        Genie genie = new Genie("C0:00:00:00:18:94", 80);
        genie.lands(3, 9, 3);
        GenieHomeActivity home = connectedHome(user, genie);

        assertTrue(Screens.tappable(home.findViewById(R.id.cv_first_guide)));
        home.findViewById(R.id.cv_first_guide).performClick();
        GenieGuideActivity guide = Robolectric.buildActivity(GenieGuideActivity.class, Host.started(GenieGuideActivity.class)).setup().get();
        assertTrue(Screens.tappable(guide.findViewById(R.id.tv_next)));
        guide.findViewById(R.id.tv_next).performClick(); // past the video
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.tappable(guide.findViewById(R.id.tv_next)));
        guide.findViewById(R.id.tv_next).performClick(); // start the test
        Host.waitFor(() -> guide.findViewById(R.id.tv_forefoot) != null);

        assertFalse(genie.running); // stopped on the pod
        assertEquals("20.00", ((TextView) guide.findViewById(R.id.tv_forefoot)).getText().toString());
        assertEquals("60.00", ((TextView) guide.findViewById(R.id.tv_midfoot)).getText().toString());
        assertEquals("20.00", ((TextView) guide.findViewById(R.id.tv_hidefoot)).getText().toString());
    }

    @Test
    public void aNewerFirmwareOnTheBackendIsOfferedAndSentToThePod() throws Exception {
        UserInfo user = SignIn.newUser("m13o@example.org");
        Application app = RuntimeEnvironment.getApplication();
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 29 + 3);
        }
        JsonObject firmware = new JsonObject();
        firmware.addProperty("product_type", 189);
        firmware.addProperty("app_version", "3.6.0");
        firmware.addProperty("hard_version", "1.5.0");
        firmware.addProperty("download_url", StandInServer.store().putFile(image, "application/octet-stream", ".bin"));
        firmware.addProperty("md_5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(image))));
        firmware.addProperty("is_forced", false);
        firmware.addProperty("content", "Quicker sync");
        firmware.addProperty("content_lan", LanguageUtil.getInstance().getLanguageCode(app));
        StandInServer.store().add("firmware", firmware);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Genie genie = new Genie("C0:00:00:00:18:99", 80); // firmware 1.4

        connectedHome(user, genie); // offers the update once it has read the pod's version
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_watch_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_watch_ok).performClick();
        AccessoryUpGradeActivity upgrade = Robolectric.buildActivity(AccessoryUpGradeActivity.class,
                Host.started(AccessoryUpGradeActivity.class)).setup().get();
        Host.waitFor(() -> genie.firmware != null && upgrade.isFinishing());

        assertArrayEquals(image, genie.firmware);
        assertEquals("1.5.0", AccessoryUtils.getConfigByID(genie.productId()).version);
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void postureVideoOpensTheVideoTheBackendNames() throws Exception {
        UserInfo user = SignIn.newUser("m13v@example.org");
        JsonObject video = new JsonObject();
        video.addProperty("modular_one", "deviceGadgets");
        video.addProperty("modular_two", "rg");
        video.addProperty("modular_three", "r4");
        video.addProperty("version", "rgForm");
        video.addProperty("url", "https://videos.example.org/rg/form.mp4");
        StandInServer.store().add("s3_files", video);
        GenieBindTest.phoneReady();
        bound(user, new Genie("C0:00:00:00:18:95", 80));
        GenieHomeActivity home = Robolectric.buildActivity(GenieHomeActivity.class).setup().get();

        assertTrue(Screens.tappable(home.findViewById(R.id.cv_posture_video)));
        home.findViewById(R.id.cv_posture_video).performClick();
        Intent[] opened = new Intent[1];
        Host.waitFor(() -> {
            Intent i = shadowOf(home).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                opened[0] = i;
            }
            return opened[0] != null;
        });

        assertNotNull(opened[0]);
        assertEquals("https://videos.example.org/rg/form.mp4", opened[0].getDataString());
        assertTrue(Screens.tappable(home.findViewById(R.id.cv_feedback)));
        home.findViewById(R.id.cv_feedback).performClick();
        assertEquals(UrlEncodeUtil.getRunningGenieUrl(), Host.started(WebViewXActivity.class).getStringExtra(WebViewXActivity.KEY_URL));
        assertTrue(Screens.tappable(home.findViewById(R.id.cv_test)));
        home.findViewById(R.id.cv_test).performClick();
        assertNotNull(Host.started(GenieTestActivity.class));
    }

    @Test
    public void aPodThatDroppedOutConnectsAgainFromTheConnectLabel() throws Exception {
        UserInfo user = SignIn.newUser("m13r@example.org");
        Genie genie = new Genie("C0:00:00:00:18:9A", 80);
        GenieHomeActivity home = connectedHome(user, genie);
        link.switchOff(); // out of range
        Host.waitFor(() -> home.tvConnectState.isEnabled());
        assertEquals(home.getString(R.string.watch_un_connect), home.tvConnectState.getText().toString());

        GattLink back = genie.nearby();
        assertTrue(Screens.tappable(home.tvConnectState));
        home.tvConnectState.performClick();
        Host.waitFor(() -> back.connected() && !home.tvConnectState.isEnabled());

        assertTrue(back.connected());
        assertEquals(home.getString(R.string.watch_connected), home.tvConnectState.getText().toString());
    }

    @Test
    public void unbindingFromHomeRemovesThePodFromTheAccountAndThePhone() throws Exception {
        UserInfo user = SignIn.newUser("m13u@example.org");
        Genie genie = new Genie("C0:00:00:00:18:96", 80);
        GenieHomeActivity home = connectedHome(user, genie);

        assertTrue(Screens.tappable(home.findViewById(R.id.rv_unbind_bfs)));
        home.findViewById(R.id.rv_unbind_bfs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_watch_ok).performClick();
        Host.waitFor(() -> home.isFinishing()
                && StandInServer.store().list("equipment_binds", r -> r.get("user_id").getAsLong() == user.getUser_id()).isEmpty());

        assertTrue(home.isFinishing());
        assertTrue(StandInServer.store().list("equipment_binds", r -> r.get("user_id").getAsLong() == user.getUser_id()).isEmpty());
        assertNull(DeviceInfo.getMyRuntopiaGenie(user.getUser_id()));
    }
}
