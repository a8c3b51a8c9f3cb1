package net.tortara.runtopia.app.collection;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import net.tortara.runtopia.app.collection.actfrag.CollectionActivity;
import net.tortara.runtopia.app.collection.manager.NewsManager;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.OtherUser;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** News jobs (JOBS.md section 11b) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private static long article(long topicId, String title) {
        JsonObject a = new JsonObject();
        a.addProperty("tag_id", topicId);
        a.addProperty("title", title);
        a.addProperty("summary", title + " summary");
        a.addProperty("head_pic_url", "");
        a.addProperty("type_setting", 3);
        return StandInServer.store().add("news_articles", a).get("id").getAsLong();
    }

    /** P1: the news screen lists the topics and each topic's articles. */
    @Test
    public void newsByTopic() throws Exception {
        SignIn.newUser("ann.p1@example.org");
        JsonObject topic = new JsonObject();
        topic.addProperty("name", "Marathon");
        long topicId = StandInServer.store().add("news_topics", topic).get("id").getAsLong();
        article(topicId, "Course record in Berlin");

        NewsManager.getInstance().refreshTopics(RuntimeEnvironment.getApplication());
        assertTrue(OtherUser.waitFor(() -> MyApplication.getNewsTopicList() != null
                && MyApplication.getNewsTopicList().getTopic_list().size() == 4));
        Activity news = Robolectric.buildActivity(CollectionActivity.class).setup().get();

        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(news, "Marathon")));
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(news, "Course record in Berlin")));
    }
}
