package com.sollaza.libvideoeditor.core;

public class BitReader {
    public byte[] data;

    // Where we are in the data, in bits
    public int bitPosition;

    public BitReader(byte[] aData) {
        data = aData;
    }

    /**
     * Reads bits most significant first and advances bitPosition. A read that crosses a byte
     * boundary recurses on each part. For example, byte 0xAB at bitPosition 4 with readBits(4)
     * gives 0xB. bitPosition / 8 must stay inside data.
     */
    public int readBits(int bits) {
        int b = data[bitPosition / 8];
        if (b < 0) {
            b += 256;
        }

        int bitsLeft = bits;

        int bisLeftInByte = 8 - (bitPosition % 8);
        int rval = 0;

        if (bitsLeft <= bisLeftInByte) {
            // They all fit into the current byte
            rval = b;

            // Get rid of the top bits
            rval = (rval << bitPosition % 8) & 0xff;

            // Get rid of the bottom bits
            int rightDiscard = (bisLeftInByte) - bitsLeft;
            // + binds tighter than >>, so this shifts by the sum.
            rval = rval >> (bitPosition % 8) + rightDiscard;

            bitPosition += bits;

        } else {
            // We have to go over to the next byte
            int firstPart = readBits(bisLeftInByte);
            int secondPart = readBits(bitsLeft - bisLeftInByte);

            rval = (firstPart << (bitsLeft - bisLeftInByte)) + secondPart;
        }

        return rval;
    }
}
