/*
 * Joins the audio of several content Uris, one after another, into a new MP4 at outputPath with a
 * single audio track, copying compressed samples without decoding. The constructor opens one
 * extractor per Uri, selects its first audio track and reads its duration. run then calls
 * mixAudio, which creates, starts, stops and releases the MediaMuxer and reports through
 * AudioMixListener. Timestamps are rewritten the same way as in AudioRunnable, so the sources play
 * back to back.
 */
package com.sollaza.libvideoeditor.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.sollaza.libvideoeditor.bean.MediaCodecInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RequiresApi(api = 18)
public class MixAudioRunnable implements Runnable {

    public MediaMuxer muxer;
    public int audioTrackIndex = -1;
    public String outputPath;
    public AudioMixListener listener;
    public MediaCodecInfo currentInfo;
    /**
     * Only Uris that opened without an IOException, in input order; a source with no audio track
     * is still added.
     */
    public List<MediaCodecInfo> sources = new ArrayList<>();
    public List<Integer> trackIndices = new ArrayList<>();
    public MediaFormat audioFormat;


    public MixAudioRunnable(Context context, List<Uri> sources, String outputPath, AudioMixListener listener) {
        this.outputPath = outputPath;
        this.listener = listener;

        Log.e("hero", "  开始合成 " + sources.size());

        for (Uri uri : sources) {
            MediaExtractor extractor = null;
            try {
                extractor = new MediaExtractor();
                // An IOException here skips this Uri and releases its extractor; other exceptions,
                // such as NumberFormatException from a missing duration, leave the constructor.
                extractor.setDataSource(context, uri, null);

                MediaCodecInfo info = new MediaCodecInfo();
                info.extractor = extractor;
                int trackCount = info.extractor.getTrackCount();
                for (int index = 0; index < trackCount; index++) {
                    MediaFormat trackFormat = info.extractor.getTrackFormat(index);
                    String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio/")) {
                        info.extractor.selectTrack(index);
                        trackIndices.add(index);
                        break;
                    }
                }

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(context, uri);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                // In milliseconds; clipStart and clipLength stay 0, so sources built here are
                // never seeked or cut.
                info.duration = Integer.parseInt(duration);

                this.sources.add(info);
            } catch (IOException e) {
                e.printStackTrace();
                if (extractor != null) {
                    extractor.release();
                }
            }
        }
    }

    private void mixAudio() throws IOException {

        // An empty list, for example when every Uri failed to open, ends in mixFail with no output
        // file created.
        if (sources == null || sources.size() == 0) {
            if (listener != null) listener.mixFail();
            return;
        }

        // The output format comes from the first source only; later sources are written under it.
        MediaExtractor extractor = sources.get(0).extractor;
        currentInfo = sources.get(0);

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
        if (audioTrackIndex == -1) {
            throw new IOException("first source has no audio track");
        }
        // Created only after a format is found, so a failure before this point leaves no muxer
        // open; an IOException from here goes to run.
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        int muxerTrackIndex = muxer.addTrack(audioFormat);
        // The single track is added before start, as MediaMuxer requires, so writing can begin at
        // once with no waiting.
        muxer.start();

        ByteBuffer byteBuffer = ByteBuffer.allocate(50 * 1024);

        Log.e("video", "  开始分离 音频");
        long lastSampleTime = 0;
        long lastPts = 0;
        int extractorIndex = 0;
        boolean first = true;
        boolean extractorFinished = false;
        boolean clipAudio = false;

        if (currentInfo.clipLength > 0) {
            if (currentInfo.clipStart + currentInfo.clipLength <= currentInfo.duration) {
                clipAudio = true;
                currentInfo.extractor.seekTo(currentInfo.clipStart * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
        }

        // Each pass writes one sample and advances; a negative size or a sample past the clip end
        // moves on to the next source, and after the last source the loop ends.
        while (true) {
            int size = currentInfo.extractor.readSampleData(byteBuffer, 0);
            if (size < 0) {
                extractorIndex++;
                if (extractorIndex < sources.size()) {
                    currentInfo.extractor.release();
                    currentInfo = sources.get(extractorIndex);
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

                if (currentInfo.clipStart + currentInfo.clipLength <= (currentPts / 1000)) {
                    extractorIndex++;
                    if (extractorIndex < sources.size()) {
                        currentInfo.extractor.release();
                        currentInfo = sources.get(extractorIndex);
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

            // A new source's first sample is placed after the last one written, not at its own
            // timestamp.
            if (extractorFinished) {

                // 衔接下一段：按一帧 AAC 时长（1024 采样 @44.1kHz，单位微秒）递增
                bufferInfo.presentationTimeUs = lastPts + 23219;
                extractorFinished = false;
            } else {
                if (clipAudio) {
                    bufferInfo.presentationTimeUs = 0;
                    clipAudio = false;
                } else if (first) {
                    bufferInfo.presentationTimeUs = 0;
                    first = false;
                } else {
                    // Sources A (samples at 0, 23220 and 46440 µs) then B (0, 23220) give output
                    // times 0, 23220, 46440, then 69659 for B's first sample and 92879 for its
                    // second.
                    bufferInfo.presentationTimeUs = lastPts + (currentInfo.extractor.getSampleTime() - lastSampleTime);
                }
            }


            lastPts = bufferInfo.presentationTimeUs;
            // Read after each write, so the next gap is measured inside the same source.
            lastSampleTime = currentInfo.extractor.getSampleTime();


            muxer.writeSampleData(muxerTrackIndex, byteBuffer, bufferInfo);
            currentInfo.extractor.advance();
        }
        // The last extractor is still open here; stop must come before release for the file to be
        // finished.
        currentInfo.extractor.release();
        muxer.stop();
        muxer.release();
        Log.e("video", "  音频 读完了  ");

        if (listener != null) {
            listener.mixSuccess();
        }
    }

    @Override
    public void run() {
        // An IOException from creating the muxer, or a first source without an audio track, is
        // printed, the extractors are released and mixFail is called. Other exceptions propagate
        // out of run().
        try {
            mixAudio();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException can only arise before the first sample is read, so no extractor has
            // been released yet here.
            for (MediaCodecInfo info : sources) {
                info.extractor.release();
            }
            if (listener != null) listener.mixFail();
        }
    }

    public interface AudioMixListener {
        void mixSuccess();

        void mixFail();
    }
}
