package net.tortara.runtopia.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import net.tortara.R;
import net.tortara.runtopia.app.login.OpenScreen.OpenScreenUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** An open-screen advert the backend lists is fetched by the main screen, shows at the next start, and its skip goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenAdTest {

    @Test
    public void advertShowsAtTheNextStartAndSkipGoesOn() throws Exception {
        SignIn.newUserWithProfile("ada.a1@example.org", "Ada");
        Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        long now = System.currentTimeMillis() / 1000;
        JsonObject ad = new JsonObject();
        ad.addProperty("id", 7);
        ad.addProperty("pic", StandInServer.store().putFile(jpeg.toByteArray(), "image/jpeg", ".jpg"));
        ad.addProperty("start_time", now - 3600);
        ad.addProperty("end_time", now + 86400);
        ad.addProperty("update_time", now);
        StandInServer.store().add("ads_screen", ad);

        ActivityController<InterMainActivity> main = Robolectric.buildActivity(InterMainActivity.class).setup();
        assertTrue(Screens.until(() -> !SharePreUtil.getInstance(main.get()).getStr(OpenScreenUtil.advertiseKey).isEmpty()));
        main.pause().stop().destroy();

        FirstStartActivity start = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        View skip = start.findViewById(R.id.skip_view);
        assertTrue(Screens.tappable(skip));
        skip.performClick();

        assertEquals(InterMainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
