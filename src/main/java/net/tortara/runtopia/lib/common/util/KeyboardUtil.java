/*
 * Keeps a view's bottom padding equal to the height the soft keyboard covers, measured from the
 * window's visible frame on each global layout. Also offers static helpers to hide, toggle and
 * detect the keyboard. The constructor registers the layout listener on API 19 and above.
 * removeGlobalLayoutListener and addGlobalLayoutListener detach and reattach that same listener
 * object.
 */
package net.tortara.runtopia.lib.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    public View decorView;
    // 根据键盘高度调整底部padding的视图
    public View targetView;

    /**
     * Reads decorView and targetView, so it must run only after the constructor has set both,
     * which the registration order ensures.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 获取窗口可见区域
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            //屏幕高度减去可见区域底部, 即被键盘遮挡的高度
            int windowHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
            // For a 2340-pixel display and a visible frame ending at 1500, the padding becomes
            // 840. setPadding also zeroes the left, top and right padding of targetView.
            if (windowHeight != 0) {
                //如果被键盘遮住了
                if (targetView.getPaddingBottom() != windowHeight) {
                    //当前的Padding不等于键盘高度
                    targetView.setPadding(0, 0, 0, windowHeight);
                }
            } else {
                //键盘退出,重置padding
                if (targetView.getPaddingBottom() != 0)
                    targetView.setPadding(0, 0, 0, 0);
            }
        }
    };

    public KeyboardUtil(Activity activity, View _targetView) {
        this.decorView = activity.getWindow().getDecorView();
        this.targetView = _targetView;
        // Below API 19 no listener is registered, so the padding is never adjusted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public void removeGlobalLayoutListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    public void addGlobalLayoutListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param act activity
     */
    public static void hideKeyboard(Activity act) {
        // Does nothing when no view has focus, since the window token is taken from the focused
        // view.
        if (act == null || act.getCurrentFocus() == null)
            return;
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 激活键盘,显示键盘
     *
     * @param editText 编辑框
     * @param act      activity
     */
    public static void toggleKeyboard(EditText editText, Activity act) {
        if (null == act || act.getCurrentFocus() == null)
            return;
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        /**
         * Toggle Software Keyboard
         */
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 键盘是否被正在显示
     *
     * @param act
     * @return
     */
    public static boolean isKeyboardActive(Activity act) {
        boolean active = false;
        // With no activity or no focused view the result is false, without asking the input method
        // manager.
        if (act == null || act.getCurrentFocus() == null)
            return active;
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        /**
         * Check Soft Keyboard
         */
        View decor = act.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        // Same measure as the layout listener: a gap below the visible frame means the keyboard is shown.
        int covered = decor.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
        // Both must hold: an active input method with no covered area, or a covered area with no
        // active input method, gives false.
        return inputManager.isActive() && covered > 0;

    }

    // Names the callers use for the members above.

    public static void hideSoftKeyboard(Activity act) {
        hideKeyboard(act);
    }

    public static boolean isKeyboardShowing(Activity act) {
        return isKeyboardActive(act);
    }

    public static boolean isSoftKeyboardShown(Activity act) {
        return isKeyboardActive(act);
    }
}
