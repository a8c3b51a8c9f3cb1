package net.tortara.runtopia.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.WebViewActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me page's orders row opens the store's order list in the app's web screen. */
@RunWith(RobolectricTestRunner.class)
public class StoreOrdersTest {

    @Test
    public void ordersRowLoadsTheOrderList() throws Exception {
        SignIn.newUserWithProfile("ora@example.org", "Ora");
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();

        assertTrue(Screens.tappable(main.findViewById(R.id.mMeOrderChoiceView)));
        main.findViewById(R.id.mMeOrderChoiceView).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals(ShareUrlConstance.ORDER_LIST_URL, shadowOf(page.mWebView).getLastLoadedUrl());

        // No retry shows over a page that loads; when the load fails, "try again" shows and brings the page back.
        assertFalse(page.mNoLoadClickView.isShown());
        assertFalse(page.mNoNetView.isShown());
        shadowOf(page.mWebView).getWebViewClient().onReceivedError(page.mWebView, -2, "unreachable", ShareUrlConstance.ORDER_LIST_URL);
        assertTrue(Screens.tappable(page.mNoLoadClickView));
        assertFalse(page.mWebView.isShown());
        page.mNoLoadClickView.performClick();
        assertTrue(page.mWebView.isShown());
        assertFalse(page.mNoLoadClickView.isShown());
        // A second failure shows "try again" again, and it still brings the page back.
        shadowOf(page.mWebView).getWebViewClient().onReceivedError(page.mWebView, -2, "unreachable", ShareUrlConstance.ORDER_LIST_URL);
        assertTrue(Screens.tappable(page.mNoLoadClickView));
        page.mNoLoadClickView.performClick();
        assertTrue(page.mWebView.isShown());
    }
}
