package net.tortara.runtopia.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import net.tortara.runtopia.lib.ui.WebViewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The terms line of the sign-in screen opens the backend's licence page in the app's web screen. */
@RunWith(RobolectricTestRunner.class)
public class LicencePageTest {

    @Test
    public void termsLinkLoadsTheLicencePage() throws Exception {
        CLoginActivity login = Robolectric.buildActivity(CLoginActivity.class).setup().get();
        Spanned terms = (Spanned) login.permitTextView.getText();
        ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[1].onClick(login.permitTextView);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewLoginActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("URL");
        assertTrue(url, url.startsWith(StandInServer.baseUrl() + "licence?lan=en"));
        WebViewLoginActivity page = Robolectric.buildActivity(WebViewLoginActivity.class, next).setup().get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }
}
