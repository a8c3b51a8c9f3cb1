package net.tortara.runtopia.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.FeedFragment;
import net.tortara.runtopia.app.feed.PostNewFeedActivity;
import net.tortara.runtopia.app.media.camera.NewCameraActivity;
import net.tortara.runtopia.app.media.camera.VideoEditorActivity;
import net.tortara.runtopia.app.media.camera.fragment.VideoRecordFragment;
import net.tortara.runtopia.app.media.camera.manager.MusicManager;
import net.tortara.runtopia.app.media.camera.util.CameraParamFactory;
import net.tortara.runtopia.app.sports.recordsdetail.activity.CoverSelectActivity;
import net.tortara.runtopia.app.sports.recordsdetail.share.VideoShareActivity;
import net.tortara.runtopia.lib.model.MusicBean;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Store;
import server.StandInServer;

/** A recorded clip gets background music from the backend's list, a cover, and is posted to the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = VideoMusicShareTest.PhoneMediaExtractor.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMusicShareTest {

    /**
     * The phone's media extractor: selecting the track already selected is a no-op on a device (the video editor
     * selects its video track twice), which Robolectric's shadow refuses.
     */
    @Implements(MediaExtractor.class)
    public static class PhoneMediaExtractor extends ShadowMediaExtractor {
        private int selected = -1;

        @Implementation
        @Override
        protected void selectTrack(int index) {
            if (index != selected) {
                super.selectTrack(index);
                selected = index;
            }
        }

        @Implementation
        @Override
        protected void unselectTrack(int index) {
            super.unselectTrack(index);
            selected = -1;
        }
    }

    private static final byte[] VIDEO_SAMPLES = "video-frames".getBytes(StandardCharsets.UTF_8);
    private static final byte[] AUDIO_SAMPLES = "aac-music".getBytes(StandardCharsets.UTF_8);

    private static Bitmap frame(int color) {
        Bitmap b = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** What the phone's media framework reads from a clip: its length, rotation, frames and its track's samples. */
    private static void mediaFile(String path, MediaFormat track, byte[] samples) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), track, samples);
    }

    /** The next screen of the given class that a screen opened (earlier starts, already followed, are passed over). */
    private static Intent next(Activity from, Class<?> screen) throws Exception {
        Intent[] next = {null};
        assertTrue(Screens.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName())));
        return next[0];
    }

    /** The feed camera's video tab: a clip held for three seconds is kept; the short-clip hint is for under two. */
    @Test
    public void aClipHeldForThreeSecondsIsKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ConfigurationInfo gpu = new ConfigurationInfo();
        gpu.reqGlEsVersion = 0x20000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gpu);
        NewCameraActivity camera = Robolectric.buildActivity(NewCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewCameraActivity.class)
                        .putExtra(NewCameraActivity.PARAMS_KEY, CameraParamFactory.createWithPath(FeedFragment.TAG))).setup().get();
        camera.viewPager.setCurrentItem(camera.viewPager.getAdapter().getCount() - 1);
        VideoRecordFragment video = camera.videoRecordFragment;

        video.captureButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(3000); // the button is held
        video.captureButton.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));

        assertNotEquals(View.VISIBLE, video.lessTwoSecondsText.getVisibility());
        assertEquals(1, video.progressView.segments.size());
    }

    @Test
    public void recordedClipWithMusicAndCoverIsPosted() throws Exception {
        UserInfo me = SignIn.newUserWithProfile("l3@example.org", "Leo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        JsonObject song = new JsonObject();
        song.addProperty("name", "Morning Pace");
        song.addProperty("audio_url", StandInServer.store().putFile(AUDIO_SAMPLES, "audio/aac", ".aac"));
        song.addProperty("start_time", 0);
        song.addProperty("end_time", 8);
        StandInServer.store().add("background_music", song);

        // The main screen refreshes the music list on start.
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        assertTrue(Screens.until(() -> !MusicManager.getInstance().getAllMusic().isEmpty()));

        // The camera's video tab (opened over the main screen) recorded a clip and hands it to the editor.
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        Files.write(clip.toPath(), "recorded".getBytes(StandardCharsets.UTF_8));
        mediaFile(clip.getPath(), MediaFormat.createVideoFormat("video/avc", 320, 180), VIDEO_SAMPLES);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1_000_000, frame(Color.BLUE));
        VideoEditorActivity.start(main, clip.getPath());
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, next(main, VideoEditorActivity.class)).setup().get();
        assertTrue(Screens.until(() -> editor.musicListFragment != null && editor.musicListFragment.recyclerView != null
                && editor.musicListFragment.recyclerView.findViewHolderForAdapterPosition(0) != null));

        // Download the song: it is selected once on the phone.
        RecyclerView songs = editor.musicListFragment.recyclerView;
        assertFalse(editor.musicListFragment.emptyView.isShown()); // no "empty" tip over the songs
        assertTrue(Screens.tappable(songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_download)));
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.music_download).performClick();
        assertTrue(Screens.until(() -> editor.selectedMusicIndex == 0));
        MusicBean chosen = editor.musicList.get(0);
        assertTrue(new File(chosen.getAudio_local_url()).exists());
        mediaFile(chosen.getAudio_local_url(), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), AUDIO_SAMPLES);

        // Next: the clip and the music are muxed into a new file, which goes to the share screen.
        assertTrue(Screens.tappable(Screens.withText(editor.toolbar, editor.getString(R.string.next))));
        Screens.withText(editor.toolbar, editor.getString(R.string.next)).performClick();
        Intent toShare = next(editor, VideoShareActivity.class);
        String merged = toShare.getStringExtra(VideoShareActivity.EXTRA_VIDEO_PATH);
        String written = new String(Files.readAllBytes(new File(merged).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(written, written.contains("video-frames") && written.contains("aac-music"));

        // The share screen: pick a cover, then post to the app's own feed.
        ShadowMediaMetadataRetriever.addFrame(merged, 1_000_000, frame(Color.RED));
        mediaFile(merged, MediaFormat.createVideoFormat("video/avc", 320, 180), VIDEO_SAMPLES);
        VideoShareActivity share = Robolectric.buildActivity(VideoShareActivity.class, toShare).setup().get();
        assertTrue(Screens.tappable(share.setCoverView));
        share.setCoverView.performClick();
        ShadowActivity.IntentForResult toCover = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(CoverSelectActivity.class.getName(), toCover.intent.getComponent().getClassName());
        CoverSelectActivity cover = Robolectric.buildActivity(CoverSelectActivity.class, toCover.intent).setup().get();
        Screens.until(() -> CoverSelectActivity.coverBitmap != null);
        Screens.withText(cover.toolbar, "Done").performClick();
        shadowOf(share).receiveResult(toCover.intent, shadowOf(cover).getResultCode(), null);

        RecyclerView targets = share.recyclerView;
        assertTrue(Screens.until(() -> targets.findViewHolderForAdapterPosition(0) != null));
        assertTrue(Screens.tappable(targets.findViewHolderForAdapterPosition(0).itemView));
        targets.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toPost = next(share, PostNewFeedActivity.class);
        PostNewFeedActivity post = Robolectric.buildActivity(PostNewFeedActivity.class, toPost).setup().get();
        ((EditText) post.findViewById(R.id.mEtPostBlastContent)).setText("Morning intervals");
        post.findViewById(R.id.actionbar_txt_view_right).performClick();

        List<JsonObject> videos = StandInServer.store().list("videos", v -> Store.longOf(v, "user_id") == me.getUser_id());
        assertEquals(1, videos.size());
        assertTrue(videos.get(0).get("cover").getAsString().startsWith(StandInServer.baseUrl()));
        List<JsonObject>[] mine = new List[1];
        assertTrue(Screens.until(() -> !(mine[0] = StandInServer.store().list("feeds",
                f -> Store.longOf(f, "user_id") == me.getUser_id())).isEmpty()));
        assertEquals("Morning intervals", mine[0].get(0).get("content").getAsString());
        assertEquals(Store.longOf(videos.get(0), "id"), Store.longOf(mine[0].get(0), "video_id"));
    }

    @Test
    public void withoutASongTheRecordingIsSharedAsItIs() throws Exception {
        SignIn.newUserWithProfile("l3b@example.org", "Lia");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        InterMainActivity main = Robolectric.buildActivity(InterMainActivity.class).setup().get();
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "plain.mp4");
        Files.write(clip.toPath(), "recorded".getBytes(StandardCharsets.UTF_8));
        VideoEditorActivity.start(main, clip.getPath());
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, next(main, VideoEditorActivity.class)).setup().get();
        Screens.until(() -> editor.musicList != null);

        Screens.withText(editor.toolbar, editor.getString(R.string.next)).performClick();

        Intent toShare = next(editor, VideoShareActivity.class);
        assertEquals(clip.getPath(), toShare.getStringExtra(VideoShareActivity.EXTRA_VIDEO_PATH));
        assertTrue(clip.exists());
    }
}
