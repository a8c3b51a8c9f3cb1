package net.tortara.runtopia.app.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Units and language, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class UnitsAndLanguageTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void imperialAndFahrenheitChosenInSettingsApplyToDistances() throws Exception {
        SignIn.newUserWithProfile("jo@account.example.org", "Jo");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();
        assertTrue(Screens.tappable(settings.findViewById(R.id.mLlMyMeasureAction)));
        settings.findViewById(R.id.mLlMyMeasureAction).performClick();
        MyMeasureSettingActivity units = Robolectric.buildActivity(MyMeasureSettingActivity.class, SignIn.await(settings)).setup().get();

        assertTrue(Screens.tappable(units.unitEnglishButton));
        units.unitEnglishButton.performClick();
        assertTrue(Screens.tappable(units.fahrenheitButton));
        units.fahrenheitButton.performClick();

        assertEquals(1, CommonUtil.getUnitPreference(units));
        assertEquals(1, CommonUtil.getTemperatureUnitPreference(units));
        assertEquals("1.00", CommonUtil.formatDistanceByUnit(units, 1609.344f));
        assertTrue(broadcast("net.blast.app.set.unit_change.action"));
    }

    @Test
    public void savedLanguageReachesTheBackendAndIsAnnounced() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("kim@account.example.org", "Kim");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();
        assertTrue(Screens.tappable(settings.findViewById(R.id.mLanguageLayout)));
        settings.findViewById(R.id.mLanguageLayout).performClick();
        MyLanguageActivity language = Robolectric.buildActivity(MyLanguageActivity.class, SignIn.await(settings)).setup().get();

        assertTrue(Screens.tappable(Screens.withText(language.getWindow().getDecorView(), "Deutsch")));
        Screens.withText(language.getWindow().getDecorView(), "Deutsch").performClick();
        assertEquals(View.VISIBLE, language.mcActionBar.getRightTxtView().getVisibility());
        language.mcActionBar.getRightTxtView().performClick();

        assertTrue(Screens.until(language::isFinishing));
        assertEquals("de", SharePreUtil.getInstance(language).getApp_language());
        assertEquals("de", StandInServer.store().user(user.getUser_id()).get("user_language").getAsString());
        assertTrue(broadcast("net.blast.app.set.language_change.action"));
    }

    private static boolean broadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.stream().anyMatch(i -> action.equals(i.getAction()));
    }
}
