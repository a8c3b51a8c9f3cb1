package im.fir.sdk.utils;

import android.os.AsyncTask;

/**
 * Written from its caller (AppVersion$1): runs a task on the thread pool, as AppVersion$2 does
 * inline.
 */
public final class TaskUtils {

    public static void execute(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
