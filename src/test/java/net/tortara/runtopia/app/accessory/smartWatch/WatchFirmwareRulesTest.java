package net.tortara.runtopia.app.accessory.smartWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.AccessoryUpGradeActivity;
import net.tortara.runtopia.app.accessory.base.bean.EquipsOtaDB;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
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

/** Rules: only a newer firmware is offered, and a download that does not match its checksum never reaches the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchFirmwareRulesTest {

    private static WatchMainActivity homeWithRelease(String email, Watch watch, String version, byte[] file, String md5)
            throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WatchMainActivity home = WatchSettingsTest.connectedHome(SignIn.newUser(email), watch);
        JsonObject release = new JsonObject();
        release.addProperty("product_type", watch.productType);
        release.addProperty("app_version", "3.6.0");
        release.addProperty("hard_version", version);
        release.addProperty("download_url", StandInServer.store().putFile(file, "application/octet-stream", ".bin"));
        release.addProperty("md_5", md5);
        release.addProperty("is_forced", false);
        release.addProperty("content", "Fixes");
        release.addProperty("content_lan", LanguageUtil.getInstance().getLanguageCode(home));
        StandInServer.store().add("firmware", release);
        return home;
    }

    @Test
    public void aCorruptedDownloadEndsTheUpgradeWithoutSendingIt() throws Exception {
        Watch watch = new Watch(192, "C0:00:00:00:19:47", 90);
        WatchMainActivity home = homeWithRelease("m7md5@example.org", watch, "9.1.0", new byte[400], "0123456789abcdef0123456789abcdef");
        String before = AccessoryUtils.getConfigByID(watch.productId()).version;

        assertTrue(Screens.tappable(home.findViewById(R.id.watch_otm_version)));
        home.findViewById(R.id.watch_otm_version).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_watch_ok).performClick();
        Intent up = Host.started(AccessoryUpGradeActivity.class);
        AccessoryUpGradeActivity upgrade = Robolectric.buildActivity(AccessoryUpGradeActivity.class, up).setup().get();
        Host.waitFor(upgrade::isFinishing);

        assertTrue(upgrade.isFinishing());
        assertEquals(-1717987572, shadowOf(upgrade).getResultCode()); // the download failed
        assertNull(watch.files.get(1));
        assertEquals(before, AccessoryUtils.getConfigByID(watch.productId()).version);
    }

    @Test
    public void aFirmwareNoNewerThanTheWatchsIsNotOffered() throws Exception {
        Watch watch = new Watch(199, "C0:00:00:00:19:48", 90);
        WatchMainActivity home = homeWithRelease("m7same@example.org", watch, "2.5", new byte[10], "");

        String url = StandInServer.store().list("firmware", null).get(0).get("download_url").getAsString();
        assertTrue(Screens.tappable(home.findViewById(R.id.watch_otm_version)));
        home.findViewById(R.id.watch_otm_version).performClick();
        Host.waitFor(() -> url.equals(AccessoryUtils.getConfigByID(watch.productId()).function_url)); // the answer was read

        assertEquals(url, AccessoryUtils.getConfigByID(watch.productId()).function_url);
        assertNull(EquipsOtaDB.getEquipsOTA(watch.productType));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
