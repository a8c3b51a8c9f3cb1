package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;


import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.holder.ClubEventItemHolder;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** A club's home page, applying to join it and quitting it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClubHomeTest {

    private static final long OWNER = 424242;

    /** A club another runner made earlier, with its owner as member; and the given user's membership state (0 none). */
    private static long club(String name, long userId, int state) {
        JsonObject club = new JsonObject();
        club.addProperty("name", name);
        club.addProperty("desc", "Sunday long runs");
        club.addProperty("user_id", OWNER);
        club.addProperty("status", 1);
        long id = StandInServer.store().add("clubs", club).get("id").getAsLong();
        member(id, OWNER, 2, 2);
        if (state > 0) {
            member(id, userId, 0, state);
        }
        return id;
    }

    private static void member(long clubId, long userId, int role, int state) {
        JsonObject m = new JsonObject();
        m.addProperty("club_id", clubId);
        m.addProperty("user_id", userId);
        m.addProperty("role", role);
        m.addProperty("state", state);
        StandInServer.store().add("club_members", m);
    }

    private static int membership(long clubId, long userId) {
        return StandInServer.store().list("club_members", m -> m.get("club_id").getAsLong() == clubId
                && m.get("user_id").getAsLong() == userId).stream().mapToInt(m -> m.get("state").getAsInt())
                .findFirst().orElse(0);
    }

    private static ClubInfoActivity open(long clubId) {
        ClubBean club = new ClubBean();
        club.setClub_id(clubId);
        return Robolectric.buildActivity(ClubInfoActivity.class,
                ClubInfoActivity.createIntent(RuntimeEnvironment.getApplication(), club)).setup().get();
    }

    @Test
    public void joinSendsAnApplicationTheClubPageThenShowsAsPending() throws Exception {
        long me = SignIn.newUser("kim@example.org").getUser_id();
        long clubId = club("Riverside Runners", me, 0);
        ClubInfoActivity page = open(clubId);
        Screens.until(() -> page.clubState == 2);
        assertEquals(2, page.clubState);

        assertTrue(Screens.tappable(page.findViewById(R.id.mClubInfoBottomTv)));
        page.findViewById(R.id.mClubInfoBottomTv).performClick();
        Screens.until(() -> membership(clubId, me) == 1 && page.clubState == 3);

        assertEquals(1, membership(clubId, me));
        assertEquals(3, page.clubState);
        ClubInfoActivity again = open(clubId);
        Screens.until(() -> again.clubState == 3);
        assertEquals(3, again.clubState);
    }

    @Test
    public void memberQuitsFromTheClubPage() throws Exception {
        long me = SignIn.newUser("lee@example.org").getUser_id();
        long clubId = club("Hill Repeats", me, 2);
        long now = System.currentTimeMillis() / 1000;
        for (String title : new String[] {"Tuesday tempo", "Sunday long run"}) {
            JsonObject event = new JsonObject();
            event.addProperty("club_id", clubId);
            event.addProperty("title", title);
            event.addProperty("user_id", OWNER);
            event.addProperty("start_time", now + 3600);
            event.addProperty("end_time", now + 7200);
            StandInServer.store().add("club_events", event);
        }
        ClubInfoActivity page = open(clubId);
        Screens.until(() -> page.clubState == 4);
        assertEquals(4, page.clubState);
        // The club's events are listed below its header, each row as high as its content with the event's name readable.
        RecyclerView list = page.findViewById(R.id.mClubInfoRecyclerView);
        assertTrue(Screens.until(() -> page.eventList != null && page.eventList.size() == 2));
        for (int position = 1; position <= 2; position++) {
            list.scrollToPosition(position);
            int at = position;
            assertTrue(Screens.until(() -> list.findViewHolderForAdapterPosition(at) instanceof ClubEventItemHolder));
            ClubEventItemHolder row = (ClubEventItemHolder) list.findViewHolderForAdapterPosition(at);
            assertTrue(row.mClubEventItemNameTV.getWidth() > 0 && row.mClubEventItemNameTV.getLineCount() == 1);
            assertTrue(row.itemView.getHeight() < list.getHeight());
        }

        page.quitListener.onClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.until(page::isFinishing);

        assertTrue(page.isFinishing());
        assertEquals(0, membership(clubId, me));
    }
}
