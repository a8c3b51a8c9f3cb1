package net.tortara.runtopia.app.sports.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.heartRateSensor.activity.HeartRateSensorActivity;
import net.tortara.runtopia.app.accessory.smartWatch.WatchSettingsTest;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.HeartRateConnectionChannel;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.heartrateview.HRCurveView;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;
import net.tortara.test.device.GattLink;
import net.tortara.test.device.Host;
import net.tortara.test.device.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The heart rate the watch measures shows while running; its live panel is for premium members. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class LiveHeartRateTest {

    @Test
    public void theWatchesHeartRateShowsAndItsPanelOpensOnceBought() throws Exception {
        PlayStoreStandIn store = PlayStoreStandIn.get();
        store.reset();
        store.addProduct("net.runtopia.premium.monthly", "Premium monthly (Tortara)", "$3.99", 3_990_000, "USD", 1);
        Workout w = new Workout();
        UserInfo user = SignIn.newUser("c7@example.org");
        Watch watch = new Watch(192, "C0:00:00:00:19:27", 75);
        WatchSettingsTest.connectedHome(user, watch);
        w.open(null);
        w.run(3, 3.0);
        Host.waitFor(() -> Arrays.equals(new byte[]{0, 3}, watch.written.get("4/7"))); // the app switched live heart rate on

        // The devices panel opens; the watch's next beat shows in it.
        assertTrue(Screens.tappable(w.screen.findViewById(R.id.mEquips_iv)));
        w.tap(R.id.mEquips_iv);
        watch.pulse(142);
        TextView rate = w.screen.findViewById(R.id.mEquips_heart);
        assertTrue(Screens.until(() -> "142".contentEquals(rate.getText())));

        // Not premium: the live heart-rate panel is masked, its button offers premium.
        assertTrue(Screens.tappable(w.screen.findViewById(R.id.ly_heartrate)));
        w.tap(R.id.ly_heartrate);
        HeartRateFragment panel = w.screen.heartRateFragment;
        assertNotNull(panel.maskView);
        assertEquals(View.VISIBLE, panel.maskView.getVisibility());
        assertTrue(Screens.tappable(panel.premiumButton));
        panel.premiumButton.performClick();
        ShadowActivity.IntentForResult offer = shadowOf(w.screen).getNextStartedActivityForResult();
        assertEquals(TrainplanPayActivity.class.getName(), offer.intent.getComponent().getClassName());
        TrainplanPayActivity pay = Robolectric.buildActivity(TrainplanPayActivity.class, offer.intent).setup().get();
        Workout.idle(500);
        pay.gvPay.performItemClick(null, 0, 0);
        assertTrue(Screens.tappable(pay.findViewById(R.id.tv_subscribe)));
        pay.findViewById(R.id.tv_subscribe).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(pay).getNextStartedActivityForResult();
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_OK, store.approve(purchase.intent));
        assertTrue(Screens.until(MyApplication::isPaidMember));
        pay.findViewById(R.id.iv_premium_close_action).performClick(); // the welcome page closes
        shadowOf(w.screen).receiveResult(offer.intent, shadowOf(pay).getResultCode(), null);

        assertEquals(View.GONE, panel.maskView.getVisibility());
        watch.pulse(151);
        assertTrue(Screens.until(() -> panel.heartRateView.getText().toString().contains("151")));
        assertEquals(w.screen.getString(R.string.zone3), panel.zoneView.getText().toString()); // 134 to 152 bpm
    }

    /** The heart-rate curve made in code, not from the panel's layout, draws its zone lines and labels too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHeartRateCurveMadeInCodeDrawsItsZones() {
        HRCurveView curve = new HRCurveView(RuntimeEnvironment.getApplication());
        curve.layout(0, 0, 400, 300);
        Bitmap drawn = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        curve.draw(new Canvas(drawn));
        assertFalse(drawn.sameAs(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void tappingAStrapTheSearchFoundConnectsToIt() throws Exception {
        SignIn.newUser("c7s@example.org");
        HeartRateConnectionChannel.mBleConnectionChannel = null; // the app starts in a new process
        Host.bluetoothService();
        GattLink strap = new GattLink("C0:00:00:00:18:0D", "HRM strap", HeartRateSensorActivity.UUID_HEART_RATE_MEASUREMENT,
                new UUID[]{UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")}, new UUID[0], data -> Collections.emptyList());
        strap.startAdvertising(GattLink.scanRecord("HRM strap", new byte[]{0x0D, 0x18}));

        HeartRateSensorActivity screen = Robolectric.buildActivity(HeartRateSensorActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_searched_list);
        Host.waitFor(() -> list.getChildCount() > 0);
        assertTrue(Screens.tappable(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        Host.waitFor(strap::connected);
        assertTrue(strap.connected());
        Host.waitFor(screen::isFinishing);
        assertEquals("C0:00:00:00:18:0D", net.tortara.runtopia.lib.bluetooth.model.DeviceInfo.getMyHeartDevice(MyApplication.getUserId()).getDeviceaddress());
    }
}
