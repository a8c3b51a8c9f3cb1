package net.tortara.runtopia.app.sportsData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.PlayStoreStandIn;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.app.home.holder.DistanceViewHolderNew;
import net.tortara.runtopia.app.me.history.activity.SportNoteActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sports.service.SportBaseDataManager;
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.app.iab.PremiumPurchaseTest;
import net.tortara.runtopia.app.me.PBDetailRecordsActivity;
import net.tortara.runtopia.app.me.viewholder.PBDetailItemHolder;
import net.tortara.runtopia.app.sportsData.fragment.DataItemFragment;
import net.tortara.runtopia.app.sportsData.fragment.MedalFragment;
import net.tortara.runtopia.app.sportsData.fragment.PbFragment;
import net.tortara.runtopia.app.sportsData.fragment.TotalDataFragment;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.grade.GradeAfterSport;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.service.AutoUploadService;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workouts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * History jobs on the main screen's Data tab (Run page, "Total"): list and totals, workout detail, sport note,
 * delete. Workouts reach the backend stand-in through the app's own upload (GPS zip to the bucket, then v1/gps).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    public static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Signs in, then opens the main screen's Data tab and waits for the run list. */
    /** Data → Run → the Medals page, once its medals have loaded. */
    private static MedalFragment openMedals(InterMainActivity[] main) throws Exception {
        openRunHistory(main);
        SportDataFragment run = main[0].sportDataFragment.sportFragment;
        run.viewPager.setCurrentItem(SportDataFragment.POS_MEDAL);
        idle(40);
        return (MedalFragment) run.pagerAdapter.getItem(SportDataFragment.POS_MEDAL);
    }

    static TotalDataFragment openRunHistory(InterMainActivity[] main) throws Exception {
        main[0] = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        idle(10);
        main[0].findViewById(R.id.rbData).performClick();
        TotalDataFragment total = null;
        for (int i = 0; i < 100 && (total == null || total.adapter == null || total.historyList.isEmpty()); i++) {
            idle(1);
            SportDataFragment run = main[0].sportDataFragment.sportFragment;
            total = run == null ? null : run.totalFragment;
        }
        return total;
    }

    /** The list row of a record, scrolled into view. */
    static View row(TotalDataFragment total, int position) throws InterruptedException {
        total.recyclerView.scrollToPosition(position);
        idle(3);
        RecyclerView.ViewHolder holder = total.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    public static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static List<JsonObject> backendWorkouts(UserInfo user) {
        return StandInServer.store().list("gps", w -> w.get("user_id").getAsLong() == user.getUser_id());
    }

    @Test
    public void theDataTabListsTheBackendsWorkoutsOfTheTypeWithTheirTotals() throws Exception {
        UserInfo user = SignIn.newUser("d1@example.org");
        long now = System.currentTimeMillis();
        assertNotNull(Workouts.upload(0, now - 3 * DAY, 300, 320));
        assertNotNull(Workouts.upload(0, now - 2 * DAY, 310, 330, 350));
        assertNotNull(Workouts.upload(1, now - DAY, 600));

        InterMainActivity[] main = new InterMainActivity[1];
        TotalDataFragment total = openRunHistory(main);

        List<String> starts = new ArrayList<>();
        for (HistoryList h : total.historyList) starts.add(h.getStart_time());
        assertEquals(2, starts.size());
        assertEquals(total.historyList.get(0).getStart_time(), backendWorkouts(user).get(1).get("start_time").getAsString());
        // 2 + 3 km of running, 125 + 187.5 kcal: the walk is not counted.
        List<String> header = texts(total.recyclerView.getChildAt(0), new ArrayList<>());
        for (int i = 0; i < 60 && !header.contains("5.00"); i++) {
            idle(1);
            header = texts(total.recyclerView.getChildAt(0), new ArrayList<>());
        }
        assertTrue(header.toString(), header.contains("5.00"));
        assertTrue(header.toString(), header.contains("313"));
    }

    @Test
    public void theWeekPageShowsThisWeeksBarAndRunsLastWeeksOnATapAndTheMonthPageTheMonth() throws Exception {
        SignIn.newUser("d1w@example.org");
        long now = System.currentTimeMillis();
        Calendar weekStart = Calendar.getInstance();
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());
        weekStart.set(Calendar.HOUR_OF_DAY, 0);
        weekStart.set(Calendar.MINUTE, 0);
        long thisWeek = weekStart.getTimeInMillis(), thisRun = thisWeek + (now - thisWeek) / 2;
        // This week 2 km, last week 3 and 5 km, each km in 5 minutes.
        long[] starts = {thisRun, thisWeek - 3 * DAY, thisWeek - 2 * DAY};
        int[] kms = {2, 3, 5};
        for (int i = 0; i < 3; i++) {
            int[] paces = new int[kms[i]];
            Arrays.fill(paces, 300);
            assertNotNull(Workouts.upload(0, starts[i], paces));
        }
        InterMainActivity[] main = new InterMainActivity[1];
        TotalDataFragment total = openRunHistory(main);
        DistanceViewHolderNew header = (DistanceViewHolderNew) total.recyclerView.findViewHolderForAdapterPosition(0);

        // Week: this week's bar in the middle, its figures above and its run below.
        View weekTab = Screens.withText(header.tabLayout, header.titles[2]);
        assertTrue(Screens.tappable(weekTab));
        Screens.tapCentre(main[0], weekTab);
        DataItemFragment week = (DataItemFragment) header.fragments.get(2);
        assertTrue(Screens.until(() -> "2.00".equals(week.dataTotal.getText().toString()) && total.historyList.size() == 1));
        assertEquals("125", week.dataCal.getText().toString());
        assertEquals("10", week.dataTime.getText().toString());
        assertEquals(CommonUtil.formatIso8601WithZone(thisRun), total.historyList.get(0).getStart_time());
        // A finger on last week's bar, beside it: its figures and its two runs.
        int thisWeeksBar = week.graphAdapter.getHighlightedPosition();
        View lastWeek = week.recyclerView.findViewHolderForAdapterPosition(thisWeeksBar + 1).itemView;
        assertTrue(Screens.tappable(lastWeek));
        Screens.tapCentre(main[0], lastWeek);
        assertTrue(Screens.until(() -> "8.00".equals(week.dataTotal.getText().toString()) && total.historyList.size() == 2));
        assertEquals("500", week.dataCal.getText().toString());
        assertEquals("40", week.dataTime.getText().toString());
        // The weeks go on without a gap: the week before last comes next.
        TextView weekBefore = week.recyclerView.findViewHolderForAdapterPosition(thisWeeksBar + 2).itemView.findViewById(R.id.item_data_graph_date);
        assertTrue(weekBefore.getText().toString().startsWith(new SimpleDateFormat("MM/dd", Locale.US).format(new Date(thisWeek - 14 * DAY))));

        // Month: the kilometres of this month's runs.
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
        int km = 0;
        for (int i = 0; i < 3; i++) {
            if (month.format(new Date(starts[i])).equals(month.format(new Date(now)))) km += kms[i];
        }
        String monthKm = km + ".00";
        View monthTab = Screens.withText(header.tabLayout, header.titles[3]);
        assertTrue(Screens.tappable(monthTab));
        Screens.tapCentre(main[0], monthTab);
        DataItemFragment monthPage = (DataItemFragment) header.fragments.get(3);
        assertTrue(Screens.until(() -> monthKm.equals(monthPage.dataTotal.getText().toString())));
    }

    @Test
    public void aWorkoutsDetailShowsItsKilometreSplitsFromTheUploadedGpsFile() throws Exception {
        SignIn.newUser("d3@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 310, 330, 350));
        // Opened on a device that did not record it: the GPS file comes from the backend's bucket.
        deleteTree(new File(SportBaseDataManager.getInstance().baseDir, "SportData"));
        InterMainActivity[] main = new InterMainActivity[1];
        TotalDataFragment total = openRunHistory(main);

        View bar = row(total, 1).findViewById(R.id.mHistoryItemBar);
        assertTrue(Screens.tappable(bar));
        bar.performClick();
        idle(2);
        Intent next = shadowOf(main[0]).getNextStartedActivity();
        HistoryMapDetailActivity detail = Robolectric.buildActivity(HistoryMapDetailActivity.class, next).setup().get();
        for (int i = 0; i < 100 && detail.paceSegments.size() < 3; i++) idle(1);
        idle(5);

        assertEquals(99, detail.gpsPoints.size());
        List<String> shown = texts(detail.splitFragment.getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("5'10\"", "5'30\"", "5'50\"")));
    }

    /** From a feed post: the user's own workout, not yet on this device, opens from the backend with its splits. */
    @Test
    public void theUsersOwnWorkoutOpenedFromAPostShowsItsKilometreSplits() throws Exception {
        UserInfo user = SignIn.newUser("d3p@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 310, 330, 350));
        DataSupport.deleteAll(HistoryList.class);
        JsonObject w = backendWorkouts(user).get(0);
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryMapDetailActivity.launchFromTransBean(post, w.get("start_time").getAsString(),
                "" + user.getUser_id(), w.get("route_id").getAsString(), user, false);
        HistoryMapDetailActivity detail = Robolectric.buildActivity(HistoryMapDetailActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && (detail.splitFragment == null || detail.paceSegments.size() < 3); i++) idle(1);
        idle(5);

        assertNotNull(detail.splitFragment);
        List<String> shown = texts(detail.splitFragment.getView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("5'10\"", "5'30\"", "5'50\"")));
    }

    @Test
    public void aSportNoteWrittenOnTheDetailReachesTheBackend() throws Exception {
        SignIn.newUser("d7@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300, 300));
        InterMainActivity[] main = new InterMainActivity[1];
        TotalDataFragment total = openRunHistory(main);
        View bar = row(total, 1).findViewById(R.id.mHistoryItemBar);
        assertTrue(Screens.tappable(bar));
        bar.performClick();
        idle(2);
        HistoryMapDetailActivity detail = Robolectric.buildActivity(HistoryMapDetailActivity.class,
                shadowOf(main[0]).getNextStartedActivity()).setup().get();
        idle(20);

        assertTrue(Screens.tappable(detail.findViewById(R.id.tv_note)));
        detail.findViewById(R.id.tv_note).performClick();
        Intent noteIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SportNoteActivity.class.getName(), noteIntent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<SportNoteActivity> note =
                Robolectric.buildActivity(SportNoteActivity.class, noteIntent).setup();
        idle(10);
        note.get().editText.setText("Windy by the river");
        note.pause().stop().destroy();
        // The app sends notes saved on the device from its upload service (started at sign-in and start).
        Robolectric.buildService(AutoUploadService.class).create().startCommand(0, 1);
        idle(20);

        String start = total.historyList.get(0).getStart_time();
        List<JsonObject> notes = StandInServer.store().list("gps_notes", n -> n.get("start_time").getAsString().equals(start));
        assertEquals(1, notes.size());
        assertEquals("Windy by the river", notes.get(0).get("note").getAsString());
    }

    /** Text pasted past the note's 1000-character cap keeps its first 1000 characters. */
    @Test
    public void aNotePastTheCapKeepsAThousandCharacters() throws Exception {
        SignIn.newUser("d7.cap@example.org");
        HistoryList run = new HistoryList();
        run.start_time = CommonUtil.formatIso8601WithZone(System.currentTimeMillis() - DAY);
        SportNoteActivity note = Robolectric.buildActivity(SportNoteActivity.class,
                new Intent().putExtra(SportNoteActivity.HISTORY_KEY, run)).setup().get();
        idle(5);
        char[] text = new char[SportNoteActivity.MAX_TEXT_LENGTH + 1];
        Arrays.fill(text, 'a');
        note.editText.setText(new String(text));
        assertEquals(SportNoteActivity.MAX_TEXT_LENGTH, note.editText.getText().length());
    }

    @Test
    public void deletingAWorkoutFromTheListRemovesItFromTheBackend() throws Exception {
        UserInfo user = SignIn.newUser("d8@example.org");
        long now = System.currentTimeMillis();
        assertNotNull(Workouts.upload(0, now - 2 * DAY, 300, 300));
        assertNotNull(Workouts.upload(0, now - DAY, 320, 320));
        InterMainActivity[] main = new InterMainActivity[1];
        TotalDataFragment total = openRunHistory(main);
        String newest = total.historyList.get(0).getStart_time();

        View trash = row(total, 1).findViewById(R.id.mMsgTrashIv);
        assertTrue(Screens.tappable(trash));
        trash.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 60 && backendWorkouts(user).size() == 2; i++) idle(1);
        idle(5);

        assertEquals(1, backendWorkouts(user).size());
        assertFalse(backendWorkouts(user).get(0).get("start_time").getAsString().equals(newest));
        assertEquals(0, DataSupport.where("start_time = ?", newest).count(HistoryList.class));
        // Its row is gone from the list: the header and the other run's row are left.
        assertEquals(2, total.recyclerView.getAdapter().getItemCount());
        assertFalse(total.adapter.getRecord(1).getStart_time().equals(newest));
    }

    @Test
    public void whenTheBackendRefusesTheDeleteTheWorkoutStaysOnTheDevice() throws Exception {
        UserInfo user = SignIn.newUser("d8b@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300, 300));
        InterMainActivity[] main = new InterMainActivity[1];
        TotalDataFragment total = openRunHistory(main);
        String start = total.historyList.get(0).getStart_time();
        // Already deleted from another phone: the backend no longer has it.
        StandInServer.store().remove("gps", w -> w.get("user_id").getAsLong() == user.getUser_id());

        View trash = row(total, 1).findViewById(R.id.mMsgTrashIv);
        assertTrue(Screens.tappable(trash));
        trash.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 60 && !main[0].getString(R.string.delete_failed).equals(ShadowToast.getTextOfLatestToast()); i++) idle(1);

        assertEquals(main[0].getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataSupport.where("start_time = ?", start).count(HistoryList.class));
    }

    @Test
    public void personalBestsAreTheUsersBestWorkoutsAndTheirHistoryOpensOncePremiumIsBought() throws Exception {
        PlayStoreStandIn.get().reset();
        PlayStoreStandIn.get().addProduct("net.runtopia.premium.monthly", "Premium monthly (Tortara)", "$3.99", 3_990_000, "USD", 1);
        JsonObject longest = new JsonObject();
        longest.addProperty("vtype", 1);
        longest.addProperty("name", "Longest run");
        longest.addProperty("record_type", 1);
        StandInServer.store().add("pb_types", longest);
        SignIn.newUser("d11@example.org");
        long now = System.currentTimeMillis();
        assertNotNull(Workouts.upload(0, now - 3 * DAY, 300, 300));
        assertNotNull(Workouts.upload(0, now - 2 * DAY, 300, 300, 300));
        assertNotNull(Workouts.upload(0, now - DAY, 300));
        InterMainActivity[] main = new InterMainActivity[1];
        TotalDataFragment total = openRunHistory(main);
        SportDataFragment run = main[0].sportDataFragment.sportFragment;

        run.viewPager.setCurrentItem(SportDataFragment.POS_PB);
        PbFragment pb = (PbFragment) run.pagerAdapter.getItem(SportDataFragment.POS_PB);
        for (int i = 0; i < 60 && (pb.personalBests == null || pb.personalBests.isEmpty()); i++) idle(1);
        MyPersonalBestBean best = pb.personalBests.get(0);
        assertEquals(3000, best.record);
        idle(3);
        assertTrue(Screens.tappable(pb.recyclerView.findViewHolderForAdapterPosition(0).itemView));
        pb.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        PBDetailRecordsActivity history = Robolectric.buildActivity(PBDetailRecordsActivity.class,
                shadowOf(main[0]).getNextStartedActivity()).setup().get();
        idle(40);
        // The current best's card shows; its history is for premium members only, so none is loaded for this user.
        assertTrue(texts(history.getWindow().getDecorView(), new ArrayList<>()).contains("3.00 KM"));
        assertEquals(null, history.records);

        // Its premium row offers premium; once bought, the history loads and its first record is laid out as the best.
        history.recyclerView.scrollToPosition(2);
        idle(3);
        View premiumRow = history.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_pb_no_vp);
        assertTrue(Screens.tappable(premiumRow));
        premiumRow.performClick();
        TrainplanPayActivity pay = Robolectric.buildActivity(TrainplanPayActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        PremiumPurchaseTest.buyMonthly(pay);
        for (int i = 0; i < 60 && history.records == null; i++) idle(1);
        history.recyclerView.scrollToPosition(2);
        idle(10);
        assertEquals(2, history.records.size()); // 2 km, then 3 km beat it
        PBDetailItemHolder first = (PBDetailItemHolder) history.recyclerView.findViewHolderForAdapterPosition(2);
        assertEquals(View.VISIBLE, first.bestText.getVisibility());
    }

    @Test
    public void medalsShowWhichDistancesTheUserHasCoveredAndOpenTheirDetail() throws Exception {
        String icon = StandInServer.store().putFile(new byte[] {0}, "image/png", ".png");
        for (int km : new int[] {3, 5}) {
            JsonObject medal = new JsonObject();
            medal.addProperty("name", km + " km star");
            medal.addProperty("distance", km * 1000);
            medal.addProperty("des", "Run " + km + " km at once");
            medal.addProperty("middle_icon", icon);
            medal.addProperty("middle_gray_icon", icon);
            StandInServer.store().add("medal_types", medal);
        }
        SignIn.newUser("d12@example.org");
        long start = System.currentTimeMillis() - DAY;
        Object answer = Workouts.upload(0, start, 300, 300, 300);
        // 3 km covers the 3 km medal only.
        assertEquals(1, ((GradeAfterSport) answer).medals.size());
        assertEquals("3 km star", ((GradeAfterSport) answer).medals.get(0).getName());
        InterMainActivity[] main = new InterMainActivity[1];
        MedalFragment medals = openMedals(main);
        List<String> shown = texts(medals.starRunMedalFragment.getView(), new ArrayList<>());
        System.out.println("MEDALS " + shown);
        assertTrue(shown.toString(), shown.contains("3 km star") && shown.contains("5 km star"));

        RecyclerView grid = medals.starRunMedalFragment.gridView.recyclerView;
        assertTrue(Screens.tappable(cell(grid, "3 km star")));
        cell(grid, "3 km star").performClick();
        MyMedalDetailActivity page = HistoryDetailJobsTest.next(main[0], MyMedalDetailActivity.class);
        // The medal is a square as wide as the screen, its name in it.
        assertEquals(page.getResources().getDisplayMetrics().widthPixels, page.centerLayout.getWidth());
        assertTrue(texts(page.centerLayout, new ArrayList<>()).contains("3 km star"));
        // Earned with the run, and told by its description.
        assertEquals(CommonUtil.formatWithPattern(start, page.getString(R.string.MMM_D_YYYY_time_format)),
                page.timeTextView.getText().toString());
        assertEquals("Run 3 km at once", page.descTextView.getText().toString());
    }

    @Test
    public void eventMedalsShowUnderTheirYearAndOpenTheirDetail() throws Exception {
        UserInfo user = SignIn.newUser("d12e@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300));
        JsonObject medal = new JsonObject();
        medal.addProperty("user_id", user.getUser_id());
        medal.addProperty("name", "Harbour 10K");
        medal.addProperty("create_time", 1_700_000_000L);
        medal.addProperty("middle_icon", StandInServer.store().putFile(new byte[] {0}, "image/png", ".png"));
        StandInServer.store().add("event_medals", medal);
        InterMainActivity[] main = new InterMainActivity[1];
        MedalFragment medals = openMedals(main);

        assertTrue(Screens.tappable(Screens.withText(medals.tabLayout, main[0].getString(R.string.my_medal_event))));
        Screens.withText(medals.tabLayout, main[0].getString(R.string.my_medal_event)).performClick();
        idle(10);
        RecyclerView grid = medals.eventMedalFragment.medalGrid.recyclerView;
        List<String> shown = texts(grid, new ArrayList<>());
        String year = main[0].getString(R.string.year_event_medals, CommonUtil.formatYear(1_700_000_000_000L));
        assertEquals(shown.toString(), List.of(year, "Harbour 10K"), shown);

        assertTrue(Screens.tappable(cell(grid, "Harbour 10K")));
        cell(grid, "Harbour 10K").performClick();
        MyMedalDetailActivity page = HistoryDetailJobsTest.next(main[0], MyMedalDetailActivity.class);
        assertTrue(texts(page.centerLayout, new ArrayList<>()).contains("Harbour 10K"));
    }

    /** The grid cell showing the text. */
    private static View cell(RecyclerView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screens.withText(grid.getChildAt(i), text) != null) return grid.getChildAt(i);
        }
        throw new AssertionError("no cell shows " + text);
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
