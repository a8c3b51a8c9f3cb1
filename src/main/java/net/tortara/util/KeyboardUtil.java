/*
 * Keeps a chosen view clear of the soft keyboard. A global layout listener on the activity's decor
 * view sets the view's bottom padding to the gap between the screen height and the bottom of the
 * visible window frame. The listener is registered in the constructor on API 19 and up;
 * removeKeyboardListener detaches it and addKeyboardListener registers it again. Static helpers
 * hide or toggle the keyboard and judge whether it is showing.
 */
package net.tortara.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    private View paddedView;
    private View decorView;

    public KeyboardUtil(Activity activity, View view){
        decorView = activity.getWindow().getDecorView();
        paddedView = view;
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void addKeyboardListener(){
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }
    public void removeKeyboardListener(){
        if (Build.VERSION.SDK_INT >= 19) {
           decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
    /**
     * Example: screen height 1920 and a visible frame bottom of 1200 give a bottom padding of 720.
     * When the keyboard closes the frame reaches 1920 and the padding returns to 0. Left, top and
     * right padding are set to 0 on each change. The checks skip setPadding when the bottom
     * padding already matches.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();

            decorView.getWindowVisibleDisplayFrame(r);
            final int height = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            int diff = height - r.bottom;
            if (diff != 0) {
                if (paddedView.getPaddingBottom() != diff) {
                    paddedView.setPadding(0, 0, 0, diff);
                }
            } else {
                if (paddedView.getPaddingBottom() != 0) {
                    paddedView.setPadding(0, 0, 0, 0);
                }
            }
        }
    };

    /**
     * Does nothing unless some view has focus, since the window token comes from the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        if(activity != null && activity.getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Needs some focused view in the activity; otherwise nothing happens.
     */
    public static void toggleKeyboard(EditText editText, Activity activity){
        if(activity != null && activity.getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * True only when the input method is active and the visible frame ends above the screen
     * bottom. Returns false with no activity or no focused view.
     */
    public static boolean isKeyboardActive(Activity activity){
        if(activity != null && activity.getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View decor = activity.getWindow().getDecorView();
            Rect r = new Rect();
            decor.getWindowVisibleDisplayFrame(r);
            // Same measure as the layout listener: a gap below the visible frame means the keyboard is shown.
            int diff = decor.getContext().getResources().getDisplayMetrics().heightPixels - r.bottom;
            return imm.isActive() && diff > 0;
        }
        return false;
    }
}
