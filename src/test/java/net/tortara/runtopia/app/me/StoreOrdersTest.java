package net.tortara.runtopia.app.me;

import static org.junit.Assert.assertEquals;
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

/** I4: the Me page's orders row opens the store's order list in the app's web screen. */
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
    }
}
