package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubMemberListActivity;
import net.tortara.runtopia.app.me.club.holder.ClubMemberHolder;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A club's owner sees a runner's application in the member list and confirms it. */
@RunWith(RobolectricTestRunner.class)
public class ClubMembersTest {

    private static long member(long club, long user, int role, int state) {
        JsonObject m = new JsonObject();
        m.addProperty("club_id", club);
        m.addProperty("user_id", user);
        m.addProperty("role", role);
        m.addProperty("state", state);
        return StandInServer.store().add("club_members", m).get("id").getAsLong();
    }

    @Test
    public void ownerConfirmsAnApplicant() throws Exception {
        long me = SignIn.newUser("owen@example.org").getUser_id();
        JsonObject club = new JsonObject();
        club.addProperty("name", "Dockside Milers");
        club.addProperty("user_id", me);
        long clubId = StandInServer.store().add("clubs", club).get("id").getAsLong();
        member(clubId, me, 2, 2);
        long applicant = StandInServer.store().newUser().get("user_id").getAsLong();
        long application = member(clubId, applicant, 0, 1);

        ClubMemberListActivity page = Robolectric.buildActivity(ClubMemberListActivity.class,
                ClubMemberListActivity.newIntent(RuntimeEnvironment.getApplication(), clubId)).setup().get();
        RecyclerView list = page.findViewById(R.id.mClubMemberRecyclerView);
        ClubMemberHolder[] row = new ClubMemberHolder[1];
        assertTrue(Screens.until(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h instanceof ClubMemberHolder && ((ClubMemberHolder) h).memberInfo != null
                        && ((ClubMemberHolder) h).memberInfo.getMember_id() == applicant) {
                    row[0] = (ClubMemberHolder) h;
                    return true;
                }
            }
            return false;
        }));
        assertNotNull(row[0]);
        // The title bar is above the list, and the list takes the rest of the screen.
        View bar = page.findViewById(R.id.mCommonToolbar);
        View content = page.findViewById(android.R.id.content);
        int[] b = new int[2], l = new int[2], c = new int[2];
        bar.getLocationInWindow(b);
        list.getLocationInWindow(l);
        content.getLocationInWindow(c);
        assertTrue(b[1] + bar.getHeight() <= l[1] && l[1] + list.getHeight() == c[1] + content.getHeight());

        assertTrue(Screens.tappable(row[0].itemView.findViewById(R.id.mClubMemberConfirmTv)));
        row[0].itemView.findViewById(R.id.mClubMemberConfirmTv).performClick();
        assertTrue(Screens.until(() -> StandInServer.store().find("club_members", application).get("state").getAsInt() == 2));
        assertEquals(2, StandInServer.store().find("club_members", application).get("state").getAsInt());
    }
}
