package net.tortara.runtopia.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.me.code.CouponView;
import net.tortara.runtopia.app.me.code.GiftCodeView;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** Coupon and gift codes typed on the Me page's code screen. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private static CouponView couponPage() {
        MyExchangeCodeActivity screen = Robolectric.buildActivity(MyExchangeCodeActivity.class).setup().get();
        screen.mContainerViewPager.setCurrentItem(1, false); // where the pager's scroll ends (Robolectric draws no frames to run it)
        return (CouponView) screen.couponView;
    }

    /** A coupon code is redeemed once and shows in the coupon history. */
    @Test
    public void couponIsRedeemedOnceAndListed() throws Exception {
        long me = SignIn.newUser("cora@example.org").getUser_id();
        JsonObject coupon = new JsonObject();
        coupon.addProperty("code", "SPRING25");
        coupon.addProperty("name", "Spring 25% off");
        coupon.addProperty("coupon_type", 0);
        coupon.addProperty("expire_time", System.currentTimeMillis() / 1000 + 86400);
        StandInServer.store().add("coupons", coupon);

        CouponView page = couponPage();
        page.editText.setText("SPRING25");
        assertTrue(Screens.tappable(page.useButton));
        page.useButton.performClick();
        assertTrue(Screens.until(() -> page.adapter.getItemCount() == 1));
        assertEquals(1, StandInServer.store().list("coupon_uses", u -> u.get("user_id").getAsLong() == me).size());
        assertEquals("Spring 25% off", page.adapter.coupons.get(0).name);

        // The same code again, a while later: the backend answers it is used (the page clears the code), and
        // nothing more is recorded.
        Thread.sleep(1000);
        CouponView again = couponPage();
        again.editText.setText("SPRING25");
        assertTrue(Screens.tappable(again.useButton));
        again.useButton.performClick();
        assertTrue(Screens.until(() -> again.editText.getText().length() == 0));
        assertEquals(1, StandInServer.store().list("coupon_uses", u -> u.get("user_id").getAsLong() == me).size());
    }

    /** A gift code from Me's code screen makes the user premium by the backend's word, once. */
    @Test
    public void giftCodeGivesPremiumOnce() throws Exception {
        long me = SignIn.newUser("gil@example.org").getUser_id();
        JsonObject gift = new JsonObject();
        gift.addProperty("code", "RUN3MONTHS");
        gift.addProperty("code_type", 1);
        gift.addProperty("months", 3);
        StandInServer.store().add("gift_codes", gift);

        ActivityController<InterMainActivity> main = Robolectric.buildActivity(InterMainActivity.class).setup();
        main.get().findViewById(R.id.rbMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.tappable(main.get().findViewById(R.id.mMeCouponView)));
        main.get().findViewById(R.id.mMeCouponView).performClick();
        MyExchangeCodeActivity screen = Robolectric.buildActivity(MyExchangeCodeActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        GiftCodeView page = screen.giftCodeView;
        page.editText.setText("RUN3MONTHS");
        assertTrue(Screens.tappable(page.useButton));
        page.useButton.performClick();
        assertTrue(Screens.until(() -> page.editText.getText().length() == 0));
        assertTrue(OtherUser.shows(screen, "Premium until "));
        assertFalse(MyApplication.isPaidMember());

        // Back on the main screen, the app asks the backend for the user's premium.
        main.pause().resume();
        assertTrue(Screens.until(MyApplication::isPaidMember));

        // The same code again, a while later: refused, the code stays, and no more premium is given.
        Thread.sleep(1000);
        page.editText.setText("RUN3MONTHS");
        assertTrue(Screens.tappable(page.useButton));
        page.useButton.performClick();
        assertTrue(Screens.until(() -> OtherUser.shows(screen, "This gift code has been used")));
        assertEquals("RUN3MONTHS", page.editText.getText().toString());
        assertEquals(1, StandInServer.store().list("iap_subscriptions", u -> u.get("user_id").getAsLong() == me).size());
    }
}
