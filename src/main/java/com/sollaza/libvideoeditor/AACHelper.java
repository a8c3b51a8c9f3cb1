/*
 * Reads the fixed 7-byte ADTS header at the stream's current position and returns its frame
 * length. It returns 0 when fewer than seven bytes come back, when the 12-bit sync word is not all
 * ones, or when the read throws. A BitReader walks the buffer from bit 0, most significant bit
 * first, so each readBits call takes the next header field in order.
 */
package com.sollaza.libvideoeditor;

import com.sollaza.libvideoeditor.bean.AdtsHeader;
import com.sollaza.libvideoeditor.core.BitReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the ADTS header into AdtsHeader, its 13-bit frame length field included.
 */
public class AACHelper {

    public static int readAdtsFrameLength(InputStream stream) {
        try {
            AdtsHeader adtsHeader = new AdtsHeader();
            byte[] headerBytes = new byte[7];
            BitReader reader = new BitReader(headerBytes);
            int count = stream.read(headerBytes);
            if (count < headerBytes.length) {
                return 0;
            }
            reader.bitPosition = 0;
            int syncWord = reader.readBits(12);
            if (syncWord != 0xFFF) {
                throw new IOException("Expected Start Word 0xfff");
            }
            adtsHeader.mpegVersion = reader.readBits(1);
            adtsHeader.layer = reader.readBits(2);
            adtsHeader.protectionAbsent = reader.readBits(1);
            // profile(2), sampling index(4), private(1), channels(3), original(1), home(1), copyright(2)
            reader.readBits(14);
            // Bits 30 to 42 of the header; the stream is now just past the seven header bytes.
            adtsHeader.frameLength = reader.readBits(13);
            return adtsHeader.getFrameLength();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

}
