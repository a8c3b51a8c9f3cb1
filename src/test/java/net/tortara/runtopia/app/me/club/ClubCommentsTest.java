package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.NewsCommentAct;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.holder.ClubEventInfoHolder;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.view.ClubCommentItemView;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.device.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** A member's comment from a club page's header, or from an event's page, reaches the backend and shows on that page. */
@RunWith(RobolectricTestRunner.class)
public class ClubCommentsTest {

    @Test
    public void memberCommentsFromTheClubPage() throws Exception {
        long me = SignIn.newUser("rob@example.org").getUser_id();
        long clubId = ClubHeaderTest.club(me);
        ClubInfoActivity page = ClubHeaderTest.open(clubId);
        assertTrue(Screens.until(() -> ClubHeaderTest.header(page) != null && page.clubState == 4
                && ClubHeaderTest.header(page).commentsTitleText.getVisibility() == View.VISIBLE));

        assertTrue(Screens.tappable(ClubHeaderTest.header(page).commentsTitleText));
        ClubHeaderTest.header(page).commentsTitleText.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsCommentAct.class.getName(), next.getComponent().getClassName());
        NewsCommentAct comments = Robolectric.buildActivity(NewsCommentAct.class, next).setup().get();
        // The page's first load shows a loading dialog until the comment list is in; a comment sent before that list
        // arrives is still in the local store with no id when it does, and the list load sends it once more.
        assertTrue(OtherUser.waitFor(() -> !comments.pDialog.isShowing()));
        CustomEmojiToolView tool = comments.findViewById(R.id.emoji_toolbar);
        tool.editText.setText("See you on Sunday");
        tool.sendTextButton.performClick();

        java.util.function.IntSupplier sent = () -> StandInServer.store().list("common_comments", c -> c.get("article_id").getAsLong() == clubId
                && c.get("type").getAsInt() == 3 && c.get("user_id").getAsLong() == me).size();
        Host.waitFor(() -> sent.getAsInt() == 1); // (the app's calls may queue behind others on a busy machine)
        assertEquals(1, sent.getAsInt());
        assertTrue(OtherUser.waitFor(() -> ClubHeaderTest.header(page) != null && ClubHeaderTest.header(page).commentsLayout.getChildCount() == 1));
        ClubCommentItemView shown = (ClubCommentItemView) ClubHeaderTest.header(page).commentsLayout.getChildAt(0);
        assertEquals("See you on Sunday", shown.contentView.getText().toString());
    }

    private static ClubEventInfoHolder eventHolder(RecyclerView list) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
        return h instanceof ClubEventInfoHolder ? (ClubEventInfoHolder) h : null;
    }

    @Test
    public void memberCommentsFromAnEventPage() throws Exception {
        long me = SignIn.newUser("ria@example.org").getUser_id();
        long now = System.currentTimeMillis() / 1000;
        JsonObject event = new JsonObject();
        event.addProperty("club_id", ClubHeaderTest.club(me));
        event.addProperty("user_id", 5150);
        event.addProperty("start_time", now + 86400);
        event.addProperty("end_time", now + 90000);
        long eventId = StandInServer.store().add("club_events", event).get("id").getAsLong();
        ClubEventBean bean = new ClubEventBean();
        bean.activity_id = eventId;
        ClubEventInfoActivity page = Robolectric.buildActivity(ClubEventInfoActivity.class,
                ClubEventInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), bean)).setup().get();
        RecyclerView list = page.findViewById(R.id.mClubInfoRecyclerView);
        assertTrue(Screens.until(() -> eventHolder(list) != null
                && eventHolder(list).commentsTitleText.getVisibility() == View.VISIBLE));

        assertTrue(Screens.tappable(eventHolder(list).commentsTitleText));
        eventHolder(list).commentsTitleText.performClick();
        NewsCommentAct comments = Robolectric.buildActivity(NewsCommentAct.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(OtherUser.waitFor(() -> !comments.pDialog.isShowing()));
        CustomEmojiToolView tool = comments.findViewById(R.id.emoji_toolbar);
        tool.editText.setText("Meet at the gate");
        tool.sendTextButton.performClick();

        java.util.function.IntSupplier sent = () -> StandInServer.store().list("common_comments", c -> c.get("article_id").getAsLong() == eventId
                && c.get("type").getAsInt() == 2 && c.get("user_id").getAsLong() == me).size();
        Host.waitFor(() -> sent.getAsInt() == 1);
        assertEquals(1, sent.getAsInt());
        assertTrue(OtherUser.waitFor(() -> eventHolder(list) != null
                && eventHolder(list).commentsLayout.getChildCount() == 1));
        ClubCommentItemView shown = (ClubCommentItemView) eventHolder(list).commentsLayout.getChildAt(0);
        assertEquals("Meet at the gate", shown.contentView.getText().toString());
    }
}
