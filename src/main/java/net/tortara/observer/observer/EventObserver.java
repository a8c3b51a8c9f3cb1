/*
 * Base observer that hands each message it receives through dispatchChange to the main thread's
 * Looper, so subclasses get onChange on the main thread whichever thread dispatched it. Each
 * message is wrapped in its own NotificationRunnable and queued in order.
 */
package net.tortara.observer.observer;

import android.os.Handler;
import android.os.Looper;

import net.tortara.observer.observerInterface.EventObserverInterface;

public abstract class EventObserver implements EventObserverInterface {
    private Handler mHandler;

    public EventObserver() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void dispatchChange(String message) {
        mHandler.post(new NotificationRunnable(message));
    }

    public abstract void onChange(String message);

    /**
     * Captures one message so the posted callback can pass it to the outer observer's onChange.
     */
    private final class NotificationRunnable implements Runnable {
        private String message;
        public NotificationRunnable(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            EventObserver.this.onChange(message);
        }
    }
}
