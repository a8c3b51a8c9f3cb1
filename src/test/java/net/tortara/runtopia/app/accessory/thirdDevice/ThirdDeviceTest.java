package net.tortara.runtopia.app.accessory.thirdDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.lib.model.ThirdDeviceList;
import net.tortara.runtopia.app.accessory.thirdDevice.activity.ThirdDeviceUnbindActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.WebViewActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A third-party GPS watch is bound through its maker's web sign-in, and unbound from its page. */
@RunWith(RobolectricTestRunner.class)
public class ThirdDeviceTest {

    static ThirdDeviceList.DeviceListBean garmin(int bindState) {
        JsonObject row = new JsonObject();
        row.addProperty("device_id", 3);
        row.addProperty("device_name", "Garmin");
        row.addProperty("device_pic", "");
        row.addProperty("bind_url", StandInServer.baseUrl() + "oauth/garmin");
        StandInServer.store().add("third_devices", row.deepCopy());
        row.addProperty("bind_state", bindState);
        return new Gson().fromJson(row, ThirdDeviceList.DeviceListBean.class);
    }

    static Intent open(ThirdDeviceList.DeviceListBean bean, int req) {
        return new Intent(RuntimeEnvironment.getApplication(), ThirdDeviceUnbindActivity.class)
                .putExtra("devicebean", bean).putExtra("reqcode", req);
    }

    @Test
    public void unbindingRemovesTheLinkOnTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("m16@example.org");
        ThirdDeviceList.DeviceListBean bean = garmin(1);
        JsonObject link = new JsonObject();
        link.addProperty("user_id", user.getUser_id());
        link.addProperty("device_id", 3);
        StandInServer.store().add("third_binds", link);

        ThirdDeviceUnbindActivity screen = Robolectric.buildActivity(ThirdDeviceUnbindActivity.class, open(bean, 2)).setup().get();
        assertTrue(Screens.tappable(screen.findViewById(R.id.unbindtv)));
        screen.findViewById(R.id.unbindtv).performClick();
        Host.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(StandInServer.store().list("third_binds", r -> r.get("user_id").getAsLong() == user.getUser_id()).isEmpty());
    }

    @Test
    public void bindingOpensTheMakersSignInAndReturnsWhenItSucceeds() throws Exception {
        SignIn.newUser("m16b@example.org");
        ThirdDeviceList.DeviceListBean bean = garmin(0);

        ThirdDeviceUnbindActivity screen = Robolectric.buildActivity(ThirdDeviceUnbindActivity.class, open(bean, 1)).setup().get();
        assertTrue(Screens.tappable(screen.findViewById(R.id.unbindtv)));
        screen.findViewById(R.id.unbindtv).performClick();
        Intent web = Host.started(WebViewActivity.class);
        assertEquals(bean.getBind_url(), web.getStringExtra("URL"));
        // the maker's page ends the sign-in by sending the app its success address; the web screen returns OK
        shadowOf(screen).receiveResult(web, Activity.RESULT_OK, null);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
