package net.tortara.runtopia.app.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Privacy switches, the brand's pages and "rate us", from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLinksTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void privacySwitchesShowWhatTheBackendKeepsAndSendChangesBack() throws Exception {
        UserInfo me = SignIn.newUserWithProfile("olga@account.example.org", "Olga");
        OtherUser.call("PUT", "api/users/" + me.getUser_id() + "/privacy", me.getAccess_token(), "{\"block_stranger_msg\":true}");
        Robolectric.buildActivity(InterMainActivity.class).setup(); // the main screen loads the privacy settings
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();
        assertTrue(Screens.until(() -> UserUtil.getPrivacyControl(me.getUser_id()) != null));

        assertTrue(Screens.tappable(settings.findViewById(R.id.mPrivacyControlLayout)));
        settings.findViewById(R.id.mPrivacyControlLayout).performClick();
        MyPrivacyActivity privacy = Robolectric.buildActivity(MyPrivacyActivity.class, SignIn.await(settings)).setup().get();
        assertTrue(((SwitchCompat) privacy.findViewById(R.id.switch_block_stranger_msg)).isChecked());
        assertFalse(((SwitchCompat) privacy.findViewById(R.id.switch_private_account)).isChecked());
        ((SwitchCompat) privacy.findViewById(R.id.switch_private_account)).setChecked(true);

        assertTrue(Screens.until(() -> stored(me).get("invisible_community").getAsBoolean()));
        assertTrue(stored(me).get("block_stranger_msg").getAsBoolean());
        assertFalse(stored(me).get("activity_private").getAsBoolean());
    }

    @Test
    public void followIconsOpenTheBrandPagesInTheBrowser() throws Exception {
        SignIn.newUserWithProfile("pete@account.example.org", "Pete");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();
        int[] icons = {R.id.iv_follow_us_facebook, R.id.iv_follow_us_ins, R.id.iv_follow_us_twitter};
        int[] pages = {R.string.facebook_url, R.string.ins_url, R.string.twitter_url};
        for (int page : pages) {
            browserOpens(settings.getString(page));
        }

        for (int i = 0; i < icons.length; i++) {
            assertTrue(Screens.tappable(settings.findViewById(icons[i])));
            settings.findViewById(icons[i]).performClick();
            Intent opened = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(settings.getString(pages[i]), opened.getDataString());
        }
    }

    @Test
    public void rateUsOpensTheAppsStorePage() throws Exception {
        SignIn.newUserWithProfile("rita@account.example.org", "Rita");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();

        assertTrue(Screens.tappable(settings.findViewById(R.id.mLlRateUsAction)));
        settings.findViewById(R.id.mLlRateUsAction).performClick();

        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
    }

    /** From the settings screen: the profile, my-posts and running-test rows open their screens. */
    @Test
    public void profilePostsAndRunningTestRowsOpenTheirScreens() throws Exception {
        SignIn.newUserWithProfile("sven@account.example.org", "Sven");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();
        int[] rows = {R.id.mLlAvatar, R.id.mLlMyPoastAction, R.id.mLlMyRunTestAction};
        Class<?>[] screens = {UserSettingActivity.class, MyFeedActivity.class, MyRunTestActivity.class};

        for (int i = 0; i < rows.length; i++) {
            View row = settings.findViewById(rows[i]);
            assertTrue(Screens.tappable(row));
            row.performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }

        // The header: the title on one line beside one back button, which leaves.
        assertEquals(1, settings.mcActionBar.titleView.getLineCount());
        assertFalse(settings.findViewById(R.id.mIbReturnAction).isShown());
        assertTrue(Screens.tappable(settings.mcActionBar.leftImageBtn));
        settings.mcActionBar.leftImageBtn.performClick();
        assertTrue(settings.isFinishing());
    }

    private static JsonObject stored(UserInfo me) {
        return StandInServer.store().list("privacy", p -> p.get("user_id").getAsLong() == me.getUser_id()).get(0);
    }

    /** A browser installed on the device that opens the page. */
    private static void browserOpens(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }
}
