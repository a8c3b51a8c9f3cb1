package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubInviteActivity;
import net.tortara.runtopia.app.feed.FeedUtils;
import net.tortara.runtopia.app.me.club.view.InviteUserListView;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** A club member invites a runner they follow; a follower already in the club is marked as a member. */
@RunWith(RobolectricTestRunner.class)
public class ClubInviteTest {

    private static long add(String collection, Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty((String) pairs[i], (Number) pairs[i + 1]);
        }
        return StandInServer.store().add(collection, o).get("id").getAsLong();
    }

    private static long runner(String nick) {
        JsonObject u = StandInServer.store().newUser();
        u.addProperty("nick", nick);
        return u.get("user_id").getAsLong();
    }

    private static View firstRow(InviteUserListView list) throws Exception {
        RecyclerView rows = list.recyclerView;
        assertTrue(Screens.until(() -> rows.findViewHolderForAdapterPosition(0) != null));
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void memberInvitesSomeoneTheyFollow() throws Exception {
        long me = SignIn.newUser("ivy@example.org").getUser_id();
        long club = add("clubs", "user_id", 777, "status", 1);
        add("club_members", "club_id", club, "user_id", 777, "role", 2, "state", 2);
        add("club_members", "club_id", club, "user_id", me, "role", 0, "state", 2);
        long bea = runner("Bea");
        long cal = runner("Cal");
        add("club_members", "club_id", club, "user_id", cal, "role", 0, "state", 2);
        add("follows", "user_id", me, "friend_id", bea);
        add("follows", "user_id", cal, "friend_id", me);

        ActivityController<ClubInviteActivity> controller = Robolectric.buildActivity(ClubInviteActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ClubInviteActivity.class)
                        .putExtra(ClubInviteActivity.EXTRA_USER_ID, me).putExtra(ClubInviteActivity.EXTRA_NICK, "Ivy")
                        .putExtra(ClubInviteActivity.EXTRA_CLUB_ID, club)).setup();
        ClubInviteActivity page = controller.get();

        View following = firstRow(page.followingView);
        assertEquals("Bea", ((TextView) following.findViewById(R.id.mTvFollowAdpterName)).getText().toString());
        TextView invite = following.findViewById(R.id.mTvFollowAdapterFollowAction);
        assertTrue(Screens.tappable(invite));
        invite.performClick();
        assertTrue(Screens.until(() -> !invite.isEnabled()));
        assertEquals(1, StandInServer.store().list("club_invites", i -> i.get("club_id").getAsLong() == club
                && i.get("user_id").getAsLong() == me && i.get("invitee_id").getAsLong() == bea).size());

        View follower = firstRow(page.followerView);
        assertEquals("Cal", ((TextView) follower.findViewById(R.id.mTvFollowAdpterName)).getText().toString());
        TextView mark = follower.findViewById(R.id.mTvFollowAdapterFollowAction);
        assertEquals(page.getString(R.string.club_invite_member_mark), mark.getText().toString());
        assertFalse(mark.isClickable());
    }

    @Test
    public void anInviteTheClubRefusesLeavesTheButtonReady() throws Exception {
        long me = SignIn.newUser("ian@example.org").getUser_id();
        long club = add("clubs", "user_id", 777, "status", 1);
        add("club_members", "club_id", club, "user_id", me, "role", 0, "state", 1);
        add("follows", "user_id", me, "friend_id", runner("Dee"));

        ClubInviteActivity page = Robolectric.buildActivity(ClubInviteActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ClubInviteActivity.class)
                        .putExtra(ClubInviteActivity.EXTRA_USER_ID, me).putExtra(ClubInviteActivity.EXTRA_CLUB_ID, club)).setup().get();
        TextView invite = firstRow(page.followingView).findViewById(R.id.mTvFollowAdapterFollowAction);
        assertTrue(Screens.tappable(invite));
        invite.performClick();
        assertTrue(page.pDialog.isShowing());
        assertTrue(Screens.until(() -> !page.pDialog.isShowing()));
        assertTrue(invite.isEnabled());
        assertTrue(StandInServer.store().list("club_invites", i -> i.get("club_id").getAsLong() == club).isEmpty());
    }

    /** A follow made elsewhere in the app while the invite page is open (its broadcast carries no user) leaves the page working. */
    @Test
    public void aFollowElsewhereLeavesTheInvitePageWorking() throws Exception {
        long me = SignIn.newUser("ida@example.org").getUser_id();
        long club = add("clubs", "user_id", 777, "status", 1);
        add("club_members", "club_id", club, "user_id", me, "role", 0, "state", 2);
        add("follows", "user_id", me, "friend_id", runner("Eve"));

        ClubInviteActivity page = Robolectric.buildActivity(ClubInviteActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ClubInviteActivity.class)
                        .putExtra(ClubInviteActivity.EXTRA_USER_ID, me).putExtra(ClubInviteActivity.EXTRA_CLUB_ID, club)).setup().get();
        View row = firstRow(page.followingView);
        CommonUtil.sendFollowBroadcast(page, runner("Fay"), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Eve", ((TextView) row.findViewById(R.id.mTvFollowAdpterName)).getText().toString());
    }

    /** Following a first runner elsewhere while the invite page shows an empty following list puts that runner on it. */
    @Test
    public void aFirstFollowElsewhereShowsOnAnEmptyFollowingList() throws Exception {
        long me = SignIn.newUser("ina@example.org").getUser_id();
        long club = add("clubs", "user_id", 777, "status", 1);
        add("club_members", "club_id", club, "user_id", me, "role", 0, "state", 2);

        ClubInviteActivity page = Robolectric.buildActivity(ClubInviteActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), ClubInviteActivity.class)
                        .putExtra(ClubInviteActivity.EXTRA_USER_ID, me).putExtra(ClubInviteActivity.EXTRA_CLUB_ID, club)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FollowUser gus = new FollowUser();
        gus.setUser_id(runner("Gus"));
        gus.setNick("Gus");
        FeedUtils.sendFollowChangeBroadcast(page, gus, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gus", ((TextView) firstRow(page.followingView).findViewById(R.id.mTvFollowAdpterName)).getText().toString());
    }
}
