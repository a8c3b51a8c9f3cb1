package net.tortara.runtopia.lib.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.tortara.R;

/**
 * Small dialogs built in code: a loading spinner and a message with one button.
 */
public class CommonDialog {

    public Dialog dialog;

    /**
     * A spinner that blocks the screen until dismissed; back does not close it. The caller shows
     * and dismisses it.
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog loading = new Dialog(context, R.style.dialog);
        ProgressBar progressBar = new ProgressBar(context);
        int padding = dp(context, 16);
        progressBar.setPadding(padding, padding, padding, padding);
        loading.setContentView(progressBar);
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        return loading;
    }

    /**
     * Shows the message with one OK button; the button closes the dialog and then calls the
     * listener (which may be null).
     */
    public Dialog showSingleButtonDialog(Activity activity, String message, final View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(activity, 20);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(activity, 6));
        layout.setBackground(background);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView button = new TextView(activity);
        button.setText(android.R.string.ok);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, dp(activity, 10), padding, dp(activity, 10));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        layout.addView(button, buttonParams);

        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
