package net.tortara.runtopia.app.media.camera.util;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;

/**
 * Video file helpers.
 */
public class VideoUtils {

    /**
     * Joins the clips dirName + each source, in order, into one mp4 at savePath (audio after audio,
     * video after video). Clips that can't be read are skipped. False when nothing could be
     * written.
     */
    public static boolean mergeVideos(String savePath, String dirName, String[] sources) {
        if (sources == null || sources.length == 0) {
            return false;
        }
        List<Track> videoTracks = new LinkedList<Track>();
        List<Track> audioTracks = new LinkedList<Track>();
        for (String source : sources) {
            Movie m = MovieCreator.build(dirName + source);
            if (m == null) {
                continue;
            }
            for (Track t : m.getTracks()) {
                if ("soun".equals(t.getHandler())) {
                    audioTracks.add(t);
                } else if ("vide".equals(t.getHandler())) {
                    videoTracks.add(t);
                }
            }
        }
        if (videoTracks.isEmpty() && audioTracks.isEmpty()) {
            return false;
        }
        try {
            Movie result = new Movie();
            if (audioTracks.size() > 0) {
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            if (videoTracks.size() > 0) {
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            Container out = new DefaultMp4Builder().build(result);
            File parent = new File(savePath).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            RandomAccessFile file = new RandomAccessFile(savePath, "rw");
            try {
                file.setLength(0);
                FileChannel fc = file.getChannel();
                out.writeContainer(fc);
                fc.close();
            } finally {
                file.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
