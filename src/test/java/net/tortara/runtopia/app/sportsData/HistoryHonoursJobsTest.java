package net.tortara.runtopia.app.sportsData;

import static net.tortara.runtopia.app.sportsData.HistoryDetailJobsTest.next;
import static net.tortara.runtopia.app.sportsData.HistoryDetailJobsTest.openNewestDetail;
import static net.tortara.runtopia.app.sportsData.HistoryJobsTest.idle;
import static net.tortara.runtopia.app.sportsData.HistoryJobsTest.openRunHistory;
import static net.tortara.runtopia.app.sportsData.HistoryJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RuntopiaShoeDetailActivity;
import net.tortara.runtopia.app.me.MyMedalDetailActivity;
import net.tortara.runtopia.app.me.MyWeekReportActivity;
import net.tortara.runtopia.app.sports.records.SportRecordsActivity;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.OtherUser;
import net.tortara.runtopia.app.me.PBDetailActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sportsData.fragment.UserLevelFragment;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.IntentCreateUtils;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.WebViewXActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workouts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A shoe's records, the level page, weekly reports, a workout's honor marks. */
@RunWith(RobolectricTestRunner.class)
public class HistoryHonoursJobsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void theShoesRecordsListsOnlyTheWorkoutsTheShoesRecorded() throws Exception {
        UserInfo user = SignIn.newUser("d10@example.org");
        long now = System.currentTimeMillis();
        assertNotNull(Workouts.upload(0, now - 2 * DAY, 300, 300));
        // A run the bound shoes recorded and synced (source_type 2), posted to the backend as the sync posts it.
        String start = CommonUtil.formatIso8601WithZone(now - DAY);
        OtherUser.call("POST", "api/v1/gps", user.getAccess_token(), "{\"start_time\":\"" + start + "\",\"end_time\":\""
                + CommonUtil.formatIso8601WithZone(now - DAY + 1_500_000) + "\",\"gps_type\":0,\"sports_type\":0,\"source_type\":2,"
                + "\"total_length\":5000,\"total_time\":1500,\"total_calories\":310,\"average_pace\":300}");
        // The shoes as binding them keeps them on the phone.
        DeviceInfo shoes = new DeviceInfo(user.getUser_id(), "Runtopia Shoes", "C4:7C:8D:00:00:01", "", "", 3);
        shoes.save();
        InterMainActivity[] main = new InterMainActivity[1];
        openRunHistory(main);

        RuntopiaShoeDetailActivity.startActivity(main[0], shoes);
        RuntopiaShoeDetailActivity shoePage = next(main[0], RuntopiaShoeDetailActivity.class);
        shoePage.findViewById(R.id.ll_runtopia_shoe_history_data).performClick();
        SportRecordsActivity records = next(shoePage, SportRecordsActivity.class);
        for (int i = 0; i < 60 && records.adapter == null; i++) idle(1);
        idle(3);

