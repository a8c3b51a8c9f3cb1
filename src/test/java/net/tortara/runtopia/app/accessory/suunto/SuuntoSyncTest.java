package net.tortara.runtopia.app.accessory.suunto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessoryNetManager;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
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

/** A Suunto account linked on the web is synced, then unlinked, from the app's Suunto page. */
@RunWith(RobolectricTestRunner.class)
public class SuuntoSyncTest {

    @Test
    public void syncAsksTheBackendToPullTheWatchThenUnbindUnlinksIt() throws Exception {
        UserInfo user = SignIn.newUser("m17@example.org");
        JsonObject linked = new JsonObject(); // what the Suunto sign-in on the web left on the backend
        linked.addProperty("user_id", user.getUser_id());
        linked.addProperty("code", "4");
        StandInServer.store().add("third_binds", linked);
        AccessorySharePreUtils prefs = AccessorySharePreUtils.getInstance(RuntimeEnvironment.getApplication());
        AccessoryNetManager.getInstance().getBindThirdDevices(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> prefs.getBindThirdDevices() != null && prefs.getBindThirdDevices().getSuunto_status() == 1);

        SuuntoSyncActivity screen = Robolectric.buildActivity(SuuntoSyncActivity.class).setup().get();
        assertTrue(Screens.tappable(screen.findViewById(R.id.tv_sync)));
        screen.findViewById(R.id.tv_sync).performClick();
        Host.waitFor(() -> linked.has("last_time"));
        assertTrue(linked.get("last_time").getAsLong() > 0);

        findText(screen.getWindow().getDecorView(), screen.getString(R.string.runtopia_rg_42)).performClick();
        assertTrue(net.tortara.test.Screens.tappable(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Host.waitFor(() -> prefs.getBindThirdDevices().getSuunto_status() == 0);

        assertEquals(0, prefs.getBindThirdDevices().getSuunto_status());
        assertTrue(StandInServer.store().list("third_binds", r -> r.get("user_id").getAsLong() == user.getUser_id()).isEmpty());
    }

    /** Unbinding works, and the page closes, when this phone has not cached the linked devices yet. */
    @Test
    public void unbindWithoutCachedDevicesClosesThePage() throws Exception {
        UserInfo user = SignIn.newUser("m17b@example.org");
        JsonObject linked = new JsonObject();
        linked.addProperty("user_id", user.getUser_id());
        linked.addProperty("code", "4");
        StandInServer.store().add("third_binds", linked);

        SuuntoSyncActivity screen = Robolectric.buildActivity(SuuntoSyncActivity.class).setup().get();
        findText(screen.getWindow().getDecorView(), screen.getString(R.string.runtopia_rg_42)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Host.waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertTrue(StandInServer.store().list("third_binds", r -> r.get("user_id").getAsLong() == user.getUser_id()).isEmpty());
    }

    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
