package net.tortara.runtopia.lib.bluetooth.utils;

/**
 * Phone-specific Bluetooth choices.
 */
public class MobileUtil {

    /**
     * Whether GATT connections are made with autoConnect (background connect). The app connects
     * directly.
     */
    public static boolean isAutoConnect() {
        return false;
    }
}
