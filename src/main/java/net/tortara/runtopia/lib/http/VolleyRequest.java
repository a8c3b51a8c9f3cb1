/*
 * Process-wide holder for a Volley RequestQueue, created lazily by getInstance with double-checked
 * locking on the volatile instance field.
 */
package net.tortara.runtopia.lib.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyRequest {
    public static volatile VolleyRequest instance;
    public ImageLoader imageLoader;
    public RequestQueue queue;
    public RequestQueue secondaryQueue;
    public Context context;
    public ImageLoader.ImageCache imageCache;
    public static final int CACHE_SIZE = 20;

    public VolleyRequest(final Context context) {
        this.context = context;
        if (context != null) {
            queue = Volley.newRequestQueue(context);
        }
    }

    /**
     * The context from the first call is kept and later contexts are ignored. If that first
     * context is null, queue stays null for the life of the instance, since the instance is never
     * rebuilt.
     */
    public static VolleyRequest getInstance(final Context context) {
        //双重锁定处理 以提升性能
        if (instance == null) {
            synchronized (VolleyRequest.class) {
                if (instance == null) {
                    instance = new VolleyRequest(context);
                }
            }
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    /**
     * Stops whichever of the two queues exist. Nothing in this class restarts them, so requests
     * added afterwards are not dispatched.
     */
    public void stopQueues() {
        if (queue != null) {
            queue.stop();
        }
        if (secondaryQueue != null) {
            secondaryQueue.stop();
        }
    }


}
