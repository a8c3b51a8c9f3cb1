/*
 * Common base for archive implementations, declaring zip and unzip operations and giving each
 * instance a main-looper Handler for listener callbacks.
 */
package net.tortara.runtopia.app.media.video.archive;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

public abstract class BaseArchive {

    public abstract void doArchive(File[] files, String savePath, IArchiveListener listener);

    public abstract void doUnArchive(String input, String output, IArchiveListener listener);

    public String TAG = this.getClass().getSimpleName();

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread posts
     * them.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
