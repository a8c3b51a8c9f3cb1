package net.tortara.runtopia.app.accessory.smartWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.AccessoryUpGradeActivity;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;
import net.tortara.test.device.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The watch's firmware and its GPS ephemeris (AGPS) come from the backend and go over Bluetooth to the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchUpdateTest {

    private static byte[] file(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * seed + 7);
        }
        return data;
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @Test
    public void aNewerFirmwareIsDownloadedAndSentToTheWatch() throws Exception {
        UserInfo user = SignIn.newUser("m7ota@example.org");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Watch watch = new Watch(192, "C0:00:00:00:19:37", 90);
        WatchMainActivity home = WatchSettingsTest.connectedHome(user, watch);
        byte[] firmware = file(700, 31);
        JsonObject release = new JsonObject();
        release.addProperty("product_type", 192);
        release.addProperty("app_version", "3.6.0");
        release.addProperty("hard_version", "9.0.1");
        release.addProperty("download_url", StandInServer.store().putFile(firmware, "application/octet-stream", ".bin"));
        release.addProperty("md_5", md5(firmware));
        release.addProperty("is_forced", false);
        release.addProperty("content", "Faster GPS fix");
        release.addProperty("content_lan", LanguageUtil.getInstance().getLanguageCode(home));
        StandInServer.store().add("firmware", release);

        assertTrue(Screens.tappable(home.findViewById(R.id.watch_otm_version)));
        home.findViewById(R.id.watch_otm_version).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(Screens.tappable(offer.findViewById(R.id.dialog_watch_ok)));
        offer.findViewById(R.id.dialog_watch_ok).performClick();
        Intent up = Host.started(AccessoryUpGradeActivity.class);
        AccessoryUpGradeActivity upgrade = Robolectric.buildActivity(AccessoryUpGradeActivity.class, up).setup().get();
        Host.waitFor(() -> watch.files.containsKey(1) && upgrade.isFinishing());

        assertArrayEquals(firmware, watch.files.get(1));
        ElmetraHealthConfig config = AccessoryUtils.getConfigByID(watch.productId());
        assertEquals("9.0.1", config.version);
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void theAgpsUpdateSendsTheEphemerisToTheWatch() throws Exception {
        UserInfo user = SignIn.newUser("m7agps@example.org");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Watch watch = new Watch(199, "C0:00:00:00:19:38", 90);
        WatchMainActivity home = WatchSettingsTest.connectedHome(user, watch);
        byte[] ephemeris = file(300, 13);
        JsonObject x3 = new JsonObject();
        x3.addProperty("kind", "x3");
        x3.addProperty("mgaoffline_url", StandInServer.store().putFile(ephemeris, "application/octet-stream", ".ubx"));
        x3.addProperty("md_5", md5(ephemeris));
        StandInServer.store().add("ephemeris", x3);

        home.findViewById(R.id.watch_update_agps).performClick();
        Host.waitFor(() -> watch.files.containsKey(2));

        assertArrayEquals(ephemeris, watch.files.get(2));
        WatchItemView agps = home.findViewById(R.id.watch_update_agps);
        Host.waitFor(() -> agps.getRightText().contains(":"));
        assertTrue(agps.getRightText(), agps.getRightText().startsWith(home.getString(R.string.runtopia_v340_32)));
    }
}
