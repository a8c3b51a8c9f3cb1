package net.tortara.runtopia.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.ShareCommonActivity;
import net.tortara.runtopia.app.media.camera.WaterMarkActivity;
import net.tortara.runtopia.app.sports.recordsdetail.HistoryMapDetailActivity;
import net.tortara.runtopia.app.sports.service.SportBaseDataManager;
import net.tortara.runtopia.app.sportsData.fragment.TotalDataFragment;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.MapsHost;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;
import net.tortara.test.Workouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import server.Store;
import server.StandInServer;

/** From a workout's detail page the camera takes a photo, a watermark goes on it, and it is posted with the workout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkoutPhotoTest {

    /** A treadmill run recorded on the phone, uploaded through the app's own uploader. */
    public static void treadmillRun(long startMillis) throws Exception {
        HistoryList h = new HistoryList();
        h.start_time = CommonUtil.formatIso8601WithZone(startMillis);
        h.end_time = CommonUtil.formatIso8601WithZone(startMillis + 1_800_000);
        h.setType(0);
        h.sports_type = HistoryList.TYPE_INDOOR;
        h.total_length = 5000f;
        h.total_time = 1800;
        h.total_calories = 300;
        h.average_pace = 360;
        h.pace_per_m = "360,360,360,360,360";
        h.cadences = "168,172,170,174"; // the step counter's steps per minute, as the phone records them
        boolean[] done = {false};
        SportBaseDataManager.getInstance().uploadSportData(h, null, null, new SportBaseDataManager.SportDataUploadCallback<Object>() {
            @Override
            public void uploadSuccess(Object data, String message) {
                done[0] = true;
            }

            @Override
            public void uploadFail(Object data, String message) {
                done[0] = true;
            }
        });
        assertTrue(Screens.until(() -> done[0]));
    }

    static ShadowActivity.IntentForResult nextForResult(Activity from, Class<?> cls) throws Exception {
        ShadowActivity.IntentForResult[] next = {null};
        Screens.until(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertNotNull("nothing opened from " + from, next[0]);
        assertEquals(cls.getName(), next[0].intent.getComponent().getClassName());
        return next[0];
    }

    /**
     * A signed-in user with a treadmill run (or an outdoor GPS run), on the run's detail page (Data tab → Run → the
     * workout), who taps "Share your run" (once an outdoor run's map shows) and the sheet's item with the given text.
     */
    static HistoryMapDetailActivity shareFromRun(String email, int sheetItem, boolean outdoor) throws Exception {
        me = SignIn.newUser(email);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (outdoor) {
            assertNotNull(Workouts.upload(0, System.currentTimeMillis() - 3_600_000, 300, 310));
        } else {
            treadmillRun(System.currentTimeMillis() - 3_600_000);
        }
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        Screens.until(() -> false);
        main.findViewById(R.id.rbData).performClick();
        TotalDataFragment[] total = {null};
        assertTrue(Screens.until(() -> main.sportDataFragment.sportFragment != null
                && (total[0] = main.sportDataFragment.sportFragment.totalFragment) != null
                && total[0].adapter != null && !total[0].historyList.isEmpty()));
        total[0].recyclerView.scrollToPosition(1);
        assertTrue(Screens.until(() -> total[0].recyclerView.findViewHolderForAdapterPosition(1) != null));
        total[0].recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mHistoryItemBar).performClick();
        Intent[] open = {null};
        assertTrue(Screens.until(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null));
        HistoryMapDetailActivity detail = Robolectric.buildActivity(HistoryMapDetailActivity.class, open[0]).setup().get();
        Screens.until(() -> false);
        assertTrue(!outdoor || Screens.until(() -> detail.isMapReady));
        assertTrue(Screens.tappable(detail.findViewById(R.id.tv_sport_share_your_run)));
        detail.findViewById(R.id.tv_sport_share_your_run).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.withText(sheet.getWindow().getDecorView(), detail.getString(sheetItem)).performClick();
        return detail;
    }

    static UserInfo me;

    /** The feed posts of the signed-in user on the backend, once there are any. */
    static List<JsonObject> myPosts() throws Exception {
        List<JsonObject>[] mine = new List[1];
        assertTrue(Screens.until(() -> !(mine[0] = StandInServer.store().list("feeds",
                f -> Store.longOf(f, "user_id") == me.getUser_id())).isEmpty()));
        return mine[0];
    }

    /** The device has a back camera and OpenGL ES 2. */
    static void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ConfigurationInfo gpu = new ConfigurationInfo();
        gpu.reqGlEsVersion = 0x20000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gpu);
    }

    static final int FRAME = Color.rgb(30, 120, 60);

    /** The camera screen the detail page opened takes a photo (a plain green frame); it opens the watermark screen. */
    static ShadowActivity.IntentForResult takePhoto(NewCameraActivity camera) throws Exception {
        camera.viewPager.setCurrentItem(camera.cameraTabIndex);
        SurfaceView preview = camera.squareCameraFragment.getView().findViewById(R.id.camera_preview_view);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        assertTrue(Screens.until(() -> camera.squareCameraFragment.camera != null));
        assertTrue(Screens.tappable(camera.findViewById(R.id.capture_image_button)));
        camera.findViewById(R.id.capture_image_button).performClick();
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.squareCameraFragment.onPictureTaken(jpeg.toByteArray(), camera.squareCameraFragment.camera);
        return nextForResult(camera, WaterMarkActivity.class);
    }

    @Test
    public void photoFromTheWorkoutIsMarkedAndPosted() throws Exception {
        backCamera();
        HistoryMapDetailActivity detail = shareFromRun("l7@example.org", R.string.camera, false);
        ShadowActivity.IntentForResult toCamera = nextForResult(detail, NewCameraActivity.class);

        NewCameraActivity camera = Robolectric.buildActivity(NewCameraActivity.class, toCamera.intent).setup().get();
        ShadowActivity.IntentForResult toMark = takePhoto(camera);

        // The photo goes to the watermark screen, which carries the workout.
        WaterMarkActivity mark = Robolectric.buildActivity(WaterMarkActivity.class, toMark.intent).setup().get();
        Screens.until(() -> false);
        assertTrue(Screens.tappable(Screens.withText(mark.toolbar, mark.getString(R.string.next))));
        Screens.withText(mark.toolbar, mark.getString(R.string.next)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mark).getResultCode());
        shadowOf(camera).receiveResult(toMark.intent, Activity.RESULT_OK, shadowOf(mark).getResultIntent());
        assertTrue(camera.isFinishing());
        shadowOf(detail).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // Share sheet → the app's own feed → post screen.
        ShadowActivity.IntentForResult toShare = nextForResult(detail, ShareCommonActivity.class);
        ShareCommonActivity share = Robolectric.buildActivity(ShareCommonActivity.class, toShare.intent).setup().get();
        assertEquals(shadowOf(mark).getResultIntent().getStringExtra("photo_url"), share.imagePath);
        RecyclerView targets = share.recyclerView;
        assertTrue(Screens.until(() -> targets.findViewHolderForAdapterPosition(0) != null));
        assertTrue(Screens.tappable(targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mIvShareIcon)));
        targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mIvShareIcon).performClick();
        post(share, "Treadmill selfie");

        JsonObject feed = myPosts().get(0);
        assertEquals("Treadmill selfie", feed.get("content").getAsString());
        assertTrue(feed.get("pic").getAsString().startsWith(StandInServer.baseUrl()));
    }

    /** Outdoors: the GPS run's detail page keeps its map's picture, and the camera's photo is marked; both written images are real. */
    @Test
    @Config(shadows = {MapsHost.View.class, MapsHost.Fragment.class})
    public void photoOfAnOutdoorRunIsMarked() throws Exception {
        backCamera();
        HistoryMapDetailActivity detail = shareFromRun("l7o@example.org", R.string.camera, true);
        NewCameraActivity camera = Robolectric.buildActivity(NewCameraActivity.class,
                nextForResult(detail, NewCameraActivity.class).intent).setup().get();
        WaterMarkActivity mark = Robolectric.buildActivity(WaterMarkActivity.class, takePhoto(camera).intent).setup().get();
        Screens.until(() -> false);
        Screens.withText(mark.toolbar, mark.getString(R.string.next)).performClick();

        // the map's picture (taken once the map has loaded), kept on the workout, is the renderer's snapshot
        Bitmap map = BitmapFactory.decodeFile(detail.historyList.getLocalpic2());
        assertEquals(MapsHost.LAND, map.getPixel(map.getWidth() / 2, map.getHeight() / 2));
        // the marked photo is the camera's frame with the workout's marks drawn on it
        Bitmap photo = BitmapFactory.decodeFile(shadowOf(mark).getResultIntent().getStringExtra("photo_url"));
        assertTrue(photo.getWidth() > 100 && photo.getHeight() > 100);
        assertTrue(marked(photo));
    }

    /** Whether some of the bitmap's pixels are far from the camera frame's colour. */
    static boolean marked(Bitmap photo) {
        int[] px = new int[photo.getWidth() * photo.getHeight()];
        photo.getPixels(px, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
        int off = 0;
        for (int p : px) {
            if (Math.abs(Color.red(p) - Color.red(FRAME)) + Math.abs(Color.green(p) - Color.green(FRAME)) > 60) {
                off++;
            }
        }
        return off > 0;
    }

    /** The post screen the given screen opened for its result: the words are typed, sent, and its result handed back. */
    static void post(Activity from, String words) throws Exception {
        ShadowActivity.IntentForResult toPost = nextForResult(from, PostNewFeedActivity.class);
        PostNewFeedActivity post = Robolectric.buildActivity(PostNewFeedActivity.class, toPost.intent).setup().get();
        ((EditText) post.findViewById(R.id.mEtPostBlastContent)).setText(words);
        post.findViewById(R.id.actionbar_txt_view_right).performClick();
        assertTrue(Screens.until(() -> shadowOf(post).getResultIntent() != null));
        shadowOf(from).receiveResult(toPost.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
    }
}
