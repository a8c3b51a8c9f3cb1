/*
 * Copies compressed audio samples, without decoding, from a list of sources in order into the
 * AUDIO_TRACK of a shared MediaMuxerRunnable, as one continuous track. run opens an extractor per
 * source and selects its first audio track. muxAudio then adds the first source's audio format to
 * the muxer and loops over samples, cutting each source at its clip end and rewriting times so
 * they run on across sources. Reading to the end, a first source without audio, and an exception
 * caught in run all end with muxer.onAudioFinished, which the muxer needs before it can finish.
 */
package com.sollaza.libvideoeditor.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.sollaza.libvideoeditor.bean.MediaCodecInfo;
import com.sollaza.libvideoeditor.bean.VideoInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = 16)
public class AudioRunnable extends Thread {

    public MediaMuxerRunnable muxer;
    /**
     * Track index in the first source only, -1 until found; still -1 after the search means that
     * source has no audio.
     */
    public int audioTrackIndex = -1;
    public MediaCodecInfo currentInfo;
    /**
     * One entry per VideoInfo, in list order; the read loop releases each extractor as it moves
     * past it.
     */
    public List<MediaCodecInfo> extractors = new ArrayList<>();
    public List<Integer> audioTracks = new ArrayList<>();
    public List<com.sollaza.libvideoeditor.bean.VideoInfo> videoInfos;
    public MediaFormat audioFormat;

    public AudioRunnable(List<com.sollaza.libvideoeditor.bean.VideoInfo> videoInfos, MediaMuxerRunnable muxer) {
        this.muxer = muxer;
        this.videoInfos = videoInfos;
    }

