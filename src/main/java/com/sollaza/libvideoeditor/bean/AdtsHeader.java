package com.sollaza.libvideoeditor.bean;

/**
 * Fields of an AAC ADTS frame header, as far as they have been read. frameLength is the whole
 * frame's length in bytes, header included.
 */
public class AdtsHeader {
    public int mpegVersion;
    public int layer;
    public int protectionAbsent;
    public int frameLength;

    public int getFrameLength() {
        return frameLength;
    }
}
