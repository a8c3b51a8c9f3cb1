/*
 * Lets a presenter receive Handler messages without the Handler keeping it alive.
 */
package net.tortara.runtopia.lib.common.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public interface EventProcessor {

    void handleMessage(Message message);

    public static class EventHandler extends Handler {
        public WeakReference<EventProcessor> processorRef;

        public EventHandler(EventProcessor presenter) {
            // Only a weak reference is held, so queued messages do not stop the presenter from
            // being collected.
            this.processorRef = new WeakReference(presenter);
        }

        /**
         * Messages arriving after collection are logged as a warning and dropped.
         */
        public void handleMessage(Message msg) {
            EventProcessor presenter = this.processorRef.get();
            if (presenter == null) {
                Log.w("EventProcessor", "EventHandler.handleMessage: presenter is null");
            } else {
                presenter.handleMessage(msg);
            }
        }
    }
}
