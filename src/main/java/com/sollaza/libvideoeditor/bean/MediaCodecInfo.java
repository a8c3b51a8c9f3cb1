/*
 * Public fields for one source: its path, its clip window and duration in milliseconds, its open
 * MediaExtractor, and index and size values.
 */
package com.sollaza.libvideoeditor.bean;

import android.media.MediaExtractor;

public class MediaCodecInfo {
    public String path;
    public int clipStart;
    public int clipLength;
    public int duration;
    public MediaExtractor extractor;
    public int index;
    public int width;
    public int  height;
}
