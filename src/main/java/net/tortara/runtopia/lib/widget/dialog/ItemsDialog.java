/*
 * Dialog that shows an array of strings as tappable rows, with thin dividers between them. Each
 * tap reports the row's index and the object given to setData. Row height, margin and divider
 * height are read from dimension resources in the constructor. The rows are built in onCreateView,
 * and the listener is read only when a row is tapped.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.tortara.R;
import net.tortara.runtopia.lib.view.dialog.base.BaseDialog;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;
import net.tortara.runtopia.lib.view.roundview.RoundViewDelegate;

public class ItemsDialog extends BaseDialog {

    /**
     * Passed back as it is with every click, and null when setData was never called.
     */
    private Object data;
    private String[] items;
    private int itemHeight;
    private int dividerHeight;
    private int itemMargin;
    private OnDialogItemClickListener itemClickListener;

    public ItemsDialog(Context context, String[] items) {
        super(context);
        this.items = items;
        widthScale(0.7f);
        // getDimension returns pixels as a float, and the cast drops the fraction.
        itemHeight = (int) context.getResources().getDimension(R.dimen.dp_56);
        itemMargin = (int) context.getResources().getDimension(R.dimen.dp_20);
        dividerHeight = (int) context.getResources().getDimension(R.dimen.dp_0_5);
    }

    @Override
    public View onCreateView() {
        LinearLayout rootView = new LinearLayout(mContext);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addItems(rootView);
        return rootView;
    }

    @Override
    public void setUiBeforShow() {
    }

    private void addItems(LinearLayout rootView) {
        // A null or empty items array leaves the root layout with no children.
        if (items == null || items.length == 0) {
            return ;
        }
        for (int i = 0; i < items.length; i++) {
            rootView.addView(createItemView(i, items[i]));
            // Dividers go only between rows, so 3 items give item, divider, item, divider, item: 5
            // children.
            if (i < items.length - 1) {
                rootView.addView(createDivider());
            }
        }
    }

    private View createItemView(final int index, String item) {
        if (item == null) {
            return null;
        }
        RoundTextView textView = new RoundTextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        textView.setText(item);
        // The unit is pixels because getDimension has already turned the sp resource into pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_16));
        textView.setTextColor(Color.parseColor("#343434"));
        RoundViewDelegate roundViewDelegate = textView.getDelegate();
        roundViewDelegate.setBackgroundColor(Color.WHITE);
        roundViewDelegate.setBackgroundPressColor(Color.parseColor("#f0f0f0"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the row is tapped, so it can be set after the dialog
                // is shown.
                if (itemClickListener == null) {
                    return;
                }
                // index is this row's position in items, captured when the row was created.
                itemClickListener.onItemClick(index, data);
            }
        });
        return textView;
    }

    private View createDivider() {
        View view = new View(mContext);
        view.setBackgroundColor(Color.parseColor("#E6E6E6"));
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
        return view;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setItemClickListener(OnDialogItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnDialogItemClickListener {
        void onItemClick(int index, Object data);
    }
}
