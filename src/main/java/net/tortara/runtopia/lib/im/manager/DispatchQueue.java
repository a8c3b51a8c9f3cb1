/*
 * Runs a named thread with its own Looper so other threads can post, delay and cancel Runnables on
 * it. The constructor starts the thread at once. run creates the Handler and then opens
 * readyLatch. Every posting or removal method first waits on that latch, so it never uses a
 * handler that is still null. Interrupts and other failures are logged and swallowed, so a call
 * may do nothing without notice.
 */
package net.tortara.runtopia.lib.im.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * task queue handler
 */
public class DispatchQueue extends Thread {
    public volatile Handler handler = null;
    public CountDownLatch readyLatch = new CountDownLatch(1);
    public final static String CLASS_NAME = "net.tortara.runtopia.lib.im.manager.DispatchQueue";

    public DispatchQueue(final String threadName) {
        setName(threadName);
        start();
    }

    private void postMessage(Message msg, int delay) {
        try {
            readyLatch.await();
            // A zero or negative delay sends the message at once. The delay is in milliseconds.
            if (delay <= 0) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, delay);
            }
        }catch(Exception e){
            Logger.error(CLASS_NAME,e.getLocalizedMessage());
        }
    }

    public void post(Runnable runnable) {
        postWithDelay(runnable, 0L);
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare, so the handler is bound to this thread's looper and runs
        // its callbacks here.
        handler = new Handler();
        readyLatch.countDown();
        Looper.loop();
    }

    public void removeCallbacks(Runnable run) {
        try {
            readyLatch.await();
            handler.removeCallbacks(run);
        }catch(Exception e){
            Logger.error(CLASS_NAME,e.getLocalizedMessage());
        }
    }

    public void postWithDelay(Runnable runnable, long delay) {
        try {
            readyLatch.await();
            if (delay <= 0L) {
                handler.post(runnable);
            } else {
                handler.postDelayed(runnable, delay);
            }
        }catch(Exception e){
            Logger.error(CLASS_NAME,e.getLocalizedMessage());
        }
    }

    public void removeAllCallbacks() {
        try {
            readyLatch.await();
            // A null token removes every pending callback and message on this thread's handler.
            handler.removeCallbacksAndMessages(null);
        }catch(Exception e){
            Logger.error(CLASS_NAME,e.getLocalizedMessage());
        }
    }

}
