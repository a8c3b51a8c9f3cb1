package net.tortara.runtopia.app.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreStandIn;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** Buying premium through Play billing (the store stand-in) and the backend's premium status. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

    private static final String MONTHLY = "net.runtopia.premium.monthly";

    @Before
    public void newProcessAndStoreLists() {
        // Robolectric keeps the app's statics between tests; a device starts each run in a new process.
        SharePreUtil.instance = null;
        MyApplication.setLoggedOut(false);
        PlayStoreStandIn store = PlayStoreStandIn.get();
        store.reset();
        store.addProduct(MONTHLY, "Premium monthly (Tortara)", "$3.99", 3_990_000, "USD", 1);
        store.addProduct("net.runtopia.premium.halfyearly", "Premium 6 months (Tortara)", "$17.94", 17_940_000, "USD", 6);
        store.addProduct("net.runtopia.premium.yearly2", "Premium yearly (Tortara)", "$23.88", 23_880_000, "USD", 12);
    }

    private ActivityController<TrainplanPayActivity> screen;

    private TrainplanPayActivity open() {
        screen = Robolectric.buildActivity(TrainplanPayActivity.class).setup();
        return screen.get();
    }

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the premium page, picks the monthly plan and taps subscribe; returns the store's purchase screen. */
    private static ShadowActivity.IntentForResult subscribeMonthly(TrainplanPayActivity pay) throws Exception {
        idle(10);
        pay.gvPay.performItemClick(null, 0, 0);
        assertTrue(Screens.tappable(pay.findViewById(R.id.tv_subscribe)));
        pay.findViewById(R.id.tv_subscribe).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(pay).getNextStartedActivityForResult();
        assertNotNull("no purchase screen opened", purchase);
        assertEquals(MONTHLY, purchase.intent.getStringExtra(PlayStoreStandIn.EXTRA_SKU));
        return purchase;
    }

    /** On the premium page the app opened, the user buys the monthly plan the store sells; the backend unlocks premium. */
    public static void buyMonthly(TrainplanPayActivity pay) throws Exception {
        ShadowActivity.IntentForResult purchase = subscribeMonthly(pay);
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_OK, PlayStoreStandIn.get().approve(purchase.intent));
        assertTrue(waitPremium(true));
    }

    private static boolean waitPremium(boolean expected) throws InterruptedException {
        for (int i = 0; i < 100 && MyApplication.isPaidMember() != expected; i++) {
            idle(1);
        }
        return MyApplication.isPaidMember();
    }

    @Test
    public void paidPurchaseIsVerifiedByTheBackendAndUnlocksPremium() throws Exception {
        long userId = SignIn.newUser("paula@example.org").getUser_id();
        TrainplanPayActivity pay = open();
        assertFalse(MyApplication.isPaidMember());

        ShadowActivity.IntentForResult purchase = subscribeMonthly(pay);
        Intent paid = PlayStoreStandIn.get().approve(purchase.intent);
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_OK, paid);

        assertTrue(waitPremium(true));
        assertEquals(1, StandInServer.store().list("iap_subscriptions",
                s -> s.get("user_id").getAsLong() == userId && MONTHLY.equals(s.get("product_id").getAsString())).size());
        assertTrue(Screens.tappable(pay.findViewById(R.id.tv_premium_share_action)));
    }

    @Test
    public void cancelledPurchaseLeavesPremiumLocked() throws Exception {
        long userId = SignIn.newUser("carl@example.org").getUser_id();
        TrainplanPayActivity pay = open();

        ShadowActivity.IntentForResult purchase = subscribeMonthly(pay);
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_CANCELED, new Intent());
        idle(20);

        assertFalse(MyApplication.isPaidMember());
        assertTrue(StandInServer.store().list("iap_subscriptions", s -> s.get("user_id").getAsLong() == userId).isEmpty());
        assertTrue(pay.findViewById(R.id.tv_subscribe) != null);
    }

    @Test
    public void premiumStatusIsRefreshedFromTheBackendOnOpening() throws Exception {
        SignIn.newUser("nora@example.org");
        TrainplanPayActivity pay = open();
        ShadowActivity.IntentForResult purchase = subscribeMonthly(pay);
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_OK, PlayStoreStandIn.get().approve(purchase.intent));
        assertTrue(waitPremium(true));
        closeScreen();

        // Another phone: no local premium flag and a store account without the purchase.
        BaseCompatActivity.clearVipInfo();
        newProcessAndStoreLists();
        assertFalse(MyApplication.isPaidMember());
        open();

        assertTrue(waitPremium(true));
    }

    @Test
    public void anotherUsersPurchaseOnThisPhoneDoesNotUnlockPremium() throws Exception {
        SignIn.newUser("owen@example.org");
        TrainplanPayActivity pay = open();
        ShadowActivity.IntentForResult purchase = subscribeMonthly(pay);
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_OK, PlayStoreStandIn.get().approve(purchase.intent));
        assertTrue(waitPremium(true));

        BaseCompatActivity.goLoginActivity();
        closeScreen();
        SignIn.register("ruth@example.org", "secret12");
        long userId = SignIn.signIn("ruth@example.org", "secret12").getUser_id();
        open();
        idle(40);

        assertFalse(waitPremium(false)); // a busy machine may answer ruth's premium status later
        assertTrue(StandInServer.store().list("iap_subscriptions", s -> s.get("user_id").getAsLong() == userId).isEmpty());
    }
}
