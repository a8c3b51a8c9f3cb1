package net.tortara.runtopia.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.tortara.R;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.OtherUser;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import server.StandInServer;

/** Sharing jobs (JOBS.md F7, F17, G2, G3, L4, L5): what the app hands to the social apps, and what reaches the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ShareJobsTest {

    /** The device has this app installed, with a screen that takes what other apps send (ACTION_SEND of these types). */
    static void installApp(String pkg, String... types) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String type : types) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(share, filter);
    }

    private static long post(OtherUser user, String text) throws Exception {
        return user.send("POST", "api/feeds", "{\"show_type\":0,\"content\":\"" + text
                + "\",\"pic\":\"http://127.0.0.1/p.jpg\",\"tag\":[]}").getAsJsonObject().get("feed_id").getAsLong();
    }

    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (OtherUser.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static RecyclerView listHolding(View v, String text) {
        if (v instanceof RecyclerView && OtherUser.shows(v, text)) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = listHolding(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Taps the share target named by the string on the shown share sheet. */
    private static void tapTarget(Dialog sheet, int name) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView targets = sheet.findViewById(R.id.mLvShareList);
        String label = sheet.getContext().getString(name);
        rowShowing(targets, label).findViewById(R.id.mIvShareIcon).performClick();
    }

    /** F7: a post in the friends' feed → more → Twitter: the Twitter app gets the post's link from the backend. */
    @Test
    public void shareAPostToTwitter() throws Exception {
        installApp("com.twitter.android", "text/plain", "image/*");
        OtherUser bea = OtherUser.create("bea.f7@example.org");
        long feedId = post(bea, "Sunrise loop with the club");
        UserInfo me = SignIn.newUserWithProfile("ann.f7@example.org", "Ann");
        new OtherUser(me.getUser_id(), me.getAccess_token()).send("POST", "api/users/follow/" + me.getUser_id(),
                "{\"friend_id\":" + bea.id + "}");

        Activity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(main, "Sunrise loop with the club")));
        RecyclerView feed = listHolding(main.getWindow().getDecorView(), "Sunrise loop with the club");
        rowShowing(feed, "Sunrise loop with the club").findViewById(R.id.mFeedBarMoreIBtn).performClick();
        tapTarget(ShadowDialog.getLatestDialog(), R.string.share_twitter_text);

        Intent[] sent = {null};
        assertTrue(OtherUser.waitFor(() -> (sent[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals("com.twitter.android", sent[0].getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT), sent[0].getStringExtra(Intent.EXTRA_TEXT)
                .startsWith(StandInServer.baseUrl()) && sent[0].getStringExtra(Intent.EXTRA_TEXT).endsWith("/m/feed/" + feedId));
    }

    private static View viewShowing(View v, Class<?> cls, String text) {
        if (cls.isInstance(v) && OtherUser.shows(v, text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewShowing(((ViewGroup) v).getChildAt(i), cls, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** G2: following a user from the suggestions card of the friends' feed reaches the backend. */
    @Test
    public void followASuggestedUser() throws Exception {
        OtherUser bea = OtherUser.create("bea.g2@example.org");
        bea.send("PUT", "api/users/" + bea.id, "{\"nick\":\"Bea\"}");
        // the card suggests at least three people
        OtherUser.create("carl.g2@example.org");
        OtherUser.create("dora.g2@example.org");
        UserInfo me = SignIn.newUserWithProfile("ann.g2@example.org", "Ann");
        for (int i = 1; i <= 4; i++) {
            post(new OtherUser(me.getUser_id(), me.getAccess_token()), "Easy run " + i);
        }

        Activity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(main, "Easy run 4")));
        View[] card = {null};
        // the card comes after the fourth post: the user scrolls down to it
        RecyclerView feed = listHolding(main.getWindow().getDecorView(), "Easy run 4");
        OtherUser.waitFor(() -> {
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            return viewShowing(feed, net.tortara.runtopia.app.feed.view.FeedRecommendItemView.class, "Bea") != null;
        });
        assertTrue(OtherUser.waitFor(() -> (card[0] = viewShowing(main.getWindow().getDecorView(),
                net.tortara.runtopia.app.feed.view.FeedRecommendItemView.class, "Bea")) != null));
        card[0].findViewById(R.id.mRecommendFollowBtn).performClick();
        Robolectric.buildService(net.tortara.runtopia.lib.service.AutoUploadService.class).create().startCommand(0, 1);

        assertTrue(OtherUser.waitFor(() -> !StandInServer.store().list("follows", f -> server.Store.longOf(f, "user_id") == me.getUser_id()
                && server.Store.longOf(f, "friend_id") == bea.id).isEmpty()));
    }
}
