package net.tortara.runtopia.app.trainplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.adapter.TrainItemAdapter;
import net.tortara.runtopia.app.trainplan.activity.TrainplanExcludedDateActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPreviewActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanRecommendActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanStartDayActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Training plan jobs from the Home tab's "My plan" page (E1 ...), against the backend stand-in's plan catalogue. */
@RunWith(RobolectricTestRunner.class)
public class TrainPlanJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
        JsonObject type = new JsonObject();
        type.addProperty("id", 31);
        type.addProperty("name", "Start running");
        type.addProperty("desc", "From zero to 5 km");
        type.addProperty("plan_type", 1);
        StandInServer.store().add("trainplan_types", type);
        JsonObject plan = new JsonObject();
        plan.addProperty("id", 301);
        plan.addProperty("type_id", 31);
        plan.addProperty("name", "First 5K");
        plan.addProperty("desc", "Three runs a week");
        plan.addProperty("plan_type", 1);
        plan.addProperty("total_training_days", 2);
        plan.addProperty("training_days_per7", 2);
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 2; d++) {
            JsonObject day = new JsonObject();
            day.addProperty("day_idx", d);
            day.addProperty("desc", "Run " + d + " km");
            day.add("training_groups", new JsonArray());
            days.add(day);
        }
        plan.add("tpl_info", days);
        StandInServer.store().add("trainplans", plan);
    }

    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v) && v.isShown()) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void e1_myPlanPageListsThePlanTypesAndATypesPlans() throws Exception {
        SignIn.newUser("e1@example.org");
        TrainplanRecommendActivity plans = openPlansOfType();
        assertEquals(1, plans.planList.size());
        assertEquals("First 5K", plans.planList.get(0).getName());
        assertEquals(1, plans.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void e3_joiningAPlanWithoutPremiumOpensThePayPageAndJoinsNothing() throws Exception {
        UserInfo user = SignIn.newUser("e3@example.org");
        TrainplanRecommendActivity plans = openPlansOfType();
        plans.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TrainplanExcludedDateActivity exclude = next(plans, TrainplanExcludedDateActivity.class);
        exclude.findViewById(R.id.tv_trainplan_exclude_next).performClick();
        TrainplanStartDayActivity startDay = next(exclude, TrainplanStartDayActivity.class);
        startDay.findViewById(R.id.tv_trainplan_make_plan).performClick();
        TrainplanPreviewActivity preview = next(startDay, TrainplanPreviewActivity.class);

        preview.joinButton.performClick();
        idle(10);

        Intent pay = shadowOf(preview).getNextStartedActivity();
        assertEquals(TrainplanPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(StandInServer.store().list("trainplan_joined", j -> j.get("user_id").getAsLong() == user.getUser_id()).isEmpty());
    }

    static <A extends android.app.Activity> A next(android.app.Activity from, Class<A> cls) throws Exception {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        A a = Robolectric.buildActivity(cls, next).setup().get();
        idle(10);
        return a;
    }

    static TrainplanRecommendActivity openPlansOfType() throws Exception {
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        idle(10);
        main.findViewById(R.id.rbHome).performClick();
        idle(5);
        main.homeFragment.selectSportTab(1, SportsDataType.Run);
        idle(40);
        RecyclerView list = null;
        for (RecyclerView rv : all(main.homeFragment.getView(), RecyclerView.class, new ArrayList<>())) {
            if (rv.getAdapter() instanceof TrainItemAdapter) list = rv;
        }
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains("Start running")) row = list.getChildAt(i);
        }
        assertTrue(texts(row, new ArrayList<>()).contains("From zero to 5 km"));

        row.findViewById(R.id.ll_shoe_plan_bg).performClick();
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(TrainplanRecommendActivity.class.getName(), next.getComponent().getClassName());
        TrainplanRecommendActivity plans = Robolectric.buildActivity(TrainplanRecommendActivity.class, next).setup().get();
        idle(30);
        return plans;
    }

    static <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), cls, out);
        }
        return out;
    }
}
