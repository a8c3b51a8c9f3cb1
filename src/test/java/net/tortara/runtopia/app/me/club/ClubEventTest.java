package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventMemberListActivity;
import net.tortara.runtopia.app.me.club.holder.ClubEventMemberHolder;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A club member signs up for a coming event on its page, and checks in to one that is running; an event's members. */
@RunWith(RobolectricTestRunner.class)
public class ClubEventTest {

    private static long add(String collection, Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof String) {
                o.addProperty((String) pairs[i], (String) pairs[i + 1]);
            } else {
                o.addProperty((String) pairs[i], (Number) pairs[i + 1]);
            }
        }
        return StandInServer.store().add(collection, o).get("id").getAsLong();
    }

    /** The event page's header row. */
    private static View eventHeader(long eventId) throws Exception {
        ClubEventBean bean = new ClubEventBean();
        bean.activity_id = eventId;
        ClubEventInfoActivity page = Robolectric.buildActivity(ClubEventInfoActivity.class,
                ClubEventInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), bean)).setup().get();
        RecyclerView list = page.findViewById(R.id.mClubInfoRecyclerView);
        assertTrue(Screens.until(() -> page.eventInfo != null && list.findViewHolderForAdapterPosition(0) != null));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static View operateButton(long eventId) throws Exception {
        return eventHeader(eventId).findViewById(R.id.mEventInfoOperateTv);
    }

    private static JsonObject signUp(long eventId, long userId) {
        java.util.List<JsonObject> found = StandInServer.store().list("club_event_members",
                m -> m.get("activity_id").getAsLong() == eventId && m.get("user_id").getAsLong() == userId);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void memberJoinsAComingEventAndChecksInToARunningOne() throws Exception {
        long me = SignIn.newUser("eve@example.org").getUser_id();
        long now = System.currentTimeMillis() / 1000;
        long club = add("clubs", "user_id", 31337, "status", 1);
        add("club_members", "club_id", club, "user_id", 31337, "role", 2, "state", 2);
        add("club_members", "club_id", club, "user_id", me, "role", 0, "state", 2);
        long coming = add("club_events", "club_id", club, "title", "Tempo", "user_id", 31337, "start_time", now + 86400, "end_time", now + 90000);
        long running = add("club_events", "club_id", club, "user_id", 31337, "start_time", now - 600, "end_time", now + 3000);
        add("club_event_members", "activity_id", running, "user_id", me, "is_sign", 0);

        View header = eventHeader(coming);
        // The event's date badge leaves its title the rest of the row, and the page shows no blank button.
        TextView title = header.findViewById(R.id.mEventInfoTitleTv);
        assertEquals("Tempo", title.getText().toString());
        assertTrue(title.getWidth() > 0 && title.getLineCount() == 1);
        assertFalse(((ClubEventInfoActivity) header.getContext()).noContentBtn.isShown());
        View join = header.findViewById(R.id.mEventInfoOperateTv);
        assertTrue(Screens.tappable(join));
        join.performClick();
        assertTrue(Screens.until(() -> signUp(coming, me) != null));

        View checkIn = operateButton(running);
        assertTrue(Screens.tappable(checkIn));
        checkIn.performClick();
        assertTrue(Screens.until(() -> signUp(running, me).get("is_sign").getAsInt() == 1));
        assertEquals(0, signUp(coming, me).get("is_sign").getAsInt());
    }

    @Test
    public void eventMembersListsWhoSignedUp() throws Exception {
        long me = SignIn.newUser("finn@example.org").getUser_id();
        long now = System.currentTimeMillis() / 1000;
        JsonObject cy = StandInServer.store().newUser();
        cy.addProperty("nick", "Cy");
        long owner = cy.get("user_id").getAsLong();
        long club = add("clubs", "user_id", owner, "status", 1);
        add("club_members", "club_id", club, "user_id", owner, "role", 2, "state", 2);
        add("club_members", "club_id", club, "user_id", me, "role", 0, "state", 2);
        add("gps", "user_id", owner, "type", 0, "total_length", 5000);
        long event = add("club_events", "club_id", club, "user_id", owner, "start_time", now - 600, "end_time", now + 3000);
        add("club_event_members", "activity_id", event, "user_id", owner, "is_sign", 1);

        View going = eventHeader(event).findViewById(R.id.mEventInfoGoingRLayout);
        assertEquals(1, ((ViewGroup) going.findViewById(R.id.mEventInfoGoingAvatarLLayout)).getChildCount()); // Cy's avatar
        assertTrue(Screens.tappable(going));
        going.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClubEventMemberListActivity.class.getName(), next.getComponent().getClassName());
        ClubEventMemberListActivity members = Robolectric.buildActivity(ClubEventMemberListActivity.class, next).setup().get();
        RecyclerView rows = members.memberRecyclerView;
        assertTrue(Screens.until(() -> rows.findViewHolderForAdapterPosition(0) instanceof ClubEventMemberHolder
                && ((ClubEventMemberHolder) rows.findViewHolderForAdapterPosition(0)).memberInfo != null));
        ClubEventMemberHolder row = (ClubEventMemberHolder) rows.findViewHolderForAdapterPosition(0);
        assertEquals("Cy", row.nameTv.getText().toString());
        assertEquals("Total run 5.00KM", row.totalRunTv.getText().toString());
        // The name is laid out right of the avatar.
        assertTrue(row.nameTv.getWidth() > 0 && row.nameTv.getLeft() >= row.avatarIv.getRight());
    }
}
