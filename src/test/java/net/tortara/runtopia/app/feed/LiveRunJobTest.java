package net.tortara.runtopia.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.model.LiveListItemBean;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;
import server.Store;

/** Watching another runner's live run from Explore and challenging it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LiveRunJobTest {

    private static long startLiveRun(OtherUser runner, float metres) throws Exception {
        return runner.send("POST", "api/gps/live", "{\"gps_live_id\":0,\"start_time\":\"2026-12-15 07:00:00\",\"total_length\":"
                + metres + ",\"total_time\":600,\"average_pace\":360,\"end_flag\":0}").getAsJsonObject().get("gps_live_id").getAsLong();
    }

    /** Explore lists Bea's live run; its page shows her progress; the challenge opens the challenge page with Ann not yet started. */
    @Test
    public void watchAndChallengeALiveRun() throws Exception {
        OtherUser bea = OtherUser.create("bea.f16@example.org");
        bea.send("PUT", "api/users/" + bea.id, "{\"nick\":\"Bea\"}");
        for (int i = 1; i <= 3; i++) {
            bea.send("POST", "api/feeds", "{\"show_type\":0,\"content\":\"Warm-up " + i + "\",\"pic\":\"http://127.0.0.1/p.jpg\",\"tag\":[]}");
        }
        long beaLive = startLiveRun(bea, 2500f);
        SignIn.newUserWithProfile("ann.f16@example.org", "Ann");

        FragmentActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();
        FeedFragment feed = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) {
                feed = (FeedFragment) f;
            }
        }
        feed.contentViewPager.setCurrentItem(FeedFragment.TAB_EXPLORE, false); // without the slide, which needs drawn frames
        FeedFragment page = feed;
        assertTrue(OtherUser.waitFor(() -> page.exploreAdapter.getItemCount() > 1));
        // The live runs answer beside the posts; whichever comes first, a pull to refresh places them.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.exploreRefreshLayout)).onRefresh();
        View explore = page.exploreRecyclerView;
        assertTrue(OtherUser.waitFor(() -> {
            explore.scrollBy(0, 1);
            return explore.findViewById(R.id.mIvAvatar1FeedExplore) != null;
        }));
        assertTrue(Screens.tappable(explore.findViewById(R.id.mIvAvatar1FeedExplore)));
        explore.findViewById(R.id.mIvAvatar1FeedExplore).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SportLiveDetailActivity.class.getName(), opened.getComponent().getClassName());

        SportLiveDetailActivity live = Robolectric.buildActivity(SportLiveDetailActivity.class, opened).setup().get();
        assertTrue(OtherUser.waitFor(() -> "Bea".contentEquals(live.userNameText.getText())));
        assertEquals("2.50", live.completeDistanceText.getText().toString());

        assertTrue(Screens.tappable(live.challengeActionText));
        live.challengeActionText.performClick();
        assertTrue(OtherUser.waitFor(live::isFinishing));
        List<JsonObject> mine = StandInServer.store().list("gps_live", o -> Store.longOf(o, "pk_of") == beaLive);
        assertEquals(1, mine.size());
        assertEquals(Store.longOf(mine.get(0), "gps_live_id"), SharePreUtil.getInstance(RuntimeEnvironment.getApplication()).getPkGpsLiveId());

        Intent pkIntent = shadowOf(live).getNextStartedActivity();
        SportLivePkDetailActivity pk = Robolectric.buildActivity(SportLivePkDetailActivity.class, pkIntent).setup().get();
        assertTrue(OtherUser.waitFor(() -> pk.pkNoStartTip.getVisibility() == View.VISIBLE && "Ann".contentEquals(pk.pkUserName.getText())));
        assertEquals(View.VISIBLE, pk.pkTipView.getVisibility());
    }

    /** A run that ended shows as ended without the challenge; challenging a run someone else challenged is refused. */
    @Test
    public void endedAndTakenRuns() throws Exception {
        OtherUser bea = OtherUser.create("bea.f16b@example.org");
        long beaLive = startLiveRun(bea, 4000f);
        OtherUser cal = OtherUser.create("cal.f16b@example.org");
        cal.send("POST", "api/gps/live/" + beaLive + "/pk", null);
        SignIn.newUserWithProfile("ann.f16b@example.org", "Ann");

        Activity live = Robolectric.buildActivity(SportLiveDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SportLiveDetailActivity.class).putExtra(SportLiveDetailActivity.EXTRA_GPS_LIVE_ID, item(beaLive, bea.id))).setup().get();
        SportLiveDetailActivity screen = (SportLiveDetailActivity) live;
        assertTrue(OtherUser.waitFor(() -> "4.00".contentEquals(screen.completeDistanceText.getText())));
        assertTrue(Screens.tappable(screen.challengeActionText));
        screen.challengeActionText.performClick();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(live, live.getString(R.string.challenge_other))));

        bea.send("POST", "api/gps/live", "{\"gps_live_id\":" + beaLive + ",\"total_length\":5000,\"end_flag\":1}");
        SportLiveDetailActivity ended = Robolectric.buildActivity(SportLiveDetailActivity.class, live.getIntent()).setup().get();
        assertTrue(OtherUser.waitFor(() -> live.getString(R.string.run_live_end).contentEquals(ended.runLiveStatusText.getText())));
        assertEquals(View.GONE, ended.challengeActionText.getVisibility());
    }

    /** The list item as Explore hands it on (a parcel). */
    private static LiveListItemBean item(long liveId, long userId) {
        Parcel p = Parcel.obtain();
        p.writeLong(liveId);
        p.writeLong(userId);
        p.writeString(null);
        p.writeLong(0);
        p.writeString(null);
        p.setDataPosition(0);
        return LiveListItemBean.CREATOR.createFromParcel(p);
    }
}
