package net.tortara.runtopia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import net.tortara.R;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.WebViewXActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The Run page's indoor (treadmill) mode, and the home promo the backend serves. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static Dialog shownWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void treadmillModeChosenInSettingsShowsOnTheRunPage() throws Exception {
        new Workout();
        SignIn.newUserWithProfile("indoor@example.org", "Ida");
        ActivityController<InterMainActivity> controller = Robolectric.buildActivity(InterMainActivity.class).setup();
        InterMainActivity main = controller.get();
        main.findViewById(R.id.rbHome).performClick();
        Workout.idle(300);
        assertEquals(View.GONE, main.findViewById(R.id.iv_treadmill).getVisibility());

        assertTrue(Screens.tappable(main.findViewById(R.id.iv_sport_setting)));
        main.findViewById(R.id.iv_sport_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SportSettingActivity.class.getName(), open.getComponent().getClassName());
        controller.pause();
        SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class, open).setup().get();
        assertTrue(Screens.tappable(settings.findViewById(R.id.ck_sport_type)));
        ((CheckBox) settings.findViewById(R.id.ck_sport_type)).performClick();
        settings.finish();
        controller.resume();
        Workout.idle(300);

        assertEquals(1, SportSettingsManager.getInstance().getSportGoal(main).getSportIndoorOrOut());
        Dialog notice = shownWith(R.id.tv_dismiss);
        assertNotNull(notice);
        assertTrue(Screens.tappable(notice.findViewById(R.id.tv_dismiss)));
        notice.findViewById(R.id.tv_dismiss).performClick();
        View treadmill = main.findViewById(R.id.iv_treadmill);
        assertEquals(View.VISIBLE, treadmill.getVisibility());
        assertTrue(Screens.tappable(treadmill));
        treadmill.performClick();
        Workout.idle(300);
        assertNotNull(shownWith(R.id.tv_go_it));
    }

    @Test
    public void theHomePromoFromTheBackendShowsAndOpensItsPage() throws Exception {
        new Workout();
        Bitmap art = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);
        String root = StandInServer.store().serverRoot();
        JsonObject ad = new JsonObject();
        ad.addProperty("pic", StandInServer.store().putFile(png.toByteArray(), "image/png", ".png"));
        ad.addProperty("ref_url", root + "m/spring-race");
        long adId = StandInServer.store().add("home_ads", ad).get("id").getAsLong();
        SignIn.newUserWithProfile("promo@example.org", "Pia");

        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbHome).performClick();
        assertTrue(Screens.until(() -> shownWith(R.id.iv_home_ad_content) != null));
        View adImage = shownWith(R.id.iv_home_ad_content).findViewById(R.id.iv_home_ad_content);
        assertTrue(Screens.tappable(adImage));
        adImage.performClick();

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(root + "m/spring-race", page.getStringExtra(WebViewXActivity.KEY_URL));
        assertEquals(String.valueOf(adId), SharePreUtil.getInstance(main).getShownAdId(String.valueOf(adId)));
    }
}
