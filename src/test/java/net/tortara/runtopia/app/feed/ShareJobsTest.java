package net.tortara.runtopia.app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Sharing jobs: what the app hands to the social apps, and what reaches the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ShareJobsTest {

    /**
     * Each test has its own storage, but the app (FilePathConstants) and FileProvider keep the paths they read first
     * for the whole run: the device's shared storage stays where the app read it, and the rest is read anew.
     */
    @org.junit.Before
    public void keepStoragePaths() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                java.nio.file.Paths.get(net.tortara.runtopia.lib.common.util.FilePathConstants.externalStoragePath));
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        net.tortara.runtopia.lib.common.util.FilePathConstants.photoSharePath = null;
    }

    /** The device has this app installed, with a screen that takes what other apps send (ACTION_SEND of these types). */
    public static void installApp(String pkg, String... types) throws Exception {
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
        return post(user, text, "http://127.0.0.1/p.jpg");
    }

    private static long post(OtherUser user, String text, String pic) throws Exception {
        return user.send("POST", "api/feeds", "{\"show_type\":0,\"content\":\"" + text
                + "\",\"pic\":\"" + pic + "\",\"tag\":[]}").getAsJsonObject().get("feed_id").getAsLong();
    }

    /** Ann follows Bea, who posted the text with the picture; the friends' feed → that post → more: the share sheet is up. */
    private static Activity postShareSheet(String tag, String text, String pic, long[] feedId) throws Exception {
        OtherUser bea = OtherUser.create("bea." + tag + "@example.org");
        feedId[0] = post(bea, text, pic);
        UserInfo me = SignIn.newUserWithProfile("ann." + tag + "@example.org", "Ann");
        new OtherUser(me.getUser_id(), me.getAccess_token()).send("POST", "api/users/follow/" + me.getUser_id(),
                "{\"friend_id\":" + bea.id + "}");

        Activity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(main, text)));
        RecyclerView feed = listHolding(main.getWindow().getDecorView(), text);
        rowShowing(feed, text).findViewById(R.id.mFeedBarMoreIBtn).performClick();
        return main;
    }

    /** A picture served by the backend stand-in: an orange square, as a JPEG. */
    private static String orangePicture() {
        android.graphics.Bitmap pic = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        pic.eraseColor(android.graphics.Color.rgb(250, 180, 20));
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        pic.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, jpeg);
        return StandInServer.store().putFile(jpeg.toByteArray(), "image/jpeg", ".jpg");
    }

    private static boolean isOrange(android.graphics.Bitmap b) {
        int pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return android.graphics.Color.red(pixel) > 200 && android.graphics.Color.blue(pixel) < 80;
    }

    /** The screen the activity started in the given app (by component, or by package for the app to resolve). */
    public static Intent startedIn(Activity from, String pkg) throws Exception {
        Intent[] sent = {null};
        assertTrue(OtherUser.waitFor(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (pkg.equals(i.getComponent() != null ? i.getComponent().getPackageName() : i.getPackage())) {
                    sent[0] = i;
                }
            }
            return sent[0] != null;
        }));
        return sent[0];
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

    /** A post in the friends' feed → more → Twitter: the Twitter app gets the post's link from the backend. */
    @Test
    public void shareAPostToTwitter() throws Exception {
        installApp("com.twitter.android", "text/plain", "image/*");
        long[] feedId = {0};
        Activity main = postShareSheet("f7", "Sunrise loop with the club", "http://127.0.0.1/p.jpg", feedId);
        tapTarget(ShadowDialog.getLatestDialog(), R.string.share_twitter_text);

        Intent sent = startedIn(main, "com.twitter.android");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith(StandInServer.baseUrl()) && sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/m/feed/" + feedId[0]));
    }

    /** A post → more → Instagram: Instagram gets the post's picture, fetched from the backend, as a file-provider content URI. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareAPostToInstagram() throws Exception {
        installApp("com.instagram.android", "image/*", "video/*");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = postShareSheet("f7i", "Harbour run at dawn", orangePicture(), new long[1]);
        tapTarget(ShadowDialog.getLatestDialog(), R.string.share_ins_text);

        Intent sent = startedIn(main, "com.instagram.android");
        android.net.Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("net.tortara.provider", image.getAuthority());
        assertTrue(isOrange(android.graphics.BitmapFactory.decodeStream(main.getContentResolver().openInputStream(image))));
    }

    /**
     * WeChat is on the device. The SDK sends only to a WeChat app passing its signature check, which no test
     * device does, so a stand-in of the SDK's API (WechatShare.api) records the requests the app sends.
     */
    private static java.util.List<Object> weChatInstalled() throws Exception {
        installApp("com.tencent.mm", "image/*");
        java.util.List<Object> sent = new java.util.ArrayList<>();
        net.tortara.runtopia.lib.common.util.socialmedia.WechatShare.api = (com.tencent.mm.opensdk.openapi.IWXAPI)
                java.lang.reflect.Proxy.newProxyInstance(ShareJobsTest.class.getClassLoader(),
                        new Class<?>[]{com.tencent.mm.opensdk.openapi.IWXAPI.class}, (proxy, m, args) -> {
                            if (m.getName().equals("sendReq")) {
                                sent.add(args[0]);
                            }
                            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                        });
        return sent;
    }

    /** A post → more → WeChat: the WeChat SDK is asked to send a web page with the post's link and its picture as thumbnail. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareAPostToWeChat() throws Exception {
        java.util.List<Object> sentToWeChat = weChatInstalled();
        try {
            long[] feedId = {0};
            postShareSheet("f7w", "Bridge intervals", orangePicture(), feedId);
            tapTarget(ShadowDialog.getLatestDialog(), R.string.share_wechat_text);

            assertTrue(OtherUser.waitFor(() -> !sentToWeChat.isEmpty()));
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = (com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) sentToWeChat.get(0);
            assertEquals(0, req.scene);
            String url = ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl;
            assertTrue(url, url.startsWith(StandInServer.baseUrl()) && url.endsWith("/m/feed/" + feedId[0]));
            assertTrue(isOrange(android.graphics.BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length)));
        } finally {
            net.tortara.runtopia.lib.common.util.socialmedia.WechatShare.api = null;
        }
    }

    /** The Messenger app's platform provider, as the Facebook SDK asks it which share protocol versions it takes. */
    public static class MessengerVersions extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor versions = new android.database.MatrixCursor(new String[]{"version"});
            for (int v : new int[]{20171115, 20170417, 20160327, 20141218, 20141107, 20141028, 20141001, 20140701, 20140324, 20140204}) {
                versions.addRow(new Object[]{v});
            }
            return versions;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Messenger is on the device, with its platform screen and provider. The Facebook SDK takes a Messenger app
     * whose signature it knows, or any on a debug build of an emulator ("generic" brand): this test device is one.
     */
    static void messengerInstalled() throws Exception {
        String pkg = "com.facebook.orca";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.ProviderInfo provider = new android.content.pm.ProviderInfo();
        provider.authority = pkg + ".provider.PlatformProvider";
        provider.packageName = pkg;
        provider.name = MessengerVersions.class.getName();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.providers = new android.content.pm.ProviderInfo[]{provider};
        pm.installPackage(info);
        Robolectric.buildContentProvider(MessengerVersions.class).create(provider);
        ComponentName platform = new ComponentName(pkg, pkg + ".PlatformActivity");
        pm.addActivityIfNotPresent(platform);
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(platform, filter);
        org.robolectric.shadows.ShadowBuild.setBrand("generic");
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /** A post → more → Messenger: Messenger gets the post's share link, with its picture, through the Facebook SDK. */
    @Test
    public void shareAPostToMessenger() throws Exception {
        messengerInstalled();
        String pic = orangePicture();
        long[] feedId = {0};
        Activity main = postShareSheet("f7m", "Canal 10k", pic, feedId);
        tapTarget(ShadowDialog.getLatestDialog(), R.string.share_messenger_text);

        android.os.Bundle args = startedIn(main, "com.facebook.orca").getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals(StandInServer.baseUrl() + "m/feed/" + feedId[0], args.getString("ITEM_URL"));
        assertEquals(pic, args.getString("IMAGE"));
    }

    /** Me → invite friends → Messenger, and the user cancels in Messenger: back in the app, the share is said to be cancelled. */
    @Test
    public void cancellingAnInviteInMessengerSaysSo() throws Exception {
        messengerInstalled();
        SignIn.newUserWithProfile("ann.i9m@example.org", "Ann");
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        main.findViewById(R.id.mInviteFriendView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exchange_share_messenger).performClick();

        Intent sent = startedIn(main, "com.facebook.orca");
        android.os.Bundle cancelled = new android.os.Bundle();
        cancelled.putString("completionGesture", "cancel");
        shadowOf(main).receiveResult(sent, Activity.RESULT_OK,
                new Intent().putExtras(sent).putExtra("com.facebook.platform.protocol.RESULT_ARGS", cancelled));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(net.tortara.test.Screens.withText(main.getWindow().getDecorView(), main.getString(R.string.share_cancel)));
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

    /** Ann's friends' feed, with Bea among the users suggested to her: the main screen with its Feed tab open on the card. */
    private static View[] suggestionCardFor(String tag, UserInfo[] me, OtherUser[] bea) throws Exception {
        bea[0] = OtherUser.create("bea." + tag + "@example.org");
        String nick = "Bea " + tag.toUpperCase();
        bea[0].send("PUT", "api/users/" + bea[0].id, "{\"nick\":\"" + nick + "\"}");
        // the card suggests at least three people, the most followed first
        OtherUser carl = OtherUser.create("carl." + tag + "@example.org");
        carl.send("POST", "api/users/follow/" + carl.id, "{\"friend_id\":" + bea[0].id + "}");
        OtherUser.create("dora." + tag + "@example.org");
        me[0] = SignIn.newUserWithProfile("ann." + tag + "@example.org", "Ann");
        for (int i = 1; i <= 4; i++) {
            post(new OtherUser(me[0].getUser_id(), me[0].getAccess_token()), "Easy run " + i);
        }
        Activity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbBlast).performClick();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(main, "Easy run 4")));
        // the card comes after the fourth post: the user scrolls down to it
        RecyclerView feed = listHolding(main.getWindow().getDecorView(), "Easy run 4");
        View[] card = {null};
        assertTrue(OtherUser.waitFor(() -> {
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            return (card[0] = viewShowing(feed, net.tortara.runtopia.app.feed.view.FeedRecommendItemView.class, nick)) != null;
        }));
        return card;
    }

    private static boolean follows(UserInfo me, OtherUser other) {
        return !StandInServer.store().list("follows", f -> server.Store.longOf(f, "user_id") == me.getUser_id()
                && server.Store.longOf(f, "friend_id") == other.id).isEmpty();
    }

    private static void runUploads() {
        Robolectric.buildService(net.tortara.runtopia.lib.service.AutoUploadService.class).create().startCommand(0, 1);
    }

    /** Following a user from the suggestions card of the friends' feed reaches the backend. */
    @Test
    public void followASuggestedUser() throws Exception {
        UserInfo[] me = {null};
        OtherUser[] bea = {null};
        View card = suggestionCardFor("g2", me, bea)[0];
        card.findViewById(R.id.mRecommendFollowBtn).performClick();
        runUploads();

        assertTrue(OtherUser.waitFor(() -> follows(me[0], bea[0])));
    }

    /** Rule: tapping the card of a user one follows asks first, and only the confirmed unfollow reaches the backend. */
    @Test
    public void unfollowFromTheSuggestionsCardAsksFirst() throws Exception {
        UserInfo[] me = {null};
        OtherUser[] bea = {null};
        View card = suggestionCardFor("u2", me, bea)[0];
        card.findViewById(R.id.mRecommendFollowBtn).performClick();
        runUploads();
        assertTrue(OtherUser.waitFor(() -> follows(me[0], bea[0])));

        card.findViewById(R.id.mRecommendFollowBtn).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        runUploads();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(follows(me[0], bea[0]));

        card.findViewById(R.id.mRecommendFollowBtn).performClick();
        ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        runUploads();
        assertTrue(OtherUser.waitFor(() -> !follows(me[0], bea[0])));
    }

    /** Me → invite friends → Facebook: Facebook's share page gets the invite link the backend gave with the home info. */
    @Test
    public void inviteFriendsOnFacebook() throws Exception {
        UserInfo me = SignIn.newUserWithProfile("ann.g3@example.org", "Ann");
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        // the Me page's home info (with the user's invite link) has come
        assertTrue(OtherUser.waitFor(() -> net.tortara.runtopia.lib.ui.MyApplication.getMyHomeInfo() != null
                && net.tortara.runtopia.lib.ui.MyApplication.getMyHomeInfo().getInvite_friend() != null));
        // INTERNET is a normal permission, granted at install; Robolectric grants only what a test grants.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        main.findViewById(R.id.mInviteFriendView).performClick();
        View facebook = ShadowDialog.getLatestDialog().findViewById(R.id.exchange_share_facebook);
        assertTrue(net.tortara.test.Screens.tappable(facebook));
        facebook.performClick();

        Intent[] sent = {null};
        assertTrue(OtherUser.waitFor(() -> (sent[0] = shadowOf(main).getNextStartedActivity()) != null));
        // no Facebook app on the device: the share opens Facebook's feed page in the app's Facebook screen
        assertEquals("com.facebook.FacebookActivity", sent[0].getComponent().getClassName());
        android.os.Bundle page = sent[0].getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals(StandInServer.baseUrl() + "m/user/register?code=" + me.getRuntopia_id(),
                page.getBundle("params").getString("link"));
    }

    /** Me → invite friends → Facebook, and the user cancels on Facebook's page: back in the app, the share is said to be cancelled. */
    @Test
    public void cancellingAnInviteOnFacebookSaysSo() throws Exception {
        SignIn.newUserWithProfile("ann.g3c@example.org", "Ann");
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        main.findViewById(R.id.rbMe).performClick();
        assertTrue(OtherUser.waitFor(() -> net.tortara.runtopia.lib.ui.MyApplication.getMyHomeInfo() != null
                && net.tortara.runtopia.lib.ui.MyApplication.getMyHomeInfo().getInvite_friend() != null));
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        main.findViewById(R.id.mInviteFriendView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exchange_share_facebook).performClick();

        cancelOnFacebook(main);
        assertNotNull(net.tortara.test.Screens.withText(main.getWindow().getDecorView(), main.getString(R.string.share_cancel)));
    }

    /** A share sheet's Facebook action given a callback: when the user cancels on Facebook's page, the callback is told. */
    @Test
    public void facebookShareActionTellsItsCallbackOfACancel() throws Exception {
        installApp("com.facebook.katana");
        SignIn.newUserWithProfile("ann.g3d@example.org", "Ann");
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        boolean[] cancelled = {false};
        new net.tortara.runtopia.share.action.FacebookAction(main).shareLink(android.net.Uri.parse(StandInServer.baseUrl() + "m/feed/1"),
                new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override public void onSuccess(com.facebook.share.Sharer.Result result) { }
                    @Override public void onCancel() { cancelled[0] = true; }
                    @Override public void onError(com.facebook.FacebookException error) { }
                }).show();

        cancelOnFacebook(main);
        assertTrue(cancelled[0]);
    }

    /** The user cancels on the Facebook share page the screen opened, which returns its result to the screen. */
    private static void cancelOnFacebook(Activity screen) throws Exception {
        Intent sent = startedIn(screen, screen.getPackageName());
        assertEquals("com.facebook.FacebookActivity", sent.getComponent().getClassName());
        android.os.Bundle cancelled = new android.os.Bundle();
        cancelled.putString("completionGesture", "cancel");
        shadowOf(screen).receiveResult(sent, Activity.RESULT_OK,
                new Intent().putExtras(sent).putExtra("com.facebook.platform.protocol.RESULT_ARGS", cancelled));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A medal card's share screen → Twitter: the Twitter app gets the card image as a content URI of the app's file provider. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareAMedalCardToTwitter() throws Exception {
        installApp("com.twitter.android", "text/plain", "image/*");
        SignIn.newUser("ann.l4@example.org");
        // the medal page's screenshot, as MyMedalDetailActivity saves it before opening the share screen
        android.graphics.Bitmap card = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        card.eraseColor(android.graphics.Color.rgb(250, 180, 20));
        java.io.File shot = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "medal_shot.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            card.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        }
        net.tortara.runtopia.lib.model.MyMedalBean medal = new net.tortara.runtopia.lib.model.MyMedalBean();
        medal.setName("Half marathon");
        Activity medalPage = Robolectric.buildActivity(Activity.class).setup().get();
        net.tortara.runtopia.app.media.camera.ShareCommonActivity.startWithMedal(medalPage, shot.getPath(), medal);
        Activity share = Robolectric.buildActivity(net.tortara.runtopia.app.media.camera.ShareCommonActivity.class,
                shadowOf(medalPage).getNextStartedActivity()).setup().get();
        // The share screen's bar shows its title and back button.
        assertNotNull(net.tortara.test.Screens.withText(share.getWindow().getDecorView(), share.getString(R.string.share_pic)));
        assertTrue(net.tortara.test.Screens.tappable(((net.tortara.runtopia.lib.ui.BaseCompatActivity) share).mcActionBar.leftImageBtn));
        RecyclerView targets = share.findViewById(R.id.mShareCommonRecyclerView);
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(targets, share.getString(R.string.share_twitter_text))));
        rowShowing(targets, share.getString(R.string.share_twitter_text)).findViewById(R.id.mIvShareIcon).performClick();

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals("com.twitter.android", sent.getComponent().getPackageName());
        android.net.Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("net.tortara.provider", image.getAuthority());
        android.graphics.Bitmap shared = android.graphics.BitmapFactory.decodeStream(
                share.getContentResolver().openInputStream(image));
        assertTrue(shared.getWidth() > 0);
        int pixel = shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2);
        assertTrue(android.graphics.Color.red(pixel) > 200 && android.graphics.Color.blue(pixel) < 80);
    }

    /** A finished treadmill run's detail → share → post it: the post with its words and the run's data reaches the feed on the backend. */
    @Test
    public void postAFinishedWorkoutToTheFeed() throws Exception {
        UserInfo me = SignIn.newUser("ann.f17@example.org");
        Activity compose = treadmillRunPostScreen();
        ((android.widget.EditText) compose.findViewById(R.id.mEtPostBlastContent)).setText("Treadmill tempo done");
        View postAction = viewShowing(compose.findViewById(R.id.blastToolbar), android.widget.TextView.class, compose.getString(R.string.post));
        postAction.performClick();

        assertTrue(OtherUser.waitFor(() -> !StandInServer.store().list("feeds", f -> server.Store.longOf(f, "user_id") == me.getUser_id()).isEmpty()));
        com.google.gson.JsonObject feed = StandInServer.store().list("feeds", f -> server.Store.longOf(f, "user_id") == me.getUser_id()).get(0);
        assertEquals("Treadmill tempo done", feed.get("content").getAsString());
        // an indoor workout's post (show_type 2) with the captured workout card and its small picture uploaded
        assertEquals(2, feed.get("show_type").getAsInt());
        assertTrue(feed.getAsJsonObject("sport").get("pic_long").getAsString().startsWith(StandInServer.baseUrl()));
        assertTrue(feed.getAsJsonObject("sport").get("pic_small").getAsString(),
                feed.getAsJsonObject("sport").get("pic_small").getAsString().startsWith(StandInServer.baseUrl()));
        assertTrue(compose.isFinishing());
    }

    /** The post screen of a finished treadmill run, as the workout detail's share → "sports log" opens it. */
    private static Activity treadmillRunPostScreen() {
        net.tortara.runtopia.lib.model.sport.HistoryList run = new net.tortara.runtopia.lib.model.sport.HistoryList();
        long start = System.currentTimeMillis() - 3600_000L;
        run.start_time = net.tortara.runtopia.lib.common.util.CommonUtil.formatIso8601WithZone(start);
        run.end_time = net.tortara.runtopia.lib.common.util.CommonUtil.formatIso8601WithZone(start + 1500_000L);
        run.sports_type = net.tortara.runtopia.lib.model.sport.HistoryList.TYPE_INDOOR;
        run.total_length = 5000f;
        run.total_time = 1500;
        run.average_pace = 300;
        // (HistoryMapDetailActivity.onShareClick)
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        PostNewSportActivity.startPostActivityForResult(detail, run, 5000, 1500, false, true, 11);
        return Robolectric.buildActivity(PostNewSportActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The workout post's tag button opens the topic picker, which lists the hot topics; the topic typed and picked joins the post's words. */
    @Test
    public void workoutPostTagButtonPicksATopic() throws Exception {
        OtherUser bea = OtherUser.create("bea.f17t@example.org");
        bea.send("POST", "api/feeds", "{\"show_type\":0,\"content\":\"Dawn patrol #dawnpatrol\",\"pic\":\"http://127.0.0.1/p.jpg\",\"tag\":[\"dawnpatrol\"]}");
        SignIn.newUser("ann.f17t@example.org");
        Activity compose = treadmillRunPostScreen();
        android.widget.EditText words = compose.findViewById(R.id.mEtPostBlastContent);
        words.setText("Treadmill tempo");

        android.widget.ImageButton tag = ((net.tortara.runtopia.lib.view.common.CustomEmojiToolView) compose.findViewById(R.id.emoji_toolbar)).tagButton;
        assertTrue(net.tortara.test.Screens.tappable(tag));
        tag.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toTags = shadowOf(compose).getNextStartedActivityForResult();
        assertEquals(net.tortara.runtopia.app.sports.CompleteTagActivity.class.getName(), toTags.intent.getComponent().getClassName());
        net.tortara.runtopia.app.sports.CompleteTagActivity tags = Robolectric.buildActivity(
                net.tortara.runtopia.app.sports.CompleteTagActivity.class, toTags.intent).setup().get();
        assertTrue(OtherUser.waitFor(() -> tags.hashTagSearchView != null && tags.hashTagSearchView.isShown()
                && OtherUser.shows(tags.hashTagSearchView, "dawnpatrol")));
        tags.hashTagSearchView.searchEdit.setText("dawnpatrol");
        RecyclerView found = tags.hashTagSearchView.mRecyclerView;
        assertTrue(OtherUser.waitFor(() -> found.getChildCount() == 1));
        assertTrue(net.tortara.test.Screens.tappable(found.getChildAt(0).findViewById(R.id.mHashTagItemRLayout)));
        found.getChildAt(0).findViewById(R.id.mHashTagItemRLayout).performClick();

        assertTrue(tags.isFinishing());
        shadowOf(compose).receiveResult(toTags.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("Treadmill tempo #dawnpatrol ", words.getText().toString());
    }

    /** On the workout post, the place button lists the addresses found where the phone is; the one picked closes the list and shows on the post. */
    @Test
    public void workoutPostPlacePickedClosesTheList() throws Exception {
        SignIn.newUser("ann.f17p@example.org");
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.location.LocationManager locations = app.getSystemService(android.location.LocationManager.class);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        android.location.Address harbour = new android.location.Address(java.util.Locale.UK);
        harbour.setAddressLine(0, "Harbourside, Bristol");
        harbour.setLatitude(51.45);
        harbour.setLongitude(-2.6);
        shadowOf(net.tortara.runtopia.app.sports.service.GoogleGpsManager.getInstance(app).geocoder)
                .setFromLocation(java.util.Collections.singletonList(harbour));
        PostNewSportActivity compose = (PostNewSportActivity) treadmillRunPostScreen();
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.45);
        fix.setLongitude(-2.6);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        assertTrue(net.tortara.test.Screens.until(() -> compose.positionList.contains("Harbourside, Bristol")));

        View place = ((net.tortara.runtopia.lib.view.common.CustomEmojiToolView) compose.findViewById(R.id.emoji_toolbar)).locateButton;
        assertTrue(net.tortara.test.Screens.tappable(place));
        place.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult toList = shadowOf(compose).getNextStartedActivityForResult();
        GetPositionActivity list = Robolectric.buildActivity(GetPositionActivity.class, toList.intent).setup().get();
        View row = net.tortara.test.Screens.withText(list.listView, "Harbourside, Bristol");
        assertNotNull(row);
        int at = list.listView.getPositionForView(row);
        list.listView.performItemClick(row, at, list.listView.getItemIdAtPosition(at));

        assertTrue(list.isFinishing());
        shadowOf(compose).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Harbourside, Bristol", compose.positionTextView.getText().toString());
    }

    /** On the workout post, back first closes the emoji bar (which shows no second text box), then asks; Discard leaves. */
    @Test
    public void workoutPostBackClosesTheBarThenDiscards() throws Exception {
        SignIn.newUser("ann.f17b@example.org");
        Activity compose = treadmillRunPostScreen();
        View bar = compose.findViewById(R.id.emoji_toolbar);
        assertTrue(bar.isShown());
        assertFalse(compose.findViewById(R.id.et_edit_text).isShown());
        compose.onBackPressed();
        assertFalse(bar.isShown());
        assertFalse(compose.isFinishing());
        compose.onBackPressed();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(compose.isFinishing());
    }

    /** A signed-in user's outdoor run, uploaded, open on its detail page (as from the history list). */
    private static net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity outdoorRunDetail(String email, long[] routeId) throws Exception {
        UserInfo me = SignIn.newUser(email);
        assertNotNull(net.tortara.test.Workouts.upload(0, System.currentTimeMillis() - 2 * 3600_000L, 300, 310));
        routeId[0] = server.Store.longOf(StandInServer.store().list("gps", w -> server.Store.longOf(w, "user_id") == me.getUser_id()).get(0), "route_id");
        return workoutDetail(routeId[0]);
    }

    /** The workout's detail page, opened from the main screen. */
    private static net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity workoutDetail(long routeId) throws Exception {
        Activity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        // the main screen has brought the workout list down to the phone (the detail page reads the workout there)
        assertTrue(OtherUser.waitFor(() -> !org.litepal.crud.DataSupport.where("route_id = ?", String.valueOf(routeId))
                .find(net.tortara.runtopia.lib.model.sport.HistoryList.class).isEmpty()));
        net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity.startWithRouteId(main, routeId);
        net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity detail = Robolectric.buildActivity(
                net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(OtherUser.waitFor(() -> detail.historyList != null && detail.historyList.getRouteIdLongValue() == routeId));
        return detail;
    }

    /** Outdoors: a GPS run's detail → Share your run → Sports log (offered once the map is ready) → post: the post reaches the backend with the map's picture. */
    @Test
    @Config(shadows = {net.tortara.test.MapsHost.View.class, net.tortara.test.MapsHost.Fragment.class})
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void postAFinishedOutdoorRunWithItsMap() throws Exception {
        net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity detail = outdoorRunDetail("ann.f17o@example.org", new long[1]);
        assertTrue(OtherUser.waitFor(() -> detail.isMapReady));
        assertTrue(net.tortara.test.Screens.tappable(detail.findViewById(R.id.tv_sport_share_your_run)));
        detail.findViewById(R.id.tv_sport_share_your_run).performClick();
        net.tortara.test.Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.sports_log)).performClick();
        Activity compose = Robolectric.buildActivity(PostNewSportActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        ((android.widget.EditText) compose.findViewById(R.id.mEtPostBlastContent)).setText("Park loop done");
        viewShowing(compose.findViewById(R.id.blastToolbar), android.widget.TextView.class, compose.getString(R.string.post)).performClick();

        long me = net.tortara.runtopia.lib.ui.MyApplication.getUserId();
        assertTrue(OtherUser.waitFor(() -> !StandInServer.store().list("feeds", f -> server.Store.longOf(f, "user_id") == me).isEmpty()));
        com.google.gson.JsonObject feed = StandInServer.store().list("feeds", f -> server.Store.longOf(f, "user_id") == me).get(0);
        assertEquals("Park loop done", feed.get("content").getAsString());
        assertEquals(1, feed.get("show_type").getAsInt());
        // the uploaded picture is the map's
        String pic = feed.getAsJsonObject("sport").get("pic_long").getAsString();
        assertTrue(pic.startsWith(StandInServer.baseUrl()));
        byte[] jpeg = StandInServer.store().file(pic.substring(pic.lastIndexOf('/') + 1)).data;
        android.graphics.Bitmap map = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int centre = map.getPixel(map.getWidth() / 2, map.getHeight() / 2);
        assertTrue(Math.abs(android.graphics.Color.red(centre) - android.graphics.Color.red(net.tortara.test.MapsHost.LAND)) < 10
                && Math.abs(android.graphics.Color.blue(centre) - android.graphics.Color.blue(net.tortara.test.MapsHost.LAND)) < 10);
        assertTrue(compose.isFinishing());
    }

    /**
     * An outdoor workout's detail page: once its map has loaded, the map's picture reaches the backend as the
     * workout's route picture; its share sheet → Twitter: the Twitter app gets the workout's page link the backend made.
     */
    @Test
    @Config(shadows = {net.tortara.test.MapsHost.View.class, net.tortara.test.MapsHost.Fragment.class})
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareAWorkoutToTwitter() throws Exception {
        installApp("com.twitter.android", "text/plain", "image/*");
        long[] routeId = {0};
        net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity detail = outdoorRunDetail("ann.l5@example.org", routeId);
        assertTrue(OtherUser.waitFor(() -> StandInServer.store().list("gps", w -> server.Store.longOf(w, "route_id") == routeId[0]
                && w.has("locus_url") && w.get("locus_url").getAsString().startsWith(StandInServer.baseUrl())).size() == 1));
        // the workout's social share sheet (HistoryShareAction); the page's own opener is the action bar button of a
        // cheat record, which setupUploadButton hides once the record is uploaded
        net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity.invokeShowShareDialog(detail);
        tapTarget(ShadowDialog.getLatestDialog(), R.string.share_twitter_text);

        // (the detail page may have opened screens of its own before)
        assertEquals(StandInServer.baseUrl() + "m/sport/" + routeId[0], startedIn(detail, "com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The workout's detail page, with its social share sheet (HistoryShareAction) up. */
    private static Activity workoutShareSheet(long routeId) throws Exception {
        net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity detail = workoutDetail(routeId);
        net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity.invokeShowShareDialog(detail);
        return detail;
    }

    /** A treadmill run of 5 km the signed-in user uploaded (the detail page captures its data card, having no map). */
    private static long treadmillRun(String email) throws Exception {
        return uploadedRun(email, "\"sports_type\":1");
    }

    private static long uploadedRun(String email, String fields) throws Exception {
        UserInfo me = SignIn.newUser(email);
        String start = net.tortara.runtopia.lib.common.util.CommonUtil.formatIso8601WithZone(System.currentTimeMillis() - 2 * 3600_000L);
        return new OtherUser(me.getUser_id(), me.getAccess_token()).send("POST", "api/v1/gps", "{\"start_time\":\"" + start
                + "\",\"type\":0,\"total_length\":5000,\"total_time\":1500,\"average_pace\":300," + fields + "}")
                .getAsJsonObject().get("route_id").getAsLong();
    }

    /** A workout's share sheet → Messenger: Messenger gets the workout's link, with its map picture, through the Facebook SDK. */
    @Test
    public void shareAWorkoutToMessenger() throws Exception {
        messengerInstalled();
        String map = orangePicture();
        long routeId = uploadedRun("ann.l5m@example.org", "\"sports_type\":0,\"locus_url\":\"" + map + "\"");
        Activity detail = workoutShareSheet(routeId);
        tapTarget(ShadowDialog.getLatestDialog(), R.string.share_messenger_text);

        android.os.Bundle args = startedIn(detail, "com.facebook.orca").getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals(StandInServer.baseUrl() + "m/sport/" + routeId, args.getString("ITEM_URL"));
        assertEquals(map, args.getString("IMAGE"));
    }

    /** A workout's share sheet → Instagram: Instagram gets the captured workout card as a file-provider content URI. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareAWorkoutToInstagram() throws Exception {
        installApp("com.instagram.android", "image/*", "video/*");
        Activity detail = workoutShareSheet(treadmillRun("ann.l5i@example.org"));
        tapTarget(ShadowDialog.getLatestDialog(), R.string.share_ins_text);

        android.net.Uri image = startedIn(detail, "com.instagram.android").getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("net.tortara.provider", image.getAuthority());
        assertNotNull(android.graphics.BitmapFactory.decodeStream(detail.getContentResolver().openInputStream(image)));
    }

    /** A workout's share sheet → WeChat: the SDK is asked to send a web page with the workout's link, its card as thumbnail. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shareAWorkoutToWeChat() throws Exception {
        java.util.List<Object> sentToWeChat = weChatInstalled();
        try {
            long routeId = treadmillRun("ann.l5w@example.org");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            workoutShareSheet(routeId);
            tapTarget(ShadowDialog.getLatestDialog(), R.string.share_wechat_text);

            assertTrue(OtherUser.waitFor(() -> !sentToWeChat.isEmpty()));
            com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = (com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) sentToWeChat.get(0);
            assertEquals(StandInServer.baseUrl() + "m/sport/" + routeId,
                    ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertNotNull(req.message.thumbData);
        } finally {
            net.tortara.runtopia.lib.common.util.socialmedia.WechatShare.api = null;
        }
    }
}
