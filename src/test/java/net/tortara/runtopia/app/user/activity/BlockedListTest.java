package net.tortara.runtopia.app.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.runtopia.app.feed.manager.old.FeedListManager;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Settings → blocked users shows whom the user blocked; unblocking one reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class BlockedListTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServer.start(0);
    }

    @Test
    public void blockedUserIsListedAndCanBeUnblocked() throws Exception {
        UserInfo me = SignIn.newUserWithProfile("gil@account.example.org", "Gil");
        SignIn.register("fay@account.example.org", "secret12");
        long fay = StandInServer.store().userFor("email:fay@account.example.org");
        StandInServer.store().user(fay).addProperty("nick", "Fay");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();
        AtomicBoolean blocked = new AtomicBoolean();
        FeedListManager.blockUserWithCallback(settings, fay, done(blocked));
        assertTrue(Screens.until(blocked::get));

        assertTrue(Screens.tappable(settings.findViewById(R.id.mBlockListLLayout)));
        settings.findViewById(R.id.mBlockListLLayout).performClick();
        BlockedListActivity list = Robolectric.buildActivity(BlockedListActivity.class, SignIn.await(settings)).setup().get();
        View root = list.getWindow().getDecorView();
        assertTrue(Screens.until(() -> Screens.withText(root, "Fay") != null));
        assertTrue(Screens.tappable(Screens.withText(root, "Fay")));
        Screens.withText(root, "Fay").performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.withText(sheet, list.getString(R.string.Unblock)).performClick();

        assertTrue(Screens.until(() -> StandInServer.store().list("blocks", b -> b.get("user_id").getAsLong() == me.getUser_id()).isEmpty()));
        assertTrue(Screens.until(() -> list.findViewById(R.id.mBlockNoDataTv).getVisibility() == View.VISIBLE));
    }

    /** A user unblocked from her profile while the blocked list is open is gone from it when the runner comes back. */
    @Test
    public void userUnblockedElsewhereIsGoneOnReturnToTheList() throws Exception {
        UserInfo me = SignIn.newUserWithProfile("hal@account.example.org", "Hal");
        SignIn.register("ida@account.example.org", "secret12");
        long ida = StandInServer.store().userFor("email:ida@account.example.org");
        StandInServer.store().user(ida).addProperty("nick", "Ida");
        MySettingListActivity settings = Robolectric.buildActivity(MySettingListActivity.class).setup().get();
        AtomicBoolean blocked = new AtomicBoolean();
        FeedListManager.blockUserWithCallback(settings, ida, done(blocked));
        assertTrue(Screens.until(blocked::get));
        settings.findViewById(R.id.mBlockListLLayout).performClick();
        ActivityController<BlockedListActivity> screen = Robolectric.buildActivity(BlockedListActivity.class, SignIn.await(settings)).setup();
        BlockedListActivity list = screen.get();
        assertTrue(Screens.until(() -> Screens.withText(list.getWindow().getDecorView(), "Ida") != null));

        // The runner opens Ida's profile and unblocks her there; the list reloads meanwhile.
        screen.pause();
        FeedListManager.unblockUserWithView(list, ida, null);
        assertTrue(Screens.until(() -> StandInServer.store().list("blocks", b -> b.get("user_id").getAsLong() == me.getUser_id()).isEmpty()));
        assertTrue(Screens.until(() -> list.findViewById(R.id.mBlockNoDataTv).getVisibility() == View.VISIBLE));
        screen.resume();

        assertEquals(View.VISIBLE, list.findViewById(R.id.mBlockNoDataTv).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.mBlockListRecyclerView).getVisibility());
    }

    private static ICallBack done(AtomicBoolean flag) {
        return new ICallBack() {
            @Override
            public <T> void onSuccess(T data, String message) {
                flag.set(true);
            }

            @Override
            public <T> void onDataError(T data, String message) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
    }
}
