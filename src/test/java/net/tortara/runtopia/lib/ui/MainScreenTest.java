package net.tortara.runtopia.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedFragment;
import net.tortara.runtopia.app.home.HomeFragment;
import net.tortara.runtopia.app.me.MeFragment;
import net.tortara.runtopia.app.spc.SpcFragment;
import net.tortara.runtopia.app.sportsData.SportDataFragmentNew;
import net.tortara.runtopia.lib.im.model.session.ImSession;
import net.tortara.runtopia.lib.im.service.ImService;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.ImPeer;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.ImStandIn;
import server.StandInServer;

/**
 * With a stored session and a complete profile the start opens the main screen, whose five tabs are a bar on the
 * screen and each show their page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void storedSessionStartsOnTheMainScreenAndEachTabShowsItsPage() throws Exception {
        SignIn.newUserWithProfile("eve@example.org", "Eve");

        Activity screen = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        for (int i = 0; i < 6 && !(screen instanceof InterMainActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        assertEquals(InterMainActivity.class, screen.getClass());
        InterMainActivity main = (InterMainActivity) screen;

        int[] tabs = {R.id.rbBlast, R.id.rbData, R.id.rbSpc, R.id.rbMe, R.id.rbHome};
        Class<?>[] pages = {FeedFragment.class, SportDataFragmentNew.class, SpcFragment.class, MeFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(onScreen(main.findViewById(tabs[i])));
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], main.currentFragment.getClass());
            assertTrue(main.currentFragment.isVisible());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // The Me page's rows each get their height (its scroll holds them all).
        for (int row : new int[] {R.id.mActivityHistory, R.id.mActivityWeekReport, R.id.mPersonalBest, R.id.mMedals,
                R.id.meClubView, R.id.mMeDeviceChoiceView, R.id.mMePremiumView}) {
            assertTrue(main.findViewById(row).getHeight() > 0);
        }
        // With no workouts yet, the Data tab's Run page offers to start one: its link opens the Home tab.
        main.findViewById(R.id.rbData).performClick();
        View[] start = new View[1];
        assertTrue(Screens.until(() -> main.sportDataFragment.sportFragment != null && main.sportDataFragment.sportFragment.totalFragment != null
                && (start[0] = main.sportDataFragment.sportFragment.totalFragment.recyclerView.findViewById(R.id.view_no_data_start)) != null));
        assertTrue(Screens.tappable(start[0]));
        start[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, main.currentFragment.getClass());
    }

    /** On the main screen: an unread chat message shows its count on the main screen's badge and on the Me tab's. */
    @Test
    public void unreadChatMessageShowsOnTheMainScreenAndMeTabBadges() throws Exception {
        OtherUser bea = OtherUser.create("bea.a2@example.org");
        UserInfo me = SignIn.newUserWithProfile("ann.a2@example.org", "Ann");
        ServiceController<ImService> im = Robolectric.buildService(ImService.class,
                new Intent(RuntimeEnvironment.getApplication(), ImService.class)).create().startCommand(0, 1);
        try {
            assertTrue(OtherUser.waitFor(() -> ImStandIn.isOnline(me.getUser_id())));
            try (ImPeer peer = ImPeer.online(bea, "Bea", StandInServer.baseUrl() + "files/bea.jpg")) {
                peer.sendText(me.getUser_id(), "Run at six?");
                assertTrue(OtherUser.waitFor(() -> ImSession.getMyUnreadMsgsCount(me.getUser_id()) == 1));
            }

            InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
            main.findViewById(R.id.rbMe).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (TextView badge : new TextView[] {main.msgFlagDotView, ((MeFragment) main.currentFragment).msgFlagDotTv}) {
                assertEquals("1", badge.getText().toString());
                assertTrue(onScreen(badge));
            }
        } finally {
            im.destroy();
            OtherUser.waitFor(() -> !ImStandIn.isOnline(me.getUser_id()));
        }
    }

    /** Shown, laid out with a size, and within the window. */
    private static boolean onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[1] + v.getHeight() <= v.getRootView().getHeight();
    }
}
