package net.tortara.runtopia.app.trainplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.activity.TrainingVideoActivity;
import net.tortara.runtopia.app.home.trainplan.adapter.TrainItemAdapter;
import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;
import net.tortara.runtopia.app.me.calendar.view.CustomCalendarView;
import net.tortara.runtopia.app.me.calendar.view.DayView;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanDetailsActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanSettingActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanEndActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanExcludedDateActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.http.task.trainplan.TrainPlanApi;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPreviewActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanRecommendActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanStartDayActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Training plan jobs from the Home tab's "My plan" page, against the backend stand-in's plan catalogue. */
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
        TrainplanPreviewActivity preview = openPreviewOfFirstPlan();

        assertTrue(Screens.tappable(preview.joinButton));
        preview.joinButton.performClick();
        idle(10);

        Intent pay = shadowOf(preview).getNextStartedActivity();
        assertEquals(TrainplanPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(StandInServer.store().list("trainplan_joined", j -> j.get("user_id").getAsLong() == user.getUser_id()).isEmpty());
    }

    @Test
    public void e3_aDayTheRunnerRanIsMarkedOnThePlanPreviewsWeekAndMonth() throws Exception {
        SignIn.newUser("e3r@example.org");
        // A run this phone recorded on the first of last month, the month the preview's calendar opens on, in its first week.
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.add(java.util.Calendar.MONTH, -1);
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        first.set(java.util.Calendar.HOUR_OF_DAY, 12);
        HistoryList run = new HistoryList();
        run.start_time = CommonUtil.formatIso8601WithZone(first.getTimeInMillis());
        run.end_time = CommonUtil.formatIso8601WithZone(first.getTimeInMillis() + 720_000);
        run.total_length = 2000;
        run.total_time = 720;
        run.total_calories = 125;
        assertTrue(run.save());
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(first.getTime());
        TrainplanPreviewActivity preview = openPreviewOfFirstPlan();
        CustomCalendarView calendar = all(preview.recyclerView, CustomCalendarView.class, new ArrayList<>()).get(0);

        // The week row marks the day done in place of its weekday; the unfolded month shows the day's distance under it.
        DayView<?> inWeek = shownDay(calendar.itemRecyclerView, day);
        assertTrue(inWeek.recordMarkView.isShown() && !inWeek.dayTextView.isShown());
        // The mark stands where the word does, in the middle of the day's cell.
        View mark = inWeek.recordMarkView;
        assertTrue(Math.abs(mark.getLeft() + mark.getRight() - inWeek.getWidth()) <= 1 && Math.abs(mark.getTop() + mark.getBottom() - inWeek.getHeight()) <= 1);
        assertTrue(Screens.tappable(calendar.headImageView));
        calendar.headImageView.performClick();
        idle(10);
        DayView<?> inMonth = shownDay(calendar.monthRecyclerView, day);
        assertTrue(inMonth.recordTextView.isShown());
        assertEquals("2.00 KM", inMonth.recordTextView.getText().toString());
        // The distance shows on one line under the day's number, centred in the cell.
        TextView distance = inMonth.recordTextView;
        assertTrue(distance.getTop() >= inMonth.dayTextView.getBottom() && distance.getBottom() <= inMonth.getHeight());
        assertTrue(Math.abs(distance.getLeft() + distance.getRight() - inMonth.getWidth()) <= 1 && distance.getLineCount() == 1);
    }

    @Test
    public void e3_thePlanPreviewsDayListNamesTheDaysWeekday() throws Exception {
        SignIn.newUser("e3w@example.org");
        TrainplanPreviewActivity preview = openPreviewOfFirstPlan();
        // The first day listed (under the title, the calendar and its week's heading) is today, the start day offered first.
        preview.recyclerView.scrollToPosition(3);
        idle(3);
        TextView weekday = preview.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_trainplan_week_duration);
        assertEquals(new java.text.SimpleDateFormat("EEE", java.util.Locale.US).format(new java.util.Date()), weekday.getText().toString());
    }

    /** Plans of a type → the first plan → no excluded dates → start day → its preview. */
    static TrainplanPreviewActivity openPreviewOfFirstPlan() throws Exception {
        TrainplanRecommendActivity plans = openPlansOfType();
        assertTrue(Screens.tappable(plans.recyclerView.findViewHolderForAdapterPosition(0).itemView));
        plans.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TrainplanExcludedDateActivity exclude = next(plans, TrainplanExcludedDateActivity.class);
        assertTrue(Screens.tappable(exclude.findViewById(R.id.tv_trainplan_exclude_next)));
        exclude.findViewById(R.id.tv_trainplan_exclude_next).performClick();
        TrainplanStartDayActivity startDay = next(exclude, TrainplanStartDayActivity.class);
        assertTrue(Screens.tappable(startDay.findViewById(R.id.tv_trainplan_make_plan)));
        startDay.findViewById(R.id.tv_trainplan_make_plan).performClick();
        TrainplanPreviewActivity preview = next(startDay, TrainplanPreviewActivity.class);
        return preview;
    }

    /** The cell of the day dated date on the calendar page shown. */
    private static DayView<?> shownDay(RecyclerView pages, String date) {
        int page = ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        RecyclerView days = (RecyclerView) pages.getLayoutManager().findViewByPosition(page);
        for (int i = 0; i < days.getChildCount(); i++) {
            DayView<?> cell = (DayView<?>) days.getChildAt(i);
            if (date.equals(((DayBaseModel) cell.model).getDateStr())) return cell;
        }
        throw new AssertionError("the page shown has no " + date);
    }

    @Test
    public void e5_e7_aJoinedPlansDayShowsOnMyPlanAndEndingItInSettingsAbandonsItOnTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("e5@example.org");
        // The first day today and the second three days later, as the preview schedules them.
        joinedOnAnotherPhone(user, 0, 3);

        InterMainActivity main = openMyPlan();
        // The plan page shows today's training day of the joined plan.
        assertTrue(texts(main.homeFragment.getView(), new ArrayList<>()).contains("Run 1 km"));
        // The day's video lessons and the plan's details open from its buttons.
        View video = main.homeFragment.getView().findViewById(R.id.tv_trainplan_video);
        assertTrue(Screens.tappable(video));
        video.performClick();
        assertEquals(TrainingVideoActivity.class.getName(), started(main).getComponent().getClassName());
        View details = main.homeFragment.getView().findViewById(R.id.tv_trainplan_view_task_detail);
        assertTrue(Screens.tappable(details));
        details.performClick();
        assertEquals(TrainPlanDetailsActivity.class.getName(), started(main).getComponent().getClassName());

        // Plan settings, end plan with a reason (the plan details screen that opens settings draws the me area's
        // calendar, not yet laid out here).
        TrainPlanSettingActivity settings = Robolectric.buildActivity(TrainPlanSettingActivity.class).setup().get();
        idle(5);
        assertTrue(Screens.tappable(settings.findViewById(R.id.tv_end_plan)));
        settings.findViewById(R.id.tv_end_plan).performClick();
        Intent endIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        TrainplanEndActivity end = Robolectric.buildActivity(TrainplanEndActivity.class, endIntent).setup().get();
        idle(5);
        android.widget.RadioGroup reasons = end.findViewById(R.id.rg_trainplan_end_reason);
        ((android.widget.RadioButton) reasons.getChildAt(0)).setChecked(true);
        assertTrue(Screens.tappable(end.findViewById(R.id.tv_trainplan_end_confirm)));
        end.findViewById(R.id.tv_trainplan_end_confirm).performClick();
        for (int i = 0; i < 40 && !joined(user).isEmpty(); i++) idle(1);

        assertTrue(joined(user).isEmpty());
        assertEquals(1, StandInServer.store().list("trainplan_abandoned", a -> a.get("user_id").getAsLong() == user.getUser_id()).size());
        assertTrue(end.isFinishing());
    }

    @Test
    public void e5_onARestDayOfAJoinedPlanMyPlanSaysSo() throws Exception {
        UserInfo user = SignIn.newUser("e5r@example.org");
        // The first day yesterday and the second in two days: today is a rest day.
        joinedOnAnotherPhone(user, -1, 2);

        InterMainActivity main = openMyPlan();

        List<String> shown = texts(main.homeFragment.getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.train_plan_rest_day_title)));
        assertTrue(shown.contains(main.getString(R.string.train_plan_rest_day_tips)));
        View details = main.homeFragment.getView().findViewById(R.id.tv_trainplan_rest_done_viewdetail);
        assertTrue(Screens.tappable(details));
        details.performClick();
        assertEquals(TrainPlanDetailsActivity.class.getName(), started(main).getComponent().getClassName());
    }

    /**
     * The plan was joined on another phone while the user had premium: the app's own join call, its training days the
     * given numbers of days from today.
     */
    static void joinedOnAnotherPhone(UserInfo user, int... daysFromToday) throws Exception {
        joinedOnAnotherPhone(301, user, daysFromToday);
    }

    static void joinedOnAnotherPhone(long planId, UserInfo user, int... daysFromToday) throws Exception {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-ddZ", java.util.Locale.US);
        List<TrainPlanJoinedInfo> days = new ArrayList<>();
        for (int d = 1; d <= daysFromToday.length; d++) {
            days.add(new TrainPlanJoinedInfo(d, day.format(new java.util.Date(System.currentTimeMillis() + daysFromToday[d - 1] * 24 * 3600 * 1000L))));
        }
        TrainPlanApi.joinTrainPlan(planId, -1, days.get(0).date, days, new RespCallback() {
            @Override public void onSuccess(String url, Object data, String msg) {}
            @Override public void onDataError(String url, Object data, String msg) {}
            @Override public void onError(RetrofitError error) {}
        });
        for (int i = 0; i < 40 && joined(user).isEmpty(); i++) idle(1);
        assertEquals(1, joined(user).size());
    }

    /** The main screen's Home tab, its My plan page. */
    static InterMainActivity openMyPlan() throws Exception {
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        idle(20);
        main.findViewById(R.id.rbHome).performClick();
        main.homeFragment.selectSportTab(1, SportsDataType.Run);
        idle(40);
        Screens.slideToPage(main.findViewById(R.id.vp_events_content), 1);
        return main;
    }

    /** The next screen the activity started (permission prompts are not screens of the app). */
    static Intent started(android.app.Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static List<JsonObject> joined(UserInfo user) {
        return StandInServer.store().list("trainplan_joined", j -> j.get("user_id").getAsLong() == user.getUser_id());
    }

    static <A extends android.app.Activity> A next(android.app.Activity from, Class<A> cls) throws Exception {
        Intent next = started(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        A a = Robolectric.buildActivity(cls, next).setup().get();
        idle(10);
        return a;
    }

    static TrainplanRecommendActivity openPlansOfType() throws Exception {
        InterMainActivity main = openMyPlan();
        RecyclerView list = null;
        for (RecyclerView rv : all(main.homeFragment.getView(), RecyclerView.class, new ArrayList<>())) {
            if (rv.getAdapter() instanceof TrainItemAdapter) list = rv;
        }
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains("Start running")) row = list.getChildAt(i);
        }
        assertTrue(texts(row, new ArrayList<>()).contains("From zero to 5 km"));

        assertTrue(Screens.tappable(row.findViewById(R.id.ll_shoe_plan_bg)));
        row.findViewById(R.id.ll_shoe_plan_bg).performClick();
        Intent next = started(main);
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
