package net.tortara.runtopia.lib.common.util.snakebar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-line message bar at the bottom of the screen, on a dark background.
 */
public class RSnackbar extends RBaseTransientBottomBar<RSnackbar> {

    public final TextView messageView;

    private RSnackbar(ViewGroup parent, View content, TextView messageView) {
        super(parent, content);
        this.messageView = messageView;
    }

    /**
     * Makes a bar for the screen that holds the view (found by walking up to the content frame).
     * Returns it unshown; duration is one of the LENGTH_ values or milliseconds.
     */
    public static RSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        Context context = parent.getContext();
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(0xE6323232);
        TextView message = new TextView(context);
        int padH = dp(context, 16);
        int padV = dp(context, 14);
        message.setPadding(padH, padV, padH, padV);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setText(text);
        layout.addView(message, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RSnackbar snackbar = new RSnackbar(parent, layout, message);
        snackbar.setDuration(duration);
        return snackbar;
    }

    public RSnackbar setText(CharSequence text) {
        messageView.setText(text);
        return this;
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            Object parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        if (fallback == null && view instanceof ViewGroup) {
            fallback = (ViewGroup) view;
        }
        return fallback;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
