package net.tortara.runtopia.app.accessory.bodyFatScale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsBindActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsHistoryActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsHomeActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsMeasureActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsResultActivity;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsHistoryListBean;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.GattLink;
import net.tortara.test.device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import device.BodyFatScaleStandIn;
import server.StandInServer;
import server.Store;

/** The body-fat scale, a stand-in scale over Robolectric's Bluetooth shadows. */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {

    static final String MAC = "C0:DE:00:00:18:09";

    static GattLink scaleNearby(BodyFatScaleStandIn scale) {
        return new GattLink(scale.getAddress(), BodyFatScaleStandIn.NAME, BodyFatScaleStandIn.SERVICE,
                new UUID[]{BodyFatScaleStandIn.CHARACTERISTIC},
                new UUID[]{UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb")}, scale::onWrite);
    }

    @Test
    public void pairingTheScaleSavesItAndOpensTheMeasurement() throws Exception {
        UserInfo user = SignIn.newUser("m9@example.org");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.bluetoothService();
        BodyFatScaleStandIn scale = new BodyFatScaleStandIn(MAC);
        GattLink link = scaleNearby(scale);
        link.startAdvertising(scale.advertisement());

        BfsBindActivity screen = Robolectric.buildActivity(BfsBindActivity.class).setup().get();
        assertTrue(Screens.tappable(screen.findViewById(R.id.bfs_pair_start)));
        screen.findViewById(R.id.bfs_pair_start).performClick();
        Host.waitFor(link::connected);
        Host.waitFor(() -> DeviceInfo.getMyBodyFatScale(user.getUser_id()) != null);
        Intent measure = Host.started(BfsMeasureActivity.class);

        assertEquals(scale.getAddress(), DeviceInfo.getMyBodyFatScale(user.getUser_id()).getDeviceaddress());
        assertNotNull(measure);
    }

    @Test
    public void closingTheSearchAtOnceLeavesNoSearchRunning() throws Exception {
        SignIn.newUser("m9c@example.org");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.bluetoothService();
        ActivityController<BfsBindActivity> bind = Robolectric.buildActivity(BfsBindActivity.class).setup();
        bind.get().findViewById(R.id.bfs_pair_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.tappable(bind.get().findViewById(R.id.bfs_search_close)));
        bind.get().findViewById(R.id.bfs_search_close).performClick(); // within the second before the search
        bind.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(AccessorySyncManager.getInstance().mSearchEngine.isSearching());
    }

    /** A user whose profile (height, age, sex) the backend holds, signed in. */
    static UserInfo userWithProfile(String email) throws Exception {
        StandInServer.start(0);
        SignIn.register(email, "secret12");
        JsonObject profile = StandInServer.store().user(StandInServer.store().userFor(Store.emailKey(email)));
        profile.addProperty("height", 178);
        profile.addProperty("age", 34);
        profile.addProperty("gender", 1);
        return SignIn.signIn(email, "secret12");
    }

    /** The scale as the app stores it once paired (what BfsConnector keeps on a successful pairing). */
    static void paired(UserInfo user, String mac) {
        ElmetraHealthConfig config = new ElmetraHealthConfig();
        config.mDeviceType = BodyFatScaleStandIn.NAME;
        config.product_id = mac;
        config.identity_address = mac;
        config.isBle = true;
        config.function_type = 8;
        config.userId = user.getUser_id();
        ElmetraHealthConfig.insertOrUpdate(config);
        DeviceInfo.saveLfBfsDevice(config);
    }

    @Test
    public void measuringTwiceSendsEachBodyCompositionToTheBackendAndShowsIt() throws Exception {
        UserInfo user = userWithProfile("m10@example.org");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION);
        Host.bluetoothService();
        BodyFatScaleStandIn scale = new BodyFatScaleStandIn(MAC);
        scaleNearby(scale).startAdvertising(scale.advertisement());
        paired(user, scale.getAddress());

        BfsHomeActivity home = Robolectric.buildActivity(BfsHomeActivity.class).setup().get();
        double[] weighIns = {72.4, 81.3}; // two in one run of the app, back to the scale home between them
        for (int n = 0; n < weighIns.length; n++) {
            scale.stepOn(weighIns[n], 520 - 60 * n);
            assertTrue(Screens.tappable(home.findViewById(R.id.rv_measure_weight)));
            home.findViewById(R.id.rv_measure_weight).performClick();
            ActivityController<BfsMeasureActivity> measuring = Robolectric.buildActivity(BfsMeasureActivity.class,
                    Host.started(BfsMeasureActivity.class)).setup();
            Intent result = Host.started(BfsResultActivity.class);
            measuring.pause().stop().destroy(); // it finished itself on the result

            List<JsonObject> stored = StandInServer.store().list("body_fat", r -> r.get("user_id").getAsLong() == user.getUser_id());
            assertEquals(n + 1, stored.size());
            JsonObject rec = stored.get(n);
            assertEquals(weighIns[n], rec.get("weight").getAsDouble(), 0.01);
            assertTrue(rec.get("fat_rate").getAsDouble() > 0);
            BfsResultActivity shown = Robolectric.buildActivity(BfsResultActivity.class, result).setup().get();
            RecyclerView rows = shown.findViewById(R.id.rv_result);
            Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2);
            assertTrue(rows.getAdapter().getItemCount() > 2); // the result the backend stored, item by item
            // the header shows the weigh-in's muscle mass and fat rate, and the items their figures with units
            View header = rows.findViewHolderForAdapterPosition(0).itemView;
            assertEquals(tenth(rec, "muscle_mass"), ((TextView) header.findViewById(R.id.tv_result_jrl_value)).getText().toString());
            assertEquals(tenth(rec, "fat_rate"), ((TextView) header.findViewById(R.id.tv_result_zfl_value)).getText().toString());
            assertTrue(shows(rows, shown.getString(R.string.Muscle_mass) + " " + tenth(rec, "muscle_mass") + "kg"));
            assertTrue(shows(rows, shown.getString(R.string.Bfs_zfl) + " " + tenth(rec, "fat_rate") + "%"));
            shown.finish();
        }
        BfsHistoryActivity history = Robolectric.buildActivity(BfsHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_bfs_history_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tv_weight_value)).getText().toString().startsWith("81.3"));
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.tv_weight_value)).getText().toString().startsWith("72.4"));
    }

    @Test
    public void aResultOfTheNinthBodyTypeNamesItInTheCompositionRow() throws Exception {
        UserInfo user = userWithProfile("m10t9@example.org");
        JsonObject rec = new JsonObject(); // low body fat and high skeletal muscle: the grid's ninth type
        rec.addProperty("user_id", user.getUser_id());
        rec.addProperty("weight", 70.0);
        rec.addProperty("body_score", "90");
        rec.addProperty("fat_rate", 90);
        rec.addProperty("skeletal_muscle_rate", 550);
        rec.addProperty("muscle_mass", 600);
        rec.addProperty("update_time", Store.nowSeconds());
        StandInServer.store().add("body_fat", rec);

        BfsHistoryListBean.BfsHistoryBean bean = new BfsHistoryListBean.BfsHistoryBean();
        bean.setId(rec.get("id").getAsString());
        Intent open = new Intent(app(), BfsResultActivity.class).putExtra("historyBean", bean)
                .putExtra("from", BfsResultActivity.FROM_HOME);
        BfsResultActivity shown = Robolectric.buildActivity(BfsResultActivity.class, open).setup().get();
        RecyclerView rows = shown.findViewById(R.id.rv_result);
        Host.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2);
        assertTrue(shows(rows, shown.getString(R.string.Strong_and_handsome_type)));
    }

    static String tenth(JsonObject rec, String key) {
        return String.format(Locale.US, "%.1f", rec.get(key).getAsDouble() / 10);
    }

    /** Whether a row of the list shows the text, scrolling it row by row as a finger would. */
    static boolean shows(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (findText(list, text) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void historyListsTheBackendsResultsAndDeletesOne() throws Exception {
        UserInfo user = SignIn.newUser("m11@example.org");
        for (double kg : new double[]{74.0, 73.1}) { // measured earlier
            JsonObject rec = new JsonObject();
            rec.addProperty("user_id", user.getUser_id());
            rec.addProperty("weight", kg);
            rec.addProperty("body_score", "80");
            rec.addProperty("fat_rate", 182);
            rec.addProperty("muscle_mass", 560);
            rec.addProperty("update_time", Store.nowSeconds());
            StandInServer.store().add("body_fat", rec);
        }

        BfsHistoryActivity screen = Robolectric.buildActivity(BfsHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_bfs_history_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView newest = list.getChildAt(0).findViewById(R.id.tv_weight_value);
        assertTrue(newest.getText().toString(), newest.getText().toString().startsWith("73.1"));

        assertTrue(Screens.tappable(list.getChildAt(0).findViewById(R.id.layout_container)));
        list.getChildAt(0).findViewById(R.id.layout_container).performLongClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        findText(sheet, app().getString(R.string.dialog_delete_action)).performClick();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(1, list.getAdapter().getItemCount());
        List<JsonObject> left = StandInServer.store().list("body_fat", r -> r.get("user_id").getAsLong() == user.getUser_id());
        assertEquals(1, left.size());
        assertEquals(74.0, left.get(0).get("weight").getAsDouble(), 0.001);
    }

    @Test
    public void pullingToRefreshAfterLoadingMoreShowsTheFirstPageAgainAndLoadsTheRest() throws Exception {
        UserInfo user = SignIn.newUser("m11r@example.org");
        for (int n = 0; n < 25; n++) { // measured earlier, more than two pages of ten
            JsonObject rec = new JsonObject();
            rec.addProperty("user_id", user.getUser_id());
            rec.addProperty("weight", 60.0 + n);
            rec.addProperty("body_score", "80");
            rec.addProperty("fat_rate", 182);
            rec.addProperty("muscle_mass", 560);
            rec.addProperty("update_time", Store.nowSeconds());
            StandInServer.store().add("body_fat", rec);
        }

        BfsHistoryActivity screen = Robolectric.buildActivity(BfsHistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_bfs_history_list);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        pullUp(screen.refresh, list);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());

        assertTrue(screen.refresh.autoRefresh()); // a pull down from the top
        Host.waitFor(() -> !screen.refresh.isRefreshing() && list.getAdapter().getItemCount() != 20);
        assertEquals(10, list.getAdapter().getItemCount()); // the newest ten again, not a later page alone
        list.scrollToPosition(0);
        Host.waitFor(() -> list.getChildCount() > 0);
        TextView newest = list.getChildAt(0).findViewById(R.id.tv_weight_value);
        assertTrue(newest.getText().toString(), newest.getText().toString().startsWith("84.0"));
        pullUp(screen.refresh, list);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount()); // the second page still loads
    }

    /** A finger at the list's end drags it up past the load-more indicator and lets go. */
    static void pullUp(View layout, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 5;
        float drag = 200 * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - drag / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y - drag, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - drag, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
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
