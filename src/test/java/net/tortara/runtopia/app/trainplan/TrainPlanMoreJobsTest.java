package net.tortara.runtopia.app.trainplan;

import static net.tortara.runtopia.app.trainplan.TrainPlanJobsTest.idle;
import static net.tortara.runtopia.app.trainplan.TrainPlanJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.PlayStoreStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.ShoesConnectionGuideActivity;
import net.tortara.runtopia.app.home.trainplan.TrainPlanStartPreActivity;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;
import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;
import net.tortara.runtopia.app.me.calendar.view.CustomCalendarView;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sports.running.SportsMainActivity;
import net.tortara.runtopia.app.trainplan.activity.HomeTrainplanTypeActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanFinishActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.test.Workouts;
import net.tortara.runtopia.app.trainplan.activity.TrainplanTypeListActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanDetailsActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPreviewActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanRecommendActivity;
import net.tortara.runtopia.app.user.activity.MyRunTestActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanSettingActivity;
import net.tortara.runtopia.lib.http.task.trainplan.TrainPlanApi;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.trainplan.TranplanDayDetailView;
import net.tortara.test.GpsStatusLocationManager;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StandInServer;

/** Plan jobs: the running questionnaire; premium bought from the plan preview, the join, today's task started and finished; a shoe plan needs shoes; the plan's calendar unfolded, a rest day picked, a day's training groups, the next day's page swiped to, a day's steps run from the details and done there; the daily reminder */
@RunWith(RobolectricTestRunner.class)
public class TrainPlanMoreJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TrainPlanJobsTest.startBackend();
        String[][] questions = {{"How often do you run?", "Rarely", "Twice a week"}, {"Your longest run?", "Under 5 km", "10 km or more"}};
        for (int q = 0; q < questions.length; q++) {
            JsonObject question = new JsonObject();
            question.addProperty("id", 501 + q);
            question.addProperty("question_short_desc", questions[q][0]);
            question.addProperty("multiple", false);
            JsonArray options = new JsonArray();
            for (int o = 1; o < questions[q].length; o++) {
                JsonObject option = new JsonObject();
                option.addProperty("id", (501 + q) * 10 + o);
                option.addProperty("answer_short_desc", questions[q][o]);
                option.addProperty("is_end", q == questions.length - 1);
                options.add(option);
            }
            question.add("answer_list", options);
            StandInServer.store().add("questionnaire", question);
        }
        JsonObject shoeType = new JsonObject();
        shoeType.addProperty("id", 32);
        shoeType.addProperty("name", "Smart shoe running");
        shoeType.addProperty("desc", "Plans read from the shoes");
        shoeType.addProperty("plan_type", 2);
        StandInServer.store().add("trainplan_types", shoeType);
        JsonObject shoePlan = new JsonObject();
        shoePlan.addProperty("id", 302);
        shoePlan.addProperty("type_id", 32);
        shoePlan.addProperty("name", "Cadence 10K");
        shoePlan.addProperty("plan_type", 2);
        shoePlan.addProperty("total_training_days", 1);
        shoePlan.addProperty("training_days_per7", 1);
        shoePlan.add("tpl_info", new JsonArray());
        StandInServer.store().add("trainplans", shoePlan);
    }

    /** Taps the row of a list that shows text (the row itself or the part of it that takes taps). */
    static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.withText(row, text) != null) {
                View target = clickable(row);
                assertNotNull(text, target);
                assertTrue(Screens.tappable(target));
                target.performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aShoePlanAsksAUserWithoutShoesToConnectThemFirst() throws Exception {
        UserInfo user = SignIn.newUser("e4@example.org");
        HomeTrainplanTypeActivity home = Robolectric.buildActivity(HomeTrainplanTypeActivity.class).setup().get();
        assertTrue(Screens.tappable(home.findViewById(R.id.rl_trainplan_tab_pick_shoe_plan)));
        home.findViewById(R.id.rl_trainplan_tab_pick_shoe_plan).performClick();
        TrainplanTypeListActivity types = next(home, TrainplanTypeListActivity.class);
        idle(20);
        tapRow(types.recyclerView, "Smart shoe running");
        TrainplanRecommendActivity plans = next(types, TrainplanRecommendActivity.class);
        idle(20);

        tapRow(plans.recyclerView, "Cadence 10K");

        assertNotNull(next(plans, ShoesConnectionGuideActivity.class));
        assertTrue(joined(user).isEmpty());
    }

    @Test
    public void aCatalogueOfFifteenPlanTypesShowsItsLastType() throws Exception {
        SignIn.newUser("e4.types@example.org");
        for (int i = 1; i <= 15; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("id", 900 + i);
            type.addProperty("name", "Catalogue type " + i);
            type.addProperty("plan_type", 3);
            StandInServer.store().add("trainplan_types", type);
        }
        TrainplanTypeListActivity types = Robolectric.buildActivity(TrainplanTypeListActivity.class,
                new Intent().putExtra(TrainplanTypeListActivity.EXTRA_PLAN_TYPE, 3)).setup().get();
        for (int i = 0; i < 60 && types.adapter.getItemCount() < 15; i++) idle(1);

        types.recyclerView.scrollToPosition(14);
        idle(5);
        assertNotNull(Screens.withText(types.recyclerView, "Catalogue type 15"));
    }

    private static void tap(Activity screen, String text) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        assertTrue(text, Screens.until(() -> Screens.withText(root, text) != null));
        Screens.withText(root, text).performClick();
        idle(2);
    }

    @Test
    public void theRunningQuestionnaireKeepsTheAnswersAndLeadsToThePlans() throws Exception {
        SignIn.newUser("e2@example.org");
        HomeTrainplanTypeActivity types = Robolectric.buildActivity(HomeTrainplanTypeActivity.class).setup().get();
        assertTrue(Screens.tappable(types.findViewById(R.id.tv_personal_start)));
        types.findViewById(R.id.tv_personal_start).performClick();
        MyRunTestActivity test = next(types, MyRunTestActivity.class);

        assertTrue(Screens.tappable(test.findViewById(R.id.tv_start_answer_test)));
        test.findViewById(R.id.tv_start_answer_test).performClick();
        tap(test, "Twice a week");
        assertTrue(Screens.tappable(test.answerFragment.nextButton));
        test.answerFragment.nextButton.performClick();
        tap(test, "10 km or more");
        assertTrue(Screens.tappable(test.answerFragment.nextButton));
        test.answerFragment.nextButton.performClick();
        View root = test.getWindow().getDecorView();
        assertTrue(Screens.until(() -> Screens.withText(root, "10 km or more") != null
                && Screens.withText(root, "Twice a week") != null && !test.answerFragment.isAdded()));

        assertTrue(Screens.tappable(test.findViewById(R.id.tv_questionnaire_test_ok)));
        test.findViewById(R.id.tv_questionnaire_test_ok).performClick();
        TrainplanRecommendActivity plans = next(test, TrainplanRecommendActivity.class);
        idle(20);
        assertEquals("First 5K", plans.planList.get(0).getName());
    }

    @Test
    public void premiumBoughtFromThePlanPreviewLetsTheUserJoinStartAndFinishThePlansDay() throws Exception {
        UserInfo user = SignIn.newUserWithProfile("e3p@example.org", "Pia");
        PlayStoreStandIn store = PlayStoreStandIn.get();
        store.reset();
        store.addProduct("net.runtopia.premium.monthly", "Premium monthly (Tortara)", "$3.99", 3_990_000, "USD", 1);
        store.addProduct("net.runtopia.premium.halfyearly", "Premium 6 months (Tortara)", "$17.94", 17_940_000, "USD", 6);
        store.addProduct("net.runtopia.premium.yearly2", "Premium yearly (Tortara)", "$23.88", 23_880_000, "USD", 12);
        TrainplanPreviewActivity preview = TrainPlanJobsTest.openPreviewOfFirstPlan();
        assertTrue(Screens.tappable(preview.joinButton));
        preview.joinButton.performClick();
        TrainplanPayActivity pay = next(preview, TrainplanPayActivity.class);

        // The monthly subscription, paid in the store.
        pay.gvPay.performItemClick(null, 0, 0);
        assertTrue(Screens.tappable(pay.findViewById(R.id.tv_subscribe)));
        pay.findViewById(R.id.tv_subscribe).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(pay).getNextStartedActivityForResult();
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_OK, store.approve(purchase.intent));
        assertTrue(Screens.until(MyApplication::isPaidMember));
        assertEquals(preview.getString(R.string.train_plan_preview_join_action), preview.joinButton.getText().toString());

        // Back on the preview, the same button joins.
        assertTrue(Screens.tappable(preview.joinButton));
        preview.joinButton.performClick();
        for (int i = 0; i < 60 && joined(user).isEmpty(); i++) idle(1);
        assertEquals(1, joined(user).size());
        assertEquals(301, joined(user).get(0).get("plan_id").getAsLong());
        TrainPlanDetailsActivity details = next(preview, TrainPlanDetailsActivity.class);
        assertTrue(Screens.tappable(details.calendarView.headImageView));

        // Today's training from the plan details, for a premium member the pre-start page with the day's task.
        assertTrue(Screens.tappable(details.findViewById(R.id.connectnow)));
        details.findViewById(R.id.connectnow).performClick();
        TrainPlanStartPreActivity start = next(details, TrainPlanStartPreActivity.class);
        View startRoot = start.getWindow().getDecorView();
        assertTrue(Screens.until(() -> Screens.withText(startRoot, "Run 1 km") != null));

        // The day's run is finished (1 km in 6 minutes); its detail page opens the plan's completion page.
        long begin = System.currentTimeMillis() - 10 * 60_000;
        assertNotNull(Workouts.upload(0, begin, 360));
        // The record the sport screen hands over when it finishes (SportManager.openHistoryDetail).
        HistoryList run = new HistoryList();
        run.start_time = CommonUtil.formatIso8601WithZone(begin);
        run.end_time = CommonUtil.formatIso8601WithZone(begin + 360_000);
        run.total_length = 1000;
        run.total_time = 360;
        run.average_pace = 360;
        HistoryMapDetailActivity.startFromComplete(start, run, "", true);
        HistoryMapDetailActivity detail = next(start, HistoryMapDetailActivity.class);
        TrainplanFinishActivity finish = next(detail, TrainplanFinishActivity.class);
        assertEquals("00:06:00", ((TextView) finish.findViewById(R.id.tv_trainplan_finish_duration)).getText().toString());
        assertEquals(finish.getString(R.string.train_plan_detailview_dayindex, 1, 2),
                ((TextView) finish.findViewById(R.id.tv_trainplan_finish_day)).getText().toString());
    }

    @Test
    public void theDailyReminderOfAPlanDayOpensMyPlan() throws Exception {
        UserInfo user = SignIn.newUser("e10@example.org");
        // A plan joined with its first day today (the app's own join call, as the preview makes it).
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-ddZ", java.util.Locale.US);
        List<TrainPlanJoinedInfo> days = new java.util.ArrayList<>();
        for (int d = 1; d <= 2; d++) {
            days.add(new TrainPlanJoinedInfo(d, day.format(new java.util.Date(System.currentTimeMillis() + (d - 1) * 2 * 24 * 3600 * 1000L))));
        }
        TrainPlanApi.joinTrainPlan(301, -1, days.get(0).date, days, new RespCallback() {
            @Override public void onSuccess(String url, Object data, String msg) {}
            @Override public void onDataError(String url, Object data, String msg) {}
            @Override public void onError(RetrofitError error) {}
        });
        for (int i = 0; i < 40 && joined(user).isEmpty(); i++) idle(1);
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        idle(20);
        main.findViewById(R.id.rbHome).performClick();
        main.homeFragment.selectSportTab(1, SportsDataType.Run);
        idle(30);

        // Plan settings: the reminder (on by default) switched off and on again sets the daily alarm.
        TrainPlanSettingActivity settings = Robolectric.buildActivity(TrainPlanSettingActivity.class).setup().get();
        settings.scAlterMe.setChecked(false);
        settings.scAlterMe.setChecked(true);
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);

        // The alarm goes off: a notification for today's training, which opens the main screen on My plan.
        alarm.operation.send();
        idle(5);
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        InterMainActivity fromNotification = Robolectric.buildActivity(InterMainActivity.class, open).setup().get();
        idle(30);
        assertTrue(TrainPlanJobsTest.texts(fromNotification.homeFragment.getView(), new java.util.ArrayList<>()).contains("Run 1 km"));
    }

    @Test
    public void unfoldingAJoinedPlansCalendarShowsThePlansMonth() throws Exception {
        UserInfo user = SignIn.newUser("e5c@example.org");
        // Both training days in this month: today and tomorrow, or yesterday and today on a month's last day.
        java.util.Calendar now = java.util.Calendar.getInstance();
        boolean lastDay = now.get(java.util.Calendar.DAY_OF_MONTH) == now.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        TrainPlanJobsTest.joinedOnAnotherPhone(user, lastDay ? -1 : 0, lastDay ? 0 : 1);
        CustomCalendarView calendar = openDetails().calendarView;

        assertTrue(Screens.tappable(calendar.headImageView));
        calendar.headImageView.performClick();
        idle(10);

        assertEquals(CommonUtil.formatMonthYear(now.getTimeInMillis()), calendar.titleTextView.getText().toString());
        int shown = ((LinearLayoutManager) calendar.monthRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(now.getTime());
        assertTrue(((DayBaseModel) calendar.monthModels.get(shown).get(14)).getDateStr().startsWith(month));
    }

    @Test
    public void unfoldingTheCalendarOfAPlanBegunLastMonthShowsTheSelectedDaysMonth() throws Exception {
        UserInfo user = SignIn.newUser("e5m@example.org");
        // Training on last month's last day, today and next month's first day, rest days between them.
        java.util.Calendar now = java.util.Calendar.getInstance();
        int toLastDay = now.getActualMaximum(java.util.Calendar.DAY_OF_MONTH) - now.get(java.util.Calendar.DAY_OF_MONTH);
        TrainPlanJobsTest.joinedOnAnotherPhone(user, -now.get(java.util.Calendar.DAY_OF_MONTH), 0, toLastDay + 1);
        TrainPlanDetailsActivity details = openDetails();
        CustomCalendarView calendar = details.calendarView;

        calendar.headImageView.performClick();
        idle(10);
        assertEquals(CommonUtil.formatMonthYear(now.getTimeInMillis()), calendar.titleTextView.getText().toString());
        assertEquals(dayOf(0).substring(0, 7), shownMonth(calendar));

        // A rest day in the last rows of this month's page picked (the month's last day, or yesterday on a month's last
        // day): the folded week row has it selected, and unfolding again shows its month.
        String picked = dayOf(toLastDay > 0 ? toLastDay : -1);
        tapDay(details, calendar.monthRecyclerView, calendar.monthModels, picked);
        calendar.headImageView.performClick();
        idle(10);
        assertTrue(calendar.weekModels.get(calendar.weekPosition).stream().anyMatch(d -> d.isSelectedFlag() && picked.equals(((DayBaseModel) d).getDateStr())));
        calendar.headImageView.performClick();
        idle(10);
        assertEquals(picked.substring(0, 7), shownMonth(calendar));
    }

    @Test
    public void pickingARestDayShowsTheRestNoteAndNoSession() throws Exception {
        UserInfo user = SignIn.newUser("e5d@example.org");
        // Training days two days apart, today one of them, so the rest day between them is in this week's row.
        boolean sunday = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY;
        TrainPlanJobsTest.joinedOnAnotherPhone(user, sunday ? 0 : -2, sunday ? 2 : 0);
        TrainPlanDetailsActivity details = openDetails();

        tapDay(details, details.calendarView.itemRecyclerView, details.calendarView.weekModels, dayOf(sunday ? 1 : -1));

        TranplanDayDetailView page = (TranplanDayDetailView) details.layoutManager.findViewByPosition(details.viewPager.getCurrentPosition());
        assertTrue(page.restStub.isShown());
        assertEquals(details.getString(R.string.train_plan_rest_day_title), ((TextView) page.restStub).getText().toString());
        List<String> shown = TrainPlanJobsTest.texts(page, new java.util.ArrayList<>());
        assertFalse(shown.toString(), shown.contains("Run 1 km") || shown.contains("Run 2 km"));
        // Another day than today picked: the Today control shows, with its word.
        assertTrue(Screens.tappable(details.calendarView.todayTextView));
    }

    @Test
    public void swipingToTheNextDaysPageSelectsThatDayInTheFoldedCalendar() throws Exception {
        UserInfo user = SignIn.newUser("e5s@example.org");
        TrainPlanJobsTest.joinedOnAnotherPhone(user, 0, 1);
        TrainPlanDetailsActivity details = openDetails();

        // A finger drags the day page, scrolled into view, from right to left.
        details.viewPager.requestRectangleOnScreen(new android.graphics.Rect(0, 0, details.viewPager.getWidth(), details.viewPager.getHeight()), true);
        idle(2);
        int[] at = new int[2];
        details.viewPager.getLocationInWindow(at);
        float y = at[1] + details.viewPager.getHeight() / 2f, from = at[0] + details.viewPager.getWidth() * 0.9f;
        details.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            details.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, from - i * details.viewPager.getWidth() * 0.08f, y, 0));
        }
        details.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, from - details.viewPager.getWidth() * 0.8f, y, 0));
        idle(20);

        assertEquals(1, details.viewPager.getCurrentPosition());
        assertTrue(details.calendarView.weekModels.stream().flatMap(List::stream)
                .allMatch(d -> d.isSelectedFlag() == dayOf(1).equals(((DayBaseModel) d).getDateStr())));
    }

    @Test
    public void aDayWithTrainingGroupsShowsItsItemsOnTheDetailsPage() throws Exception {
        UserInfo user = SignIn.newUser("e5g@example.org");
        // A one-day plan whose day is a group of two items done twice: run 1 km, walk 2 minutes.
        addPlanWithSteps(303, 1, 2, new String[][] {{"1", "0", "Run"}, {"2", "2", "Walk"}});
        TrainPlanJobsTest.joinedOnAnotherPhone(303, user, 0);

        TrainPlanDetailsActivity details = openDetails();

        TranplanDayDetailView page = (TranplanDayDetailView) details.layoutManager.findViewByPosition(details.viewPager.getCurrentPosition());
        List<String> shown = TrainPlanJobsTest.texts(page, new java.util.ArrayList<>());
        assertTrue(shown.toString(), shown.contains("2x") && shown.contains("Run") && shown.contains("Walk")
                && shown.contains("2" + details.getString(R.string.mins)));
    }

    @Test
    @Config(shadows = GpsStatusLocationManager.class)
    public void aPlanDaysStepsRunFromThePlanDetailsTurnTheDayDoneThere() throws Exception {
        // A two-day plan, today and in two days, whose day is run 200 m, walk 30 seconds.
        addPlanWithSteps(304, 2, 1, new String[][] {{"0.2", "0", "Run"}, {"30", "3", "Walk"}});
        Workout w = new Workout();
        UserInfo user = SignIn.newUser("e5run@example.org");
        TrainPlanJobsTest.joinedOnAnotherPhone(304, user, 0, 2);
        PlayStoreStandIn store = PlayStoreStandIn.get();
        store.reset();
        store.addProduct("net.runtopia.premium.monthly", "Premium monthly (Tortara)", "$3.99", 3_990_000, "USD", 1);
        TrainPlanDetailsActivity details = openDetails();

        // The day's start control offers premium first, bought in the store; then it opens the day's start page.
        assertTrue(Screens.tappable(details.findViewById(R.id.connectnow)));
        details.findViewById(R.id.connectnow).performClick();
        TrainplanPayActivity pay = next(details, TrainplanPayActivity.class);
        pay.gvPay.performItemClick(null, 0, 0);
        pay.findViewById(R.id.tv_subscribe).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(pay).getNextStartedActivityForResult();
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_OK, store.approve(purchase.intent));
        assertTrue(Screens.until(MyApplication::isPaidMember));
        details.findViewById(R.id.connectnow).performClick();
        TrainPlanStartPreActivity start = next(details, TrainPlanStartPreActivity.class);
        assertTrue(Screens.tappable(start.findViewById(R.id.iv_sport_start)));
        start.findViewById(R.id.iv_sport_start).performClick();
        Intent sport = TrainPlanJobsTest.started(start);
        assertEquals(SportsMainActivity.class.getName(), sport.getComponent().getClassName());
        w.open(sport);
        w.run(120, 3.0);
        w.holdFinish();
        JsonObject day = null;
        for (int i = 0; i < 60 && (day == null || day.get("state").getAsInt() != 1); i++) {
            idle(2);
            day = joined(user).get(0).getAsJsonArray("tpl_info").get(0).getAsJsonObject();
        }
        assertEquals(1, day.get("state").getAsInt());

        // My plan says the day is done; its details, opened again, mark the day finished.
        detailsScreen.pause().stop().destroy();
        InterMainActivity main = TrainPlanJobsTest.openMyPlan();
        View open = main.homeFragment.getView().findViewById(R.id.tv_trainplan_rest_done_viewdetail);
        assertTrue(Screens.tappable(open));
        open.performClick();
        detailsScreen = Robolectric.buildActivity(TrainPlanDetailsActivity.class, TrainPlanJobsTest.started(main)).setup();
        idle(10);
        details = detailsScreen.get();
        View page = details.layoutManager.findViewByPosition(details.viewPager.getCurrentPosition());
        assertNotNull(Screens.withText(page, details.getString(R.string.finished)));
        assertTrue(page.findViewById(R.id.iv_day_plan_completed).isShown());
    }

    private ActivityController<TrainPlanDetailsActivity> detailsScreen;

    /** My plan's link to today's task, tapped: the plan's details page (closed after the test, as a user leaves it). */
    private TrainPlanDetailsActivity openDetails() throws Exception {
        InterMainActivity main = TrainPlanJobsTest.openMyPlan();
        View open = main.homeFragment.getView().findViewById(R.id.tv_trainplan_view_task_detail);
        assertTrue(Screens.tappable(open));
        open.performClick();
        detailsScreen = Robolectric.buildActivity(TrainPlanDetailsActivity.class, TrainPlanJobsTest.started(main)).setup();
        idle(10);
        return detailsScreen.get();
    }

    @After
    public void closeDetails() {
        if (detailsScreen != null) {
            detailsScreen.pause().stop().destroy();
        }
    }

    /** The date (yyyy-MM-dd) the given number of days from today. */
    private static String dayOf(int days) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, days);
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime());
    }

    /** The month (yyyy-MM) of the unfolded calendar's page shown. */
    private static String shownMonth(CustomCalendarView calendar) {
        int shown = ((LinearLayoutManager) calendar.monthRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        return ((DayBaseModel) calendar.monthModels.get(shown).get(14)).getDateStr().substring(0, 7);
    }

    /** A finger's tap on the day dated date, on the calendar page shown, its row scrolled into view as a swipe would bring it. */
    private static void tapDay(Activity screen, RecyclerView pages, List<List<? extends BaseModel>> models, String date) throws Exception {
        int page = ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        RecyclerView days = (RecyclerView) pages.getLayoutManager().findViewByPosition(page);
        View cell = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            if (date.equals(((DayBaseModel) models.get(page).get(days.getChildAdapterPosition(days.getChildAt(i)))).getDateStr())) cell = days.getChildAt(i);
        }
        assertNotNull(date, cell);
        cell.requestRectangleOnScreen(new android.graphics.Rect(0, 0, cell.getWidth(), cell.getHeight()), true);
        idle(2);
        Screens.tapCentre(screen, cell);
        idle(10);
    }

    static List<JsonObject> joined(UserInfo user) {
        return StandInServer.store().list("trainplan_joined", j -> j.get("user_id").getAsLong() == user.getUser_id());
    }

    /** A plan of the given number of days, each one group of items (amount, unit id, kind) done repeat times. */
    private static void addPlanWithSteps(long id, int days, int repeat, String[][] steps) {
        JsonArray items = new JsonArray();
        for (String[] step : steps) {
            JsonObject item = new JsonObject();
            item.addProperty("training_data", Double.parseDouble(step[0]));
            JsonObject unit = new JsonObject();
            unit.addProperty("id", Integer.parseInt(step[1]));
            item.add("unit", unit);
            JsonObject mode = new JsonObject();
            mode.addProperty("name", step[2]);
            item.add("mode", mode);
            items.add(item);
        }
        JsonObject group = new JsonObject();
        group.addProperty("repeat", repeat);
        group.add("items", items);
        JsonObject plan = new JsonObject();
        plan.addProperty("id", id);
        plan.addProperty("type_id", 33);
        plan.addProperty("name", "Run-walk");
        plan.addProperty("plan_type", 1);
        plan.addProperty("total_training_days", days);
        plan.addProperty("training_days_per7", days);
        plan.add("tpl_info", new JsonArray());
        for (int d = 1; d <= days; d++) {
            JsonObject day = new JsonObject();
            day.addProperty("day_idx", d);
            day.addProperty("desc", "Run and walk");
            day.add("training_groups", new JsonArray());
            day.getAsJsonArray("training_groups").add(group);
            plan.getAsJsonArray("tpl_info").add(day);
        }
        StandInServer.store().add("trainplans", plan);
    }
}
