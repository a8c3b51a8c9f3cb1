package net.tortara.runtopia.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedFragment;
import net.tortara.runtopia.app.home.HomeFragment;
import net.tortara.runtopia.app.me.MeFragment;
import net.tortara.runtopia.app.spc.SpcFragment;
import net.tortara.runtopia.app.sportsData.SportDataFragmentNew;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A2: with a stored session and a complete profile the start opens the main screen, whose five tabs each show their page. */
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
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], main.currentFragment.getClass());
            assertTrue(main.currentFragment.isVisible());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }
}