        assertEquals(1, HistoryManager.getHistoryByFilter(records.showType).size());
        assertEquals(start, HistoryManager.getHistoryByFilter(records.showType).get(0).getStart_time());
        assertTrue(records.adapter.getItemCount() >= 1);
    }

    @Test
    public void theLevelPageShowsTheLevelTheUsersRunningReached() throws Exception {
        for (int[] level : new int[][] {{1, 1000}, {2, 10000}}) {
            JsonObject g = new JsonObject();
            g.addProperty("grade", level[0]);
            g.addProperty("total_distance", level[1]);
            StandInServer.store().add("grade_levels", g);
        }
        SignIn.newUser("d13@example.org");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300, 300, 300));
        InterMainActivity[] main = new InterMainActivity[1];
        openRunHistory(main);
        SportDataFragment run = main[0].sportDataFragment.sportFragment;

        run.viewPager.setCurrentItem(SportDataFragment.POS_LEVEL);
        UserLevelFragment level = (UserLevelFragment) run.pagerAdapter.getItem(SportDataFragment.POS_LEVEL);
        for (int i = 0; i < 60 && (level.levelAdapter == null || level.levelAdapter.levelCollection == null); i++) idle(1);
        idle(3);

        // 3 km of running reach level 1, not level 2.
        assertEquals(main[0].getString(CommonUtil.getLevelTitleRes(1)), level.levelTitleTv.getText().toString());
        List<String> shown = texts(level.levelRv.getChildAt(0), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(main[0].getString(R.string.runtopia_v310_1) + "：3.00" + main[0].getString(R.string.km)));
    }

    @Test
    public void theWeeklyReportLinkListsTheFinishedWeeksAndOpensOne() throws Exception {
        SignIn.newUser("d14@example.org");
        long now = System.currentTimeMillis();
        assertNotNull(Workouts.upload(0, now - 14 * DAY, 300, 300));
        assertNotNull(Workouts.upload(0, now - 60_000 * 30, 300));
        InterMainActivity[] main = new InterMainActivity[1];
        openRunHistory(main);

        IntentCreateUtils.getIntentFromUrl("runtopia://app/go_weekreport_list", main[0]);
        MyWeekReportActivity reports = next(main[0], MyWeekReportActivity.class);
        for (int i = 0; i < 60 && reports.adapter == null; i++) idle(1);
        idle(3);

        // Only the finished week two weeks ago has a report; this week's run has none yet.
        assertEquals(1, reports.adapter.getItemCount());
        reports.recyclerView.getChildAt(0).findViewById(R.id.layout_root).performClick();
        WebViewXActivity page = next(reports, WebViewXActivity.class);
        assertTrue(page.getIntent().getDataString() + page.getIntent().getExtras(),
                String.valueOf(page.getIntent().getExtras()).contains("m/week_report"));
    }

    @Test
    public void aWorkoutsHonorMarksOpenThePersonalBestAndTheMedalItSet() throws Exception {
        JsonObject longest = new JsonObject();
        longest.addProperty("vtype", 1);
        longest.addProperty("name", "Longest run");
        longest.addProperty("record_type", 1);
        StandInServer.store().add("pb_types", longest);
        JsonObject medal = new JsonObject();
        medal.addProperty("name", "3 km honour");
        medal.addProperty("des", "Three kilometres in one go");
        medal.addProperty("distance", 3000);
        StandInServer.store().add("medal_types", medal);
        SignIn.newUser("d15@example.org");
        long start = System.currentTimeMillis() - DAY;
        assertNotNull(Workouts.upload(0, start, 300, 300, 300));
        InterMainActivity[] main = new InterMainActivity[1];
        HistoryMapDetailActivity detail = openNewestDetail(main);
        for (int i = 0; i < 60 && detail.achievementFragment.honorMarkView.getVisibility() != View.VISIBLE; i++) idle(1);

        View mark = detail.achievementFragment.honorMarkView.container.getChildAt(0);
        assertEquals("New personal best: Longest run", ((android.widget.TextView) mark).getText().toString());
        mark.performClick();
        PBDetailActivity pb = next(detail, PBDetailActivity.class);
        for (int i = 0; i < 60 && pb.personalBest == null; i++) idle(1);
        idle(3);

        assertEquals("3.00 KM", pb.bestText.getText().toString());

        // The medal's page: the date the run earned it and the medal's description.
        View medalMark = Screens.withText(detail.achievementFragment.honorMarkView.container, "Medal earned: 3 km honour");
        assertTrue(Screens.tappable(medalMark));
        medalMark.performClick();
        MyMedalDetailActivity page = next(detail, MyMedalDetailActivity.class);
        assertTrue(Screens.until(() -> page.descTextView.getText().length() > 0));
        assertEquals("Three kilometres in one go", page.descTextView.getText().toString());
        assertEquals(CommonUtil.formatWithPattern(start, page.getString(R.string.MMM_D_YYYY_time_format)),
                page.timeTextView.getText().toString());
    }
}
