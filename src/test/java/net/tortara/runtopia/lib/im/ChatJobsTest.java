package net.tortara.runtopia.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import net.tortara.R;
import net.tortara.runtopia.app.feed.MessageListActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivity;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.lib.im.activity.ChatActivity;
import net.tortara.runtopia.lib.im.model.session.ImMessage;
import net.tortara.runtopia.lib.im.model.session.ImMessageStatus;
import net.tortara.runtopia.lib.im.model.session.ImMessageType;
import net.tortara.runtopia.lib.im.model.session.ImPrivateFrom;
import net.tortara.runtopia.lib.im.model.session.ImSession;
import net.tortara.runtopia.lib.im.service.ImService;
import net.tortara.runtopia.lib.im.service.ImUploadFileService;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.FirstStartActivity;
import net.tortara.runtopia.lib.ui.ForegroundDetector;
import net.tortara.runtopia.lib.ui.WebViewActivity;
import net.tortara.test.ImPeer;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.ImStandIn;
import server.StandInServer;

/** Messages and chat through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ChatJobsTest {

    private org.robolectric.android.controller.ServiceController<ImService> im;
    private long signedIn;

    /** The chat service ends with the test, as it does when the app's process ends. */
    @org.junit.After
    public void stopChatService() throws Exception {
        if (im != null) {
            im.destroy();
            OtherUser.waitFor(() -> !ImStandIn.isOnline(signedIn));
        }
    }

    /** Another user's message shows in the inbox and the chat at its time, and the answer typed there reaches them. */
    @Test
    public void chatBetweenTwoUsers() throws Exception {
        OtherUser bea = OtherUser.create("bea.h2@example.org");
        UserInfo me = SignIn.newUser("ann.h2@example.org");
        ImService.startImService(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        im = Robolectric.buildService(ImService.class, started).create().startCommand(0, 1);
        signedIn = me.getUser_id();
        assertTrue(OtherUser.waitFor(() -> ImStandIn.isOnline(me.getUser_id())));

        try (ImPeer peer = ImPeer.online(bea, "Bea", StandInServer.baseUrl() + "files/bea.jpg")) {
            peer.sendText(me.getUser_id(), "Run at six?");
            assertTrue(OtherUser.waitFor(() -> !ImSession.getMySessionRecord(me.getUser_id()).isEmpty()));

            Activity inbox = Robolectric.buildActivity(MessageListActivity.class).setup().get();
            assertTrue(OtherUser.waitFor(() -> OtherUser.shows(inbox, "Run at six?")));
            // The inbox dates the message by the server's receive time: it came a moment ago.
            String ago = ((TextView) inbox.findViewById(R.id.mMsgTimeTv)).getText().toString();
            assertTrue(ago, ago.equals(inbox.getString(R.string.blast_detail_time_just_now))
                    || ago.contains(inbox.getString(R.string.blast_detail_time_second)));
            assertTrue(Screens.tappable(inbox.findViewById(R.id.mMsgTopLLayout)));
            inbox.findViewById(R.id.mMsgTopLLayout).performClick();
            Intent chat = shadowOf(inbox).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
            assertTrue(OtherUser.waitFor(() -> OtherUser.shows(screen, "Run at six?")));
            View row = Screens.withText(screen.getWindow().getDecorView(), "Run at six?");
            while (!(row.getParent() instanceof android.widget.AdapterView)) {
                row = (View) row.getParent();
            }
            assertTrue(Screens.tappable(row.findViewById(R.id.iv_userhead))); // Bea's avatar opens her profile

            ((EditText) screen.findViewById(R.id.et_chat_edit_text)).setText("See you there");
            assertTrue(Screens.tappable(screen.findViewById(R.id.tv_chat_send_txt)));
            screen.findViewById(R.id.tv_chat_send_txt).performClick();
            OtherUser.waitFor(() -> !peer.received.isEmpty());
            assertEquals("See you there", peer.nextText());
            // The server's ack dates the answer with its receive time.
            assertTrue(OtherUser.waitFor(() -> ImMessage.getMySendMsgsByStatus(me.getUser_id(),
                    ImMessageStatus.IMMSG_SENDED.getStatus()).size() == 1));
            long dated = ImMessage.getMySendMsgsByStatus(me.getUser_id(), ImMessageStatus.IMMSG_SENDED.getStatus()).get(0).getTimeStamp();
            assertTrue(Math.abs(System.currentTimeMillis() - dated) < 60_000);
        }
    }

    /** A friend's messages read in the chat (one came in the background) leave no unread badge after Back. */
    @Test
    public void readChatLeavesNoUnreadBadge() throws Exception {
        OtherUser bea = OtherUser.create("bea.h2r@example.org");
        UserInfo me = SignIn.newUser("ann.h2r@example.org");
        im = Robolectric.buildService(ImService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        signedIn = me.getUser_id();
        assertTrue(OtherUser.waitFor(() -> ImStandIn.isOnline(me.getUser_id())));
        try (ImPeer peer = ImPeer.online(bea, "Bea", StandInServer.baseUrl() + "files/bea.jpg")) {
            peer.sendText(me.getUser_id(), "Run at six?");
            ActivityController<MessageListActivity> inbox = Robolectric.buildActivity(MessageListActivity.class).setup();
            assertTrue(OtherUser.waitFor(() -> OtherUser.shows(inbox.get(), "Run at six?")));
            inbox.get().findViewById(R.id.mMsgTopLLayout).performClick();
            inbox.pause().stop();
            ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                    shadowOf(inbox.get()).getNextStartedActivity()).setup();
            peer.sendText(me.getUser_id(), "At the harbour");
            assertTrue(OtherUser.waitFor(() -> OtherUser.shows(chat.get(), "At the harbour")));
            chat.pause().stop();
            peer.sendText(me.getUser_id(), "Bring water");
            assertTrue(OtherUser.waitFor(() -> OtherUser.shows(chat.get(), "Bring water")));
            chat.restart().resume();
            chat.get().onBackPressed();
            inbox.restart().resume();
            assertTrue(OtherUser.waitFor(() -> OtherUser.shows(inbox.get(), "Bring water")));
            assertEquals(View.GONE, inbox.get().findViewById(R.id.mMsgTopLLayout).findViewById(R.id.mMsgFlagDot).getVisibility());
        }
    }

    /**
     * Messages → Notifications lists the backend's notices to the user, a notice's picture on the right when it
     * has one; tapping a notice opens its page.
     */
    @Test
    public void messagesNotificationsShowTheNotices() throws Exception {
        UserInfo me = SignIn.newUser("ann.h1n@example.org");
        String page = StandInServer.store().serverRoot() + "m/events/7";
        notice(me.getUser_id(), "Welcome to Runtopia", null, "");
        notice(me.getUser_id(), "Harbour 10K opens for sign-up", StandInServer.baseUrl() + "files/harbour.jpg", page);

        Activity inbox = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        assertTrue(Screens.tappable(inbox.findViewById(R.id.rl_msg_push_container)));
        inbox.findViewById(R.id.rl_msg_push_container).performClick();
        Activity notices = Robolectric.buildActivity(UserAllCommentsActivity.class, shadowOf(inbox).getNextStartedActivity())
                .setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(notices, "Welcome to Runtopia")
                && OtherUser.shows(notices, "Harbour 10K opens for sign-up")));
        View withPic = noticeRow(notices, "Harbour 10K opens for sign-up");
        assertEquals(View.VISIBLE, withPic.findViewById(R.id.mIvNotificationPic).getVisibility());
        assertEquals(View.GONE, noticeRow(notices, "Welcome to Runtopia").findViewById(R.id.mIvNotificationPic).getVisibility());

        assertTrue(Screens.tappable(withPic.findViewById(R.id.mNotifyRLayout)));
        withPic.findViewById(R.id.mNotifyRLayout).performClick();
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("URL"));
    }

    /** A notice naming three runners, whose names differ in length from their placeholders, shows them in place. */
    @Test
    public void aNoticeNamingThreeRunnersShowsTheirNames() throws Exception {
        UserInfo me = SignIn.newUser("ann.h1s@example.org");
        notice(me.getUser_id(), "Ran with you: %[0]v, %[1]v and %[2]v", null, "");
        com.google.gson.JsonArray styles = new com.google.gson.JsonArray();
        String[] names = {"Al", "Christopher", "Bo"};
        int[] starts = {14, 21, 31};
        for (int i = 0; i < names.length; i++) {
            JsonObject style = new JsonObject();
            style.addProperty("index", i);
            style.addProperty("text", names[i]);
            style.addProperty("start_index", starts[i]);
            style.addProperty("len", 5);
            styles.add(style);
        }
        StandInServer.store().list("notifications", n -> server.Store.longOf(n, "user_id") == me.getUser_id()).get(0)
                .add("body_style", styles);

        Activity inbox = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        inbox.findViewById(R.id.rl_msg_push_container).performClick();
        Activity notices = Robolectric.buildActivity(UserAllCommentsActivity.class, shadowOf(inbox).getNextStartedActivity())
                .setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(notices, "Ran with you: Al, Christopher and Bo")));
    }

    private static void notice(long userId, String content, String pic, String url) {
        JsonObject n = new JsonObject();
        n.addProperty("user_id", userId);
        n.addProperty("content", content);
        n.addProperty("right_pic", pic);
        n.addProperty("url", url);
        n.addProperty("redirect_type", 0);
        n.addProperty("notification_time", System.currentTimeMillis() / 1000);
        StandInServer.store().add("notifications", n);
    }

    private static View noticeRow(Activity screen, String text) {
        View row = Screens.withText(screen.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Clearing the chat from its menu empties the conversation on this device. */
    @Test
    public void clearChat() throws Exception {
        OtherUser bea = OtherUser.create("bea.h4@example.org");
        UserInfo me = SignIn.newUser("ann.h4@example.org");
        ImService.startImService(RuntimeEnvironment.getApplication());
        im = Robolectric.buildService(ImService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        signedIn = me.getUser_id();
        assertTrue(OtherUser.waitFor(() -> ImStandIn.isOnline(me.getUser_id())));
        try (ImPeer peer = ImPeer.online(bea, "Bea", StandInServer.baseUrl() + "files/bea.jpg")) {
            peer.sendText(me.getUser_id(), "Old plans");
            assertTrue(OtherUser.waitFor(() -> !ImSession.getMySessionRecord(me.getUser_id()).isEmpty()));
        }
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatBean", new ImPrivateFrom(bea.id, "Bea", ""));
        Activity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertTrue(OtherUser.waitFor(() -> OtherUser.shows(screen, "Old plans")));

        screen.findViewById(R.id.actionbar_img_btn_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(OtherUser.waitFor(() -> !OtherUser.shows(screen, "Old plans")));
        assertTrue(OtherUser.waitFor(() -> DataSupport.where("userid = ? and sessionid = ?", String.valueOf(me.getUser_id()),
                String.valueOf(bea.id)).count(ImMessage.class) == 0));
    }

    /** A chat opened while nobody is signed in (an old notification, say) closes on Back without a crash. */
    @Test
    public void chatOpenedSignedOutClosesOnBack() throws Exception {
        OtherUser bea = OtherUser.create("bea.h2s@example.org");
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatBean", new ImPrivateFrom(bea.id, "Bea", ""));
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** A message arriving while IM is connected and the app is in the background raises a notification that opens the app. */
    @Test
    public void messageInBackgroundRaisesNotification() throws Exception {
        OtherUser bea = OtherUser.create("bea.h5@example.org");
        UserInfo me = SignIn.newUser("ann.h5@example.org");
        im = Robolectric.buildService(ImService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        signedIn = me.getUser_id();
        assertTrue(OtherUser.waitFor(() -> ImStandIn.isOnline(me.getUser_id())));
        assertTrue(ForegroundDetector.getInstance().isInBackground());

        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        try (ImPeer peer = ImPeer.online(bea, "Bea", StandInServer.baseUrl() + "files/bea.jpg")) {
            peer.sendText(me.getUser_id(), "Run at six?");
            assertTrue(OtherUser.waitFor(() -> shadowOf(notices).getNotification(0) != null));
        }
        Notification notice = shadowOf(notices).getNotification(0);
        assertEquals("Bea: Run at six?", shadowOf(notice).getContentText().toString());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(FirstStartActivity.class.getName(), open.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(FirstStartActivity.class, open).setup().get();
        assertTrue(OtherUser.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null));
    }

    /** A photo taken from the chat is uploaded and reaches the partner as an image message pointing at the upload. */
    @Test
    public void sendPhotoInChat() throws Exception {
        OtherUser bea = OtherUser.create("bea.h3@example.org");
        UserInfo me = SignIn.newUser("ann.h3@example.org");
        im = Robolectric.buildService(ImService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        signedIn = me.getUser_id();
        assertTrue(OtherUser.waitFor(() -> ImStandIn.isOnline(me.getUser_id())));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatBean", new ImPrivateFrom(bea.id, "Bea", ""));
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();

        try (ImPeer peer = ImPeer.online(bea, "Bea", StandInServer.baseUrl() + "files/bea.jpg")) {
            assertTrue(Screens.tappable(screen.findViewById(R.id.ib_chat_send_photo)));
            screen.findViewById(R.id.ib_chat_send_photo).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.camera))
                    .performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(NewCameraActivity.class.getName(), camera.getComponent().getClassName());
            // The camera hands its picture back the way NewCameraActivity does.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
            Bitmap frame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(200, 60, 30));
            try (FileOutputStream out = new FileOutputStream(photo)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(screen).receiveResult(camera, NewCameraActivity.RESULT_PHOTO_CODE,
                    new Intent().putExtra(NewCameraActivity.PHOTO_URL_KEY, photo.getAbsolutePath()));
            // The chat's upload is the last start of the upload service (the chat service starts it too, for
            // earlier failed uploads).
            Intent upload = null;
            for (Intent next = shadowOf(screen).getNextStartedService(); next != null; next = shadowOf(screen).getNextStartedService()) {
                if (next.getComponent() != null && ImUploadFileService.class.getName().equals(next.getComponent().getClassName())) {
                    upload = next;
                }
            }
            assertNotNull(upload);
            Robolectric.buildService(ImUploadFileService.class, upload).create().startCommand(0, 1);

            assertTrue(OtherUser.waitFor(() -> !peer.received.isEmpty()));
            JsonObject content = peer.received.poll().getAsJsonObject("personal").getAsJsonObject("content");
            assertEquals(ImMessageType.IM_PIC.getMsgType(), content.get("style").getAsInt());
            String url = content.getAsJsonObject("pic").get("url").getAsString();
            String name = url.substring(url.lastIndexOf('/') + 1);
            assertTrue(StandInServer.store().file(name).data.length > 0);
        }
    }

    /** While one of the app's screens is in front, an arriving message raises no notification. */
    @Test
    public void messageInForegroundRaisesNoNotification() throws Exception {
        OtherUser bea = OtherUser.create("bea.h5f@example.org");
        UserInfo me = SignIn.newUser("ann.h5f@example.org");
        im = Robolectric.buildService(ImService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        signedIn = me.getUser_id();
        assertTrue(OtherUser.waitFor(() -> ImStandIn.isOnline(me.getUser_id())));
        Robolectric.buildActivity(MessageListActivity.class).setup();
        assertTrue(ForegroundDetector.getInstance().isForeground());

        try (ImPeer peer = ImPeer.online(bea, "Bea", StandInServer.baseUrl() + "files/bea.jpg")) {
            peer.sendText(me.getUser_id(), "Run at six?");
            assertTrue(OtherUser.waitFor(() -> !ImSession.getMySessionRecord(me.getUser_id()).isEmpty()));
        }
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(null, shadowOf(notices).getNotification(0));
    }

    /** After the chat server drops the connection, the app connects again and a message sent meanwhile arrives. */
    @Test
    public void chatReconnectsAfterTheServerDropsTheConnection() throws Exception {
        OtherUser bea = OtherUser.create("bea.h9@example.org");
        UserInfo me = SignIn.newUser("ann.h9@example.org");
        ImService.startImService(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        im = Robolectric.buildService(ImService.class, started).create().startCommand(0, 1);
        signedIn = me.getUser_id();
        assertTrue(OtherUser.waitFor(() -> ImStandIn.isOnline(me.getUser_id())));

        ImStandIn.disconnect(me.getUser_id());
        try (ImPeer peer = ImPeer.online(bea, "Bea", StandInServer.baseUrl() + "files/bea.jpg")) {
            peer.sendText(me.getUser_id(), "Still on for six?");
            assertTrue(OtherUser.waitFor(() -> ImStandIn.isOnline(me.getUser_id())));
            assertTrue(OtherUser.waitFor(() -> !ImSession.getMySessionRecord(me.getUser_id()).isEmpty()));
        }
    }
}
