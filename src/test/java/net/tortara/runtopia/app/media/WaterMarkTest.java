package net.tortara.runtopia.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.WaterMarkActivity;
import net.tortara.runtopia.app.media.camera.fragment.WaterListFragment;
import net.tortara.runtopia.app.media.camera.holder.WaterMarkItemHolderNew;
import net.tortara.runtopia.app.media.camera.manager.WaterMarkManager;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** A watermark from the backend's list is downloaded, put on the photo, and the marked photo is handed on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaterMarkTest {

    private static byte[] png(int size, int color) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void downloadedMarkIsDrawnOnTheSavedPhoto() throws Exception {
        SignIn.newUser("wes@example.org");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject layer = new JsonObject();
        layer.addProperty("pic_url", StandInServer.store().putFile(png(200, Color.YELLOW), "image/png", ".png"));
        layer.addProperty("data", 9);
        layer.addProperty("left", 10);
        layer.addProperty("top", 10);
        JsonArray datas = new JsonArray();
        datas.add(layer);
        JsonObject mark = new JsonObject();
        mark.addProperty("category", "runtopian");
        mark.addProperty("type", 1);
        mark.addProperty("icon", StandInServer.store().putFile(png(60, Color.YELLOW), "image/png", ".png"));
        mark.add("datas", datas);
        StandInServer.store().add("water_marks", mark);

        // The camera hands its picture over the way NewCameraActivity does.
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(10, 60, 160));
        MyApplication.replaceBitmap(photo);
        WaterMarkActivity screen = Robolectric.buildActivity(WaterMarkActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaterMarkActivity.class)
                        .putExtra(WaterMarkActivity.EXTRA_FROM, "")).setup().get();
        assertTrue(Screens.until(() -> screen.fragmentAdapter.getCount() == 1));
        WaterListFragment marks = (WaterListFragment) screen.fragmentAdapter.getItem(0);
        assertTrue(Screens.until(() -> marks.recyclerView != null
                && marks.recyclerView.findViewHolderForAdapterPosition(0) != null));
        WaterMarkItemHolderNew row = (WaterMarkItemHolderNew) marks.recyclerView.findViewHolderForAdapterPosition(0);

        assertTrue(Screens.tappable(row.downloadBtn));
        row.downloadBtn.performClick();
        assertTrue(Screens.until(() -> !screen.water.touchViews.isEmpty()
                && screen.water.touchViews.get(0).getDrawable() != null));
        assertTrue(WaterMarkManager.isPicCached(layer.get("pic_url").getAsString()));
        assertTrue(Screens.tappable(Screens.withText(screen.toolbar, screen.getString(R.string.next))));
        Screens.withText(screen.toolbar, screen.getString(R.string.next)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String path = shadowOf(screen).getResultIntent().getStringExtra("photo_url");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertNotNull(saved);
        assertEquals(saved.getWidth(), saved.getHeight());
        int marked = 0; // pixels of the mark's yellow picture
        for (int x = 0; x < saved.getWidth(); x += 10) {
            for (int y = 0; y < saved.getHeight(); y += 10) {
                if (saved.getPixel(x, y) == Color.YELLOW) marked++;
            }
        }
        assertNotEquals(0, marked);
    }
}
