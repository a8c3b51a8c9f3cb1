package net.tortara.runtopia.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.activity.TrainingVideoActivity;
import net.tortara.runtopia.app.media.video.actfrag.VideoPlayActivity;
import net.tortara.runtopia.app.media.video.actfrag.VideoSummaryViewActivity;
import net.tortara.runtopia.app.media.video.manager.VideoManager;
import net.tortara.runtopia.app.media.video.model.VideoConfigBean;
import net.tortara.runtopia.lib.common.util.FileUtils;
import net.tortara.test.Screens;
import net.tortara.test.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Reply;
import server.Router;
import server.StandInServer;

/** The warm-up lesson is fetched from the backend, its sound archive downloaded to storage, and played with its cues. */
@RunWith(RobolectricTestRunner.class)
public class WarmUpVideoTest {

    /** A zip of placeholder media files (a phone's decoder is told their length below). */
    private static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(("placeholder " + name).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static String exercise(String name, String pre, String audio, String video, int type) {
        return "{\"name\":\"" + name + "\",\"audio_name_pre\":\"" + pre + "\",\"audio_name\":\"" + audio
                + "\",\"video_name\":\"" + video + "\",\"sports_times\":3,\"once_duration\":2,\"measurement_type\":" + type + "}";
    }

    /** The lessons an editor published: the config file, the pictures and each lesson's sound archive. */
    private static void publishLessons() throws Exception {
        String config = "{\"config_list\":[{\"type\":0,\"Whole_cover\":\"warm.jpg\",\"ready_audio_name\":\"ready\","
                + "\"all_sports_times\":120,\"every_begin_audio_name\":\"go\",\"every_end_audio_name\":\"done\","
                + "\"total_exercise\":2,\"total_size\":2048,\"excer_list\":["
                + exercise("Jumping jacks", "pre1", "move1", "clip1", 0) + "," + exercise("Lunges", "pre2", "move2", "clip2", 1)
                + "]},{\"type\":1,\"Whole_cover\":\"stretch.jpg\",\"ready_audio_name\":\"ready\",\"all_sports_times\":60,"
                + "\"total_exercise\":1,\"total_size\":1024,\"excer_list\":[" + exercise("Calf stretch", "pre3", "move3", "clip3", 0) + "]}]}";
        JsonObject lessons = new JsonObject();
        lessons.addProperty("cfg_url", StandInServer.store().putFile(config.getBytes(StandardCharsets.UTF_8), "text/plain", ".txt"));
        lessons.addProperty("pic_url", StandInServer.store().putFile(zip("warm.jpg", "stretch.jpg"), "application/zip", ".zip"));
        lessons.addProperty("warmup_audio_url", StandInServer.store().putFile(
                zip("ready", "go", "done", "pre1", "move1", "clip1", "pre2", "move2", "clip2"), "application/zip", ".zip"));
        lessons.addProperty("strech_audio_url", StandInServer.store().putFile(
                zip("ready", "pre3", "move3", "clip3"), "application/zip", ".zip"));
        StandInServer.store().add("warm_up", lessons);
    }

    private static void tapWarmUp(TrainingVideoActivity screen) throws Exception {
        RecyclerView list = screen.recyclerView;
        assertTrue(Screens.until(() -> list.findViewHolderForAdapterPosition(0) != null));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_shoe_plan_bg).performClick();
    }

