package net.tortara.runtopia.app.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** I1: the Me tab of the main screen shows the signed-in user's counts from the backend. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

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
