/*
 * Encodes and decodes signed ints as ZigZag varints of at most 5 bytes read from or written to a
 * RingBuffer. ZigZag maps signed values to non-negative ones, and 7-bit groups are written highest
 * first, with the 0x80 bit on every byte but the last. getVarintFrom collects one encoded value
 * and varint2int decodes it, while int2varint is the inverse.
 */
package net.tortara.runtopia.lib.bluetooth.utils;

import android.util.Log;

import net.tortara.runtopia.lib.common.util.RingBuffer;

// Varint encoding with ZigZag, at most 5 bytes
public class VarintUtils {
    public static final String TAG = "VarintUtils";

    //Display the Varint byte array from the buffer head, but do not read the buffer.
    public static byte[] displayVarintAsBytesFrom(RingBuffer byteBuffer) {
        // Five 7-bit groups cover the 32 bits of an int.
        int maxHardCount = 5;
        int expectedCount = Math.min(byteBuffer.getDataSize(), maxHardCount);

        if (expectedCount == 0) {
            return new byte[0];
        }

        // peek copies the head bytes into a separate buffer, so decoding them leaves the caller's
        // buffer unread. Re-encoding returns the bytes of just the first value.
        byte[] rawBytes = byteBuffer.peek(expectedCount);
        RingBuffer ringBuffer = new RingBuffer(rawBytes);
        int value = getVarintFrom(ringBuffer);
        return int2varint(value);
    }

    public static int getVarintFrom(RingBuffer byteBuffer) {

        RingBuffer ringBuffer = new RingBuffer(5);
        // Stops after the first byte without 0x80, or after 5 bytes whatever their flags. Running
        // out of bytes before either stop throws.
        for (int i = 0; i < 5; ++i) {
            //得保证buffer至少有一个字符
            if (byteBuffer.getDataSize() <= 0) {
                Log.w(TAG, "buffer.remainingRead()=" + 0 + ", i=" + i);
                throw new RuntimeException("buffer.remainingRead()=" + 0 + ", i=" + i);
            }
            byte signedByte = byteBuffer.read(1)[0];
            ringBuffer.writeAll(new byte[]{signedByte});
            if ((signedByte & 0x80) == 0) {
                break;
            }
        }

        return varint2int(ringBuffer.readAll());
    }

    /**
     * ZigZag-encodes the value and writes it in 7-bit groups, highest group first;
     * every group except the last has the 0x80 bit set.
     */
    public static byte[] int2varint(int value) {
        if (value == 0) return new byte[]{0};
        // For example, 100 zigzags to 200, which gives groups 1 and 0x48, written as {0x81, 0x48}.
        long codedValue = zigZag(value);
        RingBuffer ringBuffer = new RingBuffer(5);
        long mask = 0x7fL;
        for (int i = 4; i >= 0; --i) {
            byte b = (byte) ((codedValue >> (i * 7)) & mask);

            // Leading zero groups are dropped. Once a byte is written, later zero groups are kept.
            if (b != 0 || ringBuffer.getDataSize() > 0) {
                if (i != 0) {
                    b = (byte) (b | 0x80);
                }
                ringBuffer.writeAll(new byte[]{b});
            }
        }
        return ringBuffer.readAll();
    }

    public static long zigZag(long codedValue) {
        // Non-negative n maps to 2n and negative n maps to -2n-1, so 1→2 and -1→1.
        if (codedValue >= 0) {
            return codedValue * 2;
        } else {
            return codedValue * (-2) - 1;
        }
    }

    public static long reverseZigZag(long codedValue) {
        if (codedValue % 2 == 0) {
            return codedValue / 2;
        } else {
            return -1 * (codedValue + 1) / 2;
        }
    }

    public static int varint2int(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        long codedValue = 0;

        // Although i counts down, the index runs from the first byte to the last. Each byte's low
        // 7 bits are shifted in, so {0x81, 0x48} gives 1, then 128+72=200, which reverseZigZag
        // turns back into 100.
        for (int i = bytes.length - 1; i >= 0; --i) {
            codedValue = (codedValue << 7) + (bytes[bytes.length - 1 - i] & 0x7f);
        }
        if (codedValue < 0) {
            throw new RuntimeException("varint2int ret= " + codedValue);
        }
        return (int) reverseZigZag(codedValue);
    }
}
