/*
 * Posts, delays and cancels Runnable tasks through the shared MyApplication.mainHandler, with
 * runOnMainThread as the zero-delay form.
 */
package net.tortara.util;

import net.tortara.runtopia.lib.ui.MyApplication;

public class AndroidUtilities {
    public static void runOnMainThread(Runnable task) {
        runOnMainThreadDelayed(task, 0L);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delay) {
        // A delay of exactly 0 uses post; every other value, including a negative one, goes
        // through postDelayed.
        if (delay == 0) {
            MyApplication.mainHandler.post(task);
        } else {
            MyApplication.mainHandler.postDelayed(task, delay);
        }
    }

    public static void cancelOnMainThread(Runnable task) {
        // Only pending posts of this same Runnable instance are removed; a task that is already
        // running is not stopped.
        MyApplication.mainHandler.removeCallbacks(task);
    }
}
