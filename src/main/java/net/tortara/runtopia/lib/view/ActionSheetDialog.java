/*
 * Builds a bottom-anchored action sheet: a dialog with an optional title, a list of tappable text
 * rows and a cancel button. Callers must call build() first, because it inflates the layout and
 * creates the dialog that setTitle, setCancelable, setCanceledOnTouchOutside and show all use.
 * addSheetItem only records rows in a list. show() clears the content layout and turns those
 * records into views each time, so rows do not pile up across repeated shows. A row tap passes the
 * row's 1-based position to its listener and then closes the dialog.
 */
package net.tortara.runtopia.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;

/**
 * Fluent builder: build and every setter return this, so calls can be chained after build().
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    /**
     * Default display, read in the constructor. Its width sets the sheet's minimum width, and its
     * height caps the list at half the screen when there are seven or more rows.
     */
    private Display display;
    private Button cancelButton;
    /**
     * Set only by setTitle; populateItems reads it when picking row backgrounds.
     */
    private boolean hasTitle = false;
    /**
     * Created on the first addSheetItem, so it stays null when no rows are added, and
     * populateItems then adds nothing.
     */
    private List<SheetItem> sheetItems;

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public ActionSheetDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);

        // Makes the root at least as wide as the display, so the sheet spans the bottom edge.
        view.setMinimumWidth(display.getWidth());

        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelButton = (Button) view.findViewById(R.id.mCancelBtn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no item listener runs.
                dialog.dismiss();
            }
        });

        // Created after the cancel listener is attached; that listener reads the field only when
        // clicked, by which time it is set.
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();

        // Pinned to the bottom-left corner with zero x and y offsets, so with the full-width view
        // the sheet sits flush along the bottom edge.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);
        return this;
    }

    /*
        设置标题
    */
    public ActionSheetDialog setTitle(String title) {
        // titleView exists only after build(), so this must be called after build().
        hasTitle = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }


    /**
     * Rows keep insertion order and duplicate titles are allowed; a null color falls back to Blue
     * when the row is shown.
     */
    public ActionSheetDialog addSheetItem(String title, SheetItemColor color, OnSheetItemClickListener listener) {
        if (sheetItems == null) {
            sheetItems = new ArrayList<SheetItem>();
        }
        sheetItems.add(new SheetItem(title, color, listener));
        return this;
    }

    @SuppressWarnings("deprecation")
    private void populateItems() {
        // With no rows the content area stays empty, and only the title and cancel button appear.
        if (sheetItems == null || sheetItems.size() <= 0) {
            return;
        }
        int size = sheetItems.size();
        // Seven or more rows give the scroll area a fixed height of half the display, so the list
        // scrolls. For example, a 1920-pixel-tall display gives 960 pixels. Below seven rows, the
        // layout's own height is kept.
        if (size >= 7) {
            LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            scrollViewLayoutParams.height = display.getHeight() / 2;
            scrollView.setLayoutParams(scrollViewLayoutParams);
        }
        // The loop runs from 1 to size, so index is the row's 1-based position: the first row
        // reports 1 to its listener, not 0.
        for (int i = 1; i <= size; i++) {
            final int index = i;
            SheetItem sheetItem = sheetItems.get(i - 1);
            String title = sheetItem.title;
            SheetItemColor titleColor = sheetItem.color;
            final OnSheetItemClickListener listener = sheetItem.listener;

            TextView textView = new TextView(context);
            textView.setText(title);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            if (size == 1) {
                if (hasTitle) {
                    textView.setBackgroundResource(R.drawable.dialog_btn_item_ripple);
                } else {
                    textView.setBackgroundResource(R.drawable.dialog_btn_item_ripple);
                }
            } else {
                if (hasTitle) {
                    if (i >= 1 && i < size) {
                        textView.setBackgroundResource(R.drawable.dialog_btn_item_ripple);
                    } else {
                        textView.setBackgroundResource(R.drawable.dialog_btn_item_ripple);
                    }
                } else {
                    if (i == 1) {
                        textView.setBackgroundResource(R.drawable.dialog_btn_item_ripple);
                    } else if (i < size) {
                        textView.setBackgroundResource(R.drawable.dialog_btn_item_ripple);
                    } else {
                        textView.setBackgroundResource(R.drawable.dialog_btn_item_ripple);
                    }
                }
            }

            // The color comes from parsing the enum's hex string; a null color uses Blue's string.
            if (titleColor == null) {
                textView.setTextColor(Color.parseColor(SheetItemColor.Blue.getName()));
            } else {
                textView.setTextColor(Color.parseColor(titleColor.getName()));
            }

            // 条目高度 45dp
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts dp to px with rounding. At density 3.0, 45 * 3 + 0.5 = 135.5, which
            // truncates to 135 px.
            int height = (int) (45 * scale + 0.5f);

            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
            //条目点击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so the dialog is still showing while it
                    // executes.
                    listener.onClick(index);
                    dialog.dismiss();
                }
            });

            contentLayout.addView(textView);
            // A separator goes only between rows, never after the last one. At density 2.0, 0.5 dp
            // gives (int)(1.0 + 0.5) = 1 px.
            if (i != size) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#343434"));
                float scales = context.getResources().getDisplayMetrics().density;
                int heights = (int) (0.5 * scales + 0.5f);
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heights));
                contentLayout.addView(line);
            }
        }
    }

    public void show() {
        // Clearing first makes a second show() rebuild the rows from sheetItems instead of
        // appending another copy.
        contentLayout.removeAllViews();
        populateItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public class SheetItem {
        String title;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        public SheetItem(String title, SheetItemColor color, OnSheetItemClickListener listener) {
            this.title = title;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a hex color string that populateItems parses with Color.parseColor.
         */
        Blue("#037BFF"), Red("#FD4A2E"), White("#FFFFFF");

        SheetItemColor(String name) {
            this.name = name;
        }

        private String name;

        public String getName() {
            return name;
        }

        /**
         * Changes the string on the shared enum constant, so every later sheet that uses this
         * color picks up the new value.
         */
        public void setName(String name) {
            this.name = name;
        }
    }
}
