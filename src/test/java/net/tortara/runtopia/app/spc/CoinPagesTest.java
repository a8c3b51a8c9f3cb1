package net.tortara.runtopia.app.spc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.activity.WalletActivity;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletItem;
import net.tortara.runtopia.app.home.calorieCoin.data.DataManager;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.WebViewXActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Coins toolbar opens coin history (Tasks page), the order list (Store page) and the coin guide; a wallet screen
 * left behind gets no more wallet data.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinPagesTest {

    private static String loaded(InterMainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewXActivity.class.getName(), next.getComponent().getClassName());
        WebViewXActivity page = Robolectric.buildActivity(WebViewXActivity.class, next).setup().get();
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void toolbarIconsOpenHistoryOrdersAndGuide() throws Exception {
        SignIn.newUserWithProfile("cal@example.org", "Cal");
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbSpc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();

        assertTrue(Screens.tappable(main.findViewById(R.id.iv_spc_record)));
        main.findViewById(R.id.iv_spc_record).performClick();
        assertEquals(ShareUrlConstance.COIN_HISTORY_URL, loaded(main));
        ((ViewPager) main.findViewById(R.id.vp_spc)).setCurrentItem(1);
        main.findViewById(R.id.iv_spc_record).performClick();
        assertEquals(ShareUrlConstance.ORDER_LIST_URL, loaded(main));
        // the guide's icon shows on the tasks page only
        ((ViewPager) main.findViewById(R.id.vp_spc)).setCurrentItem(0);
        assertTrue(Screens.tappable(main.findViewById(R.id.iv_spc_faq)));
        assertTrue(Screens.until(() -> ((android.widget.TextView) main.findViewById(R.id.tv_spc_today)).length() > 0));
        assertTrue(Screens.tappable(main.findViewById(R.id.tv_spc_today)));
        main.findViewById(R.id.iv_spc_faq).performClick();
        assertEquals(ShareUrlConstance.QUICK_GUIDE_URL, loaded(main));
    }

    @Test
    public void walletDataArrivingAfterTheWalletIsLeftDoesNotReachIt() throws Exception {
        SignIn.newUserWithProfile("wal@example.org", "Wal");
        ActivityController<WalletActivity> left = Robolectric.buildActivity(WalletActivity.class).setup();
        left.pause().stop().destroy();
        DataManager.getInstance().notifyDataSuccess(new ArrayList<WalletItem>());
        assertNull(left.get().adapter.getWalletItems());
    }
}
