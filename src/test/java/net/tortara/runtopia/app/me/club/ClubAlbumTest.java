package net.tortara.runtopia.app.me.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import net.tortara.R;
import net.tortara.runtopia.app.me.club.actfrag.ClubAlbumListActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubAlbumPhotosActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubEventInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubInfoActivity;
import net.tortara.runtopia.app.me.club.actfrag.ClubPhotoDetailActivity;
import net.tortara.runtopia.app.me.club.holder.ClubAlbumHolder;
import net.tortara.runtopia.app.me.club.holder.ClubEventInfoHolder;
import net.tortara.runtopia.app.me.club.holder.ClubHeadHolder;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.model.ImageItem;
import net.tortara.test.OtherUser;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A club's album, from the club page to an event's photos; a member adds one from the gallery and a manager deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ClubAlbumTest {

    private static long add(String collection, Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof String) {
                o.addProperty((String) pairs[i], (String) pairs[i + 1]);
            } else {
                o.addProperty((String) pairs[i], (Number) pairs[i + 1]);
            }
        }
        return StandInServer.store().add(collection, o).get("id").getAsLong();
    }

    private static int photos(long album) {
        return StandInServer.store().list("club_photos", p -> p.get("album_id").getAsLong() == album).size();
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void albumPhotosAreViewedAddedAndDeleted() throws Exception {
        long me = SignIn.newUser("ada@example.org").getUser_id();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        long club = add("clubs", "name", "Canal Club", "user_id", me, "status", 1);
        add("club_members", "club_id", club, "user_id", me, "role", 2, "state", 2);
        long now = System.currentTimeMillis() / 1000;
        long event = add("club_events", "club_id", club, "user_id", me, "title", "Towpath 10k",
                "start_time", now - 7200, "end_time", now - 3600);
        long bea = StandInServer.store().newUser().get("user_id").getAsLong();
        add("club_members", "club_id", club, "user_id", bea, "role", 0, "state", 2);
        add("club_photos", "album_id", event, "user_id", bea, "pic", StandInServer.store().serverRoot() + "files/finish.jpg");

        // Club page -> albums -> the event's album -> a photo.
        ClubBean bean = new ClubBean();
        bean.setClub_id(club);
        ClubInfoActivity page = Robolectric.buildActivity(ClubInfoActivity.class,
                ClubInfoActivity.createIntent(app, bean)).setup().get();
        RecyclerView clubList = page.findViewById(R.id.mClubInfoRecyclerView);
        assertTrue(Screens.until(() -> clubList.findViewHolderForAdapterPosition(0) instanceof ClubHeadHolder
                && ((ClubHeadHolder) clubList.findViewHolderForAdapterPosition(0)).club != null));
        assertTrue(Screens.tappable(((ClubHeadHolder) clubList.findViewHolderForAdapterPosition(0)).albumView));
        ((ClubHeadHolder) clubList.findViewHolderForAdapterPosition(0)).albumView.performClick();
        ClubAlbumListActivity albums = next(page, ClubAlbumListActivity.class);
        // The album list's bar shows its title and back button.
        assertNotNull(Screens.withText(albums.getWindow().getDecorView(), albums.getString(R.string.Photo_Albums)));
        assertTrue(Screens.tappable(albums.mcActionBar.leftImageBtn));
        assertTrue(Screens.until(() -> albums.recyclerView.findViewHolderForAdapterPosition(0) instanceof ClubAlbumHolder));
        ClubAlbumHolder album = (ClubAlbumHolder) albums.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Towpath 10k", album.mClubAlbumNameTv.getText().toString());
        album.onAlbumClick();
        ClubAlbumPhotosActivity grid = next(albums, ClubAlbumPhotosActivity.class);
        assertTrue(Screens.until(() -> grid.photoList.size() == 1));
        grid.photoAdapter.getView(0, null, grid.gridView).findViewById(R.id.mSdImageGridImage).performClick();
        next(grid, ClubPhotoDetailActivity.class);

        // The event page's add tile opens the album in upload mode on the phone's gallery.
        File photo = new File(app.getCacheDir(), "towpath.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 90, 30));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ClubEventBean eventBean = new ClubEventBean();
        eventBean.activity_id = event;
        ClubEventInfoActivity eventPage = Robolectric.buildActivity(ClubEventInfoActivity.class,
                ClubEventInfoActivity.getStartIntent(app, eventBean)).setup().get();
        RecyclerView rows = eventPage.findViewById(R.id.mClubInfoRecyclerView);
        assertTrue(Screens.until(() -> eventPage.eventInfo != null
                && rows.findViewHolderForAdapterPosition(0) instanceof ClubEventInfoHolder));
        GridView tiles = ((ClubEventInfoHolder) rows.findViewHolderForAdapterPosition(0)).photosGridView;
        assertEquals(2, tiles.getAdapter().getCount());
        tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.mItemIv).performClick();
        ClubAlbumPhotosActivity upload = next(eventPage, ClubAlbumPhotosActivity.class);
        ImageItem item = new ImageItem();
        item.imagePath = photo.getPath();
        upload.albumFragment.selectedImages.add(item);
        upload.albumFragment.photoAdapter.getView(0, null, upload.albumFragment.gridView)
                .findViewById(R.id.mSdImageGridImage).performClick();
        upload.albumFragment.sendPicView.performClick();
        assertTrue(Screens.until(() -> photos(event) == 2));
        JsonObject mine = StandInServer.store().list("club_photos", p -> p.get("user_id").getAsLong() == me).get(0);
        assertTrue(mine.get("pic").getAsString().contains("/files/"));

        // The owner selects the new photo and deletes it.
        ClubAlbumPhotosActivity manage = Robolectric.buildActivity(ClubAlbumPhotosActivity.class,
                new Intent(app, ClubAlbumPhotosActivity.class).putExtra(ClubAlbumPhotosActivity.EXTRA_ALBUM_ID, event)).setup().get();
        assertTrue(Screens.until(() -> manage.photoList.size() == 2 && manage.managerFlag == 1));
        Screens.withText(manage.getWindow().getDecorView(), manage.getString(R.string.club_photo_select)).performClick();
        manage.photoAdapter.getView(0, null, manage.gridView).findViewById(R.id.mSdImageGridImage).performClick();
        assertEquals(View.VISIBLE, manage.deleteImageView.getVisibility());
        assertTrue(Screens.tappable(manage.deleteImageView));
        manage.deleteImageView.performClick();
        assertTrue(Screens.until(() -> photos(event) == 1 && manage.photoList.size() == 1));
        assertEquals(bea, StandInServer.store().list("club_photos", p -> p.get("album_id").getAsLong() == event)
                .get(0).get("user_id").getAsLong());
    }

    /** An album of 20 photos shows its first 18; a finger's pull up from the end of the grid shows the other 2. */
    @Test
    public void aPullFromTheBottomShowsTheAlbumsNextPage() throws Exception {
        long me = SignIn.newUser("ida@example.org").getUser_id();
        long club = add("clubs", "name", "Canal Club", "user_id", 99, "status", 1);
        add("club_members", "club_id", club, "user_id", me, "role", 0, "state", 2);
        long event = add("club_events", "club_id", club, "user_id", 99, "title", "Towpath 5k", "start_time", 1, "end_time", 2);
        for (int i = 0; i < 20; i++) {
            add("club_photos", "album_id", event, "user_id", 99, "pic", StandInServer.store().serverRoot() + "files/start.jpg");
        }
        ClubAlbumPhotosActivity grid;
        // On a phone the screen starts in one go and is drawn, its spinner on, before the first page's answer is
        // handled; the backend answers once it is shown (Robolectric would otherwise hand the answer over mid-start).
        synchronized (StandInServer.store()) {
            grid = Robolectric.buildActivity(ClubAlbumPhotosActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    ClubAlbumPhotosActivity.class).putExtra(ClubAlbumPhotosActivity.EXTRA_ALBUM_ID, event)).setup().get();
        }
        assertTrue(OtherUser.waitFor(() -> grid.photoList.size() == 18 && !grid.refreshLayout.isRefreshing()));

        // A finger at the end of the grid pulls it up.
        grid.gridView.setSelection(17);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        grid.gridView.getLocationInWindow(at);
        float x = at[0] + grid.gridView.getWidth() / 2f, y = at[1] + grid.gridView.getHeight() * 0.8f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x, y - i * 25, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x, y - 250, 0));
        assertTrue(OtherUser.waitFor(() -> grid.photoList.size() == 20));
    }

    @Test
    public void aPlainMemberCannotSelectPhotosToDelete() throws Exception {
        long me = SignIn.newUser("abe@example.org").getUser_id();
        long club = add("clubs", "name", "Canal Club", "user_id", 99, "status", 1);
        add("club_members", "club_id", club, "user_id", me, "role", 0, "state", 2);
        long event = add("club_events", "club_id", club, "user_id", 99, "title", "Towpath 5k", "start_time", 1, "end_time", 2);
        add("club_photos", "album_id", event, "user_id", 99, "pic", StandInServer.store().serverRoot() + "files/start.jpg");

        ClubAlbumPhotosActivity grid = Robolectric.buildActivity(ClubAlbumPhotosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClubAlbumPhotosActivity.class)
                        .putExtra(ClubAlbumPhotosActivity.EXTRA_ALBUM_ID, event)).setup().get();
        assertTrue(Screens.until(() -> grid.photoList.size() == 1 && grid.managerFlag != -1));
        assertEquals(0, grid.managerFlag);
        // "No photos yet" stays hidden over a page of photos.
        assertEquals(View.GONE, grid.findViewById(R.id.view_club_album_nocontent).getVisibility());
        assertEquals(null, Screens.withText(grid.getWindow().getDecorView(), grid.getString(R.string.club_photo_select)));
    }
}
