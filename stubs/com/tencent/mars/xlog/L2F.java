/*
 * Stand-in written for this project: replaces the log-to-file facade the app called under
 * com.tencent.mars.xlog (no registry serves it). It hands every line on to android.util.Log;
 * nothing is written to a file.
 */
package com.tencent.mars.xlog;

import android.content.Context;
import android.util.Log;

public final class L2F {

    private L2F() {
    }

    /**
     * Called once from the application's onCreate. There is no log file to open here, so the
     * context and flag are not needed.
     */
    public static void init(Context context, boolean flag) {
    }

    /** Nothing is buffered, so there is nothing to flush. */
    public static void flush() {
    }

    public static void a(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void b(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? "L2F" : tag, msg == null ? "null" : msg);
    }
}
