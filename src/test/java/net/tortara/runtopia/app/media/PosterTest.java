package net.tortara.runtopia.app.media;

import static net.tortara.runtopia.app.media.WorkoutPhotoTest.myPosts;
import static net.tortara.runtopia.app.media.WorkoutPhotoTest.nextForResult;
import static net.tortara.runtopia.app.media.WorkoutPhotoTest.post;
import static net.tortara.runtopia.app.media.WorkoutPhotoTest.shareFromRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.PlayStoreStandIn;
import com.google.gson.JsonObject;

import net.tortara.R;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.PosterActivity;
import net.tortara.runtopia.app.media.camera.holder.PosterOneIndoorHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterPremiumHolder;
import net.tortara.runtopia.app.media.camera.holder.PosterTwelveHolder;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainplanPayActivity;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.MapsHost;
import net.tortara.test.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** A workout's posters from its detail page; the premium template stays locked until premium is bought. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterTest {

    @Before
    public void newProcess() {
        SharePreUtil.instance = null;
        MyApplication.setLoggedOut(false);
        PlayStoreStandIn.get().reset();
        PlayStoreStandIn.get().addProduct("net.runtopia.premium.monthly", "Premium monthly (Tortara)", "$3.99", 3_990_000, "USD", 1);
    }

    /** Detail page → Share your run → Data card: the poster screen of the treadmill (or outdoor) run. */
    private static PosterActivity posters(String email, boolean outdoor) throws Exception {
        HistoryMapDetailActivity detail = shareFromRun(email, R.string.data_card, outdoor);
        Intent[] open = {null};
        assertTrue(Screens.until(() -> (open[0] = shadowOf(detail).getNextStartedActivity()) != null));
        assertEquals(PosterActivity.class.getName(), open[0].getComponent().getClassName());
        PosterActivity screen = Robolectric.buildActivity(PosterActivity.class, open[0]).setup().get();
        assertTrue(Screens.until(() -> screen.posterFragment.posterRecyclerView.findViewHolderForAdapterPosition(0) != null));
        return screen;
    }

    private static PosterPremiumHolder premiumPoster(PosterActivity screen) throws Exception {
        RecyclerView list = screen.posterFragment.posterRecyclerView;
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        assertTrue(Screens.until(() -> list.findViewHolderForAdapterPosition(last) != null));
        return (PosterPremiumHolder) list.findViewHolderForAdapterPosition(last);
    }

    @Test
    public void posterOfTheWorkoutIsPostedToTheFeed() throws Exception {
        PosterActivity screen = posters("l6@example.org", false);
        RecyclerView targets = screen.posterFragment.shareRecyclerView;
        assertTrue(Screens.until(() -> targets.findViewHolderForAdapterPosition(0) != null));

        // The app's own feed, the first share target, takes the poster on screen.
        assertTrue(Screens.tappable(targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mIvShareIcon)));
        targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mIvShareIcon).performClick();
        post(screen, "5 km on the treadmill");

        JsonObject feed = myPosts().get(0);
        assertEquals("5 km on the treadmill", feed.get("content").getAsString());
        assertTrue(feed.get("pic").getAsString().startsWith(StandInServer.baseUrl()));
    }

    /** Outdoors, once the GPS run's map is in: the poster the user shares is written as a real image of the run. */
    @Test
    @Config(shadows = {MapsHost.View.class, MapsHost.Fragment.class})
    public void posterOfAnOutdoorRunIsWritten() throws Exception {
        PosterActivity screen = posters("l6o@example.org", true);
        RecyclerView targets = screen.posterFragment.shareRecyclerView;
        assertTrue(Screens.until(() -> targets.findViewHolderForAdapterPosition(0) != null));
        targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mIvShareIcon).performClick();

        Bitmap poster = BitmapFactory.decodeFile(nextForResult(screen, PostNewFeedActivity.class).intent.getStringExtra("imageUrl"));
        assertTrue(poster.getWidth() > 100 && poster.getHeight() > 100);
        // drawn, not blank: the poster has more than its background's colour
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int y = 0; y < poster.getHeight(); y += 4) {
            for (int x = 0; x < poster.getWidth(); x += 4) {
                colours.add(poster.getPixel(x, y));
            }
        }
        assertTrue(colours.size() > 1);
    }

    /** A treadmill run's designs: the indoor one first, as the run has its cadence, and further on the 12th. */
    @Test
    public void theIndoorAndTwelfthDesignsShowTheRun() throws Exception {
        PosterActivity screen = posters("l6d@example.org", false);
        RecyclerView list = screen.posterFragment.posterRecyclerView;
        PosterOneIndoorHolder indoor = (PosterOneIndoorHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("5.00", indoor.distanceText.getText().toString());

        int twelfth = 0;
        while (list.getAdapter().getItemViewType(twelfth) != BaseExploreItem.TYPE_POSTER_TWELVE) twelfth++;
        int position = twelfth;
        list.scrollToPosition(position);
        assertTrue(Screens.until(() -> list.findViewHolderForAdapterPosition(position) != null));
        PosterTwelveHolder design = (PosterTwelveHolder) list.findViewHolderForAdapterPosition(position);
        assertEquals("5.00KM", design.distanceValue.getText().toString());
        assertEquals(screen.getString(R.string.avg_pace), design.paceLabel.getText().toString());
    }

    @Test
    public void premiumPosterIsLockedUntilPremiumIsBought() throws Exception {
        PosterActivity screen = posters("l6p@example.org", false);
        PosterPremiumHolder locked = premiumPoster(screen);
        assertEquals(View.VISIBLE, locked.maskLayout.getVisibility());
        assertFalse(locked.saveImage.isEnabled());

        assertTrue(Screens.tappable(locked.premiumButton));
        locked.premiumButton.performClick();
        Intent toPay = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrainplanPayActivity.class.getName(), toPay.getComponent().getClassName());
        TrainplanPayActivity pay = Robolectric.buildActivity(TrainplanPayActivity.class, toPay).setup().get();
        Screens.until(() -> false);
        pay.gvPay.performItemClick(null, 0, 0);
        assertTrue(Screens.tappable(pay.findViewById(R.id.tv_subscribe)));
        pay.findViewById(R.id.tv_subscribe).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(pay).getNextStartedActivityForResult();
        shadowOf(pay).receiveResult(purchase.intent, Activity.RESULT_OK, PlayStoreStandIn.get().approve(purchase.intent));
        assertTrue(Screens.until(MyApplication::isPaidMember));

        PosterPremiumHolder unlocked = premiumPoster(screen);
        assertTrue(Screens.until(() -> unlocked.maskLayout.getVisibility() == View.GONE));
        assertTrue(unlocked.saveImage.isEnabled());
        // The unlocked template takes a photo of the user's own for its background.
        assertTrue(Screens.tappable(unlocked.saveImage));
        unlocked.saveImage.performClick();
        assertNotNull(nextForResult(screen, NewCameraActivity.class));
        assertFalse(screen.isFinishing());
    }
}
