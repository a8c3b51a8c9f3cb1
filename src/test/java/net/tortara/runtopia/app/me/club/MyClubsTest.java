package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.MyClubActivity;
import net.tortara.runtopia.app.me.club.actfrag.MyClubEventActivity;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.items.ClubEventItem;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.StandInServer;

/** The Me page's clubs screen lists the clubs the user is in and, on its second tab, their events; a club opens its page. */
@RunWith(RobolectricTestRunner.class)
public class MyClubsTest {

    private static long add(String collection, String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return StandInServer.store().add(collection, o).get("id").getAsLong();
    }

    @Test
    public void joinedClubAndItsEventAreListed() throws Exception {
        long me = SignIn.newUser("ola@example.org").getUser_id();
        long now = System.currentTimeMillis() / 1000;
        long joined = add("clubs", "name", "Canal Pacers", "user_id", "777", "status", "1");
        add("clubs", "name", "Not Mine", "user_id", "778", "status", "1");
        add("club_members", "club_id", String.valueOf(joined), "user_id", String.valueOf(me), "role", "0", "state", "2");
        long event = add("club_events", "club_id", String.valueOf(joined), "title", "Tuesday tempo", "user_id", "777",
                "start_time", String.valueOf(now + 3600), "end_time", String.valueOf(now + 7200));
        add("club_event_members", "activity_id", String.valueOf(event), "user_id", String.valueOf(me));

        MyClubActivity screen = Robolectric.buildActivity(MyClubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyClubActivity.class)
                        .putExtra(MyClubActivity.EXTRA_IS_FIND_CLUB, false)).setup().get();
        assertTrue(Screens.until(() -> screen.myClubFragment.clubAdapter != null
                && !screen.myClubFragment.clubAdapter.clubs.isEmpty()));
        assertEquals(1, screen.myClubFragment.clubAdapter.clubs.size());
        assertEquals("Canal Pacers", screen.myClubFragment.clubAdapter.clubs.get(0).getName());

        screen.viewPager.setCurrentItem(1);
        assertTrue(Screens.until(() -> screen.eventFragment.adapter != null
                && !screen.eventFragment.adapter.items.isEmpty()));
        ClubEventBean shown = ((ClubEventItem) screen.eventFragment.adapter.items.get(0)).getEvent();
        assertNotNull(shown);
        assertEquals("Tuesday tempo", shown.getTitle());
    }

    @Test
    public void tappingAClubOpensItsPage() throws Exception {
        long me = SignIn.newUser("pia@example.org").getUser_id();
        long club = add("clubs", "name", "Canal Pacers", "user_id", "777", "status", "1");
        add("club_members", "club_id", String.valueOf(club), "user_id", String.valueOf(me), "role", "0", "state", "2");

        MyClubActivity screen = Robolectric.buildActivity(MyClubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyClubActivity.class)
                        .putExtra(MyClubActivity.EXTRA_IS_FIND_CLUB, false)).setup().get();
        RecyclerView list = screen.myClubFragment.clubRecyclerView;
        assertTrue(Screens.until(() -> list.findViewHolderForAdapterPosition(0) != null));
        assertTrue(Screens.tappable(list.findViewHolderForAdapterPosition(0).itemView));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ClubInfoActivity.class.getName(), next.getComponent().getClassName());
        ClubInfoActivity page = Robolectric.buildActivity(ClubInfoActivity.class, next).setup().get();
        // The page loads that club, which the user is a member of.
        assertTrue(Screens.until(() -> page.clubState == 4));
    }

    /** My club events as a page of its own: its bar shows the title, and its back button closes the page. */
    @Test
    public void myClubEventsPageShowsItsBar() throws Exception {
        SignIn.newUser("uma@example.org");
        MyClubEventActivity events = Robolectric.buildActivity(MyClubEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyClubEventActivity.class)).setup().get();
        assertNotNull(Screens.withText(events.getWindow().getDecorView(), events.getString(R.string.My_Club_Events)));
        assertTrue(Screens.tappable(events.mcActionBar.leftImageBtn));
        Screens.tapCentre(events, events.mcActionBar.leftImageBtn);
        assertTrue(Screens.until(events::isFinishing));
    }

    /** Finding clubs: signing up for an event (UserEvent 39) reloads the events tab, which then lists a new event. */
    @Test
    public void findClubEventsReloadAfterSigningUp() throws Exception {
        SignIn.newUser("val@example.org");
        long now = System.currentTimeMillis() / 1000;
        long club = add("clubs", "name", "Canal Pacers", "user_id", "777", "status", "1");
        add("club_events", "club_id", String.valueOf(club), "title", "Tuesday tempo", "user_id", "777",
                "start_time", String.valueOf(now + 3600), "end_time", String.valueOf(now + 7200));
        MyClubActivity screen = Robolectric.buildActivity(MyClubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyClubActivity.class)
                        .putExtra(MyClubActivity.EXTRA_IS_FIND_CLUB, true)).setup().get();
        screen.viewPager.setCurrentItem(1);
        assertTrue(Screens.until(() -> screen.eventFragment.adapter != null
                && screen.eventFragment.adapter.items.size() == 1));

        add("club_events", "club_id", String.valueOf(club), "title", "Sunday long run", "user_id", "777",
                "start_time", String.valueOf(now + 3600), "end_time", String.valueOf(now + 7200));
        EventBus.getDefault().post(new UserEvent(39));
        assertTrue(Screens.until(() -> screen.eventFragment.adapter.items.stream().anyMatch(i -> i instanceof ClubEventItem
                && "Sunday long run".equals(((ClubEventItem) i).getEvent().getTitle()))));
    }

    /** Leaving my club events within a second of scrolling to the end of a full page does not crash the app. */
    @Test
    public void leavingMyClubEventsRightAfterScrollingToTheEnd() throws Exception {
        long me = SignIn.newUser("vic@example.org").getUser_id();
        long now = System.currentTimeMillis() / 1000;
        long club = add("clubs", "name", "Canal Pacers", "user_id", "777", "status", "1");
        for (int i = 0; i < 10; i++) {
            long event = add("club_events", "club_id", String.valueOf(club), "title", "Run " + i, "user_id", "777",
                    "start_time", String.valueOf(now + 3600), "end_time", String.valueOf(now + 7200));
            add("club_event_members", "activity_id", String.valueOf(event), "user_id", String.valueOf(me));
        }
        ActivityController<MyClubEventActivity> controller = Robolectric.buildActivity(MyClubEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyClubEventActivity.class)).setup();
        MyClubEventActivity events = controller.get();
        assertTrue(Screens.until(() -> events.adapter.getItemCount() >= 10));
        // The stand-in can answer before the posted first-load spinner starts; stop it as a slower answer would.
        events.refreshLayout.setRefreshing(false);
        assertTrue(Screens.until(() -> !events.isLoading));
        events.recyclerView.scrollToPosition(events.adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isLoading);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
