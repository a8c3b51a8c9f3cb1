/*
 * Stand-in written for this project, part of the FlycoTabLayout replacement (FlycoTabLayout is
 * served only by jcenter, which is gone): a row of text tabs that marks the current one with a
 * text colour, its selected icon and an indicator line under it, and reports taps.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TabStrip extends LinearLayout {

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private static final int SELECTED_COLOR = 0xFF222222;
    private static final int UNSELECTED_COLOR = 0xFF999999;

    private final boolean fillWidth;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private int[] selectedIcons;
    private int[] unselectedIcons;
    private int currentTab;

    /** @param fillWidth true to share the width equally between tabs, false to size each by its text */
    TabStrip(Context context, boolean fillWidth) {
        super(context);
        this.fillWidth = fillWidth;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        indicatorHeight = dp(2);
        tabPadding = dp(12);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** Replaces all tabs. The icon arrays may be null; an id of 0 means no icon. */
    void setTabs(CharSequence[] titles, int[] selectedIcons, int[] unselectedIcons,
            final OnTabClickListener listener) {
        removeAllViews();
        this.selectedIcons = selectedIcons;
        this.unselectedIcons = unselectedIcons;
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(position);
                }
            });
            LayoutParams lp = fillWidth
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, lp);
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        updateTabs();
    }

    int getCurrentTab() {
        return currentTab;
    }

    void setCurrentTab(int position) {
        if (position < 0 || position >= getChildCount()) {
            throw new IndexOutOfBoundsException("tab " + position + " of " + getChildCount());
        }
        currentTab = position;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            int[] icons = selected ? selectedIcons : unselectedIcons;
            int icon = icons != null && i < icons.length ? icons[i] : 0;
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < getChildCount()) {
            View tab = getChildAt(currentTab);
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
                    indicatorPaint);
        }
    }
}
