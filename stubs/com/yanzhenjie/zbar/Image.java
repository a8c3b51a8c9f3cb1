/*
 * Stand-in for the zbar scanner's Image (its Android library decodes in native code built for the
 * phone, which a host JVM cannot load). Written for this project from the app's calls
 * (lib/bluetooth/model/helper/CameraScanAnalysis): a frame of the given size whose bytes are
 * 8-bit luminance, one byte per pixel, row after row ("Y800", the luminance plane at the start of
 * a camera preview frame).
 */
package com.yanzhenjie.zbar;

public class Image {

    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
