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

/** B1: on the main screen's Run page the runner picks walking and a distance goal; both are kept and the goal shows. */
@RunWith(RobolectricTestRunner.class)
public class SportTypeAndGoalTest {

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
