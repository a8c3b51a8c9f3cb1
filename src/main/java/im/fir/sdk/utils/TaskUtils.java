package im.fir.sdk.utils;

import android.os.AsyncTask;

/**
 * Written from its caller (AppVersion.CheckVersionCallback): runs a task on the thread pool, as
 * AppVersion.CheckVersionShortCallback does inline.
 */
public final class TaskUtils {

    public static void execute(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
