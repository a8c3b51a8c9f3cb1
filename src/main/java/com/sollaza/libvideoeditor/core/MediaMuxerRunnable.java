package com.sollaza.libvideoeditor.core;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;
import android.util.Log;

import com.sollaza.libvideoeditor.bean.VideoInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Owns the MediaMuxer shared by the audio and video threads. It starts once both tracks are added,
 * or the video track alone once the audio side ended without one, and stops once both report
 * finished.
 */
@TargetApi(18) //MediaMuxer AndroidManifest.xml android:minSdkVersion=18
public class MediaMuxerRunnable extends Thread {

    /**
     * Type tags passed to addTrack and writeSample, not the muxer's own track indices.
     */
    public static final int VIDEO_TRACK = 2;
    public static final int AUDIO_TRACK = 1;

    /**
     * Guards start, stop and the wait/notify handshake between addTrack and writeSample.
     */
    public final Object lock = new Object();
    public MediaMuxer mediaMuxer;
    public List<VideoInfo> videoInfos;
    public List<VideoInfo> audioInfos;
    public String outputPath;
    public MuxerListener listener;
    public int videoTrackIndex;
    public int audioTrackIndex;
    public AtomicBoolean videoTrackAdded = new AtomicBoolean(false);
    public AtomicBoolean audioTrackAdded = new AtomicBoolean(false);
    public AtomicBoolean videoFinished = new AtomicBoolean(false);
    public AtomicBoolean audioFinished = new AtomicBoolean(false);
    public AtomicBoolean muxerStarted=new AtomicBoolean(false);

    /**
     * Only the video list and the output path are checked.
     */
    private void checkParams() {
        if (videoInfos == null || videoInfos.size() == 0) {
            throw new IllegalStateException(" 必须先设置要处理的视频");
        }
        if (TextUtils.isEmpty(outputPath)) {
            throw new IllegalStateException(" 必须设置视频输出路径");
        }

    }

    /**
     * Called by each worker as it finishes; only the call that sees both flags set stops the
     * muxer.
     */
    private void tryFinish() {
        synchronized (lock) {
            if (audioFinished.get() && videoFinished.get()) {
                // A muxer that never started holds no track: that is reported as an error.
                boolean started = muxerStarted.get();
                stopMuxer();
                if (listener != null) {
                    if (started) {
                        listener.onFinish();
                    } else {
                        listener.onError("no video track written");
                    }
                }
            }
        }
    }

    private void startMuxer() {
        checkParams();
        try {
            // On IOException mediaMuxer stays null, and run starts no worker.
            mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * mediaMuxer is null afterwards, so a repeated call does nothing.
     */
    private void stopMuxer() {
        if (mediaMuxer != null) {
            if (muxerStarted.get()) {
                mediaMuxer.stop();
            }
            mediaMuxer.release();
            audioTrackAdded.set(false);
            videoTrackAdded.set(false);
            mediaMuxer = null;
        }
    }


    public void setSources(List<VideoInfo> videoPaths, List<VideoInfo> audioInfos, String output) {
        videoInfos = videoPaths;
        this.audioInfos = audioInfos;
        outputPath = output;
    }


    public void onVideoFinished() {
        videoFinished.set(true);
        synchronized (lock) {
            // Wakes an audio writer still waiting for a start that can no longer come.
            lock.notify();
        }
        tryFinish();
    }


    @Override
    public void run() {
        if (listener != null) {
            listener.onStart();
        }
        // Must come before the workers start so mediaMuxer exists when they call addTrack. run
        // returns as soon as both are started.
        startMuxer();
        if (mediaMuxer == null) {
            return;
        }

        Thread audioRunnable = new AudioRunnable(audioInfos,this);

        Thread videoRunnable = new VideoRunnable(videoInfos, this);
        audioRunnable.start();
        videoRunnable.start();

    }

    public void setMuxerListener(MuxerListener listener) {
        this.listener = listener;
    }

    /**
     * Throws NullPointerException before run creates the muxer. MediaMuxer takes orientation hints
     * only before start().
     */
    public void setOrientation(int orientation) {
        mediaMuxer.setOrientationHint(orientation);
    }

    public void onAudioFinished() {
        audioFinished.set(true);
        // An audio source without an audio track (or one that failed) adds none; addTrack with
        // neither type adds nothing and starts the muxer for the video alone.
        addTrack(0, null);
        tryFinish();
    }

    /**
     * MediaMuxer needs every track added before start(), so it starts only when both audio and
     * video are in, or the video alone once the audio side ended without a track. notify then
     * wakes a writer blocked in writeSample.
     */
    public synchronized void addTrack(int track, MediaFormat format) {
        synchronized (lock) {
            if (mediaMuxer == null) {
                return;
            }
            if (track == AUDIO_TRACK) {//1 audio
                audioTrackIndex = mediaMuxer.addTrack(format);
                audioTrackAdded.set(true);
            } else if (track == VIDEO_TRACK) {
                videoTrackIndex = mediaMuxer.addTrack(format);
                videoTrackAdded.set(true);
            }

            if ((audioTrackAdded.get() || audioFinished.get()) && videoTrackAdded.get() && !muxerStarted.get()) {
                mediaMuxer.start();
                muxerStarted.set(true);
                lock.notify();
                Log.e("muxer", "start media muxer waiting for data...");
            }
        }
    }

    /**
     * Blocks until the muxer starts, or drops the sample once the video side ended without its
     * track. The unlocked check is the fast path once started; the second check under lock keeps a
     * notify between the two from being missed.
     */
    public void writeSample(int type, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        if(!muxerStarted.get()) {
            synchronized (lock) {
                if (!muxerStarted.get() && !videoFinished.get()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The video side ended without adding its track, so the muxer never starts.
            if (!muxerStarted.get()) {
                return;
            }
        }
        if (type == AUDIO_TRACK) {
            mediaMuxer.writeSampleData(audioTrackIndex, byteBuffer, bufferInfo);
        } else if (type == VIDEO_TRACK) {
            mediaMuxer.writeSampleData(videoTrackIndex, byteBuffer, bufferInfo);
        }
    }


    public interface MuxerListener {
        void onStart();
        void onFinish();
        void onError(String error);
    }
}
