package net.tortara.ui.history;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Reports the soft keyboard opening and closing by watching layout changes of a root view. It
 * registers itself as a listener in the constructor.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Listener for soft keyboard state changes.
     */
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);
        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View rootView;

    private int     keyboardHeight;
    private boolean keyboardOpen;

    private int     lastScreenHeight;
    private int     systemBarsHeight;

    /**
     * Constructor.
     *
     * @param activityRootView  The top view of the Activity or Fragment
     * @param isOpen            Whether the keyboard is open initially.
     */
    public SoftKeyboardStateWatcher(final View activityRootView, final boolean isOpen) {
        this.rootView     = activityRootView;
        this.keyboardOpen = isOpen;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardStateWatcher(final View activityRootView) {
        this(activityRootView, false);
    }

    // ViewTreeObserver.OnGlobalLayoutListener Implementation
    // ------------------------------------------------

    @Override
    public void onGlobalLayout() {
        // Determine the keyboard height
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // Hidden height is the root height minus the visible frame. It includes any system bars
        // outside the frame, so the smallest hidden height seen for this root height is taken off.
        int hiddenHeight = screenHeight - (r.bottom - r.top);
        if (screenHeight != lastScreenHeight || hiddenHeight < systemBarsHeight) {
            lastScreenHeight = screenHeight;
            systemBarsHeight = hiddenHeight;
        }
        int keyboardHeight = hiddenHeight - systemBarsHeight;

        // A value of exactly 100 changes nothing. State only flips when it differs from the
        // current one, so repeated layouts do not re-notify.
        if (!keyboardOpen && keyboardHeight > 100) {
            // We will use 100 pixels as a minimum tolerance by which the keyboard is either
            // opened or closed
            keyboardOpen = true;
            notifyKeyboardOpened(keyboardHeight);
        }
        else if (keyboardOpen && keyboardHeight < 100) {
            // We will use 100 pixels as a minimum tolerance by which the keyboard is either
            // opened or closed
            keyboardOpen = false;
            notifyKeyboardClosed();
        }
    }

    // Setters/Getters
    // ------------------------------------------------

    public void setKeyboardOpen(boolean isOpen) {
        // Changes the state without notifying listeners; the next layout pass compares against it.
        this.keyboardOpen = isOpen;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    /**
     * Last height reported on opening. It is 0 until the first opening and is kept after closing.
     */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    // Listener Callbacks
    // ------------------------------------------------

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardOpened(int keyboardHeightInPx) {
        this.keyboardHeight = keyboardHeightInPx;
        // Adding or removing listeners from inside a callback throws
        // ConcurrentModificationException from this iteration. Null entries are skipped.
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
