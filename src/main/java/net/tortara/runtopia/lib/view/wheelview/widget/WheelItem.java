package net.tortara.runtopia.lib.view.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.runtopia.lib.view.wheelview.common.WheelConstants;
import net.tortara.runtopia.lib.view.wheelview.util.WheelUtils;

/**
 * One wheel row: an optional picture and a centred label, WheelConstants.WHEEL_ITEM_HEIGHT dp
 * high.
 */
public class WheelItem extends FrameLayout {

    public ImageView mImage;
    public TextView mText;

    public WheelItem(Context context) {
        this(context, null);
    }

    public WheelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int padding = WheelUtils.dip2px(context, 5);
        layout.setPadding(padding, padding, padding, padding);

        mImage = new ImageView(context);
        mImage.setVisibility(View.GONE);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(WheelUtils.dip2px(context, 25), WheelUtils.dip2px(context, 25));
        imageParams.rightMargin = WheelUtils.dip2px(context, 5);
        layout.addView(mImage, imageParams);

        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, WheelConstants.WHEEL_TEXT_SIZE);
        mText.setTextColor(WheelConstants.WHEEL_TEXT_COLOR);
        mText.setSingleLine();
        mText.setGravity(Gravity.CENTER);
        layout.addView(mText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, WheelUtils.dip2px(context, WheelConstants.WHEEL_ITEM_HEIGHT)));
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    /** Shows the drawable left of the label; 0 hides the picture. */
    public void setImage(int resId) {
        if (resId == 0) {
            mImage.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            mImage.setImageResource(resId);
        }
    }

    public TextView getTextView() {
        return mText;
    }
}
