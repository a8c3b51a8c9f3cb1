package net.tortara.runtopia.app.spc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;


import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.ProductList;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.spc.adapter.SpcGoodsAdapter;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;
import server.StandInServer;

/** A coin-store product's invite-to-exchange page, and exchanging it once enough friends joined. */
@RunWith(RobolectricTestRunner.class)
public class CoinStoreTest {

    /** A product in the store's catalogue with a free exchange for two invited friends. */
    private static long offer(String name) {
        Store store = StandInServer.store();
        JsonObject product = new JsonObject();
        product.addProperty("product_name", name);
        product.addProperty("original_price", 29.9);
        product.addProperty("product_type", 0);
        product.addProperty("weight", 300);
        long productId = store.add("mall_products", product).get("id").getAsLong();
        JsonObject offer = new JsonObject();
        offer.addProperty("product_id", productId);
        offer.addProperty("activity_type", 1);
        offer.addProperty("invitees_num", 2);
        offer.addProperty("purchases_count_limit", 1);
        offer.addProperty("stock", 10);
        return store.add("product_activities", offer).get("id").getAsLong();
    }

    /** A friend signs up with the user's invitation code. */
    private static void friendJoins(String code) {
        JsonObject friend = StandInServer.store().newUser();
        JsonObject joined = new JsonObject();
        joined.addProperty("invitation_code", code);
        joined.addProperty("user_id", friend.get("user_id").getAsLong());
        StandInServer.store().add("activity_invitees", joined);
    }

    private static String codeOf(long userId) {
        return StandInServer.store().list("invitation_codes", k -> k.get("user_id").getAsLong() == userId)
                .get(0).get("code").getAsString();
    }

    /** Coins tab → Store page → the product's row; returns the screen the product opens. */
    private static Intent openProductFromTheStore(String name) throws Exception {
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbSpc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.vp_spc)).setCurrentItem(1);
        RecyclerView goods = main.findViewById(R.id.rv_goods_list);
        Screens.until(() -> goods.getAdapter() != null && ((SpcGoodsAdapter) goods.getAdapter()).productLists != null);
        SpcGoodsAdapter adapter = (SpcGoodsAdapter) goods.getAdapter();
        WalletHomeBean.ProductItem product = null;
        for (ProductList row : adapter.productLists) {
            for (WalletHomeBean.ProductItem item : row.list) {
                if (name.equals(item.product_name)) {
                    product = item;
                }
            }
        }
        assertNotNull(name + " listed", product);
        shadowOf(main).clearNextStartedActivities();
        // The row's tap (the list has no height in the main screen's wrap_content frame here).
        adapter.clickListener.onGoodsItemClick(product);
        return shadowOf(main).getNextStartedActivity();
    }

    private static SpcAct0ExchangeActivity openExchange(Intent intent) throws Exception {
        SpcAct0ExchangeActivity page = Robolectric.buildActivity(SpcAct0ExchangeActivity.class, intent).setup().get();
        Screens.until(() -> page.activityDetail != null);
        return page;
    }

    @Test
    public void exchangeOpensTheFreeOrderOnceTheInvitedFriendsJoined() throws Exception {
        long me = SignIn.newUserWithProfile("ivy@example.org", "Ivy").getUser_id();
        offer("Trail socks");
        Intent exchange = openProductFromTheStore("Trail socks");
        assertEquals(SpcAct0ExchangeActivity.class.getName(), exchange.getComponent().getClassName());
        SpcAct0ExchangeActivity page = openExchange(exchange);
        assertFalse(page.bottomRightLayout.isEnabled());
        // The two friends' slots, empty until they join, each invite one.
        assertEquals(2, page.helperList.getChildCount());
        assertTrue(Screens.tappable(page.helperList.getChildAt(1)));

        friendJoins(codeOf(me));
        friendJoins(codeOf(me));
        page = openExchange(exchange);
        assertTrue(page.bottomRightLayout.isEnabled());
        shadowOf(page).clearNextStartedActivities();
        assertTrue(Screens.tappable(page.bottomRightLayout));
        page.bottomRightLayout.performClick();

        Intent order = shadowOf(page).getNextStartedActivity();
        assertNotNull(order);
        String url = String.valueOf(order.getDataString()) + order.getExtras();
        assertTrue(url, url.contains("productPrice=0") && url.contains("code=" + codeOf(me)));
    }

    @Test
    public void usedUpExchangeShowsTheLimitAndOpensNothing() throws Exception {
        long me = SignIn.newUserWithProfile("jon@example.org", "Jon").getUser_id();
        long offerId = offer("Race belt");
        Intent exchange = SpcAct0ExchangeActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), (int) offerId);
        openExchange(exchange);
        friendJoins(codeOf(me));
        friendJoins(codeOf(me));
        JsonObject order = new JsonObject();
        order.addProperty("product_activity_id", offerId);
        order.addProperty("user_id", me);
        StandInServer.store().add("mall_orders", order);

        SpcAct0ExchangeActivity page = openExchange(exchange);
        shadowOf(page).clearNextStartedActivities();
        page.bottomRightLayout.performClick();

        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(0, page.activityDetail.left_count);
    }
}
