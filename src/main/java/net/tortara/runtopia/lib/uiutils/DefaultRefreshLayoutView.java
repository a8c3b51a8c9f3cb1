package net.tortara.runtopia.lib.uiutils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The error and empty views a refresh layout shows instead of its list. The error view shows a
 * tip (setTipsText) and retries through the click listener when tapped.
 */
public class DefaultRefreshLayoutView {

    public final Context context;
    public final LinearLayout errorView;
    public final TextView tipsText;
    public final LinearLayout emptyView;
    public final TextView emptyText;
    public View.OnClickListener clickListener;

    public DefaultRefreshLayoutView(Context context) {
        this.context = context;
        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tipsText = newText(context);
        errorView.addView(tipsText);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = newText(context);
        emptyView.addView(emptyText);
    }

    private static TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    /** Called when the error view is tapped (to load again). */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTipsText(int resId) {
        tipsText.setText(resId);
    }

    public void setEmptyText(int resId) {
        emptyText.setText(resId);
    }

    public View getErrorView() {
        detach(errorView);
        return errorView;
    }

    public View getEmptyView() {
        detach(emptyView);
        return emptyView;
    }

    /** A view can have one parent: it leaves the old one before the refresh layout takes it. */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
