package net.tortara.runtopia.app.me.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.reward.MRewardInfo;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.Store;

/** The reward programme's tasks, and the reward log with a cash withdrawal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RewardJobsTest {

    private static JsonObject task(String title, long minLength, long totalNum, long maxBonus) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject act = new JsonObject();
        act.addProperty("title", title);
        act.addProperty("description", "Run at least " + minLength / 1000 + " km after joining");
        act.addProperty("pic", "");
        act.addProperty("ref_url", "");
        act.addProperty("start_time", now - 3600);
        act.addProperty("end_time", now + 86400);
        act.addProperty("total_num", totalNum);
        act.addProperty("min_bonus", 100);
        act.addProperty("max_bonus", maxBonus);
        act.addProperty("min_length", minLength);
        return StandInServer.store().add("reward_activities", act);
    }

    /** A signed-in user, with the profile screen the sign-in opened already gone through. */
    private static long signedIn(String email) throws Exception {
        long id = SignIn.newUser(email).getUser_id();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the first-run profile screen
        }
        return id;
    }

    private static List<JsonObject> logsOf(long userId) {
        return StandInServer.store().list("reward_logs", l -> Store.longOf(l, "user_id") == userId);
    }

    /** Join a task, run it, claim it: the reward is credited and the balance shows it. */
    @Test
    public void joinRunAndClaimATask() throws Exception {
        long me = signedIn("rita.k11@example.org");
        task("Run 3 km today", 3000, 10000, 250);

        RewardActivity screen = Robolectric.buildActivity(RewardActivity.class).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(screen, "Run 3 km today")));
        assertTrue(Screens.tappable(Screens.withText(screen.recyclerView, screen.getString(R.string.reward_act_status_1_join_status_0))));
        Screens.withText(screen.recyclerView, screen.getString(R.string.reward_act_status_1_join_status_0)).performClick();
        assertTrue(OtherUser.waitFor(() -> Screens.withText(screen.recyclerView,
                screen.getString(R.string.reward_act_status_1_join_status_1)) != null));

        assertTrue(Workouts.upload(0, System.currentTimeMillis(), 360, 360, 360) != null);
        // Back from the run, the user opens the reward page again.
        RewardActivity again = Robolectric.buildActivity(RewardActivity.class).setup().get();
        String claim = again.getString(R.string.reward_act_status_1_join_status_2);
        assertTrue(OtherUser.waitFor(() -> Screens.withText(again.recyclerView, claim) != null));
        Screens.withText(again.recyclerView, claim).performClick();
        assertTrue(OtherUser.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(OtherUser.shows(reward.getWindow().getDecorView(), "2.50"));
        Screens.withText(reward.getWindow().getDecorView(), again.getString(android.R.string.ok)).performClick();

        assertEquals(1, logsOf(me).size());
        assertEquals(250, Store.longOf(logsOf(me).get(0), "total_amount"));
        assertTrue(OtherUser.waitFor(() -> again.rewardInfo != null && again.rewardInfo.getBalance() == 250));
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(again, CommonUtil.formatDecimalSafe(2.5f))));
    }

    /** A task that starts tomorrow shows tomorrow's month and day on its start line. */
    @Test
    public void aTaskStartingTomorrowShowsTomorrowsDate() throws Exception {
        signedIn("tess.k11@example.org");
        long start = System.currentTimeMillis() / 1000 + 86400;
        task("Run 5 km tomorrow", 5000, 10000, 300).addProperty("start_time", start);

        RewardActivity screen = Robolectric.buildActivity(RewardActivity.class).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(screen, "Run 5 km tomorrow")));
        assertTrue(OtherUser.shows(screen.recyclerView, new SimpleDateFormat("MMM d").format(new Date(start * 1000))));
    }

    /** From the reward log, bind a phone, ask for the SMS code and withdraw the balance to an account. */
    @Test
    public void withdrawTheBalanceAfterBindingAPhone() throws Exception {
        long me = signedIn("walt.k12@example.org");
        StandInServer.store().putSetting("reward_withdraw_amount", new JsonPrimitive(1000));
        credit(me, "Run 5 km this week", 1500);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("us");

        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
        assertTrue(OtherUser.waitFor(() -> reward.rewardInfo != null));
        assertTrue(Screens.tappable(reward.findViewById(R.id.mRewardFragHeadLayout)));
        reward.findViewById(R.id.mRewardFragHeadLayout).performClick();
        Intent logIntent = shadowOf(reward).getNextStartedActivity();
        RewardLogActivity log = Robolectric.buildActivity(RewardLogActivity.class, logIntent).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(log, "Run 5 km this week") && log.phoneBindState == 0));

        Screens.withText(log.toolbar, log.getString(R.string.Withdraw)).performClick();
        BindMobileDialog bind = log.bindMobileDialog;
        assertNotNull(bind);
        ((EditText) bind.findViewById(R.id.mBDialogMobileEdit)).setText("5550123456");
        assertTrue(Screens.tappable(bind.findViewById(R.id.mBDialogMobileNextBtn)));
        bind.findViewById(R.id.mBDialogMobileNextBtn).performClick();
        assertTrue(OtherUser.waitFor(() -> StandInServer.store().lastCode("+15550123456") != null));
        assertTrue(OtherUser.waitFor(() -> bind.findViewById(R.id.mBDialogVerifyLLayout).isShown()));
        ((EditText) bind.findViewById(R.id.mBDialogVerifyEdit)).setText(StandInServer.store().lastCode("+15550123456"));
        assertTrue(Screens.tappable(bind.findViewById(R.id.mBDialogVerifyBtn)));
        bind.findViewById(R.id.mBDialogVerifyBtn).performClick();
        assertTrue(OtherUser.waitFor(() -> shadowOf(log).peekNextStartedActivity() != null));

        RewardWithdrawActivity withdraw = Robolectric.buildActivity(RewardWithdrawActivity.class,
                shadowOf(log).getNextStartedActivity()).setup().get();
        withdraw.accountEdit.setText("walt@paypal.example.org");
        withdraw.confirmAccountEdit.setText("walt@paypal.example.org");
        assertTrue(Screens.tappable(withdraw.submitTv));
        withdraw.submitTv.performClick();
        assertTrue(OtherUser.waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null));
        Intent verifyIntent = shadowOf(withdraw).getNextStartedActivity();
        assertEquals("15550123456", verifyIntent.getStringExtra("phone"));

        RewardWithdrawVerifyCodeActivity verify = Robolectric.buildActivity(RewardWithdrawVerifyCodeActivity.class,
                verifyIntent).setup().get();
        ((EditText) verify.findViewById(R.id.mVerifyCodeEdit)).setText(
                StandInServer.store().lastMessage("+15550123456", "withdraw").code);
        assertTrue(Screens.tappable(verify.confirmTv));
        verify.confirmTv.performClick();
        assertTrue(OtherUser.waitFor(verify::isFinishing));
        // The code screen's result closes the withdraw screen behind it.
        shadowOf(withdraw).receiveResult(verifyIntent, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertTrue(withdraw.isFinishing());

        JsonObject paidOut = logsOf(me).get(1);
        assertEquals(2, Store.longOf(paidOut, "business_code"));
        assertEquals(1000, Store.longOf(paidOut, "total_amount"));
        assertEquals("walt@paypal.example.org", paidOut.get("ext_account").getAsString());
    }

    /** An account typed differently the second time is refused on the phone; no code is asked for. */
    @Test
    public void mismatchedAccountAsksForNoCode() throws Exception {
        signedIn("vera.k12@example.org");
        MRewardInfo info = new MRewardInfo();
        info.setBalance(1500);
        info.setWithdraw_amount(1000);
        RewardWithdrawActivity withdraw = Robolectric.buildActivity(RewardWithdrawActivity.class,
                new Intent().putExtra(RewardWithdrawActivity.EXTRA_REWARD_INFO, info)).setup().get();
        int sent = StandInServer.store().outbox().size();
        withdraw.accountEdit.setText("vera@paypal.example.org");
        withdraw.confirmAccountEdit.setText("vera@paypal.example.com");
        assertTrue(Screens.tappable(withdraw.submitTv));
        withdraw.submitTv.performClick();
        OtherUser.waitFor(() -> false);

        assertEquals(sent, StandInServer.store().outbox().size());
        assertEquals(null, shadowOf(withdraw).getNextStartedActivity());
    }

    /** The reward log seen once online still shows, from the phone's copy, with no network. */
    @Test
    public void rewardLogShowsOffline() throws Exception {
        long me = signedIn("owen.k11@example.org");
        credit(me, "Run 10 km this month", 800);

        RewardLogActivity online = Robolectric.buildActivity(RewardLogActivity.class).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(online, "Run 10 km this month")));
        online.finish();

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RewardLogActivity offline = Robolectric.buildActivity(RewardLogActivity.class).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(offline, "Run 10 km this month")));
    }

    /** With no reward earned yet, the reward log says so instead of staying blank. */
    @Test
    public void anEmptyRewardLogSaysSo() throws Exception {
        signedIn("nora.k11@example.org");
        RewardLogActivity log = Robolectric.buildActivity(RewardLogActivity.class).setup().get();
        String tips = log.getString(R.string.no_reward_log_tips);
        assertTrue(OtherUser.waitFor(() -> log.noContentView.isShown() && OtherUser.shows(log, tips)));
    }

    /** A reward the backend credited to the user (business code 1), just now. */
    private static void credit(long userId, String task, int amount) {
        JsonObject credit = new JsonObject();
        credit.addProperty("user_id", userId);
        credit.addProperty("goods_name", task);
        credit.addProperty("business_code", 1);
        credit.addProperty("total_amount", amount);
        credit.addProperty("create_time", System.currentTimeMillis() / 1000);
        StandInServer.store().add("reward_logs", credit);
    }
}