    private void prepareExtractors() throws Exception {
        for (int i = 0; i < videoInfos.size(); i++) {
            MediaExtractor extractor = new MediaExtractor();
            VideoInfo videoInfo = videoInfos.get(i);
            // Throws on an unreadable path; entries added before this stay in extractors, so run
            // can release them.
            extractor.setDataSource(videoInfo.path);
            MediaCodecInfo info = new MediaCodecInfo();
            info.extractor = extractor;
            info.path=videoInfo.path;
            info.clipStart = videoInfo.clipStart;
            info.clipLength = videoInfo.clipLength;
            info.duration=videoInfo.duration;
            extractors.add(info);
        }

        for (int i = 0; i < extractors.size(); i++) {
            MediaCodecInfo codecInfo = extractors.get(i);
            MediaExtractor extractor = codecInfo.extractor;
            int trackCount = extractor.getTrackCount();
            for (int index = 0; index < trackCount; index++) {
                MediaFormat trackFormat = extractor.getTrackFormat(index);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    extractor.selectTrack(index);
                    audioTracks.add(index);
                    break;
                }
            }
        }
        Log.e("hero", "  音频准备完成 prepare ");

    }


    private void muxAudio() {

        // The output track takes the first source's format alone; later sources are written under
        // it unchanged.
        MediaExtractor extractor = extractors.get(0).extractor;
        currentInfo = extractors.get(0);

        int trackCount = extractor.getTrackCount();
        for (int index = 0; index < trackCount; index++) {
            MediaFormat trackFormat = extractor.getTrackFormat(index);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                audioTrackIndex = index;
                audioFormat = trackFormat;
                break;
            }
        }

        // Nothing is added here; onAudioFinished lets the muxer start with the video track alone.
        if (audioTrackIndex == -1) {
            releaseExtractors();
            muxer.onAudioFinished();
            return;
        }

        // Starts the muxer at once if the video track is already in; otherwise writeSample below
        // waits for the start.
        muxer.addTrack(MediaMuxerRunnable.AUDIO_TRACK, audioFormat);

        ByteBuffer byteBuffer = ByteBuffer.allocate(50 * 1024);
        Log.e("video", "  开始分离 音频");
        long lastSampleTime = 0;
        long lastPts = 0;
        int extractorIndex = 0;
        boolean first = true;
        boolean extractorFinished = false;
        boolean clipAudio = false;

        // Seek only when the whole clip fits in the duration; the end cut inside the loop applies
        // either way. clipStart is in ms, seekTo takes µs, and SEEK_TO_PREVIOUS_SYNC may land
        // before clipStart.
        if (currentInfo.clipLength > 0) {
            if (currentInfo.clipStart + currentInfo.clipLength <= currentInfo.duration) {
                clipAudio = true;
                currentInfo.extractor.seekTo(currentInfo.clipStart * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
        }

        while (true) {
            int size = currentInfo.extractor.readSampleData(byteBuffer, 0);
            if (size < 0) {
                // Source exhausted: release it, move to the next and seek into its clip, and mark
                // the next sample as the first of a new source; after the last source the loop
                // ends.
                extractorIndex++;
                if (extractorIndex < extractors.size()) {
                    currentInfo.extractor.release();
                    MediaExtractor nextExtractor = extractors.get(extractorIndex).extractor;
                    currentInfo = extractors.get(extractorIndex);
                    if (currentInfo.clipLength > 0) {
                        if (currentInfo.clipStart + currentInfo.clipLength <= currentInfo.duration) {
                            currentInfo.extractor.seekTo(currentInfo.clipStart * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                        }
                    }
                    extractorFinished = true;
                    continue;
                }
                break;
            }

            long currentPts = currentInfo.extractor.getSampleTime();

            if (currentInfo.clipLength > 0) {

                // currentPts is in µs and the clip in ms: with clipStart 2000 and clipLength 3000,
                // the source stops at its first sample at 5,000,000 µs or later, and that sample
                // is not written.
                if (currentInfo.clipStart + currentInfo.clipLength <= (currentPts / 1000)) {
                    extractorIndex++;
                    if (extractorIndex < extractors.size()) {
                        currentInfo.extractor.release();
                        currentInfo = extractors.get(extractorIndex);
                        if (currentInfo.clipLength > 0) {
                            if (currentInfo.clipStart + currentInfo.clipLength <= currentInfo.duration) {
                                currentInfo.extractor.seekTo(currentInfo.clipStart * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            }
                        }
                        extractorFinished = true;
                        continue;
                    }

                    break;

                }

            }


            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            bufferInfo.offset = 0;
            bufferInfo.size = size;
            bufferInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;

            // The new source's own first timestamp is not used, so output time never jumps back
            // when sources change.
            if (extractorFinished) {

                // 衔接下一段：按一帧 AAC 时长（1024 采样 @44.1kHz，单位微秒）递增
                bufferInfo.presentationTimeUs = lastPts + 23219;
                extractorFinished = false;
            } else {
                // The first sample written, whether seeked or not, is placed at 0, so output time
                // starts at 0 whatever clipStart is.
                if (clipAudio) {
                    bufferInfo.presentationTimeUs = 0;
                    clipAudio = false;
                } else if (first) {
                    bufferInfo.presentationTimeUs = 0;
                    first = false;
                } else {
                    // Later samples keep the source's own spacing: lastPts 46440 and a gap of
                    // 23220 µs give 69660.
                    bufferInfo.presentationTimeUs = lastPts + (currentInfo.extractor.getSampleTime() - lastSampleTime);
                }
            }


            lastPts = bufferInfo.presentationTimeUs;
            // Taken after a switch too, so the next gap is measured within the same source.
            lastSampleTime = currentInfo.extractor.getSampleTime();


            // Waits inside writeSample until the muxer starts; the sample is dropped if the video
            // side ended without its track.
            muxer.writeSample(MediaMuxerRunnable.AUDIO_TRACK, byteBuffer, bufferInfo);
            currentInfo.extractor.advance();
        }
        currentInfo.extractor.release();
        Log.e("video", "  音频 读完了  ");
        muxer.onAudioFinished();
    }

    @Override
    public void run() {
        // This thread was built without a Runnable, so super.run() does nothing. Exceptions from
        // either step are printed and not rethrown; the muxer is then told the audio side ended,
        // so the video still goes out.
        super.run();
        // prepareExtractors must run first because muxAudio reads extractors.get(0); an empty
        // source list makes that throw, which the catch below handles.
        try {
            prepareExtractors();
            muxAudio();
        } catch (Exception e) {
            e.printStackTrace();
            releaseExtractors();
            muxer.onAudioFinished();
        }
    }

    private void releaseExtractors() {
        for (MediaCodecInfo info : extractors) {
            info.extractor.release();
        }
    }
}
