/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * visible window frame on every global layout pass. The constructor registers this object with the
 * view's tree observer. keyboardOpen records the last known state, so listeners are told only when
 * that state flips, and they are called in the order they were added. The initial state can be
 * given to the constructor or set later, which stops a keyboard that is already shown from being
 * reported again.
 */
package net.tortara.runtopia.app.manager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {


    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    public final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    public final View view;
    public boolean keyboardOpen = false;
    /**
     * Set only on an open transition and kept after close, so it holds the last measured open
     * height.
     */
    public int keyboardHeight;

    public SoftKeyboardStateWatcher(View view) {
        this(view, false);
    }

    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    public SoftKeyboardStateWatcher(View view, boolean isOpen) {
        this.view = view;
        // Seeds the state, so the first layout pass notifies only if it disagrees.
        this.keyboardOpen = isOpen;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGlobalLayout() {

        final Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        final int screenHeight = view.getRootView().getHeight();

        // 可见区域之外的高度超过 500 视为键盘弹出
        int keypadHeight = screenHeight - (r.bottom - r.top);

        // A height of exactly 500 changes nothing in either direction, and repeated layouts in the
        // same state send no events.
        if (!keyboardOpen && keypadHeight > 500) {
            keyboardOpen = true;
            notifyKeyboardOpened(keypadHeight);
        } else if (keyboardOpen && keypadHeight < 500) {
            keyboardOpen = false;
            notifyKeyboardClosed();
        }

    }

    private void notifyKeyboardOpened(int keyboardHeightInPx) {
        this.keyboardHeight = keyboardHeightInPx;
        for (SoftKeyboardStateListener listener : listeners) {
            // Null entries added to the list are skipped rather than called.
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
