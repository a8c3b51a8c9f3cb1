package net.tortara.runtopia.app.home.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.widget.WheelView;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** On the main screen's Run page the runner picks walking and a distance goal; both are kept and the goal shows. */
@RunWith(RobolectricTestRunner.class)
public class SportTypeAndGoalTest {

    private static Dialog goalSheet(InterMainActivity main) {
        main.findViewById(R.id.v_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.goal_confirm) != null) {
                return d;
            }
        }
        return null;
    }

    /** The value wheel shows the goal's options each time the sheet opens, and OK keeps the value it shows. */
    @Test
    public void theGoalSheetOpensWithTheShownValueWhichOkKeeps() throws Exception {
        new Workout();
        SignIn.newUserWithProfile("wheel@example.org", "Wes");
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String km = main.getString(R.string.km);

        Dialog sheet = goalSheet(main);
        WheelView values = sheet.findViewById(R.id.goal_wheel_num);
        assertEquals(0.5f + km, values.getSeletedItem());
        values.setSeletion(9);
        sheet.findViewById(R.id.goal_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, SportSettingsManager.getInstance().getSportGoal(main).getValue());

        sheet = goalSheet(main);
        assertEquals(5.0f + km, ((WheelView) sheet.findViewById(R.id.goal_wheel_num)).getSeletedItem());
        sheet.findViewById(R.id.goal_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, SportSettingsManager.getInstance().getSportGoal(main).getValue());
    }

    /** A 3 km goal (3000 m, also 50 min read as a duration) opens again at 3 km on the next visit. */
    @Test
    public void aThreeKilometreGoalOpensAgainAtThreeKilometres() throws Exception {
        new Workout();
        SignIn.newUserWithProfile("threekm@example.org", "Thea");
        org.robolectric.android.controller.ActivityController<InterMainActivity> first = Robolectric.buildActivity(InterMainActivity.class).setup();
        InterMainActivity main = first.get();
        main.findViewById(R.id.rbHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String km = main.getString(R.string.km);

        Dialog sheet = goalSheet(main);
        ((WheelView) sheet.findViewById(R.id.goal_wheel_num)).setSeletion(5);
        sheet.findViewById(R.id.goal_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, SportSettingsManager.getInstance().getSportGoal(main).getValue());
        first.pause().stop().destroy();

        InterMainActivity again = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        again.findViewById(R.id.rbHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3.0f + km, ((WheelView) goalSheet(again).findViewById(R.id.goal_wheel_num)).getSeletedItem());
    }

    @Test
    public void walkingWithADistanceGoal() throws Exception {
        new Workout();
        SignIn.newUserWithProfile("goal@example.org", "Gil");
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView goalText = main.findViewById(R.id.tv_sport_goal_text);
        String before = goalText.getText().toString();

        assertTrue(Screens.tappable(main.findViewById(R.id.rtv_tab_walking)));
        main.findViewById(R.id.rtv_tab_walking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.tappable(main.findViewById(R.id.v_edit)));
        main.findViewById(R.id.v_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog goals = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.goal_confirm) != null) {
                goals = d;
            }
        }
        assertNotNull(goals);
        ((WheelView) goals.findViewById(R.id.goal_wheel_num)).setSeletion(2);
        assertTrue(Screens.tappable(goals.findViewById(R.id.goal_confirm)));
        goals.findViewById(R.id.goal_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SportsDataType.Walk, SportSettingsManager.getInstance().getSportsDataType(main));
        assertEquals(1, SportSettingsManager.getInstance().getSportGoal(main).getTargetType());
        assertTrue(SportSettingsManager.getInstance().getSportGoal(main).getValue() > 0);
        assertNotEquals(before, goalText.getText().toString());
    }
}
