package net.tortara.runtopia.lib.bluetooth.odm;

/**
 * Packet sizes of the firmware transfer.
 */
public class ProfileUtils {

    // command byte and segment bytes in front of each image packet
    private static final int PACKET_HEAD = 4;
    private static final int BLE_ATT_HEAD = 3;

    /**
     * Image bytes per packet: the MTU less the ATT header (BLE) and the packet head, never more
     * than the image.
     */
    public static int calculateBLESinglePacketLen(int imageSize, int mtu, boolean isBle) {
        int length = mtu - PACKET_HEAD - (isBle ? BLE_ATT_HEAD : 0);
        if (length < 1) {
            length = 1;
        }
        return Math.min(length, Math.max(imageSize, 1));
    }

    /**
     * Image bytes per percent of progress, at least one.
     */
    public static int calculateBLEOnePercentBytes(int imageSize) {
        return Math.max(1, (imageSize + 99) / 100);
    }
}
