package net.tortara.runtopia.lib.bluetooth.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one watch command into frames of at most splitLength bytes. A frame is
 * 0xAA, id, type, content length (two bytes, big endian), a segment flag (0x80 while more frames
 * follow, 0 on the last), the segment index, the content part, and a checksum: the low byte of
 * the sum of all bytes before it. The watch answers in the same layout, its payload from index 7.
 */
public class CmdSegmentHelper {

    private static final int HEAD_LENGTH = 7;

    public static List<byte[]> getCommand(int splitLength, int id, int type, byte[] content) {
        if (content == null) {
            content = new byte[0];
        }
        int partLength = Math.max(1, splitLength - HEAD_LENGTH - 1);
        List<byte[]> frames = new ArrayList<>();
        int offset = 0;
        int index = 0;
        do {
            int length = Math.min(partLength, content.length - offset);
            boolean last = offset + length >= content.length;
            byte[] frame = new byte[HEAD_LENGTH + length + 1];
            frame[0] = (byte) 0xAA;
            frame[1] = (byte) (id & 0xFF);
            frame[2] = (byte) (type & 0xFF);
            frame[3] = (byte) ((length >> 8) & 0xFF);
            frame[4] = (byte) (length & 0xFF);
            frame[5] = (byte) (last ? 0x00 : 0x80);
            frame[6] = (byte) (index & 0xFF);
            System.arraycopy(content, offset, frame, HEAD_LENGTH, length);
            int sum = 0;
            for (int i = 0; i < frame.length - 1; i++) {
                sum += frame[i] & 0xFF;
            }
            frame[frame.length - 1] = (byte) (sum & 0xFF);
            frames.add(frame);
            offset += length;
            index++;
        } while (offset < content.length);
        return frames;
    }
}
