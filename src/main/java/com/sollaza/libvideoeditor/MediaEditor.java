/*
 * Hands one video file and the first 8 seconds of one audio file to a MediaMuxerRunnable thread,
 * which writes outputPath as MP4. MediaMetadataRetriever is used only for the video's duration and
 * rotation and the audio's duration, and is released in the finally block.
 */
package com.sollaza.libvideoeditor;

import android.annotation.TargetApi;
import android.media.MediaMetadataRetriever;

import com.sollaza.libvideoeditor.bean.VideoInfo;
import com.sollaza.libvideoeditor.core.MediaMuxerRunnable;

import java.util.ArrayList;
import java.util.List;

@TargetApi(18)
public class MediaEditor {


    public static void mergeVideoAndAudio(String videoPath, String audioPath,String outputPath, MediaMuxerRunnable.MuxerListener listener){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

        List<VideoInfo> videoInfoList=new ArrayList<>();
        VideoInfo videoInfo=new VideoInfo();

        retriever.setDataSource(videoPath);
        String duration = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION);
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        videoInfo.path=videoPath;
        // extractMetadata yields null for a missing key, and Integer.parseInt then throws
        // NumberFormatException, which leaves this method before any thread starts.
        videoInfo.rotation = Integer.parseInt(rotation);
        videoInfo.duration = Integer.parseInt(duration);

        videoInfoList.add(videoInfo);

        List<VideoInfo> audioInfoList=new ArrayList<>();
        retriever.setDataSource(audioPath);
        duration = retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION);


        VideoInfo info=new VideoInfo();
        info.duration=Integer.parseInt(duration);
        info.path=audioPath;
        // In milliseconds: AudioRunnable stops this source at its first sample at or past 0 + 8000
        // ms.
        info.clipLength = 8000;
        info.clipStart=0;

        audioInfoList.add(info);

        MediaMuxerRunnable muxerRunnable=new MediaMuxerRunnable();
        muxerRunnable.setSources(videoInfoList,audioInfoList,outputPath);
        muxerRunnable.setMuxerListener(listener);
        // start() returns at once; success or failure arrives later through the listener.
        muxerRunnable.start();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }



}
