package net.tortara.runtopia.app.accessory.smartWatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchClockSetActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchSettingActivity;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelItem;
import net.tortara.runtopia.lib.view.SelectDialog;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelView;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.GattLink;
import net.tortara.test.device.Host;
import net.tortara.test.device.Watch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A watch setting made on the phone reaches the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchSettingsTest {

    /** The user's bound watch, its home open and connected, the phone's settings synced onto it. */
    public static WatchMainActivity connectedHome(UserInfo user, Watch watch) throws Exception {
        WatchPairSyncTest.phoneReady();
        WatchPairSyncTest.bound(user, watch);
        GattLink link = watch.nearby();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WatchMainActivity.class)
                .putExtra(WatchMainActivity.PRODUCT_TYPE, watch.productType);
        WatchMainActivity home = Robolectric.buildActivity(WatchMainActivity.class, open).setup().get();
        connected(link, watch);
        watch.written.clear();
        return home;
    }

    /** The phone connects to the watch and has asked and stored what it asks on connecting. */
    static void connected(GattLink link, Watch watch) throws InterruptedException {
        Host.waitFor(link::connected);
        Host.waitFor(() -> watch.written.containsKey("1/8")); // the last the phone asks on connecting (AGPS state)
        Host.waitFor(() -> AccessoryUtils.getConfigByID(watch.productId()).battery > 0
                && AccessoryUtils.getConfigByID(watch.productId()).version != null); // its version and battery answers are stored
    }

    @Test
    public void choosingMilesSetsTheWatchAndTheApp() throws Exception {
        UserInfo user = SignIn.newUser("m5@example.org");
        Watch watch = new Watch(192, "C0:00:00:00:19:25", 70);
        WatchMainActivity home = connectedHome(user, watch);

        assertTrue(Screens.tappable(home.findViewById(R.id.watch_unit_setting)));
        home.findViewById(R.id.watch_unit_setting).performClick();
        WatchSettingActivity units = Robolectric.buildActivity(WatchSettingActivity.class,
                Host.started(WatchSettingActivity.class)).setup().get();
        assertTrue(Screens.tappable(units.findViewById(R.id.watch_unit_en)));
        units.findViewById(R.id.watch_unit_en).performClick();
        Host.waitFor(() -> watch.written.containsKey("2/21"));

        assertArrayEquals(new byte[]{1}, watch.written.get("2/21"));
        Host.waitFor(() -> CommonUtil.getUnitPreference(units) == 1);
        assertEquals(1, CommonUtil.getUnitPreference(units));
    }

    @Test
    public void anAlarmSetByDraggingTheWheelsIsTheOneSaveSendsToTheWatch() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a phone tapped by a finger is
        UserInfo user = SignIn.newUser("m5-alarm@example.org");
        Watch watch = new Watch(199, "C0:00:00:00:19:26", 70);
        WatchMainActivity home = connectedHome(user, watch);
        home.findViewById(R.id.watch_alarm_clock).performClick();
        WatchSettingActivity alarms = Robolectric.buildActivity(WatchSettingActivity.class,
                Host.started(WatchSettingActivity.class)).setup().get();
        alarms.findViewById(R.id.actionbar_img_btn_right).performClick();
        ShadowActivity.IntentForResult add = shadowOf(alarms).getNextStartedActivityForResult();
        WatchClockSetActivity set = Robolectric.buildActivity(WatchClockSetActivity.class, add.intent).setup().get();

        int hour = drag(set, set.clockSetHour), minute = drag(set, set.clockSetMin);
        assertTrue(Screens.tappable(set.findViewById(R.id.actionbar_txt_view_right)));
        Screens.tapCentre(set, set.findViewById(R.id.actionbar_txt_view_right));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(alarms).receiveResult(add.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        Host.waitFor(() -> watch.written.containsKey("2/3"));

        assertEquals(hour, watch.written.get("2/3")[0]);
        assertEquals(minute, watch.written.get("2/3")[1]);
    }

    @Test
    public void aRaiseToWakeStartAfterTheEndIsRefusedAndTheRowKeepsTheStoredStart() throws Exception {
        UserInfo user = SignIn.newUser("m5-wake@example.org");
        Watch watch = new Watch(199, "C0:00:00:00:19:27", 70);
        WatchMainActivity home = connectedHome(user, watch);
        home.findViewById(R.id.watch_raise_to_wake).performClick();
        WatchSettingActivity wake = Robolectric.buildActivity(WatchSettingActivity.class,
                Host.started(WatchSettingActivity.class)).setup().get();
        WatchItemView start = wake.findViewById(R.id.watch_long_sit_start);
        String shown = start.getRightText();

        pickHour(wake, R.id.watch_long_sit_end, 20);
        pickHour(wake, R.id.watch_long_sit_start, 22); // after the end: refused

        assertEquals(shown, start.getRightText());
        assertEquals("20:00", ((WatchItemView) wake.findViewById(R.id.watch_long_sit_end)).getRightText());
    }

    /** Taps the row, turns its hour wheel to the hour and confirms. */
    private static void pickHour(Activity screen, int row, int hour) {
        screen.findViewById(row).performClick();
        SelectDialog hours = (SelectDialog) ShadowDialog.getLatestDialog();
        hours.setFirstSelection(hour - 1); // "1:00" first
        hours.findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger dragged slowly two rows over the wheel (to later numbers unless it is near the last), and held before lifting; gives the number it then shows. */
    private static int drag(Activity screen, WheelView<String> wheel) {
        int start = wheel.getCurrentPosition(), rows = start < wheel.mWheelAdapter.getDataCount() - 2 ? 2 : -2;
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f, y = at[1] + wheel.getHeight() / 2f, step = -rows * wheel.mItemH / 10f;
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int middle = wheel.pointToPosition(wheel.getWidth() / 2, wheel.getHeight() / 2) - wheel.getFirstVisiblePosition();
        int shown = Integer.parseInt(((WheelItem) wheel.getChildAt(middle)).getTextView().getText().toString());
        assertEquals(start + rows, shown); // it turned two rows from the time it opened at
        return shown;
    }
}
