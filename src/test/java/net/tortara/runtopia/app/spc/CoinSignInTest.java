package net.tortara.runtopia.app.spc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.widget.dialog.SignInDialog;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The daily sign-in and the tasks on the Coins tab credit coins on the backend. */
@RunWith(RobolectricTestRunner.class)
public class CoinSignInTest {

    /** Opens the Coins tab of the main screen and waits for the sign-in dialog it pops up. */
    private static InterMainActivity main;

    private static SignInDialog openCoinsTab() throws Exception {
        main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbSpc).performClick();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof SignInDialog && d.isShowing()) {
                return (SignInDialog) d;
            }
        }
        throw new AssertionError("no sign-in dialog");
    }

    private static List<JsonObject> credits(long userId) {
        return StandInServer.store().list("spc_ledger", e -> e.get("user_id").getAsLong() == userId);
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void claimingTheDailySignInCreditsTheDaysCoins() throws Exception {
        long me = SignIn.newUserWithProfile("sam@example.org", "Sam").getUser_id();
        SignInDialog dialog = openCoinsTab();
        assertEquals(1, dialog.signInBean.getDays());

        dialog.receiveView.performClick();
        for (int i = 0; i < 100 && !dialog.received; i++) {
            idle(1);
        }

        assertTrue(dialog.received);
        assertEquals(1, credits(me).size());
        assertEquals(dialog.signInBean.getReward_array().get(0).intValue(), credits(me).get(0).get("amount").getAsInt());
    }

    @Test
    public void refusedClaimClosesTheDialogWithAnErrorAndCreditsNothing() throws Exception {
        long me = SignIn.newUserWithProfile("tia@example.org", "Tia").getUser_id();
        SignInDialog dialog = openCoinsTab();
        // Meanwhile the day was claimed from another phone.
        JsonObject day = new JsonObject();
        day.addProperty("user_id", me);
        day.addProperty("day", LocalDate.now().toEpochDay());
        StandInServer.store().add("sign_ins", day);

        dialog.receiveView.performClick();
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertFalse(dialog.received);
        assertFalse(dialog.isShowing());
        assertTrue(credits(me).isEmpty());
    }
    /** The sign-in dialog closed without a claim does not come straight back. */
    @Test
    public void closedSignInDialogStaysClosed() throws Exception {
        SignIn.newUserWithProfile("wes@example.org", "Wes");
        SignInDialog dialog = openCoinsTab();

        dialog.dismiss();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof SignInDialog && d.isShowing());
        }
    }

    /** A task the app reported done shows its coins on the Coins tab; claiming them credits the ledger and sets the coin reminder. */
    @Test
    public void claimingADoneTaskCreditsItsCoins() throws Exception {
        long me = SignIn.newUserWithProfile("uma@example.org", "Uma").getUser_id();
        JsonObject task = new JsonObject();
        task.addProperty("task_code", 64);
        task.addProperty("task_desc", "Stay online for 30 minutes");
        task.addProperty("balance", 5);
        task.addProperty("group", "daily_task");
        StandInServer.store().add("wallet_tasks", task);
        // As the main screen reports half an hour online.
        SpcNetManager.getInstance().requestByType(RuntimeEnvironment.getApplication(), 64, null);
        assertTrue(Screens.until(() -> !StandInServer.store().list("user_wallet_tasks", t -> t.get("status").getAsInt() == 2).isEmpty()));

        openCoinsTab().dismiss();
        View decor = main.getWindow().getDecorView();
        ExpandableListView tasks = main.findViewById(R.id.container);
        assertTrue(Screens.until(() -> tasks.getExpandableListAdapter() != null && tasks.getExpandableListAdapter().getGroupCount() > 0));
        tasks.setSelection(1); // scrolls down to the tasks below the coin header
        assertTrue(Screens.until(() -> Screens.withText(decor, "5.00") != null));
        assertTrue(Screens.tappable(Screens.withText(decor, "5.00")));
        Screens.withText(decor, "5.00").performClick();

        assertTrue(Screens.until(() -> credits(me).size() == 1));
        assertEquals(5, credits(me).get(0).get("amount").getAsInt());
        assertTrue(Screens.until(() -> Screens.withText(decor, "5.00") == null));
        assertTrue(shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null);
    }

    /** Drags a finger from ys[0] through each later y in ten steps, then lifts it. */
    private static void drag(View v, float... ys) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            for (int step = 1; step <= 10; step++) {
                float y = ys[i - 1] + (ys[i] - ys[i - 1]) * step / 10;
                v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0));
            }
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    /** A pull down on the tasks page that the runner takes back up past its start before letting go starts no load-more (the page has none), so the next pull refreshes. */
    @Test
    public void aPullTakenBackUpLeavesTheTasksPageRefreshing() throws Exception {
        SignIn.newUserWithProfile("vic@example.org", "Vic");
        openCoinsTab().dismiss();
        ExpandableListView tasks = main.findViewById(R.id.container);
        SmartRefreshLayout refresh = (SmartRefreshLayout) tasks.getParent();
        assertTrue(Screens.until(() -> !refresh.isRefreshing()));
        // The spinner follows half the finger's way; it must pass the indicator's 48 dp.
        float pull = 2 * 48 * main.getResources().getDisplayMetrics().density + 20;

        drag(refresh, 300, 300 + pull, 300 - pull);
        assertFalse(refresh.isLoading());
        drag(refresh, 300, 300 + pull);
        assertTrue(refresh.isRefreshing());
    }
}
