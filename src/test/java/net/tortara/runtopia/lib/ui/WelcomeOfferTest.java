package net.tortara.runtopia.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStoreStandIn;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** The full-screen premium offer opens by itself on the fourth visit of the Me tab, then not again within ten days. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeOfferTest {

    @Before
    public void storeLists() {
        SharePreUtil.instance = null;
        MyApplication.setLoggedOut(false);
        PlayStoreStandIn store = PlayStoreStandIn.get();
        store.reset();
        store.addProduct("net.runtopia.premium.monthly", "Premium monthly (Tortara)", "$3.99", 3_990_000, "USD", 1);
        store.addProduct("net.runtopia.premium.halfyearly", "Premium 6 months (Tortara)", "$17.94", 17_940_000, "USD", 6);
        store.addProduct("net.runtopia.premium.yearly2", "Premium yearly (Tortara)", "$23.88", 23_880_000, "USD", 12);
    }

    /**
     * The app opened on the main screen and the Me tab looked at; answers the screen the app opened by itself when
     * the Me tab was shown (null if none).
     */
    private static Intent openAppAndVisitMe() throws Exception {
        ActivityController<InterMainActivity> controller = Robolectric.buildActivity(InterMainActivity.class).setup();
        InterMainActivity main = controller.get();
        // The premium status comes back from the backend (not premium) before the user looks at the tabs.
        assertTrue(OtherUser.waitFor(() -> main.pendingRefresh));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the start itself opened
        }
        main.findViewById(R.id.rbMe).performClick();
        OtherUser.waitFor(() -> false);
        Intent offer = null;
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            if (ShowWelcomeAdActivity.class.getName().equals(next.getComponent().getClassName())) {
                offer = next;
            }
        }
        controller.pause().stop().destroy();
        return offer;
    }

    @Test
    public void offerOpensOnTheFourthMeVisitAndSellsTheYearlyPlan() throws Exception {
        long userId = SignIn.newUserWithProfile("wendy.n2@example.org", "Wendy").getUser_id();
        for (int i = 0; i < 3; i++) {
            assertNull(openAppAndVisitMe());
        }
        Intent offer = openAppAndVisitMe();
        assertNotNull(offer);

        ActivityController<ShowWelcomeAdActivity> controller = Robolectric.buildActivity(ShowWelcomeAdActivity.class, offer).setup();
        ShowWelcomeAdActivity screen = controller.get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(screen, "23.88")));
        assertTrue(Screens.tappable(screen.findViewById(R.id.ll_premium_year_container)));
        screen.findViewById(R.id.ll_premium_year_container).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("net.runtopia.premium.yearly2", purchase.intent.getStringExtra(PlayStoreStandIn.EXTRA_SKU));
        shadowOf(screen).receiveResult(purchase.intent, Activity.RESULT_OK, PlayStoreStandIn.get().approve(purchase.intent));

        assertTrue(OtherUser.waitFor(screen::isFinishing));
        assertTrue(MyApplication.isPaidMember());
        assertEquals(1, StandInServer.store().list("iap_subscriptions", s -> s.get("user_id").getAsLong() == userId
                && "net.runtopia.premium.yearly2".equals(s.get("product_id").getAsString())).size());
    }

    @Test
    public void offerShownOnceIsNotShownAgainWithinTenDays() throws Exception {
        SignIn.newUserWithProfile("xena.n2@example.org", "Xena");
        for (int i = 0; i < 3; i++) {
            openAppAndVisitMe();
        }
        assertNotNull(openAppAndVisitMe());
        assertNull(openAppAndVisitMe());
    }
}
