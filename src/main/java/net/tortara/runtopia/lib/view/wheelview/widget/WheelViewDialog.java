/*
 * Builds a vertical dialog layout in code (title, divider, wheel picker, divider, confirm text),
 * wraps it in an AlertDialog and offers chainable setters that pass values on to those child
 * views. The constructor does all of the building, so the setters work whether they are called
 * before or after show(). The wheel's selection listener keeps selectedPosition and selectedItem
 * current. Tapping the confirm text dismisses the dialog and hands those two values to the
 * registered listener.
 */
package net.tortara.runtopia.lib.view.wheelview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.tortara.runtopia.lib.view.wheelview.adapter.ArrayWheelAdapter;
import net.tortara.runtopia.lib.view.wheelview.common.WheelConstants;
import net.tortara.runtopia.lib.view.wheelview.util.WheelUtils;

/**
 * 功能:对话框中显示滚轮控件
 */

public class WheelViewDialog<T> implements View.OnClickListener {

    public Context context;

    public TextView titleView;

    public WheelView<T> wheelView;

    public TextView confirmView;

    public OnDialogItemClickListener itemClickListener;

    public View titleDivider;

    public View bottomDivider;

    /**
     * Last position the wheel reported. It stays 0, and selectedItem stays null, until the wheel
     * fires its first selection callback.
     */
    public int selectedPosition;

    public T selectedItem;

    public WheelView.WheelViewStyle wheelStyle;

    public AlertDialog dialog;

    public WheelViewDialog(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Sizes are converted from dp with WheelUtils.dip2px: 20 dp side padding, a 50 dp title row, a
     * 2 dp line under the title, a 1 dp line above the button and a 45 dp button row. The wheel is
     * added with MATCH_PARENT between them.
     */
    private void initView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(WheelUtils.dip2px(context, 20), 0, WheelUtils.dip2px(context, 20), 0);
        titleView = new TextView(context);
        titleView.setTextColor(WheelConstants.DIALOG_WHEEL_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                WheelUtils.dip2px(context, 50));
        layout.addView(titleView, titleparams);

        titleDivider = new View(context);
        titleDivider.setBackgroundColor(WheelConstants.DIALOG_WHEEL_COLOR);
        LinearLayout.LayoutParams titleLineparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                WheelUtils.dip2px(context, 2));
        layout.addView(titleDivider, titleLineparams);

        wheelView = new WheelView<>(context);
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelAdapter(new ArrayWheelAdapter<>(context));
        // The style object is kept in a field so that setThemeColor can later change its
        // selected-text and border colors.
        wheelStyle = new WheelView.WheelViewStyle();
        wheelStyle.textColor = 0xFF888888;
        wheelStyle.selectedTextZoom = 1.2F;
        wheelView.setStyle(wheelStyle);
        // Caches every selection so that onClick can report it without asking the wheel.
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<T>() {
            @Override
            public void onItemSelected(int position, T item) {
                selectedPosition = position;
                selectedItem = item;
            }
        });
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(wheelView, params);

        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(WheelConstants.DIALOG_WHEEL_COLOR);
        LinearLayout.LayoutParams bottomLineparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                WheelUtils.dip2px(context, 1));
        layout.addView(bottomDivider, bottomLineparams);

        confirmView = new TextView(context);
        confirmView.setTextColor(WheelConstants.DIALOG_WHEEL_COLOR);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setClickable(true);
        confirmView.setOnClickListener(this);
        confirmView.setText("OK");
        LinearLayout.LayoutParams confirmparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, WheelUtils.dip2px(context, 45));
        layout.addView(confirmView, confirmparams);

        // The dialog is only created here. Nothing appears on screen until show() is called.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(layout);
        // Touches outside the dialog do not close it. If the dialog is cancelled some other way,
        // onClick never runs and itemClickListener is not called.
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Checks isShowing so that repeated calls do not show the dialog again, and returns this for
     * chaining.
     */
    public WheelViewDialog show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }


    /**
     * Dismisses first, then passes the cached position and item to the listener if one is set.
     * With no listener, the tap only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedPosition, selectedItem);
        }
    }


    public interface OnDialogItemClickListener<T> {
        void onItemClick(int position, T item);
    }


    public WheelViewDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public WheelViewDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels, the same unit as the 16 sp
     * default set in initView.
     */
    public WheelViewDialog setTitleSize(int size) {
        titleView.setTextSize(size);
        return this;
    }

    /**
     * Recolors the title, both divider lines and the confirm text in one call, and sets the
     * selected-text and holo border colors on the shared wheelStyle.
     */
    public WheelViewDialog setThemeColor(int color) {
        titleView.setTextColor(color);
        titleDivider.setBackgroundColor(color);
        bottomDivider.setBackgroundColor(color);
        confirmView.setTextColor(color);
        wheelStyle.selectedTextColor = color;
        wheelStyle.holoBorderColor = color;
        return this;
    }

    public WheelViewDialog setConfirmText(String confirmText) {
        confirmView.setText(confirmText);
        return this;
    }

    public WheelViewDialog setConfirmTextColor(int confirmTextColor) {
        confirmView.setTextColor(confirmTextColor);
        return this;
    }

    public WheelViewDialog setWheelSize(int wheelSize) {
        wheelView.setWheelSize(wheelSize);
        return this;
    }

    public WheelViewDialog setConfirmTextSize(int size) {
        confirmView.setTextSize(size);
        return this;
    }

    public WheelViewDialog setOnItemClickListener(OnDialogItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Arrays.asList wraps the array in a fixed-size list backed by that array, and the List
     * overload does the rest.
     */
    public WheelViewDialog setWheelData(T[] wheelData) {
        return setWheelData(Arrays.asList(wheelData));
    }

    public WheelViewDialog setWheelData(List<T> wheelData) {
        wheelView.setWheelData(wheelData);
        return this;
    }

    public WheelViewDialog setSelection(int selection) {
        wheelView.setSelection(selection);
        return this;
    }

    public WheelViewDialog setLoop(boolean enable) {
        wheelView.setLoop(enable);
        return this;
    }

    /**
     * Mirrors show(): it dismisses only while the dialog is showing, so a second call, or a call
     * after the dialog is already gone, does nothing.
     */
    public WheelViewDialog dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        return this;
    }

}
