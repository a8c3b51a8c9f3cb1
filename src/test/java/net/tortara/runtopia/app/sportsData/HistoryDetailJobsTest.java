package net.tortara.runtopia.app.sportsData;

import static net.tortara.runtopia.app.feed.ShareJobsTest.installApp;
import static net.tortara.runtopia.app.feed.ShareJobsTest.startedIn;
import static net.tortara.runtopia.app.sportsData.HistoryJobsTest.idle;
import static net.tortara.runtopia.app.sportsData.HistoryJobsTest.openRunHistory;
import static net.tortara.runtopia.app.sportsData.HistoryJobsTest.row;
import static net.tortara.runtopia.app.sportsData.HistoryJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.PlayStoreStandIn;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryHeartRate;
import net.tortara.runtopia.app.accessory.smartWatch.activity.AboutHeartRateActivity;
import net.tortara.runtopia.app.iab.PremiumPurchaseTest;
import net.tortara.runtopia.app.media.WorkoutPhotoTest;
import net.tortara.runtopia.app.me.history.activity.SportNoteActivity;
import net.tortara.runtopia.app.me.history.dialog.SportExpressionDialog;
import net.tortara.runtopia.app.sports.analyze.PaceAnalizlActivity;
import net.tortara.runtopia.app.sports.recordsdetail.fragment.HeartRateDetailFragment;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.algorithm.PaceManager;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.app.sports.service.SportBaseDataManager;
import net.tortara.runtopia.app.sports.records.SportRecordsChartActivity;
import net.tortara.runtopia.app.sports.records.holder.HistoryDataHolder;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistorySportMoreDataActivityNew;
import net.tortara.runtopia.app.sports.recordsdetail.SportSplitFragment;
import net.tortara.runtopia.app.sportsData.fragment.TotalDataFragment;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.view.clickablehistogram.ChartColumn;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.MapsHost;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workouts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** History jobs from a workout's detail page (its map, with its Instagram image; more data, pace analysis, heart-rate zones, a note's mood, report a data problem) and the period charts. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDetailJobsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    /** The detail page openNewestDetail opened, to take it through a return from a page it opens. */
    static ActivityController<HistoryMapDetailActivity> detailPage;

    /** Data tab → Run → the newest workout's detail page. */
    static HistoryMapDetailActivity openNewestDetail(InterMainActivity[] main) throws Exception {
        TotalDataFragment total = openRunHistory(main);
        View bar = row(total, 1).findViewById(R.id.mHistoryItemBar);
        assertTrue(Screens.tappable(bar));
        bar.performClick();
        idle(2);
        detailPage = Robolectric.buildActivity(HistoryMapDetailActivity.class, shadowOf(main[0]).getNextStartedActivity()).setup();
        HistoryMapDetailActivity detail = detailPage.get();
        for (int i = 0; i < 100 && (detail.splitFragment == null || detail.splitFragment.getView() == null
                || detail.sportMapFragment.getView() == null); i++) idle(1);
        idle(10);
        return detail;
    }

    public static <A extends Activity> A next(Activity from, Class<A> cls) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened from " + from, next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        A a = Robolectric.buildActivity(cls, next).setup().get();
        idle(10);
        return a;
    }

    @Test
    public void theChartsPageSumsThisMonthsWorkoutsFromTheBackend() throws Exception {
        SignIn.newUser("d2@example.org");
        long now = System.currentTimeMillis();
        assertNotNull(Workouts.upload(0, now - 60_000 * 60, 300, 300));
        assertNotNull(Workouts.upload(1, now - 40 * DAY, 600));
        // A run 8 days ago: an earlier week, and this month's unless today is one of its first 8 days.
        assertNotNull(Workouts.upload(0, now - 8 * DAY, 300, 300, 300));
        Calendar earlier = Calendar.getInstance();
        earlier.setTimeInMillis(now - 8 * DAY);
        boolean sameMonth = earlier.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
        InterMainActivity[] main = new InterMainActivity[1];
        openRunHistory(main);

        // The Data tab's chart button (SportDataFragment.BTN_HISTORY) is kept hidden; it opens the page so.
        SportRecordsChartActivity.startActivity(main[0]);
        SportRecordsChartActivity charts = next(main[0], SportRecordsChartActivity.class);
        for (int i = 0; i < 60 && charts.weekCount == 0; i++) idle(1);
        idle(5);

        assertEquals(charts.getString(R.string.this_week), charts.mTvTime.getText().toString());
        assertEquals("2.00", charts.mTvDistance.getText().toString());
        // Month page: the current month's kilometres, the walk 40 days ago is in an earlier month.
        assertTrue(Screens.tappable(charts.tab2));
        charts.tab2.performClick();
        idle(5);
        assertEquals(2, charts.monthCount);
        assertEquals(charts.getString(R.string.thismonth), charts.mTvTime.getText().toString());
        assertEquals(sameMonth ? "5.00" : "2.00", charts.mTvDistance.getText().toString());
    }

    @Test
    public void moreDataShowsTheWorkoutsSummary() throws Exception {
        SignIn.newUser("d4@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300, 360));
        InterMainActivity[] main = new InterMainActivity[1];
        HistoryMapDetailActivity detail = openNewestDetail(main);

        assertTrue(Screens.tappable(detail.sportMapFragment.moreDataLayout));
        detail.sportMapFragment.moreDataLayout.performClick();
        // The holder keeps the tap's bean by weak reference only; held here so a collection while the page builds can't empty it.
        Object bean = HistoryDataHolder.getInstance().getSportMoreBean();
        HistorySportMoreDataActivityNew more = next(detail, HistorySportMoreDataActivityNew.class);

        assertEquals(2, more.fragments.size());
        // 2 km in 5 + 6 minutes, 125 kcal (shown once the page has read the workout).
        List<String> figures = List.of("2.0", "00:11:00", "125");
        Screens.until(() -> texts(more.fragments.get(0).getView(), new ArrayList<>()).containsAll(figures));
        List<String> shown = texts(more.fragments.get(0).getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(figures));
        assertNotNull(bean);
        // From More data: its data-problem report sits under the figures.
        View report = more.fragments.get(0).getView().findViewById(R.id.heart_data_feedback);
        assertTrue(Screens.tappable(report));
        report.performClick();
        next(more, PostFeedbackActivity.class);

        // Back on the detail page, More data (now seen) sits in the row with Note and Stretch (it dropped 29 px).
        detailPage.pause().stop().restart().start().resume();
        idle(2);
        assertEquals(detail.sportMapFragment.noteText.getTop(), detail.sportMapFragment.moreDataLayout.getTop());
        assertEquals(detail.sportMapFragment.noteText.getTop(), detail.findViewById(R.id.mStretchVideoInterTv).getTop());
        assertTrue(Screens.tappable(detail.sportMapFragment.moreDataLayout));
    }

    /** A note's mood: Mood lists the backend's moods; the one picked is kept with the note and shows when it opens again. */
    @Test
    public void aMoodPickedFromTheBackendsListShowsWhenTheNoteOpensAgain() throws Exception {
        SignIn.newUser("d7.mood@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300, 300));
        HistoryMapDetailActivity detail = openNewestDetail(new InterMainActivity[1]);
        assertTrue(Screens.tappable(detail.findViewById(R.id.tv_note)));
        detail.findViewById(R.id.tv_note).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        ActivityController<SportNoteActivity> note = Robolectric.buildActivity(SportNoteActivity.class, open).setup();
        assertTrue(Screens.until(() -> note.get().expressionDialog != null));

        assertTrue(Screens.tappable(note.get().moodButton));
        note.get().moodButton.performClick();
        SportExpressionDialog moods = note.get().expressionDialog;
        assertTrue(Screens.until(() -> moods.mRecyclerView.getChildCount() == moods.mAdapter.getItemCount()
                && moods.mAdapter.getItemCount() > 1));
        View second = moods.mRecyclerView.getChildAt(1);
        String picked = moods.mAdapter.getExpressions().get(1).getDesc();
        assertTrue(Screens.tappable(second));
        second.performClick();
        idle(2);
        assertEquals(picked, note.get().moodText.getText().toString());
        note.pause().stop().destroy();

        SportNoteActivity again = Robolectric.buildActivity(SportNoteActivity.class, open).setup().get();
        idle(5);
        assertEquals(picked, again.moodText.getText().toString());
    }

    @Test
    public void theHeartRatePageOfMoreDataExplainsTheZones() throws Exception {
        UserInfo user = SignIn.newUser("d6@example.org");
        long start = System.currentTimeMillis() - DAY;
        assertNotNull(Workouts.upload(0, start, 300, 300));
        // A heart-rate sensor was worn: the recording kept a reading every 10 s of the workout.
        String startTime = CommonUtil.formatIso8601WithZone(start);
        for (int t = 10; t <= 600; t += 10) {
            AccessoryHeartRate rate = new AccessoryHeartRate();
            rate.userId = String.valueOf(user.getUser_id());
            rate.startTime = startTime;
            rate.time = t;
            rate.rateCount = 120 + t / 20;
            rate.save();
        }
        InterMainActivity[] main = new InterMainActivity[1];
        HistoryMapDetailActivity detail = openNewestDetail(main);
        assertTrue(Screens.tappable(detail.sportMapFragment.moreDataLayout));
        detail.sportMapFragment.moreDataLayout.performClick();
        HistorySportMoreDataActivityNew more = next(detail, HistorySportMoreDataActivityNew.class);
        more.viewPager.setCurrentItem(1);
        idle(5);
        Screens.slideToPage(more.viewPager, 1);
        HeartRateDetailFragment heart = (HeartRateDetailFragment) more.fragments.get(1);

        assertTrue(Screens.tappable(heart.getView().findViewById(R.id.heart_waring)));
        heart.getView().findViewById(R.id.heart_waring).performClick();
        AboutHeartRateActivity about = next(more, AboutHeartRateActivity.class);

        assertTrue(texts(about.getWindow().getDecorView(), new ArrayList<>()).contains(about.getString(R.string.about_activity_rate_title)));
    }

    @Test
    public void paceAnalysisIsBehindPremiumAndOpensOnceBought() throws Exception {
        PlayStoreStandIn.get().reset();
        PlayStoreStandIn.get().addProduct("net.runtopia.premium.monthly", "Premium monthly (Tortara)", "$3.99", 3_990_000, "USD", 1);
        SignIn.newUser("d5@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300, 330, 360));
        InterMainActivity[] main = new InterMainActivity[1];
        HistoryMapDetailActivity detail = openNewestDetail(main);
        SportSplitFragment split = (SportSplitFragment) detail.splitFragment;

        assertTrue(Screens.tappable(split.headerView.findViewById(R.id.tv_anlize)));
        split.headerView.findViewById(R.id.tv_anlize).performClick();
        PaceAnalizlActivity pace = next(detail, PaceAnalizlActivity.class);

        assertEquals(3, pace.getIntent().getStringArrayExtra("paces").length);
        // Not premium: the page is the premium mask, whose button opens the pay page.
        assertEquals(null, pace.histogram);
        assertTrue(Screens.tappable(pace.findViewById(R.id.mPremiumBtn)));
        pace.findViewById(R.id.mPremiumBtn).performClick();
        Intent pay = shadowOf(pace).getNextStartedActivityForResult().intent;
        assertEquals(TrainplanPayActivity.class.getName(), pay.getComponent().getClassName());

        // Bought: the analysis opens with its histogram and places its markers just after it shows.
        PremiumPurchaseTest.buyMonthly(Robolectric.buildActivity(TrainplanPayActivity.class, pay).setup().get());
        assertTrue(Screens.tappable(split.headerView.findViewById(R.id.tv_anlize)));
        split.headerView.findViewById(R.id.tv_anlize).performClick();
        PaceAnalizlActivity analysis = next(detail, PaceAnalizlActivity.class);
        assertNotNull(analysis.histogram);
        assertTrue(analysis.distanceText.getText().length() > 0);
    }

    /** A column of the pace histogram draws its bar in the colour it was made with. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPaceColumnDrawsItsBarInTheColourItWasMadeWith() {
        ChartColumn column = new ChartColumn(RuntimeEnvironment.getApplication(), 60, 0, Color.RED, null, "4'-5'");
        column.getView().layout(0, 0, 60, 200);
        Bitmap drawn = Bitmap.createBitmap(60, 200, Bitmap.Config.ARGB_8888);
        column.getView().draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(30, 20));
    }

    @Test
    public void aDataProblemReportedFromTheSplitsReachesTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("d9@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300, 300));
        InterMainActivity[] main = new InterMainActivity[1];
        HistoryMapDetailActivity detail = openNewestDetail(main);
        SportSplitFragment split = (SportSplitFragment) detail.splitFragment;

        assertTrue(Screens.tappable(split.splitFeedback));
        split.splitFeedback.performClick();
        PostFeedbackActivity post = next(detail, PostFeedbackActivity.class);
        post.feedBackTypeLayout.getChildAt(0).performClick();
        post.feedbackEditText.setText("The second kilometre is too short");
        post.mcActionBar.getRightTxtView().performClick();
        for (int i = 0; i < 60 && !post.isFinishing(); i++) idle(1);

        List<JsonObject> sent = StandInServer.store().list("feedback", f -> f.get("user_id").getAsLong() == user.getUser_id());
        assertEquals(1, sent.size());
        assertEquals("The second kilometre is too short", sent.get(0).get("content").getAsString());
    }

    /**
     * An outdoor workout's detail page shows its route map at the map's own height; its share sheet → Instagram:
     * Instagram gets the map's picture cut to the data panel shown over the map, with the panel drawn on it.
     */
    @Test
    @Config(shadows = {MapsHost.View.class, MapsHost.Fragment.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMapShowsAtItsHeightAndInstagramGetsItWithTheDataPanel() throws Exception {
        installApp("com.instagram.android", "image/*");
        SignIn.newUser("d3@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300, 310));
        HistoryMapDetailActivity detail = openNewestDetail(new InterMainActivity[1]);
        assertTrue(Screens.until(() -> detail.isMapReady));

        View map = detail.findViewById(R.id.mCompleteSportMap);
        assertTrue(map.getHeight() + " px", map.getHeight() >= CommonUtil.dpToPxRounded(detail, 300));
        // The page shows the map through its top; a tap there opens the full map, whose close button brings the page back.
        assertTrue(Screens.tappable(detail.sportMapFragment.mapViewHolder));
        detail.sportMapFragment.mapViewHolder.performClick();
        idle(2);
        assertTrue(detail.mapFragment.isDetailShown);
        assertTrue(Screens.tappable(detail.mapFragment.closeButton));
        // A finger on the figures panel stays there: it went through to the page below and opened Note.
        Screens.tapCentre(detail, detail.sportMapFragment.noteText);
        idle(2);
        for (Intent opened; (opened = shadowOf(detail).getNextStartedActivity()) != null; ) {
            assertNotEquals(SportNoteActivity.class.getName(), opened.getComponent().getClassName());
        }
        detail.mapFragment.closeButton.performClick();
        idle(2);
        assertTrue(!detail.mapFragment.isDetailShown);

        HistoryMapDetailActivity.invokeShowShareDialog(detail);
        idle(2);
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.share_ins_text)).performClick();
        Bitmap image = BitmapFactory.decodeStream(detail.getContentResolver().openInputStream(
                (Uri) startedIn(detail, "com.instagram.android").getParcelableExtra(Intent.EXTRA_STREAM)));
        View panel = detail.sportMapFragment.mapLayout;
        assertTrue(panel.getHeight() > 1);
        assertEquals(panel.getWidth() + "x" + panel.getHeight(), image.getWidth() + "x" + image.getHeight());
    }

    /** A treadmill run has no route: its detail page keeps the map's splits switch hidden with the hide-map one. */
    @Test
    public void aTreadmillRunsDetailPageShowsNoSplitsSwitch() throws Exception {
        SignIn.newUser("d11@example.org");
        WorkoutPhotoTest.treadmillRun(System.currentTimeMillis() - DAY);
        HistoryMapDetailActivity detail = openNewestDetail(new InterMainActivity[1]);
        assertFalse(detail.isNotIndoor());

        assertFalse(detail.sportMapFragment.mapSwitch.isShown());
        assertFalse(detail.sportMapFragment.mileSwitch.isShown());
    }

    /** A 2 km run paused for five minutes at its first point; the pace analysis gets the steadiness of its even 5'00"/km running. */
    @Test
    public void aPauseAtTheStartOfARunIsNotTakenAsASlowSplit() throws Exception {
        SignIn.newUser("d10@example.org");
        assertTrue(uploadPausedAtStart(System.currentTimeMillis() - DAY));
        HistoryMapDetailActivity detail = openNewestDetail(new InterMainActivity[1]);
        assertTrue(Screens.until(() -> detail.paceSegments.size() == 10));
        SportSplitFragment split = (SportSplitFragment) detail.splitFragment;

        assertTrue(Screens.tappable(split.headerView.findViewById(R.id.tv_anlize)));
        split.headerView.findViewById(R.id.tv_anlize).performClick();
        Intent analysis = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaceAnalizlActivity.class.getName(), analysis.getComponent().getClassName());
        double even = PaceManager.getInstance().estimatePace(new ArrayList<>(Collections.nCopies(10, 5.0)), 200);
        assertEquals(even, analysis.getDoubleExtra("stb", 0), 1e-6);
    }

    /** Uploads, as the app does, a 2 km run whose first point is a pause: it goes on 300 s later, 50 m every 15 s. */
    private static boolean uploadPausedAtStart(long startMillis) throws Exception {
        String start = CommonUtil.formatIso8601WithZone(startMillis);
        List<GpsPoints> points = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            GpsPoints p = new GpsPoints();
            p.setPause(i == 0 ? "1" : null);
            p.distance = i < 2 ? 0 : 50;
            p.latitude = 22.5 + 0.00045 * i;
            p.longitude = 113.9;
            p.elevation = 10;
            p.pace = 300;
            p.time_stamp = CommonUtil.formatIso8601WithZone(startMillis + (i == 0 ? 0 : 300_000L + (i - 1) * 15_000L));
            p.start_time = start;
            p.start_time_hashcode = start.hashCode();
            p.nIndex = i;
            p.toDistance = 50 * Math.max(0, i - 1);
            points.add(p);
        }
        HistoryList h = new HistoryList();
        h.start_time = start;
        h.end_time = points.get(41).time_stamp;
        h.setType(0);
        h.sports_type = HistoryList.TYPE_OUTDOOR;
        h.total_length = 2000;
        h.total_time = 600;
        h.total_calories = 125;
        h.average_pace = 300;
        h.pace_per_m = "300,300";
        final boolean[] done = {false, false};
        SportBaseDataManager.getInstance().uploadSportData(h, points, null, new SportBaseDataManager.SportDataUploadCallback<Object>() {
            @Override
            public void uploadSuccess(Object data, String message) {
                done[0] = done[1] = true;
            }

            @Override
            public void uploadFail(Object data, String message) {
                done[1] = true;
            }
        });
        for (int i = 0; i < 200 && !done[1]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done[0];
    }
}
