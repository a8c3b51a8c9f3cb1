/*
 * Main-thread Handler that turns progress messages with what 1 into percentages, records them per
 * URL in a static map and moves one RoundProgressBar. The bar is claimed by the first URL that
 * reaches it, so later messages for other URLs still update the map but not the bar. Messages are
 * dropped once the context has been collected.
 */
package net.tortara.view;

import net.tortara.runtopia.lib.view.RoundProgressBar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ProgressHandler extends Handler {

    private final WeakReference<Context> contextRef;
    private final RoundProgressBar progressBar;

    /**
     * Map that stores last progress for each image URL.
     */
    private static HashMap<String, Integer> progressByTag = new HashMap<>();

    public ProgressHandler(Context context, RoundProgressBar progressBar) {
        super(Looper.getMainLooper());
        contextRef = new WeakReference<>(context);
        this.progressBar = progressBar;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        switch (msg.what) {
            case 1:
                // A total of zero or less, such as an unknown length, is skipped, which also
                // avoids dividing by zero.
                if (msg.arg2 <= 0) {
                    break;
                }
                // Widened to long before multiplying so large byte counts do not overflow; 512000
                // of 1024000 gives 50.
                final int percent = (int) ((long) msg.arg1 * 100 / msg.arg2);
                final String msgTag = (String) msg.obj;
                putProgress(msgTag, percent);

                final boolean forceUIThread = true;

                // A message without a URL moves the bar whatever its tag.
                if (!TextUtils.isEmpty(msgTag)) {
                    String viewTag;
                    if (progressBar.getTag() == null) {
                        progressBar.setTag(msgTag);
                        viewTag = msgTag;
                    } else {
                        viewTag = (String) progressBar.getTag();
                    }

                    if (!msgTag.equals(viewTag)) {
                        break;
                    }
                }

                progressBar.setProgress(percent, forceUIThread);
                break;
        }
    }

    public static void putProgress(String tag, int progress) {
        if (!TextUtils.isEmpty(tag)) {
            progressByTag.put(tag, progress);
        }
    }

    /**
     * Unknown tags give 0.
     */
    public static int getProgress(String tag) {
        return progressByTag.containsKey(tag)
                ? progressByTag.get(tag)
                : 0;
    }

    public static void clearProgress(){
        if (progressByTag != null){
            progressByTag.clear();
        }
    }
}
