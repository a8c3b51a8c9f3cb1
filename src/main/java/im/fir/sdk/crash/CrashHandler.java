package im.fir.sdk.crash;

import android.content.Context;

import im.fir.sdk.utils.LogUtils;
import im.fir.sdk.utils.ReportUtils;

import java.util.UUID;

/**
 * Written from its callers (FIR): becomes the default uncaught-exception handler, saves a crash
 * report under files/crashLog/ and then hands the crash on to the handler it replaced. reporting
 * is true while a report is being built.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static boolean reporting = false;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            reporting = true;
            String extraId = UUID.randomUUID().toString();
            String payload = new ReportUtils().buildCrashReport(context, throwable, extraId, 0);
            ReportUtils.saveCrashLog(context.getFilesDir() + "/crashLog/", extraId, payload);
        } catch (Throwable t) {
            LogUtils.e("crash report failed: " + t);
        } finally {
            reporting = false;
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
