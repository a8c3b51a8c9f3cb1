package net.tortara.runtopia.app.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.collection.actfrag.CollectionActivity;
import net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity;
import net.tortara.runtopia.app.feed.SocialJobsTest;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** News jobs against the backend stand-in. */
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

    /** Explore's news "see all" lists the topics and each topic's articles; an article opens its page. */
    @Test
    public void newsByTopic() throws Exception {
        SocialJobsTest.post(OtherUser.create("bea.p1@example.org"), "Long run Sunday", null);
        SignIn.newUserWithProfile("ann.p1@example.org", "Ann");
        JsonObject topic = new JsonObject();
        topic.addProperty("name", "Marathon");
        long topicId = StandInServer.store().add("news_topics", topic).get("id").getAsLong();
        long articleId = article(topicId, "Course record in Berlin");
        FragmentActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        assertTrue(OtherUser.waitFor(() -> MyApplication.getNewsTopicList() != null
                && MyApplication.getNewsTopicList().getTopic_list().size() == 4));

        View seeAll = SocialJobsTest.seeAll(SocialJobsTest.explore(main), R.string.Collections);
        assertTrue(Screens.tappable(seeAll));
        seeAll.performClick();
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), all.getComponent().getClassName());
        Activity news = Robolectric.buildActivity(CollectionActivity.class, all).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(news, "Marathon")));
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(news, "Course record in Berlin")));
        View row = Screens.withText(news.getWindow().getDecorView(), "Course record in Berlin");
        while (row.getId() != R.id.mNewsLeftLLayout) {
            row = (View) row.getParent();
        }
        assertTrue(Screens.tappable(row));
        row.performClick();
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(articleId, article.getLongExtra(CollectionDetailActivity.ARTICLE_ID_KEY, 0));
    }

    /** The news screen's topic list, given no topics after it showed some, shows none. */
    @Test
    public void topicListGivenNoTopicsShowsNone() throws Exception {
        SignIn.newUser("ann.p9@example.org");
        CollectionActivity news = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        news.mTagRLayout.setVisibility(View.VISIBLE);
        news.mTagRecycleAdapter.setTopics(new java.util.ArrayList<>(java.util.Collections.singletonList(
                new net.tortara.runtopia.app.collection.model.NewsTopicDetailBean(1, "Marathon", 0, 0, 1, 0))), 0);
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(news.mTagRecyclerView, "Marathon")));

        news.mTagRecycleAdapter.setTopics(new java.util.ArrayList<>(), -1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(0, news.mTagRecyclerView.getChildCount());
    }

    /** Offline, scrolling the news list to its end keeps one copy of the cached articles. */
    @Test
    public void offlineScrollKeepsOneCopyOfTheNews() throws Exception {
        SocialJobsTest.post(OtherUser.create("bea.p1o@example.org"), "Long run Sunday", null);
        SignIn.newUserWithProfile("ann.p1o@example.org", "Ann");
        for (int i = 1; i <= 10; i++) {
            article(0, "Training note " + i);
        }
        FragmentActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        assertTrue(OtherUser.waitFor(() -> MyApplication.getNewsTopicList() != null));
        View seeAll = SocialJobsTest.seeAll(SocialJobsTest.explore(main), R.string.Collections);
        seeAll.performClick();
        CollectionActivity news = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(news, "Training note 10")));
        net.tortara.runtopia.app.collection.view.NewsListView list =
                news.mCollectionFragment.mPagerAdapter.getPage(news.mCollectionFragment.cur_index);
        assertEquals(10, list.adapter.newsList.size());
        // the first page is kept for offline use
        assertTrue(OtherUser.waitFor(() -> org.litepal.crud.DataSupport.count(
                net.tortara.runtopia.app.collection.model.NewsDetailBean.class) == 10));

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        list.recyclerView.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(10, list.adapter.newsList.size());
    }

    /** Opening a topic's tab keeps the news kept for offline use. */
    @Test
    public void topicTabKeepsTheOfflineNews() throws Exception {
        SocialJobsTest.post(OtherUser.create("bea.p1t@example.org"), "Long run Sunday", null);
        SignIn.newUserWithProfile("ann.p1t@example.org", "Ann");
        JsonObject topic = new JsonObject();
        topic.addProperty("name", "Trail running");
        long topicId = StandInServer.store().add("news_topics", topic).get("id").getAsLong();
        article(topicId, "Hill repeats");
        article(0, "Training note");
        try {
            FragmentActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
            assertTrue(OtherUser.waitFor(() -> MyApplication.getNewsTopicList() != null && MyApplication.getNewsTopicList()
                    .getTopic_list().stream().anyMatch(t -> "Trail running".equals(t.getName()))));
            SocialJobsTest.seeAll(SocialJobsTest.explore(main), R.string.Collections).performClick();
            CollectionActivity news = Robolectric.buildActivity(CollectionActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            assertTrue(OtherUser.waitFor(() -> org.litepal.crud.DataSupport.count(
                    net.tortara.runtopia.app.collection.model.NewsDetailBean.class) == 2));

            Screens.tapCentre(news, Screens.withText(news.getWindow().getDecorView(), "Trail running"));
            assertTrue(OtherUser.waitFor(() -> news.mCollectionFragment.mPagerAdapter
                    .getPage(news.mCollectionFragment.cur_index).adapter.newsList.size() == 1));
            assertEquals(2, org.litepal.crud.DataSupport.count(net.tortara.runtopia.app.collection.model.NewsDetailBean.class));
        } finally {
            // the stand-in keeps its records between tests, and the other news jobs count their topics
            StandInServer.store().remove("news_topics", t -> server.Store.longOf(t, "id") == topicId);
        }
    }

    /** The news screen, built again (as on turning the phone), holds one news list, not two. */
    @Test
    public void newsScreenBuiltAgainHoldsOneList() throws Exception {
        SignIn.newUser("ann.p1r@example.org");
        org.robolectric.android.controller.ActivityController<CollectionActivity> news =
                Robolectric.buildActivity(CollectionActivity.class).setup();
        news.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int lists = 0;
        for (androidx.fragment.app.Fragment f : news.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof net.tortara.runtopia.app.collection.actfrag.CollectionFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }

    /** An article's comments show, and a comment written there reaches the backend. */
    @Test
    public void articleComments() throws Exception {
        OtherUser bea = OtherUser.create("bea.p3@example.org");
        bea.send("PUT", "api/users/" + bea.id, "{\"nick\":\"Bea\"}");
        long articleId = article(0, "Ten tips for your first marathon");
        bea.send("POST", "api/common_comments/comment?type=0&id=" + articleId + "&comment=Great%20read", null);
        net.tortara.runtopia.lib.model.UserInfo me = SignIn.newUser("ann.p3@example.org");

        Activity comments = Robolectric.buildActivity(net.tortara.runtopia.app.collection.actfrag.NewsCommentAct.class,
                new android.content.Intent().putExtra("article_id", articleId).putExtra("commentType", 0)).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(comments, "Great read")));
        net.tortara.runtopia.lib.view.common.CustomEmojiToolView tool = comments.findViewById(net.tortara.R.id.emoji_toolbar);
        tool.editText.setText("Saved for later");
        assertTrue(Screens.tappable(tool.sendTextButton));
        tool.sendTextButton.performClick();
        assertTrue(OtherUser.waitFor(() -> StandInServer.store().list("common_comments",
                x -> server.Store.longOf(x, "user_id") == me.getUser_id()).size() == 1));
        assertTrue(StandInServer.store().list("common_comments", x -> server.Store.longOf(x, "user_id") == me.getUser_id())
                .get(0).get("content").getAsString().equals("Saved for later"));
    }

    /** An article opens its page from the backend (counted as read), and its share button offers the share sheet. */
    @Test
    public void readAndShareAnArticle() throws Exception {
        SignIn.newUser("ann.p2@example.org");
        long articleId = article(0, "Recovery after a race");

        Activity page = Robolectric.buildActivity(net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity.class,
                net.tortara.runtopia.app.collection.actfrag.CollectionDetailActivity.newIntent(RuntimeEnvironment.getApplication(),
                        articleId, 0)).setup().get();
        android.webkit.WebView web = page.findViewById(net.tortara.R.id.webview);
        assertTrue(OtherUser.waitFor(() -> (StandInServer.store().serverRoot() + "m/news/" + articleId)
                .equals(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl())));
        assertTrue(server.Store.longOf(StandInServer.store().find("news_articles", articleId), "read_num") == 1);
        sharesFrom(page);
    }

    /** An article opened with its news list entry loads that article's page. */
    @Test
    public void readAnArticleOpenedWithItsListEntry() throws Exception {
        SignIn.newUser("ann.p2d@example.org");
        long articleId = article(0, "Hydration on long runs");
        net.tortara.runtopia.app.collection.model.NewsDetailBean entry = new net.tortara.runtopia.app.collection.model.NewsDetailBean();
        entry.setArticle_id(articleId);

        Activity news = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        CollectionDetailActivity.start(news, entry, 0);
        Intent intent = shadowOf(news).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
        android.webkit.WebView web = page.findViewById(net.tortara.R.id.webview);
        assertTrue(OtherUser.waitFor(() -> (StandInServer.store().serverRoot() + "m/news/" + articleId)
                .equals(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl())));
    }

    /** An in-app web page opens the backend's page, and its share button offers the share sheet. */
    @Test
    public void webPageWithShare() throws Exception {
        SignIn.newUser("ann.p4@example.org");
        String url = StandInServer.store().serverRoot() + "m/faq";
        Activity page = Robolectric.buildActivity(net.tortara.runtopia.lib.ui.WebViewActivity.class,
                net.tortara.runtopia.lib.ui.WebViewActivity.createShareIntent(RuntimeEnvironment.getApplication(), url, "FAQ", true, null))
                .setup().get();
        android.webkit.WebView web = page.findViewById(net.tortara.R.id.webview);
        assertTrue(OtherUser.waitFor(() -> String.valueOf(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()).startsWith(url)));
        // the page finishes loading, as the device's web view reports it
        org.robolectric.Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        sharesFrom(page);
    }

    private static void sharesFrom(Activity page) throws Exception {
        assertTrue(OtherUser.waitFor(() -> page.findViewById(net.tortara.R.id.actionbar_img_btn_right) != null
                && page.findViewById(net.tortara.R.id.actionbar_img_btn_right).isShown()));
        page.findViewById(net.tortara.R.id.actionbar_img_btn_right).performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
    }
}
