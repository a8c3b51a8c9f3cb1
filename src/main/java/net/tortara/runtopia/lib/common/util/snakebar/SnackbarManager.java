package net.tortara.runtopia.lib.common.util.snakebar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Tracks at most one shown snackbar (currentSnackbar) and one queued snackbar (nextSnackbar). All
 * state changes happen under lock. Timeouts are posted to a main-looper handler.
 */
public class SnackbarManager {

    public static final int MSG_TIMEOUT = 0;

    public static final int SHORT_DURATION_MS = 1500;
    public static final int LONG_DURATION_MS = 2750;

    public static SnackbarManager instance;

    public SnackbarRecord currentSnackbar;

    public SnackbarRecord nextSnackbar;

    public final Handler handler;

    public final Object lock;


    public static SnackbarManager getInstance() {
        if (instance == null) {
            instance = new SnackbarManager();
        }
        return instance;
    }

    public SnackbarManager() {
        lock = new Object();
        // Bound to the main looper, so timeout messages are handled on the UI thread whichever
        // thread called show().
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_TIMEOUT:
                        // The record itself is the message object. handleTimeout ignores it unless
                        // it is still current or next, so a late message for a replaced record
                        // does nothing.
                        handleTimeout((SnackbarManager.SnackbarRecord) message.obj);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Restarts the dismiss timeout for {@code callback}
     */
    public void refreshTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrentRecord(callback)) {
                scheduleTimeout(currentSnackbar);
            }
        }
    }


    /**
     * Only the first pause removes the pending timeout. Repeated pauses are no-ops.
     */
    public void pauseTimeout(Callback callback) {
        synchronized (lock) {
            if (isCurrentRecord(callback) && !currentSnackbar.paused) {
                currentSnackbar.paused = true;
                // Make sure we don't run the dismiss message
                handler.removeCallbacksAndMessages(currentSnackbar);
            }
        }
    }

    /**
     * Resume the dismiss timeout for {@code callback}
     *
     * @param callback The callback to start timing out
     */
    public void resumeTimeout(Callback callback) {
        synchronized (lock) {
            // Resuming schedules the full duration again, not the time left before the pause.
            if (isCurrentRecord(callback) && currentSnackbar.paused) {
                currentSnackbar.paused = false;
                scheduleTimeout(currentSnackbar);
            }
        }
    }

    /**
     * A callback that is already current only gets its duration updated and its timer restarted.
     * Any other callback becomes the single queued record, replacing whatever record was queued
     * before.
     */
    public void show(int duration, Callback callback) {
        synchronized (lock) {
            if (isCurrentRecord(callback)) {
                // Means that the callback is already in the queue. We'll just update the duration
                currentSnackbar.duration = duration;

                // If this is the SnackbarRecord currently being shown, call re-schedule it's
                // timeout
                handler.removeCallbacksAndMessages(currentSnackbar);
                scheduleTimeout(currentSnackbar);
                return;
            } else if (isNextRecord(callback)) {
                // We are already in the next queue, so update the duration
                nextSnackbar.duration = duration;
            } else {
                // Else, we need to create a new record and queue it
                nextSnackbar = new SnackbarRecord(duration, callback);
            }

            // dismissRecord returns false when the current callback has been collected. The stale
            // record is then dropped and the next record is shown at once. Otherwise showing waits
            // for onDismissed.
            if (currentSnackbar != null && dismissRecord(currentSnackbar, 4)) {
                // If we currently have a Snackbar, try and cancel it and wait in the next queue
                return;
            } else {
                // Clear out the current Snackbar
                currentSnackbar = null;
                // Otherwise, just show it now
                showNext();
            }
        }
    }


    public boolean isCurrentOrNext(Callback callback) {
        synchronized (lock) {
            return isCurrentRecord(callback) || isNextRecord(callback);
        }
    }

    private boolean isCurrentRecord(Callback callback) {
        return this.currentSnackbar != null && this.currentSnackbar.matchesCallback(callback);
    }

    private boolean isNextRecord(Callback callback) {
        return this.nextSnackbar != null && this.nextSnackbar.matchesCallback(callback);
    }

    /**
     * Maps duration to a delay: -2 never times out, -1 gives 1500 ms, 0 gives 2750 ms, a positive
     * value is used as milliseconds, and other negatives give 2750 ms. For example, 4000 gives
     * 4000 ms and -5 gives 2750 ms.
     */
    private void scheduleTimeout(SnackbarRecord r) {
        int durationMs;
        // -2: no timeout, -1: short, any other non-positive value: long
        switch (r.duration){
            case -2:{
                return;
            }
            case -1:{
                durationMs = SHORT_DURATION_MS;
                break;
            }
            case 0:{
                durationMs = LONG_DURATION_MS;
                break;
            }
            default:{
                durationMs = r.duration <= 0 ? LONG_DURATION_MS : r.duration;
                break;
            }
        }
        // The record is the message token, so this keeps only one pending timeout per record.
        handler.removeCallbacksAndMessages(r);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, r), durationMs);
    }

    public void dismiss(Callback callback, int event) {
        synchronized (lock) {
            if (isCurrentRecord(callback)) {
                dismissRecord(currentSnackbar, event);
            } else if (isNextRecord(callback)) {
                dismissRecord(nextSnackbar, event);
            }
        }
    }

    /**
     * Only a dismissal of the current record advances the queue. Calls from any other callback are
     * ignored.
     */
    public void onDismissed(Callback callback) {
        synchronized (lock) {
            if (isCurrentRecord(callback)) {
                // If the callback is from a SnackbarRecord that is currently shown, show the next
                currentSnackbar = null;
                if (nextSnackbar != null) {
                    showNext();
                }
            }
        }
    }


    public boolean isCurrent(Callback callback) {
        synchronized (lock) {
            return this.isCurrentRecord(callback);
        }
    }


    /**
     * Holds the callback weakly, so a queued record does not keep its snackbar alive. A null
     * callback never matches.
     */
    private static class SnackbarRecord {
        public final WeakReference<Callback> callbackRef;
        public int duration;
        public boolean paused;

        public SnackbarRecord(int duration, Callback callback) {
            this.callbackRef = new WeakReference<Callback>(callback);
            this.duration = duration;
        }

        public boolean matchesCallback(Callback callback) {
            return callback != null && this.callbackRef.get() == callback;
        }
    }

    interface Callback {
        void show();

        void dismiss(int event);
    }

    /**
     * Promotes the queued record. If its callback has been collected, nothing is shown and current
     * stays null. Either way the queue is empty afterwards.
     */
    private void showNext() {
        if (nextSnackbar != null) {
            currentSnackbar = nextSnackbar;
            nextSnackbar = null;

            final Callback callback = currentSnackbar.callbackRef.get();
            if (callback != null) {
                callback.show();
            } else {
                // The callback doesn't exist any more, so clear out the Snackbar
                currentSnackbar = null;
            }
        }
    }

    /**
     * Cancels timeouts before asking the callback to dismiss. It does not clear current or next;
     * that happens in onDismissed. Returns true only if the callback is still alive.
     */
    private boolean dismissRecord(SnackbarRecord record, int event) {
        final Callback callback = record.callbackRef.get();
        if (callback != null) {
            // Make sure we remove any timeouts for the SnackbarRecord
            handler.removeCallbacksAndMessages(record);
            callback.dismiss(event);
            return true;
        }
        return false;
    }

    public void handleTimeout(SnackbarRecord record) {
        synchronized (lock) {
            if (currentSnackbar == record || nextSnackbar == record) {
                dismissRecord(record, 2);
            }
        }
    }
}
