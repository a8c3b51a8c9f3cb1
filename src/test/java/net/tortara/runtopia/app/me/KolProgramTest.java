package net.tortara.runtopia.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.view.KolExchangeDialog;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.Store;

/** An accepted influencer opens the programme from the Me tab and exchanges invitations for a reward. */
@RunWith(RobolectricTestRunner.class)
public class KolProgramTest {

    @Test
    public void influencerExchangesInvitationsForAReward() throws Exception {
        UserInfo me = SignIn.newUserWithProfile("ivy.i3@example.org", "Ivy");
        Store store = StandInServer.store();
        JsonObject member = new JsonObject();
        member.addProperty("user_id", me.getUser_id());
        member.addProperty("apply_status", 2);
        store.add("kol_members", member);
        for (int i = 1; i <= 3; i++) {
            JsonObject invitee = new JsonObject();
            invitee.addProperty("kol_id", me.getUser_id());
            invitee.addProperty("user_id", OtherUser.create("friend" + i + ".i3@example.org").id);
            store.add("kol_invitees", invitee);
        }
        JsonObject rule = new JsonObject();
        rule.addProperty("price_value", 50);
        rule.addProperty("invites_needed", 3);
        JsonArray products = new JsonArray();
        products.add("amazon card");
        products.add("paypal");
        rule.add("product", products);
        store.add("kol_reward_rules", rule);

        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MeFragment mePage = (MeFragment) main.currentFragment;
        assertTrue(OtherUser.waitFor(() -> mePage.influencerView.isShown()));
        assertTrue(Screens.tappable(mePage.influencerView));
        mePage.influencerView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(KolActivity.TYPE_PROGRESS, open.getIntExtra("type", 0));

        KolActivity kol = Robolectric.buildActivity(KolActivity.class, open).setup().get();
        assertTrue(OtherUser.waitFor(() -> kol.kolBean != null && kol.uiManager.exchangeListLayout.getChildCount() == 1));
        assertEquals(3, kol.kolBean.getInvite_num());
        assertTrue(Screens.tappable(kol.uiManager.exchangeListLayout.getChildAt(0).findViewById(R.id.fl_exchange)));
        kol.uiManager.exchangeListLayout.getChildAt(0).findViewById(R.id.fl_exchange).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        KolExchangeDialog form = (KolExchangeDialog) ShadowDialog.getLatestDialog();
        form.paypalMethodLayout.performClick();
        form.accountEdit.setText("ivy@paypal.example.org");
        form.okView.performClick();
        form.okView.performClick();

        assertTrue(OtherUser.waitFor(() -> !store.list("kol_exchanges", e -> true).isEmpty()));
        List<JsonObject> exchanges = store.list("kol_exchanges", e -> Store.longOf(e, "user_id") == me.getUser_id());
        assertEquals(1, exchanges.size());
        assertEquals("paypal", exchanges.get(0).get("product").getAsString());
        assertEquals("ivy@paypal.example.org", exchanges.get(0).get("account").getAsString());
        assertTrue(OtherUser.waitFor(() -> kol.kolBean.getInvite_num() == 0));
    }

    @Test
    public void quicklySwitchingToAmazonAndBackToPaypalKeepsTheAccountField() throws Exception {
        UserInfo me = SignIn.newUserWithProfile("kim.i3@example.org", "Kim");
        Store store = StandInServer.store();
        JsonObject member = new JsonObject();
        member.addProperty("user_id", me.getUser_id());
        member.addProperty("apply_status", 2);
        store.add("kol_members", member);
        JsonObject invitee = new JsonObject();
        invitee.addProperty("kol_id", me.getUser_id());
        invitee.addProperty("user_id", OtherUser.create("friend.kim.i3@example.org").id);
        store.add("kol_invitees", invitee);
        JsonObject rule = new JsonObject();
        rule.addProperty("price_value", 10);
        rule.addProperty("invites_needed", 1);
        JsonArray products = new JsonArray();
        products.add("amazon card");
        products.add("paypal");
        rule.add("product", products);
        store.add("kol_reward_rules", rule);
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), KolActivity.class).putExtra("type", KolActivity.TYPE_PROGRESS);
            KolActivity kol = Robolectric.buildActivity(KolActivity.class, open).setup().get();
            assertTrue(OtherUser.waitFor(() -> kol.kolBean != null && kol.uiManager.exchangeListLayout.getChildCount() > 0));
            // This test's reward is the last row; another test's reward may remain in the shared store.
            kol.uiManager.exchangeListLayout.getChildAt(kol.uiManager.exchangeListLayout.getChildCount() - 1)
                    .findViewById(R.id.fl_exchange).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            KolExchangeDialog form = (KolExchangeDialog) ShadowDialog.getLatestDialog();
            form.paypalMethodLayout.performClick();
            form.amazonMethodLayout.performClick();
            form.paypalMethodLayout.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            assertTrue(form.paypalRadio.isChecked());
            assertTrue(form.accountEdit.isShown());
        } finally {
            // The reward rules are shared by every test of this run.
            store.remove("kol_reward_rules", r -> Store.longOf(r, "price_value") == 10);
        }
    }
}
