package net.tortara.runtopia.lib.common.util;

/**
 * Tells a repeated tap on the same button apart from a new one.
 */
public class ButtonUtils {

    public static final long DIFF = 1000;
    public static long lastClickTime = 0;
    public static int lastButtonId = -1;

    /**
     * True when the same button id was tapped less than a second ago; every call records the tap.
     */
    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    public static synchronized boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean fast = lastButtonId == buttonId && lastClickTime > 0 && timeD >= 0 && timeD < diff;
        lastClickTime = time;
        lastButtonId = buttonId;
        return fast;
    }
}