    private static Intent next(Activity from) throws Exception {
        Intent[] next = {null};
        // Permission prompts the screens raise on their way are not screens of the app.
        assertTrue(Screens.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null));
        return next[0];
    }

    @Test
    public void warmUpLessonIsDownloadedAndPlaysItsCues() throws Exception {
        SignIn.newUserWithProfile("e8@example.org", "Eve");
        publishLessons();
        TrainingVideoActivity screen = Robolectric.buildActivity(TrainingVideoActivity.class).setup().get();

        // First tap: the app asks for storage, then fetches the lessons' config and pictures.
        tapWarmUp(screen);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Screens.until(() -> !screen.loading && VideoManager.getInstance().getConfigBean() != null));
        assertTrue(new File(VideoManager.PIC_UNZIP_DIR, "warm.jpg").exists());

        // Second tap: the lesson's summary; its download button fetches the sound archive.
        tapWarmUp(screen);
        Intent summaryIntent = next(screen);
        assertEquals(VideoSummaryViewActivity.class.getName(), summaryIntent.getComponent().getClassName());
        VideoSummaryViewActivity summary = Robolectric.buildActivity(VideoSummaryViewActivity.class, summaryIntent).setup().get();
        assertEquals(summary.getString(R.string.Warm_up), summary.titleTv.getText().toString());
        assertEquals(2, summary.configBean.getConfig_list().get(0).getExcer_list().size());
        assertTrue(Screens.tappable(summary.progressBar));
        summary.progressBar.performClick();
        Intent playIntent = next(summary);
        assertEquals(VideoPlayActivity.class.getName(), playIntent.getComponent().getClassName());
        assertTrue(new File(VideoManager.WARM_UP_AUDIO, "move2").exists());

        // The phone's decoder reads each stored file as a two-second clip.
        for (File f : new File(VideoManager.WARM_UP_AUDIO).listFiles()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, playIntent).setup().get();
        assertEquals("1/2 Jumping jacks", play.nameTv.getText().toString());
        MediaPlayer ready = play.audioPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ready).getState());
        assertEquals(DataSource.toDataSource(VideoManager.WARM_UP_AUDIO + "/ready"), shadowOf(ready).getDataSource());

        // After the "get ready" cue the first exercise's own cue follows.
        assertTrue(Screens.until(() -> play.audioPlayer != null && play.audioPlayer != ready));
        assertEquals(DataSource.toDataSource(VideoManager.WARM_UP_AUDIO + "/pre1"), shadowOf(play.audioPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(play.audioPlayer).getState());
    }

    @Test
    public void aCueThatCannotBeReadIsSkippedAndTheLessonGoesOn() throws Exception {
        SignIn.newUserWithProfile("e8b@example.org", "Ada");
        VideoManager.getInstance().setConfigBean(new Gson().fromJson("{\"config_list\":[{\"type\":0,\"ready_audio_name\":\"ready\","
                + "\"every_begin_audio_name\":\"go\",\"every_end_audio_name\":\"done\",\"excer_list\":["
                + exercise("Jumping jacks", "pre1", "move1", "clip1", 0) + "]}]}", VideoConfigBean.class));
        new File(VideoManager.WARM_UP_AUDIO).mkdirs();
        for (String name : new String[] {"ready", "pre1", "go", "move1", "done"}) {
            File f = new File(VideoManager.WARM_UP_AUDIO, name);
            f.createNewFile();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        // The exercise's own cue is damaged: the phone's decoder refuses it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(VideoManager.WARM_UP_AUDIO + "/pre1"), new IOException("damaged"));

        try {
            VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
            MediaPlayer ready = play.audioPlayer;
            assertTrue(Screens.until(() -> play.audioPlayer != null && play.audioPlayer != ready
                    && shadowOf(play.audioPlayer).getState() == ShadowMediaPlayer.State.STARTED));
            assertEquals(DataSource.toDataSource(VideoManager.WARM_UP_AUDIO + "/go"), shadowOf(play.audioPlayer).getDataSource());
        } finally {
            // The lesson on storage and in the manager would otherwise be seen by the next test.
            VideoManager.getInstance().setConfigBean(null);
            VideoManager.deleteRecursive(new File(VideoManager.WARM_UP_AUDIO));
        }
    }

    /** The lessons published hold a warm-up alone: the stretch summary still opens, with nothing to list. */
    @Test
    public void stretchSummaryOpensWhenOnlyAWarmUpIsPublished() throws Exception {
        SignIn.newUserWithProfile("e8d@example.org", "Ida");
        VideoManager.getInstance().setConfigBean(new Gson().fromJson("{\"config_list\":[{\"type\":0,\"excer_list\":["
                + exercise("Jumping jacks", "pre1", "move1", "clip1", 0) + "]}]}", VideoConfigBean.class));
        try {
            VideoSummaryViewActivity summary = Robolectric.buildActivity(VideoSummaryViewActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), VideoSummaryViewActivity.class)
                            .putExtra(VideoSummaryViewActivity.EXTRA_SHOW_STYLE, 1)).setup().get();
            assertEquals(summary.getString(R.string.Stretch), summary.titleTv.getText().toString());
        } finally {
            VideoManager.getInstance().setConfigBean(null);
        }
    }

    @Test
    public void aConfigThatFailsToParseIsFetchedOnce() throws Exception {
        SignIn.newUserWithProfile("e8c@example.org", "Ena");
        // Storage as on a fresh install (the lesson files are kept on shared storage).
        FileUtils.deleteFile(VideoManager.VIDEO_DIR);
        publishLessons();
        // The editor's config file came out cut short; the backend counts how often it is fetched.
        int[] fetched = {0};
        StandInServer.router().get("/files/cut-short.txt", Router.Auth.PUBLIC, c -> {
            fetched[0]++;
            return Reply.bytes("{\"config_list\":[".getBytes(StandardCharsets.UTF_8), "text/plain");
        });
        List<JsonObject> published = StandInServer.store().list("warm_up", null);
        published.get(published.size() - 1).addProperty("cfg_url", StandInServer.baseUrl() + "files/cut-short.txt");
        TrainingVideoActivity screen = Robolectric.buildActivity(TrainingVideoActivity.class).setup().get();

        tapWarmUp(screen);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Screens.until(() -> fetched[0] > 0));
        // It is not downloaded again and again.
        assertFalse(Screens.until(() -> fetched[0] > 1));
        FileUtils.deleteFile(VideoManager.VIDEO_DIR);
    }
}
