// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the executors the *Async methods return. The database work has already been done on
 * the calling thread when the executor is handed out; listen() posts the callback to the main
 * looper, so it runs after the caller's current code, as with a background query.
 */
public abstract class AsyncExecutor {

    static void post(Runnable callback) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            callback.run();
        } else {
            new Handler(main).post(callback);
        }
    }
}
