package net.tortara.runtopia.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.view.MeHistoryCardView;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Another runner's profile opens their medals and personal bests, computed from their stored workouts. */
@RunWith(RobolectricTestRunner.class)
public class OtherRunnerHonoursTest {

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void profileHistoryCardOpensTheRunnersMedalsAndBests() throws Exception {
        for (int km : new int[] {5, 10}) {
            JsonObject medal = new JsonObject();
            medal.addProperty("name", km + " km star");
            medal.addProperty("distance", km * 1000);
            StandInServer.store().add("medal_types", medal);
        }
        JsonObject longest = new JsonObject();
        longest.addProperty("vtype", 1);
        longest.addProperty("name", "Longest run");
        longest.addProperty("record_type", 1);
        StandInServer.store().add("pb_types", longest);
        OtherUser bea = OtherUser.create("bea.i6@example.org");
        bea.send("PUT", "api/users/" + bea.id, "{\"nick\":\"Bea\"}");
        bea.send("POST", "api/v1/gps", "{\"start_time\":\"" + CommonUtil.formatIso8601WithZone(System.currentTimeMillis() - 86_400_000L)
                + "\",\"type\":0,\"total_length\":6200,\"total_time\":1900}");
        SignIn.newUser("ann.i6@example.org");

        Activity profile = Robolectric.buildActivity(MyFeedActivity.class,
                MyFeedActivity.buildUserIdIntent(RuntimeEnvironment.getApplication(), bea.id)).setup().get();
        MeHistoryCardView[] card = new MeHistoryCardView[1];
        assertTrue(OtherUser.waitFor(() -> (card[0] = profile.findViewById(R.id.mProfileHistoryCardV)) != null
                && card[0].homeInfo != null && card[0].homeInfo.getUser() != null));

        assertTrue(Screens.tappable(card[0].medalButton));
        card[0].medalButton.performClick();
        MyMedalActivity medals = next(profile, MyMedalActivity.class);
        assertTrue(Screens.until(() -> !medals.medalGridView.medals.isEmpty()));
        int named = 0;
        for (MyMedalBean m : medals.medalGridView.medals) {
            if (m.getName() != null) {
                named++;
                assertEquals(m.getName(), m.getName().startsWith("5 ") ? 1 : 0, m.getGeted());
            }
        }
        assertEquals(2, named);

        assertTrue(Screens.tappable(card[0].pbButton));
        card[0].pbButton.performClick();
        MyPbestActivity bests = next(profile, MyPbestActivity.class);
        assertTrue(Screens.until(() -> !bests.pbestList.isEmpty() && bests.pbestList.get(0).user_id == bea.id));
        MyPersonalBestBean best = bests.pbestList.get(0);
        assertEquals("Longest run", best.getName());
        assertEquals(6200, best.getRecord());
    }
}
