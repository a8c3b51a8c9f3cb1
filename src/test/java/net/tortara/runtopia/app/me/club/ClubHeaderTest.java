package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubRandActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubRandFragment;
import net.tortara.runtopia.app.me.club.holder.ClubHeadHolder;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.lib.common.bean.WeeklyRankBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** From a club page's header: the members' distance ranking (here), and the club's comments (ClubCommentsTest). */
@RunWith(RobolectricTestRunner.class)
public class ClubHeaderTest {

    private static final long MINUTE = 60_000L;

    static long club(long... members) {
        JsonObject club = new JsonObject();
        club.addProperty("name", "Quay Runners");
        club.addProperty("user_id", 5150);
        club.addProperty("status", 1);
        long id = StandInServer.store().add("clubs", club).get("id").getAsLong();
        member(id, 5150, 2);
        for (long m : members) {
            member(id, m, 0);
        }
        return id;
    }

    private static void member(long clubId, long userId, int role) {
        JsonObject m = new JsonObject();
        m.addProperty("club_id", clubId);
        m.addProperty("user_id", userId);
        m.addProperty("role", role);
        m.addProperty("state", 2);
        StandInServer.store().add("club_members", m);
    }

    /** A runner on another phone who ran the given metres at the given time. */
    private static OtherUser runner(String email, String nick, long startMillis, int metres) throws Exception {
        OtherUser u = OtherUser.create(email);
        u.send("PUT", "api/users/" + u.id, "{\"nick\":\"" + nick + "\"}");
        u.send("POST", "api/v1/gps", "{\"start_time\":\"" + CommonUtil.formatIso8601WithZone(startMillis)
                + "\",\"type\":0,\"total_length\":" + metres + ",\"total_time\":" + metres / 3 + "}");
        return u;
    }

    static ClubInfoActivity open(long clubId) {
        ClubBean club = new ClubBean();
        club.setClub_id(clubId);
        return Robolectric.buildActivity(ClubInfoActivity.class,
                ClubInfoActivity.createIntent(RuntimeEnvironment.getApplication(), club)).setup().get();
    }

    static ClubHeadHolder header(ClubInfoActivity page) {
        RecyclerView list = page.findViewById(R.id.mClubInfoRecyclerView);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
        return h instanceof ClubHeadHolder ? (ClubHeadHolder) h : null;
    }

    private static List<WeeklyRankBean.RankItem> ranking(ClubRandActivity page, int tab) throws Exception {
        page.viewPager.setCurrentItem(tab);
        ClubRandFragment f = (ClubRandFragment) ((ClubRandActivity.ClubRandFragmentAdapter) page.viewPager.getAdapter())
                .fragments.get(tab);
        assertTrue(Screens.until(() -> f.adapter != null && f.adapter.rankItems != null));
        // The ranking shows below its title bar.
        assertTrue(page.viewPager.getTop() >= page.findViewById(R.id.common_toolbar).getBottom());
        return f.adapter.rankItems;
    }

    @Test
    public void weeklyRankingOnTheClubPageOpensTheFullRanking() throws Exception {
        long me = SignIn.newUser("ria@example.org").getUser_id();
        long now = System.currentTimeMillis();
        OtherUser bea = runner("bea.k7@example.org", "Bea", now - 40 * MINUTE, 8000);
        OtherUser cal = runner("cal.k7@example.org", "Cal", now - 60 * 24 * 60 * MINUTE, 20000);
        assertNotNull(Workouts.upload(0, now - 30 * MINUTE, 300, 300, 300, 300, 300));
        long clubId = club(me, bea.id, cal.id);

        ClubInfoActivity page = open(clubId);
        assertTrue(Screens.until(() -> header(page) != null && header(page).weekRankView.getVisibility() == View.VISIBLE));
        ClubHeadHolder head = header(page);
        assertEquals("Bea", head.weekRankView.firstNameView.getText().toString());
        assertEquals("8.0" + page.getString(R.string.km), head.weekRankView.firstDistanceView.getText().toString());
        assertEquals("5.0" + page.getString(R.string.km), head.weekRankView.secondDistanceView.getText().toString());

        assertTrue(Screens.tappable(head.weekRankView.seeAllView));
        head.weekRankView.seeAllView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        ClubRandActivity ranking = Robolectric.buildActivity(ClubRandActivity.class, next).setup().get();
        List<WeeklyRankBean.RankItem> week = ranking(ranking, 0);
        assertEquals(3, week.size());
        assertEquals(WeeklyRankBean.LOCATION_ME, week.get(0).getLocation());
        assertEquals(2, week.get(0).getRank());
        assertEquals(bea.id, week.get(1).getMember_id());
        assertEquals(me, week.get(2).getMember_id());
        List<WeeklyRankBean.RankItem> total = ranking(ranking, 2);
        assertEquals(4, total.size());
        assertEquals(cal.id, total.get(1).getMember_id());
        assertEquals(20000, total.get(1).getValue(), 0.5);
        assertEquals(3, total.get(0).getRank());
    }
}
