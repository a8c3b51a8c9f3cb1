package net.tortara.runtopia.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.model.BlastUserInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.OtherUser;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;
import server.Store;

/** Social jobs of the feed (JOBS.md section 6: report, follow lists, topics, moments) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SocialJobsTest {

    private static OtherUser user(String email, String nick) throws Exception {
        OtherUser u = OtherUser.create(email);
        u.send("PUT", "api/users/" + u.id, "{\"nick\":\"" + nick + "\"}");
        return u;
    }

    private static long post(OtherUser user, String text, String tag) throws Exception {
        return user.send("POST", "api/feeds", "{\"show_type\":0,\"content\":\"" + text
                + "\",\"pic\":\"http://127.0.0.1/p.jpg\",\"tag\":[" + (tag == null ? "" : "\"" + tag + "\"") + "]}")
                .getAsJsonObject().get("feed_id").getAsLong();
    }

    private static List<JsonObject> stored(String collection, String key, long value) {
        return StandInServer.store().list(collection, x -> Store.longOf(x, key) == value);
    }

    /** F8: reporting another user's post for the first reason on the report screen reaches the backend. */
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
        reasons.getChildAt(0).findViewById(R.id.mLlReasonItem).performClick();

        assertTrue(OtherUser.waitFor(() -> stored("accusations", "blast_id", feedId).size() == 1));
        JsonObject accusation = stored("accusations", "blast_id", feedId).get(0);
        assertEquals(me.getUser_id(), Store.longOf(accusation, "user_id"));
        assertEquals(1, Store.longOf(accusation, "type"));
        assertTrue(report.isFinishing());
    }

    /** F11: a user's followers and the users they follow, each on its own list. */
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

    /** F14: the hot topics list shows the #tags people post with; a topic opens its page. */
    @Test
    public void allTopics() throws Exception {
        OtherUser bea = user("bea.f14@example.org", "Bea");
        post(bea, "Dawn patrol #dawnpatrol", "dawnpatrol");
        SignIn.newUser("ann.f14@example.org");

        Activity topics = Robolectric.buildActivity(TopicListActivity.class).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(topics, "#dawnpatrol")));
        androidx.recyclerview.widget.RecyclerView list = topics.findViewById(R.id.mTopicRecyclerView);
        list.getChildAt(0).findViewById(R.id.mTagActivityItemRLayout).performClick();
        Intent next = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** F13: a topic's page shows its posts; a photo taken from it goes to the post screen with the topic filled in. */
    @Test
    public void topicPageAndPostingToIt() throws Exception {
        OtherUser bea = user("bea.f13@example.org", "Bea");
        post(bea, "Track Tuesday #tracktuesday", "tracktuesday");
        SignIn.newUser("ann.f13@example.org");

        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                TopicDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "tracktuesday")).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = topic.findViewById(R.id.mTopicDetailRecyclerView);
        OtherUser.waitFor(() -> ((TopicDetailActivity) topic).mIsFeedLoaded);
        grid.scrollBy(0, 1); // the list shows the loaded posts once the user moves it
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(topic, "#tracktuesday")));
        assertTrue(OtherUser.waitFor(() -> grid.getChildCount() > 1));
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.mMomentIV1).performClick();
        Intent opened = shadowOf(topic).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), opened.getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        topic.findViewById(R.id.mJoinTheTopicBtn).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(topic).getNextStartedActivityForResult();
        assertEquals(TopicDetailActivity.REQUEST_CODE_CAMERA, camera.requestCode);
        shadowOf(topic).receiveResult(camera.intent, 555, new Intent().putExtra("photo_url", "/sdcard/run.jpg"));
        Intent post = shadowOf(topic).getNextStartedActivity();
        assertEquals(PostNewFeedActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("#tracktuesday", post.getStringExtra("topic_name"));
    }

    /** F15: the moment stream shows the newest posts of each of its tabs. */
    @Test
    public void atTheMoment() throws Exception {
        JsonObject tab = new JsonObject();
        tab.addProperty("name", "Photos");
        tab.addProperty("show_types", "0");
        StandInServer.start(0);
        StandInServer.store().add("moment_tabs", tab);
        OtherUser bea = user("bea.f15@example.org", "Bea");
        post(bea, "Sunset 5k", null);
        SignIn.newUser("ann.f15@example.org");

        Activity moments = Robolectric.buildActivity(MomentActivity.class).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(moments, "Photos")));
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(moments, "Sunset 5k")));
    }
}
