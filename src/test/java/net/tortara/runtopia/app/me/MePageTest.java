package net.tortara.runtopia.app.me;

import static net.tortara.runtopia.app.sportsData.HistoryDetailJobsTest.next;
import static net.tortara.runtopia.app.sportsData.HistoryJobsTest.idle;
import static net.tortara.runtopia.app.sportsData.HistoryJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.sports.records.SportRecordsActivity;
import net.tortara.runtopia.app.sportsData.SportDataFragment;
import net.tortara.runtopia.app.sportsData.fragment.MedalFragment;
import net.tortara.runtopia.app.sportsData.fragment.PbFragment;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.WebViewXActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * The Me tab of the main screen shows the signed-in user's counts from the backend; its data rows open the user's
 * workouts, weekly reports, personal bests and medals.
 */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    private static final long DAY = 24 * 3600 * 1000L;

    private static ActivityController<InterMainActivity> controller;

    /** Signs in with a 3 km run two weeks ago (a finished week) on the backend and opens the main screen's Me tab. */
    private static InterMainActivity meTab(String email) throws Exception {
        SignIn.newUserWithProfile(email, "Mia");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - 14 * DAY, 300, 300, 300));
        controller = Robolectric.buildActivity(InterMainActivity.class).setup();
        InterMainActivity main = controller.get();
        main.findViewById(R.id.rbMe).performClick();
        idle(10);
        return main;
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theActivityHistoryRowListsTheUsersWorkouts() throws Exception {
        InterMainActivity main = meTab("d2.me@example.org");

        assertTrue(Screens.tappable(main.findViewById(R.id.mActivityHistory)));
        main.findViewById(R.id.mActivityHistory).performClick();
        SportRecordsActivity records = next(main, SportRecordsActivity.class);
        for (int i = 0; i < 60 && records.adapter == null; i++) idle(1);

        assertEquals(1, records.adapter.records.size());
        assertEquals(3000f, records.adapter.records.get(0).getTotal_length(), 0.5f);
    }

    /** The row shows the total distance of the user's runs, which the backend sums for the Me page's summary request. */
    @Test
    public void theActivityHistoryRowShowsTheTotalDistanceOfTheUsersRuns() throws Exception {
        SignIn.newUserWithProfile("d2.total@example.org", "Mia");
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - 14 * DAY, 300, 300, 300));
        assertNotNull(Workouts.upload(0, System.currentTimeMillis() - DAY, 300, 300));
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        TextView row = main.findViewById(R.id.mActivityHistory).findViewById(R.id.me_choice_info_tv);
        for (int i = 0; i < 60 && row.getText().length() == 0; i++) idle(1);

        assertEquals("5.00KM", row.getText().toString());
    }

    @Test
    public void theWeekReportRowListsTheUsersFinishedWeeks() throws Exception {
        InterMainActivity main = meTab("d14.me@example.org");

        assertTrue(Screens.tappable(main.findViewById(R.id.mActivityWeekReport)));
        main.findViewById(R.id.mActivityWeekReport).performClick();
        MyWeekReportActivity reports = next(main, MyWeekReportActivity.class);
        for (int i = 0; i < 60 && reports.adapter == null; i++) idle(1);

        assertEquals(1, reports.adapter.getItemCount());
    }

    @Test
    public void thePersonalBestRowOpensTheDataTabsBests() throws Exception {
        JsonObject longest = new JsonObject();
        longest.addProperty("vtype", 1);
        longest.addProperty("name", "Longest run");
        longest.addProperty("record_type", 1);
        StandInServer.store().add("pb_types", longest);
        InterMainActivity main = meTab("d11.me@example.org");

        assertTrue(Screens.tappable(main.findViewById(R.id.mPersonalBest)));
        main.findViewById(R.id.mPersonalBest).performClick();
        // The row starts the main screen again to clear what is above it, then picks the tab on this one: its launch mode
        // keeps this screen, which takes the start as a new intent, rather than making a new one that opens on Home.
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(InterMainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.getFlags());
        ActivityInfo mainScreen = main.getPackageManager().getActivityInfo(new ComponentName(main, InterMainActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, mainScreen.launchMode);
        controller.newIntent(again);
        idle(5);
        SportDataFragment run = main.sportDataFragment.sportFragment;
        PbFragment pb = (PbFragment) run.pagerAdapter.getItem(SportDataFragment.POS_PB);
        for (int i = 0; i < 60 && (pb.personalBests == null || pb.personalBests.isEmpty()); i++) idle(1);

        assertTrue(main.sportDataFragment.isVisible());
        assertEquals(SportDataFragment.POS_PB, run.viewPager.getCurrentItem());
        assertEquals(3000, pb.personalBests.get(0).record);
    }

    @Test
    public void theMedalsRowOpensTheDataTabsMedals() throws Exception {
        JsonObject medal = new JsonObject();
        medal.addProperty("name", "3 km star");
        medal.addProperty("distance", 3000);
        StandInServer.store().add("medal_types", medal);
        InterMainActivity main = meTab("d12.me@example.org");

        assertTrue(Screens.tappable(main.findViewById(R.id.mMedals)));
        main.findViewById(R.id.mMedals).performClick();
        idle(40);
        SportDataFragment run = main.sportDataFragment.sportFragment;
        MedalFragment medals = (MedalFragment) run.pagerAdapter.getItem(SportDataFragment.POS_MEDAL);

        assertTrue(main.sportDataFragment.isVisible());
        assertEquals(SportDataFragment.POS_MEDAL, run.viewPager.getCurrentItem());
        assertTrue(texts(medals.starRunMedalFragment.getView(), new ArrayList<>()).contains("3 km star"));
        // held: the user's 3 km run covered it
        assertEquals(1, medals.starRunMedalFragment.gridView.medals.get(0).getGeted());
    }

    @Test
    public void aBannerFromTheBackendShowsOnTheMeTabAndOpensItsPage() throws Exception {
        JsonObject ad = new JsonObject();
        ad.addProperty("id", 77);
        ad.addProperty("title", "Spring race");
        ad.addProperty("pic", StandInServer.store().putFile(new byte[] {0}, "image/png", ".png"));
        ad.addProperty("ref_url", "https://example.org/spring-race");
        StandInServer.store().add("me_ads", ad);
        InterMainActivity main = meTab("i1.banner@example.org");
        MeFragment me = main.meFragment;
        for (int i = 0; i < 60 && me.bannerRecyclerView.getChildCount() == 0; i++) idle(1);

        View banner = me.bannerRecyclerView.getChildAt(0).findViewById(R.id.mMe_banner_iv);
        assertTrue(me.bannerRecyclerView.isShown());
        banner.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewXActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.toUri(0).contains("spring-race"));
    }

    /** The influencer row is the programme's; a runner outside it (home info with no kol) doesn't see it. */
    @Test
    public void aRunnerOutsideTheInfluencerProgrammeHasNoInfluencerRow() throws Exception {
        InterMainActivity main = meTab("i3.me@example.org");
        MeFragment mePage = (MeFragment) main.currentFragment;
        assertTrue(Screens.until(() -> mePage.homeInfo != null && mePage.homeInfo.getUser() != null));
        idle(2);

        assertEquals(View.GONE, mePage.influencerView.getVisibility());
    }

    @Test
    public void meTabShowsFollowCountsFromTheBackend() throws Exception {
        UserInfo me = SignIn.newUserWithProfile("mia@example.org", "Mia");
        for (long other = 9001; other <= 9003; other++) {
            JsonObject follow = new JsonObject();
            follow.addProperty("user_id", other);
            follow.addProperty("friend_id", me.getUser_id());
            StandInServer.store().add("follows", follow);
        }

        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String expected = main.getString(R.string.blast_follower_num, "3");
        TextView followers = main.findViewById(R.id.mFollowerNumTv);
        for (int i = 0; i < 100 && !expected.equals(followers.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(expected, followers.getText().toString());
        assertEquals("Mia", ((TextView) main.findViewById(R.id.mMeNameTv)).getText().toString());
    }
}
