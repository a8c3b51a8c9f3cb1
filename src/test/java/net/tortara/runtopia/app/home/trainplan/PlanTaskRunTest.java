package net.tortara.runtopia.app.home.trainplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.lib.http.task.trainplan.TrainPlanApi;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;
import server.Store;

/** Today's training day of the joined plan is run from the Home tab's plan page; the day is done on the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class PlanTaskRunTest {

    private static JsonObject joined(long userId) {
        List<JsonObject> found = StandInServer.store().list("trainplan_joined", j -> Store.longOf(j, "user_id") == userId);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void todaysPlanDayIsRunAndDone() throws Exception {
        JsonObject plan = new JsonObject();
        plan.addProperty("id", 801);
        plan.addProperty("name", "Easy 5K");
        plan.addProperty("plan_type", 1);
        plan.addProperty("total_training_days", 2);
        plan.addProperty("training_days_per7", 2);
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 2; d++) {
            JsonObject day = new JsonObject();
            day.addProperty("day_idx", d);
            day.addProperty("desc", "Run 30 s, day " + d);
            // One step: run 30 seconds.
            JsonObject unit = new JsonObject();
            unit.addProperty("id", 3);
            JsonObject item = new JsonObject();
            item.addProperty("training_data", 30);
            item.add("unit", unit);
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject group = new JsonObject();
            group.addProperty("repeat", 1);
            group.add("items", items);
            JsonArray groups = new JsonArray();
            groups.add(group);
            day.add("training_groups", groups);
            days.add(day);
        }
        plan.add("tpl_info", days);
        StandInServer.store().add("trainplans", plan);
        Workout w = new Workout();
        long userId = SignIn.newUserWithProfile("plan@example.org", "Pat").getUser_id();
        // Joined earlier (the app's own join call): day 1 today, day 2 three days later.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-ddZ", Locale.US);
        List<TrainPlanJoinedInfo> dates = new ArrayList<>();
        for (int d = 1; d <= 2; d++) {
            dates.add(new TrainPlanJoinedInfo(d, day.format(new Date(System.currentTimeMillis() + (d - 1) * 3 * 24 * 3600 * 1000L))));
        }
        TrainPlanApi.joinTrainPlan(801, -1, dates.get(0).date, dates, new RespCallback() {
            @Override public void onSuccess(String url, Object data, String msg) {}
            @Override public void onDataError(String url, Object data, String msg) {}
            @Override public void onError(RetrofitError error) {}
        });
        for (int i = 0; i < 40 && joined(userId) == null; i++) {
            Workout.idle(100);
        }

        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        Workout.idle(1000);
        main.findViewById(R.id.rbHome).performClick();
        main.homeFragment.selectSportTab(1, SportsDataType.Run);
        Workout.idle(2000);
        View planPage = main.homeFragment.pagerAdapter.getItem(1).getView();
        assertTrue(Screens.tappable(planPage.findViewById(R.id.iv_sport_start)));
        planPage.findViewById(R.id.iv_sport_start).performClick();
        Workout.idle(300);
        Intent sport = null;
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            if (SportsMainActivity.class.getName().equals(started.getComponent().getClassName())) {
                sport = started;
            }
        }
        assertNotNull(sport);

        w.open(sport);
        w.run(90, 3.0);
        w.holdFinish();
        w.awaitUploads(userId, 1);
        JsonObject first = null;
        for (int i = 0; i < 40; i++) {
            first = joined(userId).getAsJsonArray("tpl_info").get(0).getAsJsonObject();
            if (Store.longOf(first, "state") == 1) {
                break;
            }
            Workout.idle(250);
        }
        assertEquals(1, Store.longOf(first, "state"));
        assertEquals(50, Store.longOf(joined(userId), "complete_val"));
    }
}
