package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.DeviceListActivity;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The permission screen after the first-run profile, the device guide after it (the offered devices, or later → main). */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void offerAWatch() throws Exception {
        StandInServer.start(0);
        JsonObject gadgets = new JsonObject();
        gadgets.addProperty("watch_s1_devicelisttag", true);
        JsonObject config = new JsonObject();
        config.add("deviceGadgets", gadgets);
        StandInServer.store().putSetting("control_config", config);
    }

    @Test
    public void grantingBothPermissionsLeadsToTheDeviceGuide() throws Exception {
        SignIn.newUser("pia@account.example.org");
        Intent afterProfile = SignIn.fillProfile("Pia", 28, 60, 170);
        assertEquals(PermissionActivity.class.getName(), afterProfile.getComponent().getClassName());
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, afterProfile).setup().get();
        assertTrue(Screens.until(() -> MyApplication.getControlConfig() != null && MyApplication.getControlConfig().getDeviceGadgets() != null));

        assertTrue(Screens.tappable(permissions.findViewById(R.id.tv_open)));
        permissions.findViewById(R.id.tv_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        permissions.onRequestPermissionsResult(shadowOf(permissions).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals(DeviceListActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permissions.isFinishing());
    }

    @Test
    public void grantingBothPermissionsOpensTheDeviceGuideOnce() throws Exception {
        SignIn.newUserWithProfile("rey@account.example.org", "Rey");
        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permissions.findViewById(R.id.tv_open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        permissions.onRequestPermissionsResult(shadowOf(permissions).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        int guides = 0;
        for (Intent next = shadowOf(permissions).getNextStartedActivity(); next != null; next = shadowOf(permissions).getNextStartedActivity()) {
            if (next.getComponent() != null && DeviceListActivity.class.getName().equals(next.getComponent().getClassName())) {
                guides++;
            }
        }
        assertEquals(1, guides);
    }

    @Test
    public void deviceGuideListsTheOfferedDevicesAndLaterOpensTheMainScreen() throws Exception {
        SignIn.newUserWithProfile("quin@account.example.org", "Quin");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(PermissionActivity.class).setup(); // fetches the backend's device offer
        assertTrue(Screens.until(() -> MyApplication.getControlConfig() != null && MyApplication.getControlConfig().getDeviceGadgets() != null));
        DeviceListActivity guide = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView list = guide.findViewById(R.id.rv_devices_list);

        assertEquals(2, list.getAdapter().getItemCount()); // the watch the backend offers, and shoes
        guide.findViewById(R.id.tv_later).performClick();

        assertEquals(InterMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
