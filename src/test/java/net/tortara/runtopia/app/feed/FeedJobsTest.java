package net.tortara.runtopia.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tortara.R;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;
import net.tortara.test.OtherUser;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.Store;

/** Feed and social jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FeedJobsTest {

    private static long post(OtherUser user, String text) throws Exception {
        return user.send("POST", "api/feeds", "{\"show_type\":0,\"content\":\"" + text
                + "\",\"pic\":\"http://127.0.0.1/p.jpg\",\"tag\":[]}").getAsJsonObject().get("feed_id").getAsLong();
    }

    /** Runs the upload service the app starts (or starts at its next start), as the system would. */
    private static void runUploads() {
        Robolectric.buildService(net.tortara.runtopia.lib.service.AutoUploadService.class).create().startCommand(0, 1);
    }

    /** The row of a list that shows the text. */
    private static android.view.View itemShowing(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (OtherUser.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static Dialog shownDialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    private static List<JsonObject> mine(UserInfo me) {
        return StandInServer.store().list("feeds", f -> Store.longOf(f, "user_id") == me.getUser_id());
    }

    private static List<JsonObject> stored(String collection, String key, long value) {
        return StandInServer.store().list(collection, x -> Store.longOf(x, key) == value);
    }

    /** The Feed tab of the main screen shows the post of a user one follows. */
    @Test
    public void friendsFeedShowsAFollowedUsersPost() throws Exception {
        OtherUser bea = OtherUser.create("bea.f1@example.org");
        post(bea, "Morning 10k by the river");
        UserInfo me = SignIn.newUserWithProfile("ann.f1@example.org", "Ann");
        new OtherUser(me.getUser_id(), me.getAccess_token()).send("POST", "api/users/follow/" + me.getUser_id(),
                "{\"friend_id\":" + bea.id + "}");

        Activity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();

        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(main, "Morning 10k by the river")));
    }

    /** A user's profile shows their posts. */
    @Test
    public void profileShowsTheUsersPosts() throws Exception {
        OtherUser bea = OtherUser.create("bea.f10@example.org");
        post(bea, "Hill repeats done");
        SignIn.newUser("ann.f10@example.org");

        Intent intent = MyFeedActivity.buildUserIdIntent(RuntimeEnvironment.getApplication(), bea.id);
        Activity profile = Robolectric.buildActivity(MyFeedActivity.class, intent).setup().get();

        boolean ok = OtherUser.waitFor(() -> OtherUser.shows(profile, "Hill repeats done"));
        assertTrue(ok);
        // From the header: the avatar, following and followers counts
        android.widget.TextView followers = profile.findViewById(R.id.mTvMyBlastFollowerNum);
        assertTrue(OtherUser.waitFor(() -> followers.length() > 0));
        assertTrue(net.tortara.test.Screens.tappable(profile.findViewById(R.id.mSdvMyBlastAvatar)));
        assertTrue(net.tortara.test.Screens.tappable(profile.findViewById(R.id.mTvMyBlastFollowingNum)));
        assertTrue(net.tortara.test.Screens.tappable(followers));
        followers.performClick();
        assertEquals(FollowActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * On a user's profile a video post shows its cover and play button, and play downloads the video to the phone
     * and shows it; a post from a club event shows the event's card, and tapping the card opens the event.
     */
    @Test
    public void profileVideoAndClubEventPosts() throws Exception {
        OtherUser bea = OtherUser.create("bea.f10v@example.org");
        byte[] clip = "stride-drills-clip".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        JsonObject video = new JsonObject();
        video.addProperty("user_id", bea.id);
        video.addProperty("url", StandInServer.store().putFile(clip, "video/mp4", ".mp4"));
        long videoId = StandInServer.store().add("videos", video).get("id").getAsLong();
        bea.send("POST", "api/feeds", "{\"show_type\":4,\"content\":\"Stride drills\",\"video_id\":" + videoId + "}");
        JsonObject event = new JsonObject();
        event.addProperty("title", "Harbour night run");
        event.addProperty("user_id", bea.id);
        long now = System.currentTimeMillis() / 1000;
        event.addProperty("start_time", now + 86400);
        event.addProperty("end_time", now + 90000);
        long eventId = StandInServer.store().add("club_events", event).get("id").getAsLong();
        bea.send("POST", "api/feeds", "{\"show_type\":8,\"content\":\"Join us\",\"club_activity_id\":" + eventId + "}");
        SignIn.newUser("ann.f10v@example.org");

        Activity profile = Robolectric.buildActivity(MyFeedActivity.class,
                MyFeedActivity.buildUserIdIntent(RuntimeEnvironment.getApplication(), bea.id)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = profile.findViewById(R.id.mFeedRecyclerView);
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(profile, "Harbour night run")
                && list.findViewById(R.id.mFeedVideoPlayIBtn) != null));

        android.view.View card = itemShowing(list, "Harbour night run").findViewById(R.id.mClubEventItemLLayout);
        assertTrue(net.tortara.test.Screens.tappable(card));
        card.performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity.class.getName(),
                opened.getComponent().getClassName());
        assertEquals(eventId, ((net.tortara.runtopia.app.me.club.model.ClubEventBean) opened.getSerializableExtra(
                net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity.TRANS_OBJ))
                .getActivity_id());

        android.view.View play = list.findViewById(R.id.mFeedVideoPlayIBtn);
        net.tortara.runtopia.app.feed.holder.VideoCommonViewHolder row =
                (net.tortara.runtopia.app.feed.holder.VideoCommonViewHolder) list.findContainingViewHolder(play);
        assertTrue(net.tortara.test.Screens.tappable(play));
        play.performClick();
        assertTrue(OtherUser.waitFor(() -> row.feedItem.getFeedItem().getLocal_video_path() != null));
        assertTrue(java.util.Arrays.equals(clip, java.nio.file.Files.readAllBytes(
                new File(row.feedItem.getFeedItem().getLocal_video_path()).toPath())));
        assertEquals(1f, row.videoView.getAlpha(), 0f);
        assertEquals(0f, play.getAlpha(), 0f);
    }

    /** A medal's post shows the medal's card; tapping the card opens the medal's page. */
    @Test
    public void aMedalPostsCardOpensTheMedal() throws Exception {
        OtherUser bea = OtherUser.create("bea.medal@example.org");
        JsonObject medal = new JsonObject();
        medal.addProperty("user_id", bea.id);
        medal.addProperty("name", "Harbour 10K");
        medal.addProperty("create_time", 1_700_000_000L);
        medal.addProperty("middle_icon", StandInServer.store().putFile(new byte[] {0}, "image/png", ".png"));
        long medalId = StandInServer.store().add("event_medals", medal).get("id").getAsLong();
        // the post FeedApi.postFeed sends for a medal shared from its page
        bea.send("POST", "api/feeds", "{\"show_type\":3,\"content\":\"Got it\",\"pic\":\"http://127.0.0.1/m.jpg\",\"tag\":[],"
                + "\"medal_id\":" + medalId + "}");
        SignIn.newUser("ann.medal@example.org");

        Activity profile = Robolectric.buildActivity(MyFeedActivity.class,
                MyFeedActivity.buildUserIdIntent(RuntimeEnvironment.getApplication(), bea.id)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(profile, "Harbour 10K")));
        android.view.View card = itemShowing(profile.findViewById(R.id.mFeedRecyclerView), "Harbour 10K").findViewById(R.id.mFeedMedalRLayout);
        assertTrue(net.tortara.test.Screens.tappable(card));
        card.performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(net.tortara.runtopia.app.me.MyMedalDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(medalId, ((net.tortara.runtopia.lib.model.MyMedalBean) opened.getSerializableExtra(
                net.tortara.runtopia.app.me.MyMedalDetailActivity.EXTRA_MEDAL_DATA)).getId());
        // the page fetches the author's medal again and shows it
        Activity page = Robolectric.buildActivity(net.tortara.runtopia.app.me.MyMedalDetailActivity.class, opened).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(page, "Harbour 10K")));
    }

    /** The backend's pendant shows in the friends' feed: a tap opens its link, its close hides it for good. */
    @Test
    public void aPendantInTheFriendsFeedOpensItsLinkAndCloses() throws Exception {
        JsonObject pendant = new JsonObject();
        pendant.addProperty("position", 0);
        pendant.addProperty("pic_jpeg", StandInServer.store().putFile(new byte[] {0}, "image/png", ".png"));
        pendant.addProperty("pic_link", "https://example.org/autumn-challenge");
        StandInServer.store().add("pendants", pendant);
        UserInfo me = SignIn.newUserWithProfile("ann.pendant@example.org", "Ann");
        post(new OtherUser(me.getUser_id(), me.getAccess_token()), "Easy miles");

        androidx.fragment.app.FragmentActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();
        FeedFragment feed = (FeedFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedFragment).findFirst().get();
        // The pendants answer beside the posts; whichever comes first, a pull to refresh places them.
        assertTrue(OtherUser.waitFor(() -> feed.pendantList != null && OtherUser.shows(main, "Easy miles")));
        pullToRefresh(feed);
        assertTrue(OtherUser.waitFor(() -> pendantIn(feed) != null));
        pendantIn(feed).picView.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().toUri(0).contains("autumn-challenge"));

        pendantIn(feed).closeButton.performClick();
        assertTrue(OtherUser.waitFor(() -> pendantIn(feed) == null));
        int refreshes = feed.refreshCount;
        pullToRefresh(feed);
        assertTrue(OtherUser.waitFor(() -> feed.refreshCount > refreshes && OtherUser.shows(main, "Easy miles")));
        assertEquals(null, pendantIn(feed));
    }

    /**
     * Five posts: with the recommendations card above the pendant, the pendant's close takes the pendant's row
     * out of the list, not the post's row the pendant had before the card.
     */
    @Test
    @Config(qualifiers = "w360dp-h2840dp")
    public void aPendantsCloseTakesItsRowOutAfterTheCardWasPlacedAboveIt() throws Exception {
        JsonObject pendant = new JsonObject();
        pendant.addProperty("position", 0);
        pendant.addProperty("pic_jpeg", StandInServer.store().putFile(new byte[] {0}, "image/png", ".png"));
        StandInServer.store().add("pendants", pendant);
        OtherUser bea = OtherUser.create("bea.card@example.org");
        for (int i = 1; i <= 5; i++) {
            post(bea, "Run " + i);
        }
        for (String name : new String[] {"cal", "dan", "eve"}) { // users recommended to Ann
            OtherUser.create(name + ".card@example.org");
        }
        UserInfo me = SignIn.newUserWithProfile("ann.card@example.org", "Ann");
        new OtherUser(me.getUser_id(), me.getAccess_token()).send("POST", "api/users/follow/" + me.getUser_id(),
                "{\"friend_id\":" + bea.id + "}");

        androidx.fragment.app.FragmentActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();
        FeedFragment feed = (FeedFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedFragment).findFirst().get();
        assertTrue(OtherUser.waitFor(() -> feed.pendantList != null && OtherUser.shows(main, "Run 1")));
        // The first pull places the pendant; after the second, the card stands above it. The pendant is drawn before
        // the card only when the answers reach the app in that order, so the stale-position close is not met every run.
        for (int pull = 0; pull < 2; pull++) {
            int refreshes = feed.refreshCount;
            Object users = feed.recommendUsers;
            pullToRefresh(feed);
            assertTrue(OtherUser.waitFor(() -> feed.refreshCount > refreshes && feed.recommendUsers != users));
        }
        feed.friendRecyclerView.scrollBy(0, 200); // down to the pendant, now under the card
        assertTrue(OtherUser.waitFor(() -> pendantIn(feed) != null));
        assertEquals(6, feed.friendRecyclerView.getChildAdapterPosition(pendantIn(feed)));

        net.tortara.runtopia.lib.view.BlastPendantView shown = pendantIn(feed);
        shown.closeButton.performClick();
        assertEquals(RecyclerView.NO_POSITION, feed.friendRecyclerView.getChildAdapterPosition(shown));
        assertTrue(OtherUser.waitFor(() -> pendantIn(feed) == null));
    }

    private static void pullToRefresh(FeedFragment feed) throws Exception {
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(feed.friendRefreshLayout)).onRefresh();
    }

    private static net.tortara.runtopia.lib.view.BlastPendantView pendantIn(FeedFragment feed) {
        for (int i = 0; i < feed.friendRecyclerView.getChildCount(); i++) {
            if (feed.friendRecyclerView.getChildAt(i) instanceof net.tortara.runtopia.lib.view.BlastPendantView) {
                return (net.tortara.runtopia.lib.view.BlastPendantView) feed.friendRecyclerView.getChildAt(i);
            }
        }
        return null;
    }

    /** A photo with text and a #tag posted from the post screen reaches the backend. */
    @Test
    public void postingAPhotoWithTextAndTagReachesTheBackend() throws Exception {
        UserInfo me = SignIn.newUser("ann.f3@example.org");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "run.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = PostNewFeedActivity.buildIntent(RuntimeEnvironment.getApplication(), photo.getAbsolutePath());
        intent.putExtra(PostNewFeedActivity.IS_TO_FEED, true);
        intent.putExtra(PostNewFeedActivity.IS_JUMP, false);
        PostNewFeedActivity screen = Robolectric.buildActivity(PostNewFeedActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.mEtPostBlastContent)).setText("Sunrise run #sunrise");
        screen.findViewById(R.id.actionbar_txt_view_right).performClick();

        assertTrue(OtherUser.waitFor(() -> !mine(me).isEmpty()));
        JsonObject feed = mine(me).get(0);
        assertEquals("Sunrise run #sunrise", feed.get("content").getAsString());
        assertEquals("sunrise", feed.getAsJsonArray("tag").get(0).getAsString());
        assertTrue(feed.get("pic").getAsString().startsWith(StandInServer.baseUrl()));
    }

    /** On a post's detail screen a comment is sent, and a reply to another user's comment goes to that user. */
    @Test
    public void commentAndReplyOnAPost() throws Exception {
        OtherUser bea = OtherUser.create("bea.f4@example.org");
        bea.send("PUT", "api/users/" + bea.id, "{\"nick\":\"Bea\"}");
        long feedId = post(bea, "Track session");
        bea.send("POST", "api/feeds/comment", "{\"blast_id\":" + feedId + ",\"content\":\"Who joins next time?\"}");
        SignIn.newUser("ann.f4@example.org");

        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Who joins next time?")));
        CustomEmojiToolView tool = detail.findViewById(R.id.emoji_toolbar);
        tool.editText.setText("Great pace!");
        assertTrue(net.tortara.test.Screens.tappable(tool.sendTextButton));
        tool.sendTextButton.performClick();
        assertTrue(OtherUser.waitFor(() -> stored("feed_comments", "blast_id", feedId).size() == 2));
        assertEquals("Great pace!", stored("feed_comments", "blast_id", feedId).get(1).get("content").getAsString());

        android.view.View comment = itemShowing(detail.findViewById(R.id.mFeedDetailRecyclerView), "Who joins next time?").findViewById(R.id.bg_view);
        assertTrue(net.tortara.test.Screens.tappable(comment));
        comment.performClick();
        tool.editText.append("me!");
        tool.sendTextButton.performClick();
        assertTrue(OtherUser.waitFor(() -> stored("feed_comments", "blast_id", feedId).size() == 3));
        JsonObject reply = stored("feed_comments", "blast_id", feedId).get(2);
        assertEquals(bea.id, Store.longOf(reply, "to_user_id"));
        assertEquals("@Bea me!", reply.get("content").getAsString());
        // The reply shows once the app has the backend's answer (else that answer lands in the next test).
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail.findViewById(R.id.mFeedDetailRecyclerView), "me!")));
    }

    /** A post and its comment three days old show their date with the month once, "Dec 14 09:30". */
    @Test
    public void aPostAndItsCommentDaysOldShowTheMonthOnce() throws Exception {
        OtherUser bea = OtherUser.create("bea.dates@example.org");
        long feedId = post(bea, "Tempo Tuesday");
        bea.send("POST", "api/feeds/comment", "{\"blast_id\":" + feedId + ",\"content\":\"Nice splits\"}");
        long when = System.currentTimeMillis() / 1000 - 3 * 86400;
        StandInServer.store().find("feeds", feedId).addProperty("create_time", when);
        stored("feed_comments", "blast_id", feedId).get(0).addProperty("create_time", when);
        SignIn.newUser("ann.dates@example.org");

        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Nice splits")));
        // three days back may be last year, which then follows the day: "Dec 30, 2025 09:30"
        boolean thisYear = new SimpleDateFormat("yyyy").format(new Date(when * 1000)).equals(new SimpleDateFormat("yyyy").format(new Date()));
        String date = new SimpleDateFormat(thisYear ? "MMM d HH:mm" : "MMM d, yyyy HH:mm", Locale.ENGLISH).format(new Date(when * 1000));
        RecyclerView list = detail.findViewById(R.id.mFeedDetailRecyclerView);
        assertEquals(date, ((TextView) itemShowing(list, "Tempo Tuesday").findViewById(R.id.mFeedUserTimeTv)).getText().toString());
        assertEquals(date, ((TextView) itemShowing(list, "Nice splits").findViewById(R.id.mTvBlastDetailRplayTime)).getText().toString());
    }

    /** A post with more comments than one page shows each of them once when its list is swiped to the end. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPostsCommentsShowOnceWhenScrolledToTheEnd() throws Exception {
        OtherUser bea = OtherUser.create("bea.pages@example.org");
        long feedId = post(bea, "Long thread");
        for (int i = 1; i <= 12; i++) {
            bea.send("POST", "api/feeds/comment", "{\"blast_id\":" + feedId + ",\"content\":\"Note " + (i + 10) + "\"}");
        }
        SignIn.newUser("ann.pages@example.org");

        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        RecyclerView list = detail.findViewById(R.id.mFeedDetailRecyclerView);
        assertTrue(OtherUser.waitFor(() -> list.getAdapter().getItemCount() > 10));
        java.util.Map<Integer, String> rows = new java.util.TreeMap<>();
        for (int move = 0; move < 50; move++) { // a finger's swipes, moving the list a little each frame
            list.scrollBy(0, 60);
            Thread.sleep(30);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            for (int i = 0; i < list.getChildCount(); i++) {
                for (int n = 11; n <= 22; n++) {
                    if (OtherUser.shows(list.getChildAt(i), "Note " + n)) {
                        rows.put(list.getChildAdapterPosition(list.getChildAt(i)), "Note " + n);
                    }
                }
            }
        }
        assertEquals(12, rows.size());
        assertEquals(12, new java.util.HashSet<>(rows.values()).size());
    }

    /** An @ typed in a comment opens the picker of one's followers, with its search and its list. */
    @Test
    public void anAtInACommentOpensTheFollowerPicker() throws Exception {
        OtherUser bea = OtherUser.create("bea.f4m@example.org");
        long feedId = post(bea, "Hill repeats");
        long ann = SignIn.newUser("ann.f4m@example.org").getUser_id();
        bea.send("POST", "api/users/follow/" + bea.id, "{\"friend_id\":" + ann + "}");

        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Hill repeats")));
        ((CustomEmojiToolView) detail.findViewById(R.id.emoji_toolbar)).editText.append("@");
        Activity picker = Robolectric.buildActivity(net.tortara.runtopia.app.sports.FindFriendsEditActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(net.tortara.test.Screens.tappable(picker.findViewById(R.id.actionbar_text_view_left)));
        assertTrue(net.tortara.test.Screens.tappable(picker.findViewById(R.id.find_friends_search)));
        RecyclerView followers = picker.findViewById(R.id.find_recycler_view);
        assertTrue(followers.getHeight() > picker.findViewById(R.id.find_friends_search).getHeight());
        // Ann's follower Bea is listed; picking her hands her back to the comment.
        assertTrue(net.tortara.test.Screens.until(() -> followers.findViewHolderForAdapterPosition(0) != null));
        View bea0 = followers.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(net.tortara.test.Screens.tappable(bea0));
        bea0.performClick();
        assertEquals(10, shadowOf(picker).getResultCode());
        assertEquals(bea.id, shadowOf(picker).getResultIntent().getLongExtra("user_id", 0));
    }

    /** Liking a post on its detail screen; the likers list shows who liked it. */
    @Test
    public void likeAPostThenSeeItsLikers() throws Exception {
        OtherUser bea = OtherUser.create("bea.f5@example.org");
        long feedId = post(bea, "Long run Sunday");
        UserInfo me = SignIn.newUser("ann.f5@example.org");

        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Long run Sunday")));
        assertTrue(net.tortara.test.Screens.tappable(detail.findViewById(R.id.mFeedBarPraiseIBtn)));
        detail.findViewById(R.id.mFeedBarPraiseIBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        runUploads();
        assertTrue(OtherUser.waitFor(() -> stored("praises", "blast_id", feedId).size() == 1));

        FeedItemBean feed = new FeedItemBean();
        feed.setFeed_id(feedId);
        Intent likers = new Intent(RuntimeEnvironment.getApplication(), FeedPraiseListActivity.class).putExtra("blast", feed);
        Activity list = Robolectric.buildActivity(FeedPraiseListActivity.class, likers).setup().get();
        String nick = StandInServer.store().user(me.getUser_id()).get("nick").getAsString();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(list, nick)));
    }

    /** On the Feed tab: a like, its undoing and a second post's like each reach the backend. */
    @Test
    public void likeUnlikeAndLikeAnotherPostFromTheFeed() throws Exception {
        OtherUser bea = OtherUser.create("bea.f5f@example.org");
        long first = post(bea, "Intervals at dawn");
        long second = post(bea, "Recovery jog");
        UserInfo me = SignIn.newUserWithProfile("ann.f5f@example.org", "Ann");
        new OtherUser(me.getUser_id(), me.getAccess_token()).send("POST", "api/users/follow/" + me.getUser_id(),
                "{\"friend_id\":" + bea.id + "}");
        runStartedUploads();

        Activity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();
        RecyclerView list = ((FeedFragment) ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof FeedFragment).findFirst().get()).friendRecyclerView;
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(main, "Intervals at dawn") && OtherUser.shows(main, "Recovery jog")));

        tapLike(list, "Intervals at dawn");
        assertTrue(OtherUser.waitFor(() -> stored("praises", "blast_id", first).size() == 1));
        tapLike(list, "Intervals at dawn");
        assertTrue(OtherUser.waitFor(() -> stored("praises", "blast_id", first).isEmpty()));
        tapLike(list, "Recovery jog");
        assertTrue(OtherUser.waitFor(() -> stored("praises", "blast_id", second).size() == 1));
    }

    /** Taps the like control of the row showing the text, lets its animation end and runs the uploads the app started. */
    private static void tapLike(RecyclerView list, String text) {
        View like = itemShowing(list, text).findViewById(R.id.mFeedBarPraiseIBtn);
        assertTrue(net.tortara.test.Screens.tappable(like));
        like.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        runStartedUploads();
    }

    /** Runs the upload service once for each time the app started it, as the system would. */
    private static void runStartedUploads() {
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (new android.content.ComponentName(RuntimeEnvironment.getApplication(),
                    net.tortara.runtopia.lib.service.AutoUploadService.class).equals(i.getComponent())) {
                runUploads();
            }
        }
    }

    /** The owner deletes a post from its detail screen's menu. */
    @Test
    public void ownerDeletesAPost() throws Exception {
        UserInfo me = SignIn.newUser("ann.f6@example.org");
        long feedId = post(new OtherUser(me.getUser_id(), me.getAccess_token()), "Oops, wrong photo");

        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Oops, wrong photo")));
        detail.findViewById(R.id.actionbar_img_btn_right).performClick();
        Dialog sheet = shownDialogWith(R.id.mLlOperationDeleteLayer);
        sheet.findViewById(R.id.mLlOperationDeleteLayer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(OtherUser.waitFor(() -> Store.longOf(StandInServer.store().find("feeds", feedId), "is_delete") == 1));
        assertTrue(OtherUser.waitFor(detail::isFinishing));
    }

    /** Following the author from a post's detail screen, and unfollowing. */
    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        OtherUser bea = OtherUser.create("bea.f9@example.org");
        long feedId = post(bea, "Tempo Tuesday");
        SignIn.newUser("ann.f9@example.org");

        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Tempo Tuesday")));
        assertTrue(net.tortara.test.Screens.tappable(detail.findViewById(R.id.mFeedUserFollowIBtn)));
        detail.findViewById(R.id.mFeedUserFollowIBtn).performClick();
        runUploads();
        assertTrue(OtherUser.waitFor(() -> stored("follows", "friend_id", bea.id).size() == 1));
    }

    /** Offline: with a follow still waiting to upload, the Feed tab shows its no-network view. */
    @Test
    public void offlineFeedWithAPendingFollowShowsNoNet() throws Exception {
        OtherUser bea = OtherUser.create("bea.f1off@example.org");
        long feedId = post(bea, "Fartlek Friday");
        SignIn.newUserWithProfile("ann.f1off@example.org", "Ann");
        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Fartlek Friday")));
        detail.findViewById(R.id.mFeedUserFollowIBtn).performClick(); // not uploaded yet

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        androidx.fragment.app.FragmentActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();
        FeedFragment feed = (FeedFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedFragment).findFirst().get();
        assertTrue(OtherUser.waitFor(() -> feed.friendNoNetView.getVisibility() == View.VISIBLE));
    }

    /** A post's detail shows its author's honour badges by the author's name. */
    @Test
    public void postDetailShowsTheAuthorsHonours() throws Exception {
        OtherUser bea = OtherUser.create("bea.hon@example.org");
        bea.send("PUT", "api/users/" + bea.id, "{\"nick\":\"Bea\"}");
        JsonObject honour = new JsonObject();
        honour.addProperty("title", "Marathon finisher");
        honour.addProperty("icon", StandInServer.baseUrl() + "files/finisher.png");
        StandInServer.store().user(bea.id).getAsJsonArray("honors").add(honour);
        long feedId = post(bea, "Sub-4 at last");
        SignIn.newUser("ann.hon@example.org");

        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Sub-4 at last") && OtherUser.shows(detail, "Bea")));
        android.view.ViewGroup badges = detail.findViewById(R.id.mFeedUserHonorContentLLayout);
        assertEquals(1, badges.getChildCount());
    }

    /** Block a user from their profile's menu, then unblock. */
    @Test
    public void blockAndUnblockFromTheProfile() throws Exception {
        OtherUser bea = OtherUser.create("bea.f12@example.org");
        SignIn.newUser("ann.f12@example.org");

        Intent intent = MyFeedActivity.buildUserIdIntent(RuntimeEnvironment.getApplication(), bea.id);
        Activity profile = Robolectric.buildActivity(MyFeedActivity.class, intent).setup().get();
        boolean ok = OtherUser.waitFor(() -> profile.findViewById(R.id.actionbar_img_btn_right) != null
                && profile.findViewById(R.id.actionbar_img_btn_right).hasOnClickListeners());
        assertTrue(ok);
        profile.findViewById(R.id.actionbar_img_btn_right).performClick();
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(OtherUser.waitFor(() -> stored("blocks", "blocked_id", bea.id).size() == 1));

        profile.findViewById(R.id.actionbar_img_btn_right).performClick();
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        assertTrue(OtherUser.waitFor(() -> stored("blocks", "blocked_id", bea.id).isEmpty()));
    }

    /** A post needs a photo: without one the post screen stays open, ready to post again, and nothing reaches the backend. */
    @Test
    public void postWithoutAPhotoIsRefused() throws Exception {
        UserInfo me = SignIn.newUser("ann.nopic@example.org");
        net.tortara.runtopia.lib.ui.MyApplication.clearPendingTags();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostNewFeedActivity.class)
                .putExtra(PostNewFeedActivity.IS_TO_FEED, true).putExtra(PostNewFeedActivity.IS_JUMP, false);
        PostNewFeedActivity screen = Robolectric.buildActivity(PostNewFeedActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.mEtPostBlastContent)).setText("Only words #nophoto");
        screen.findViewById(R.id.actionbar_txt_view_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        assertTrue(mine(me).isEmpty());
        assertTrue(screen.findViewById(R.id.actionbar_txt_view_right).isEnabled());
        assertTrue(!screen.isFinishing());
    }

    /** Another user's post offers report, not delete, in its menu; the report screen opens for that post. */
    @Test
    public void anotherUsersPostOffersReportNotDelete() throws Exception {
        OtherUser bea = OtherUser.create("bea.report@example.org");
        long feedId = post(bea, "Not yours to delete");
        SignIn.newUser("ann.report@example.org");

        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                FeedDetailActivity.buildIntentById(RuntimeEnvironment.getApplication(), feedId)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Not yours to delete")));
        detail.findViewById(R.id.actionbar_img_btn_right).performClick();
        Dialog sheet = shownDialogWith(R.id.mLlOperationDeleteLayer);
        assertEquals(detail.getString(R.string.report_feed_info_text),
                ((android.widget.TextView) sheet.findViewById(R.id.mTvDeleteOrReportText)).getText().toString());
        sheet.findViewById(R.id.mLlOperationDeleteLayer).performClick();

        assertEquals(ReportActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, Store.longOf(StandInServer.store().find("feeds", feedId), "is_delete"));
    }

    /** The older feed list with no recommended users builds its first post without announcing a change of its data. */
    @Test
    public void olderFeedListShowsItsFirstPostWithoutRefreshingItself() throws Exception {
        SignIn.newUser("ann.f40@example.org");
        Activity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        net.tortara.runtopia.lib.model.FeedDetail post = new net.tortara.runtopia.lib.model.FeedDetail();
        post.setBlast_id(1);
        post.setContent("Easy 5k in the park");
        post.setCreate_time(System.currentTimeMillis() / 1000);
        net.tortara.adapter.feed.BlastListAdapter adapter = new net.tortara.adapter.feed.BlastListAdapter(main,
                new java.util.ArrayList<>(java.util.Collections.singletonList(post)), 0, null, null, false, null);
        int[] changes = {0};
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        android.widget.ListView list = new android.widget.ListView(main);
        list.setAdapter(adapter);
        main.addContentView(list, new android.view.ViewGroup.LayoutParams(-1, -1));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertTrue(OtherUser.shows(list, "Easy 5k in the park"));
        assertEquals(0, changes[0]);
    }
}
