package net.tortara.test.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.google.gson.JsonObject;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.tortara.runtopia.app.feed.UserAllLikesActivity;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.WebViewActivity;
import net.tortara.runtopia.push.FirebasePushService;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.PushRoutes;
import server.StandInServer;

/**
 * The backend sends a push, FCM hands its data to the app's FirebasePushService, the app posts
 * a notification, and tapping it goes through GcmPushReceiver to the screen the push names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void deliver(Map<String, String> data) {
        FirebasePushService service = Robolectric.setupService(FirebasePushService.class);
        service.onMessageReceived(new RemoteMessage.Builder("backend@fcm.googleapis.com").setData(data).build());
    }

    private static List<JsonObject> statuses(long msgId) {
        return StandInServer.store().list("push_status", s -> s.get("msg_id").getAsLong() == msgId);
    }

    private static Intent tap(Notification n) throws Exception {
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void likePushIsShownAndItsTapOpensTheLikesList() throws Exception {
        Map<String, String> data = PushRoutes.sendPush(7, 2, "Runtopia", "Ann liked your run", null);
        long msgId = Long.parseLong(data.get("m"));

        deliver(data);
        waitFor(() -> shadowOf(notifications()).getNotification(0) != null && statuses(msgId).size() == 1);

        Notification n = shadowOf(notifications()).getNotification(0);
        assertNotNull(n);
        assertEquals("Ann liked your run", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, statuses(msgId).get(0).get("type").getAsInt());

        Intent opened = tap(n);
        assertEquals(UserAllLikesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(msgId, opened.getLongExtra("gcm_pushid", 0));
        waitFor(() -> statuses(msgId).size() == 2);
        assertEquals(1, statuses(msgId).get(1).get("type").getAsInt());
    }

    @Test
    public void pushWithAnAddressOpensTheAddressInsteadOfItsType() throws Exception {
        Map<String, String> data = PushRoutes.sendPush(7, 2, "Runtopia", "Race week", "https://example.org/race");
        deliver(data);
        waitFor(() -> shadowOf(notifications()).getNotification(0) != null);

        Intent opened = tap(shadowOf(notifications()).getNotification(0));
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void signedInPushWithAnotherSitesAddressGivesThatSiteNoSignInCookie() throws Exception {
        UserInfo me = SignIn.newUser("push.site@example.org");
        deliver(PushRoutes.sendPush(me.getUser_id(), 2, "Runtopia", "Race week", "https://example.org/race"));
        waitFor(() -> shadowOf(notifications()).getNotification(0) != null);

        Robolectric.buildActivity(WebViewActivity.class, tap(shadowOf(notifications()).getNotification(0))).setup();
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie("https://example.org/race")).contains("Authorization"));
    }

    @Test
    public void pushWithoutIdIsShownAtOnceAndRoutedByType() throws Exception {
        Map<String, String> data = PushRoutes.sendPush(7, 0, "Runtopia", "Welcome back", null);
        data.remove("m");
        deliver(data);
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf(notifications()).getNotification(0);
        assertNotNull(n);
        Intent opened = tap(n);
        assertTrue(opened.getComponent().getClassName().endsWith("InterMainActivity"));
        assertEquals(0, opened.getLongExtra("gcm_pushid", 0));
    }

    @Test
    public void levelPushPostsAnEventAndOpensNoScreen() throws Exception {
        Map<String, String> data = PushRoutes.sendPush(7, 10, "Runtopia", "New level", null);
        deliver(data);
        waitFor(() -> shadowOf(notifications()).getNotification(0) != null);

        assertNull(tap(shadowOf(notifications()).getNotification(0)));
    }

    @Test
    public void payloadWithoutTypeIdOrUserIsDropped() throws Exception {
        Map<String, String> data = PushRoutes.sendPush(7, 2, "Runtopia", "stray", null);
        data.remove("t");
        data.remove("m");
        data.remove("user_id");
        deliver(data);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(notifications()).getNotification(0));
    }
}
