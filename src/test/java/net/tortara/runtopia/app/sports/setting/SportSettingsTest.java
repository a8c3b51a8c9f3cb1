package net.tortara.runtopia.app.sports.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sport settings screen stores treadmill mode and auto-pause for the next sport, and keeps the choice locked when not offered. */
@RunWith(RobolectricTestRunner.class)
public class SportSettingsTest {

    @Test
    public void treadmillAndAutoPauseAreKeptForTheNextSport() throws Exception {
        new Workout();
        SignIn.newUser("settings@example.org");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SportSettingActivity.class).putExtra("runningType", 1);
        SportSettingActivity screen = Robolectric.buildActivity(SportSettingActivity.class, open).setup().get();
        boolean autoPause = SportSettingsManager.getInstance().getSportGoal(screen).isHasAutoPause();

        assertTrue(Screens.tappable(screen.findViewById(R.id.ck_sport_type)));
        assertTrue(Screens.tappable(screen.findViewById(R.id.switch_auto_pause)));
        ((CheckBox) screen.findViewById(R.id.ck_sport_type)).setChecked(false);
        ((CompoundButton) screen.findViewById(R.id.switch_auto_pause)).setChecked(!autoPause);

        SportsGoalList.SportGoal saved = SportSettingsManager.getInstance().getSportGoal(RuntimeEnvironment.getApplication());
        assertEquals(1, saved.getSportIndoorOrOut());
        assertEquals(!autoPause, saved.isHasAutoPause());
    }

    @Test
    public void withoutTheRunPageOfferTheIndoorChoiceIsLocked() throws Exception {
        new Workout();
        SignIn.newUser("locked@example.org");
        SportSettingActivity screen = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
        CheckBox indoor = screen.findViewById(R.id.ck_sport_type);

        assertFalse(indoor.isEnabled());
        assertTrue(indoor.isChecked());
        assertEquals(0, SportSettingsManager.getInstance().getSportGoal(screen).getSportIndoorOrOut());
    }
}
