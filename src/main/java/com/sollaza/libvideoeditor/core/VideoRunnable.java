/*
 * Background thread that joins the video tracks of several clips into one muxer track with id 2.
 * run calls prepareExtractors, which opens one MediaExtractor per VideoInfo and selects each
 * clip's first video track, and then readSamples, which copies samples clip by clip. readSamples
 * rewrites presentation times so they keep rising across clips. An exhausted extractor is released
 * before moving to the next. The muxer's onVideoFinished is called both at normal end and after
 * any exception.
 */
package com.sollaza.libvideoeditor.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.sollaza.libvideoeditor.bean.MediaCodecInfo;
import com.sollaza.libvideoeditor.bean.VideoInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoRunnable extends Thread {

    /**
     * Receives the track format, orientation, every sample and the finish signal.
     */
    public MediaMuxerRunnable muxer;
    public List<VideoInfo> videoInfos;
    /**
     * One extractor per clip, in list order; readSamples walks them by index.
     */
    public List<MediaExtractor> extractors;
    /**
     * Marks how far reading has got: releaseExtractors releases from this entry onward.
     */
    public MediaExtractor currentExtractor;
    public MediaFormat videoFormat;
    public int videoTrackIndex;
    public List<MediaCodecInfo> codecInfos;

    /**
     * Only stores its arguments; extractors are created later, on this thread, in run.
     */
    public VideoRunnable(List<VideoInfo> videoInfos, MediaMuxerRunnable muxer) {
        this.muxer = muxer;
        this.videoInfos = videoInfos;

    }

    private void prepareExtractors() throws IOException {
        extractors = new ArrayList<>();
        codecInfos = new ArrayList<>();
        // Running total of earlier clips' durations, so clipStart becomes a position on the joined
        // timeline. Example: durations 10000 and 5000 with clipStart 2000 and 1000 give 2000 and
        // 10000 + 1000 = 11000.
        int pastTime = 0;
        for (int i = 0; i < videoInfos.size(); i++) {
            MediaExtractor extractor = new MediaExtractor();
            VideoInfo videoInfo = videoInfos.get(i);
            extractors.add(extractor);
            extractor.setDataSource(videoInfo.path);
            MediaCodecInfo codecInfo = new MediaCodecInfo();
            codecInfo.path = videoInfo.path;
            codecInfo.extractor = extractor;
            codecInfo.clipStart = pastTime + videoInfo.clipStart;
            codecInfo.clipLength = videoInfo.clipLength;
            codecInfo.duration = videoInfo.duration;
            codecInfo.index = videoInfo.index;
            codecInfo.width = videoInfo.width;
            codecInfo.height = videoInfo.height;
            pastTime = pastTime + videoInfo.duration;
            codecInfos.add(codecInfo);
        }
        // An empty clip list throws here. run prints the exception and then calls
        // onVideoFinished.
        currentExtractor = extractors.get(0);
        for (int i = 0; i < extractors.size(); i++) {
            MediaExtractor extractor = extractors.get(i);
            int trackCount = extractor.getTrackCount();
            for (int j = 0; j < trackCount; j++) {

                if (extractor.getTrackFormat(j).getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    extractor.selectTrack(j);

                    break;
                }
            }
        }
    }

    private void readSamples() {
        int trackCount = currentExtractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {

            MediaFormat format = currentExtractor.getTrackFormat(i);
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                videoFormat = format;
                videoTrackIndex = i;
                break;
            }
        }

        MediaCodecInfo mediaCodecInfo = codecInfos.get(0);
        muxer.setOrientation(mediaCodecInfo.index);
        // Track id 2 is the same key writeSample uses below; orientation is set first.
        muxer.addTrack(2, videoFormat);
        // One 512000-byte buffer is reused for every sample; each read overwrites it, so
        // writeSample is called before the next read.
        ByteBuffer inputBuffer = ByteBuffer.allocate(512000);
        currentExtractor.selectTrack(videoTrackIndex);
        int videoSampleSize;
        MediaCodec.BufferInfo videoBufferInfo;
        boolean switchExtractor = false;
        boolean firstSample = true;

        int currentIndex = 0;
        long logicVideoCurrentTime = 0;
        long lastVideoTime = 0;
        if (videoTrackIndex != -1) {
            // read video samples of all clips one after another into inputBuffer
            // videoSampleSize is the number of bytes read
            while (true) {
                videoSampleSize = currentExtractor.readSampleData(inputBuffer, 0);

                Log.e("video", "   读取到的视频大小 " + videoSampleSize);

                // A negative size means this extractor has no samples left.
                if (videoSampleSize < 0) {
                    currentIndex++;
                    if (currentIndex < extractors.size()) {
                        // The exhausted extractor is released here, which is why releaseExtractors
                        // skips entries before currentExtractor.
                        currentExtractor.release();
                        currentExtractor = extractors.get(currentIndex);
                        switchExtractor = true;
                        continue;
                    }

                    currentExtractor.release();
                    Log.e("video", "  视频 读完了  ");
                    muxer.onVideoFinished();
                    return;
                }

                // update buffer information
                videoBufferInfo = new MediaCodec.BufferInfo();

                videoBufferInfo.offset = 0;
                videoBufferInfo.size = videoSampleSize;
                // Carries the extractor's sync flag over as the codec sync-frame flag so key
                // frames stay marked.
                videoBufferInfo.flags = (currentExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0;

                Log.e("v", " 读取到的视频的当前时间戳  " + currentExtractor.getSampleTime());


                // timestamps continue across clips: a fixed step after a switch, otherwise the source delta
                if (switchExtractor) {
                    // The new clip's own start time is ignored: a fixed 23219 is added to the last
                    // output time. Example: 900000 becomes 923219. lastVideoTime is then reset to
                    // the new clip's time, so later deltas are measured within it.
                    videoBufferInfo.presentationTimeUs = logicVideoCurrentTime + 23219;
                    switchExtractor = false;
                } else {
                    if (firstSample) {
                        videoBufferInfo.presentationTimeUs = 0;
                        firstSample = false;
                    } else {
                        // Example: last output 33333, previous source time 33333, current 66666
                        // gives 33333 + 33333 = 66666.
                        videoBufferInfo.presentationTimeUs = logicVideoCurrentTime + (currentExtractor.getSampleTime() - lastVideoTime);
                    }
                }

                logicVideoCurrentTime = videoBufferInfo.presentationTimeUs;
                lastVideoTime = currentExtractor.getSampleTime();
                muxer.writeSample(2, inputBuffer, videoBufferInfo);
                currentExtractor.advance();

            }
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            prepareExtractors();
            readSamples();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases whatever is still open so a failure leaves no extractor behind.
            // onVideoFinished still follows.
            releaseExtractors();
            muxer.onVideoFinished();
        }
    }

    private void releaseExtractors() {
        if (extractors == null) {
            return;
        }
        // indexOf returns -1 when currentExtractor is null, for instance if prepareExtractors
        // threw before assigning it. Math.max then starts from 0 and releases every extractor.
        int start = Math.max(extractors.indexOf(currentExtractor), 0);
        for (int i = start; i < extractors.size(); i++) {
            extractors.get(i).release();
        }
    }
}
