package net.tortara.runtopia.app.accessory.base.utils;

/**
 * The byte scrambling of foot-pod data files: each byte XORed with one of six key bytes, picked
 * by the byte's position in the file modulo 6. Applying it twice gives the byte back.
 */
public class ElmetraEncrypt {

    private static final byte[] KEY = {(byte) 0x5A, (byte) 0xC3, (byte) 0x1E, (byte) 0x96, (byte) 0x3C, (byte) 0xA5};

    public static byte encryptMyxor(byte b, int index) {
        return (byte) (b ^ KEY[Math.abs(index) % KEY.length]);
    }
}
