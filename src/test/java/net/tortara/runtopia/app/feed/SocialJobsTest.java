package net.tortara.runtopia.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;
import server.Store;

/** Social jobs (explore, report, follow lists, topics, moments, friends, events) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SocialJobsTest {

    private static OtherUser user(String email, String nick) throws Exception {
        OtherUser u = OtherUser.create(email);
        u.send("PUT", "api/users/" + u.id, "{\"nick\":\"" + nick + "\"}");
        return u;
    }

    public static long post(OtherUser user, String text, String tag) throws Exception {
        return user.send("POST", "api/feeds", "{\"show_type\":0,\"content\":\"" + text
                + "\",\"pic\":\"http://127.0.0.1/p.jpg\",\"tag\":[" + (tag == null ? "" : "\"" + tag + "\"") + "]}")
                .getAsJsonObject().get("feed_id").getAsLong();
    }

    private static List<JsonObject> stored(String collection, String key, long value) {
        return StandInServer.store().list(collection, x -> Store.longOf(x, key) == value);
    }

    /** Opens the main screen's Feed tab on its Explore page, once the page has rows. */
    public static FeedFragment explore(androidx.fragment.app.FragmentActivity main) throws Exception {
        main.findViewById(R.id.rbBlast).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FeedFragment feed = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) {
                feed = (FeedFragment) f;
            }
        }
        // without the slide: it moves only as frames are drawn, and no frames are drawn here (the page stayed a screen to the right)
        feed.contentViewPager.setCurrentItem(FeedFragment.TAB_EXPLORE, false);
        FeedFragment page = feed;
        OtherUser.waitFor(() -> page.exploreAdapter.getItemCount() > 1);
        page.exploreRecyclerView.scrollBy(0, 1); // the list shows the loaded rows once the user moves it
        return feed;
    }

    /** The "see all" of the Explore header row with the title, once it shows as the user moves the list down to it. */
    public static View seeAll(FeedFragment explore, int title) throws Exception {
        String text = explore.getString(title);
        View[] row = new View[1];
        int[] tries = new int[1];
        assertTrue(text, OtherUser.waitFor(() -> {
            for (int i = 0; i < explore.exploreRecyclerView.getChildCount(); i++) {
                View child = explore.exploreRecyclerView.getChildAt(i);
                android.widget.TextView t = child.findViewById(R.id.mExploreScrollTitleTv);
                if (t != null && t.isShown() && text.equals(t.getText().toString())) {
                    row[0] = child.findViewById(R.id.mExploreScrollTopV);
                }
            }
            if (row[0] == null && explore.exploreRecyclerView.canScrollVertically(1)) {
                explore.exploreRecyclerView.scrollBy(0, 100); // the user moves the list down to the row
            } else if (row[0] == null) {
                explore.exploreRecyclerView.scrollToPosition(0); // and back up while its rows load
                if (++tries[0] % 20 == 0) {
                    // the header rows are set when the posts arrive, with the topics and collections loaded by then:
                    // when those came later, the user pulls the list down to refresh it
                    explore.requestExploreFeed();
                }
            }
            return row[0] != null;
        }));
        return row[0];
    }

    /** Reporting another user's post for the first reason on the report screen reaches the backend. */
    @Test
    public void reportAPost() throws Exception {
        OtherUser bea = user("bea.f8@example.org", "Bea");
        long feedId = post(bea, "Spam spam spam", null);
        UserInfo me = SignIn.newUser("ann.f8@example.org");
        FeedItemBean feed = new FeedItemBean();
        feed.setFeed_id(feedId);
        BlastUserInfo author = new BlastUserInfo();
        author.setUser_id(bea.id);
        author.setNick("Bea");
        feed.setUser(author);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("bean", feed);
        Activity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        ListView reasons = report.findViewById(R.id.mLvReportReason);
        assertTrue(OtherUser.waitFor(() -> reasons.getChildCount() > 0));
        assertTrue(net.tortara.test.Screens.tappable(reasons.getChildAt(0).findViewById(R.id.mLlReasonItem)));
        reasons.getChildAt(0).findViewById(R.id.mLlReasonItem).performClick();

        assertTrue(OtherUser.waitFor(() -> stored("accusations", "blast_id", feedId).size() == 1));
        JsonObject accusation = stored("accusations", "blast_id", feedId).get(0);
        assertEquals(me.getUser_id(), Store.longOf(accusation, "user_id"));
        assertEquals(1, Store.longOf(accusation, "type"));
        assertTrue(report.isFinishing());
    }

    /** A user's followers and the users they follow, each on its own list. */
    @Test
    public void followersAndFollowing() throws Exception {
        OtherUser bea = user("bea.f11@example.org", "Bea");
        OtherUser carl = user("carl.f11@example.org", "Carl");
        OtherUser dora = user("dora.f11@example.org", "Dora");
        carl.send("POST", "api/users/follow/" + carl.id, "{\"friend_id\":" + bea.id + "}");
        bea.send("POST", "api/users/follow/" + bea.id, "{\"friend_id\":" + dora.id + "}");
        SignIn.newUser("ann.f11@example.org");

        Activity followers = Robolectric.buildActivity(FollowActivity.class,
                FollowActivity.newIntent(RuntimeEnvironment.getApplication(), true, bea.id)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(followers, "Carl")));
        assertTrue(!OtherUser.shows(followers, "Dora"));

        Activity following = Robolectric.buildActivity(FollowActivity.class,
                FollowActivity.newIntent(RuntimeEnvironment.getApplication(), false, bea.id)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(following, "Dora")));
        assertTrue(!OtherUser.shows(following, "Carl"));
    }

    /** Another user's followers list drops its loading dialog once the list shows. */
    @Test
    public void anotherUsersFollowersEndTheirLoading() throws Exception {
        OtherUser bea = user("bea.f11d@example.org", "Bea");
        OtherUser carl = user("carl.f11d@example.org", "Carl");
        carl.send("POST", "api/users/follow/" + carl.id, "{\"friend_id\":" + bea.id + "}");
        SignIn.newUser("ann.f11d@example.org");

        Activity followers = Robolectric.buildActivity(FollowActivity.class,
                FollowActivity.newIntent(RuntimeEnvironment.getApplication(), true, bea.id)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(followers, "Carl")
                && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
    }

    /** On my followers list, a follower's follow control follows them back; it then shows as following. */
    @Test
    public void followBackAFollower() throws Exception {
        OtherUser bea = user("bea.f11b@example.org", "Bea");
        UserInfo me = SignIn.newUser("ann.f11b@example.org");
        bea.send("POST", "api/users/follow/" + bea.id, "{\"friend_id\":" + me.getUser_id() + "}");

        Activity followers = Robolectric.buildActivity(FollowActivity.class,
                FollowActivity.newIntent(RuntimeEnvironment.getApplication(), true, me.getUser_id())).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(followers, "Bea")));
        View follow = followers.findViewById(R.id.tv_discover_recom_follow);
        assertTrue(Screens.tappable(follow));
        assertEquals(R.drawable.btn_follow_selector_2_0, shadowOf(follow.getBackground()).getCreatedFromResId());
        follow.performClick();
        Robolectric.buildService(net.tortara.runtopia.lib.service.AutoUploadService.class).create().startCommand(0, 1);

        assertTrue(OtherUser.waitFor(() -> stored("follows", "user_id", me.getUser_id()).size() == 1));
        assertEquals(bea.id, Store.longOf(stored("follows", "user_id", me.getUser_id()).get(0), "friend_id"));
        assertTrue(OtherUser.waitFor(() -> shadowOf(followers.findViewById(R.id.tv_discover_recom_follow).getBackground())
                .getCreatedFromResId() == R.drawable.btn_following_selector_2_0));
    }

    /** On my following list, a friend's row shows the date of their last run, and their last post's cover opens it. */
    @Test
    public void followingRowShowsLastRunAndOpensLastPost() throws Exception {
        OtherUser bea = user("bea.f11c@example.org", "Bea");
        bea.send("POST", "api/v1/gps", "{\"start_time\":\"2024-03-05T08:00:00+0000\",\"type\":0,\"total_length\":5000,\"total_time\":1500}");
        long feedId = post(bea, "Hill reps done", null);
        UserInfo me = SignIn.newUser("ann.f11c@example.org");
        new OtherUser(me.getUser_id(), me.getAccess_token()).send("POST", "api/users/follow/" + me.getUser_id(),
                "{\"friend_id\":" + bea.id + "}");

        Activity following = Robolectric.buildActivity(FollowActivity.class,
                FollowActivity.newIntent(RuntimeEnvironment.getApplication(), false, me.getUser_id())).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(following, "Bea")));
        assertTrue(OtherUser.shows(following, "Mar 5, 2024"));
        View cover = following.findViewById(R.id.iv_follow_feed_item);
        assertTrue(Screens.tappable(cover));
        cover.performClick();
        Intent next = shadowOf(following).getNextStartedActivity();
        assertEquals(feedId, next.getLongExtra("blastId", 0));
        Activity detail = Robolectric.buildActivity(FeedDetailActivity.class, next).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(detail, "Hill reps done")));
    }

    /** Explore's topics "see all" lists the #tags people post with; a topic opens its page. */
    @Test
    public void allTopics() throws Exception {
        OtherUser bea = user("bea.f14@example.org", "Bea");
        post(bea, "Dawn patrol #dawnpatrol", "dawnpatrol");
        SignIn.newUserWithProfile("ann.f14@example.org", "Ann");
        androidx.fragment.app.FragmentActivity main = Robolectric.buildActivity(
                net.tortara.runtopia.lib.ui.InterMainActivity.class).setup().get();

        View topicsAll = seeAll(explore(main), R.string.Find_a_topic);
        assertTrue(net.tortara.test.Screens.tappable(topicsAll));
        topicsAll.performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), all.getComponent().getClassName());
        Activity topics = Robolectric.buildActivity(TopicListActivity.class, all).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(topics, "#dawnpatrol")));
        androidx.recyclerview.widget.RecyclerView list = topics.findViewById(R.id.mTopicRecyclerView);
        assertTrue(net.tortara.test.Screens.tappable(list.getChildAt(0).findViewById(R.id.mTagActivityItemRLayout)));
        list.getChildAt(0).findViewById(R.id.mTagActivityItemRLayout).performClick();
        Intent next = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The topics list brings its next page once the user reaches its end, and shows those topics as well. */
    @Test
    public void allTopicsNextPage() throws Exception {
        OtherUser bea = user("bea.f14p@example.org", "Bea");
        for (int i = 1; i <= 12; i++) {
            post(bea, "Lap " + i + " #lap" + i, "lap" + i);
        }
        SignIn.newUser("ann.f14p@example.org");
        Activity topics = Robolectric.buildActivity(TopicListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TopicListActivity.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = topics.findViewById(R.id.mTopicRecyclerView);
        assertTrue(OtherUser.waitFor(() -> list.getChildCount() >= 10));
        list.scrollBy(0, 100000); // the user moves to the end of the list
        for (int i = 1; i <= 12; i++) {
            String tag = "#lap" + i;
            list.scrollBy(0, 1);
            assertTrue(tag, OtherUser.waitFor(() -> OtherUser.shows(topics, tag)));
        }
    }

    /**
     * A topic's page shows its articles and posts; an article opens its page, a post its detail; a photo taken
     * from the page goes to the post screen with the topic filled in.
     */
    @Test
    public void topicPageAndPostingToIt() throws Exception {
        OtherUser bea = user("bea.f13@example.org", "Bea");
        post(bea, "Track Tuesday #tracktuesday", "tracktuesday");
        StandInServer.store().list("tags", t -> "tracktuesday".equals(t.get("tag_name").getAsString())).get(0).addProperty("tag_desc", "Intervals on the track every Tuesday.");
        JsonObject article = new JsonObject();
        article.addProperty("title", "Why track intervals work");
        article.addProperty("head_pic_url", "");
        article.addProperty("tag_name", "tracktuesday");
        long articleId = StandInServer.store().add("news_articles", article).get("id").getAsLong();
        SignIn.newUser("ann.f13@example.org");

        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                TopicDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "tracktuesday")).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = topic.findViewById(R.id.mTopicDetailRecyclerView);
        OtherUser.waitFor(() -> ((TopicDetailActivity) topic).mIsFeedLoaded);
        grid.scrollBy(0, 1); // the list shows the loaded posts once the user moves it
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(topic, "#tracktuesday")));
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(topic, "Why track intervals work")));
        // the description, a tap shows it whole
        assertTrue(net.tortara.test.Screens.tappable(net.tortara.test.Screens.withText(grid, "Intervals on the track every Tuesday.")));
        View tile = (View) net.tortara.test.Screens.withText(grid, "Why track intervals work").getParent();
        assertTrue(net.tortara.test.Screens.tappable(tile));
        tile.performClick();
        Intent read = shadowOf(topic).getNextStartedActivity();
        assertEquals(net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity.class.getName(),
                read.getComponent().getClassName());
        assertEquals(articleId, read.getLongExtra(net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity.ARTICLE_ID_KEY, 0));
        assertTrue(OtherUser.waitFor(() -> grid.getChildCount() > 1));
        assertTrue(net.tortara.test.Screens.tappable(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.mMomentIV1)));
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.mMomentIV1).performClick();
        Intent opened = shadowOf(topic).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), opened.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(net.tortara.test.Screens.tappable(topic.findViewById(R.id.mJoinTheTopicBtn)));
        topic.findViewById(R.id.mJoinTheTopicBtn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(TopicDetailActivity.REQUEST_CODE_CAMERA, camera.requestCode);
        shadowOf(topic).receiveResult(camera.intent, 555, new Intent().putExtra("photo_url", "/sdcard/run.jpg"));
        Intent post = shadowOf(topic).getNextStartedActivity();
        assertEquals(PostNewFeedActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("#tracktuesday", post.getStringExtra("topic_name"));
    }

    /** Explore's moments "see all" opens the moment stream, which shows the newest posts of each of its tabs. */
    @Test
    public void atTheMoment() throws Exception {
        JsonObject tab = new JsonObject();
        tab.addProperty("name", "Photos");
        tab.addProperty("show_types", "0");
        StandInServer.start(0);
        StandInServer.store().add("moment_tabs", tab);
        OtherUser bea = user("bea.f15@example.org", "Bea");
        post(bea, "Sunset 5k", null);
        SignIn.newUserWithProfile("ann.f15@example.org", "Ann");
        androidx.fragment.app.FragmentActivity main = Robolectric.buildActivity(
                net.tortara.runtopia.lib.ui.InterMainActivity.class).setup().get();

        View momentsAll = seeAll(explore(main), R.string.At_the_moment);
        assertTrue(net.tortara.test.Screens.tappable(momentsAll));
        momentsAll.performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(MomentActivity.class.getName(), all.getComponent().getClassName());
        Activity moments = Robolectric.buildActivity(MomentActivity.class, all).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(moments, "Photos")));
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(moments, "Sunset 5k")));
    }

    /** The comments others left on my post, and who liked it, each on its own screen. */
    @Test
    public void myCommentsAndLikes() throws Exception {
        UserInfo me = SignIn.newUser("ann.f19@example.org");
        long feedId = post(new OtherUser(me.getUser_id(), me.getAccess_token()), "Half marathon PB", null);
        OtherUser bea = user("bea.f19@example.org", "Bea");
        bea.send("POST", "api/feeds/comment", "{\"blast_id\":" + feedId + ",\"content\":\"Huge, congrats\"}");
        bea.send("POST", "api/feeds/praise", "{\"blast_id\":" + feedId + ",\"value\":1}");

        Activity comments = Robolectric.buildActivity(UserAllCommentsActivity.class,
                UserAllCommentsActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(comments, "Bea : Huge, congrats")));

        Activity likes = Robolectric.buildActivity(UserAllLikesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAllLikesActivity.class).putExtra("currentTab", 0)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(likes, "Bea")));
    }

    /** Likes opened offline with nothing stored show them once the network is back and the screen is tapped. */
    @Test
    public void myLikesAfterTheNetworkComesBack() throws Exception {
        UserInfo me = SignIn.newUser("ann.f19n@example.org");
        long feedId = post(new OtherUser(me.getUser_id(), me.getAccess_token()), "Tempo run", null);
        user("bea.f19n@example.org", "Bea").send("POST", "api/feeds/praise", "{\"blast_id\":" + feedId + ",\"value\":1}");
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity likes = Robolectric.buildActivity(UserAllLikesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAllLikesActivity.class).putExtra("currentTab", 0)).setup().get();
        View parent = likes.findViewById(R.id.layout_parent);
        assertTrue(OtherUser.waitFor(() -> ((android.view.ViewGroup) parent).getChildCount() > 0));
        shadowOf(cm).setActiveNetworkInfo(online);
        parent.performClick();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(likes, "Bea")));
    }

    /** The find-friends screen opens on the mutual friends: those who follow back, not those one only follows. */
    @Test
    public void findFriendsShowsMutualFriends() throws Exception {
        OtherUser bea = user("bea.g1@example.org", "Bea");
        OtherUser carl = user("carl.g1@example.org", "Carl");
        UserInfo me = SignIn.newUser("ann.g1@example.org");
        OtherUser ann = new OtherUser(me.getUser_id(), me.getAccess_token());
        ann.send("POST", "api/users/follow/" + ann.id, "{\"friend_id\":" + bea.id + "}");
        ann.send("POST", "api/users/follow/" + ann.id, "{\"friend_id\":" + carl.id + "}");
        bea.send("POST", "api/users/follow/" + bea.id, "{\"friend_id\":" + ann.id + "}");

        Activity find = Robolectric.buildActivity(net.tortara.runtopia.app.friend.activity.FindFriendsActivity.class,
                net.tortara.runtopia.app.friend.activity.FindFriendsActivity.genIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(find, "Bea")));
        assertTrue(!OtherUser.shows(find, "Carl"));
    }

    /** Contacts: the Contacts page asks for the contacts; allowed, with no contacts on the app, it offers to invite friends. */
    @Test
    public void findFriendsContactsAsksForAccessThenOffersInvites() throws Exception {
        SignIn.newUser("ann.g1n@example.org");
        net.tortara.runtopia.app.friend.activity.FindFriendsActivity find = Robolectric.buildActivity(
                net.tortara.runtopia.app.friend.activity.FindFriendsActivity.class,
                net.tortara.runtopia.app.friend.activity.FindFriendsActivity.genIntent(RuntimeEnvironment.getApplication())).setup().get();
        View tab = find.findViewById(R.id.mFindFriendsContactsTab);
        assertTrue(Screens.tappable(tab));
        tab.performClick();
        View pager = find.findViewById(R.id.mFindFriendsVp);
        Screens.slideToPage(pager, 2);
        assertEquals(2 * pager.getWidth(), pager.getScrollX());
        View contacts = find.fragment.adapter.contactsView;
        View allow = contacts.findViewById(R.id.tv_access_to_auth_contact_fb);
        assertTrue(Screens.tappable(allow));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        allow.performClick();
        View invite = contacts.findViewById(R.id.mMyMedalEventStartBtn);
        assertTrue(OtherUser.waitFor(invite::isShown));
        assertTrue(Screens.tappable(invite));
    }

    /** Contacts: Discover (a friend push's screen) → Contacts opens the contacts screen, whose search entry opens the contact search. */
    @Test
    public void discoverContactsOpensTheContactSearch() throws Exception {
        SignIn.newUser("ann.g1c@example.org");
        Activity discover = Robolectric.buildActivity(net.tortara.runtopia.app.discover.activity.DiscoverRecomUserActivity.class)
                .setup().get();
        discover.findViewById(R.id.view_discover_contact_recom).performClick();
        Activity contacts = Robolectric.buildActivity(net.tortara.runtopia.app.discover.activity.DiscoverContactActivity.class,
                shadowOf(discover).getNextStartedActivity()).setup().get();
        View search = contacts.findViewById(R.id.view_discover_search_contact_view);
        assertTrue(!search.isShown());
        contacts.findViewById(R.id.ll_discover_show_search_contact_user).performClick();
        assertTrue(search.isShown());
    }

    /** A photo opens full screen, and a long press saves it to the album. */
    @Test
    public void fullScreenImageSavedToAlbum() throws Exception {
        SignIn.newUser("ann.f18@example.org");
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        String url = StandInServer.store().putFile(jpeg.toByteArray(), "image/jpeg", ".jpg");

        net.tortara.runtopia.lib.ui.ShowImageActivity image = Robolectric.buildActivity(net.tortara.runtopia.lib.ui.ShowImageActivity.class,
                net.tortara.runtopia.lib.ui.ShowImageActivity.createIntent(RuntimeEnvironment.getApplication(), new String[]{url},
                        false, 0, 0, 60, 40)).setup().get();
        assertTrue(OtherUser.waitFor(() -> image.bitmap != null));
        long now = android.os.SystemClock.uptimeMillis();
        image.findViewById(R.id.mPShowPic).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now,
                android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content))
                .getChildAt(0).performClick();

        java.io.File[] saved = new java.io.File(net.tortara.runtopia.lib.common.util.FilePathConstants.getImageDir()).listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }

    /** My events list shows the events I joined; an event opens its web page. */
    @Test
    public void myEventsOpenTheirPage() throws Exception {
        UserInfo me = SignIn.newUser("ann.i5@example.org");
        long now = System.currentTimeMillis() / 1000;
        long joined = event("Harbour 10K", now - 3600, now + 3600);
        event("Desert Ultra", now + 86400, now + 90000);
        JsonObject member = new JsonObject();
        member.addProperty("event_id", joined);
        member.addProperty("user_id", me.getUser_id());
        StandInServer.store().add("event_members", member);

        Activity events = Robolectric.buildActivity(net.tortara.runtopia.app.event.MyEventActivity.class,
                new Intent().putExtra(net.tortara.runtopia.app.event.MyEventActivity.PARAM_TYPE, 1)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(events, "Harbour 10K")));
        assertTrue(!OtherUser.shows(events, "Desert Ultra"));
        View row = net.tortara.test.Screens.withText(events.getWindow().getDecorView(), "Harbour 10K");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue(net.tortara.test.Screens.tappable(row.findViewById(R.id.ll_event_item)));
        row.findViewById(R.id.ll_event_item).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent page = shadowOf(events).getNextStartedActivity();
        assertEquals(net.tortara.runtopia.lib.ui.WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").startsWith(StandInServer.store().serverRoot() + "m/events/" + joined));
    }

    /** After the phone is turned, my events list still shows only my events, and an event opens its web page. */
    @Test
    public void myEventsAfterRotationOpenTheirPage() throws Exception {
        UserInfo me = SignIn.newUser("ann.i5r@example.org");
        long now = System.currentTimeMillis() / 1000;
        long joined = event("Harbour 10K", now - 3600, now + 3600);
        event("Desert Ultra", now + 86400, now + 90000);
        JsonObject member = new JsonObject();
        member.addProperty("event_id", joined);
        member.addProperty("user_id", me.getUser_id());
        StandInServer.store().add("event_members", member);

        org.robolectric.android.controller.ActivityController<net.tortara.runtopia.app.event.MyEventActivity> screen =
                Robolectric.buildActivity(net.tortara.runtopia.app.event.MyEventActivity.class,
                        new Intent().putExtra(net.tortara.runtopia.app.event.MyEventActivity.PARAM_TYPE, 1)).setup();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(screen.get(), "Harbour 10K")));
        screen.recreate();
        Activity events = screen.get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(events, "Harbour 10K")));
        Thread.sleep(1000); // lets any other list request answer
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!OtherUser.shows(events, "Desert Ultra"));
        View row = net.tortara.test.Screens.withText(events.getWindow().getDecorView(), "Harbour 10K");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ll_event_item).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent page = shadowOf(events).getNextStartedActivity();
        assertEquals(net.tortara.runtopia.lib.ui.WebViewActivity.class.getName(), page.getComponent().getClassName());
    }

    private static long event(String name, long start, long end) {
        JsonObject e = new JsonObject();
        e.addProperty("kind", "event");
        e.addProperty("name", name);
        e.addProperty("pic", "");
        e.addProperty("start_time", start);
        e.addProperty("end_time", end);
        long id = StandInServer.store().add("events", e).get("id").getAsLong();
        e.addProperty("ref_url", StandInServer.store().serverRoot() + "m/events/" + id);
        return id;
    }

    /** The Explore page of the Feed tab shows others' photo posts; a photo there opens its post. */
    @Test
    public void exploreShowsHotPosts() throws Exception {
        OtherUser bea = user("bea.f2@example.org", "Bea");
        for (int i = 1; i <= 3; i++) {
            post(bea, "Trail photo " + i, null);
        }
        SignIn.newUserWithProfile("ann.f2@example.org", "Ann");

        androidx.fragment.app.FragmentActivity main = Robolectric.buildActivity(
                net.tortara.runtopia.lib.ui.InterMainActivity.class).setup().get();
        FeedFragment page = explore(main);
        View explore = page.exploreRecyclerView;
        // the user scrolls down to the photos (news and collections rows may come first)
        assertTrue(OtherUser.waitFor(() -> {
            View photo = explore.findViewById(R.id.mMomentIV2);
            if (photo == null || !photo.isShown()) {
                page.exploreRecyclerView.scrollBy(0, 200);
                return false;
            }
            return true;
        }));
        assertTrue(net.tortara.test.Screens.tappable(explore.findViewById(R.id.mMomentIV2)));
        explore.findViewById(R.id.mMomentIV2).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), opened.getComponent().getClassName());
    }
}
