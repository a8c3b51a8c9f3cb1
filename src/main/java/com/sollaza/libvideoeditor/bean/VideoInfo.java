package com.sollaza.libvideoeditor.bean;

/**
 * A source clip to mux: its file, rotation in degrees, size, and times in milliseconds.
 */
public class VideoInfo {
    public String path;
    public int rotation;
    public int duration;
    public int clipStart;
    public int clipLength;
    public int index;
    public int width;
    public int height;
}
