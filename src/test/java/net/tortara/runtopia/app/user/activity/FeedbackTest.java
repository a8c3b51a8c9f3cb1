package net.tortara.runtopia.app.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import net.tortara.R;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.WebViewXActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Settings → FAQ → the page's feedback link → a new feedback with a photo; the thread list shows it from the backend. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void feedbackWithPhotoIsPostedAndListed() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("lou@account.example.org", "Lou");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();
        assertTrue(Screens.tappable(settings.findViewById(R.id.mLlMyFeedbackAction)));
        settings.findViewById(R.id.mLlMyFeedbackAction).performClick();
        WebViewXActivity faq = Robolectric.buildActivity(WebViewXActivity.class, SignIn.await(settings)).setup().get();
        WebView page = faq.webView;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "runtopia://app/feedback");
        PostFeedbackActivity post = Robolectric.buildActivity(PostFeedbackActivity.class, SignIn.await(faq)).setup().get();

        assertTrue(Screens.tappable(post.feedBackTypeLayout.getChildAt(0)));
        post.feedBackTypeLayout.getChildAt(0).performClick();
        post.feedbackEditText.setText("Pace jumps in tunnels");
        File photo = File.createTempFile("tunnel", ".jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        post.onActivityResult(post.requestCodeAlbum, 555, new Intent().putExtra("photo_url", photo.getPath()));
        post.mcActionBar.getRightTxtView().performClick();
        Intent threads = SignIn.await(post);

        List<JsonObject> sent = StandInServer.store().list("feedback", f -> f.get("user_id").getAsLong() == user.getUser_id());
        assertEquals(1, sent.size());
        assertEquals("Pace jumps in tunnels", sent.get(0).get("content").getAsString());
        String pic = sent.get(0).get("pic").getAsString();
        assertNotNull(StandInServer.store().file(pic.substring(pic.lastIndexOf('/') + 1)));
        MyFeedbackActivity list = Robolectric.buildActivity(MyFeedbackActivity.class, threads).setup().get();
        View root = list.getWindow().getDecorView();
        assertTrue(Screens.until(() -> Screens.withText(root, "Pace jumps in tunnels") != null));
    }
}
