package net.tortara.runtopia.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import net.tortara.runtopia.app.me.code.CouponView;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** I7: a coupon code typed on the Me page's code screen is redeemed once and shows in the coupon history. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private static CouponView couponPage() {
        MyExchangeCodeActivity screen = Robolectric.buildActivity(MyExchangeCodeActivity.class).setup().get();
        screen.mContainerViewPager.setCurrentItem(1);
        return (CouponView) screen.couponView;
    }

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
        page.useButton.performClick();
        assertTrue(Screens.until(() -> page.adapter.getItemCount() == 1));
        assertEquals(1, StandInServer.store().list("coupon_uses", u -> u.get("user_id").getAsLong() == me).size());
        assertEquals("Spring 25% off", page.adapter.coupons.get(0).name);

        // The same code again, a while later: the backend answers it is used (the page clears the code), and
        // nothing more is recorded.
        Thread.sleep(1000);
        CouponView again = couponPage();
        again.editText.setText("SPRING25");
        again.useButton.performClick();
        assertTrue(Screens.until(() -> again.editText.getText().length() == 0));
        assertEquals(1, StandInServer.store().list("coupon_uses", u -> u.get("user_id").getAsLong() == me).size());
    }
}
