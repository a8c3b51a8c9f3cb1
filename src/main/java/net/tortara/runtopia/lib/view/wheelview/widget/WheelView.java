package net.tortara.runtopia.lib.view.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.tortara.runtopia.lib.view.wheelview.adapter.BaseWheelAdapter;
import net.tortara.runtopia.lib.view.wheelview.common.WheelConstants;
import net.tortara.runtopia.lib.view.wheelview.util.WheelUtils;

/**
 * A picker wheel of wheelSize rows (odd) with the selected row in the middle. Scrolling settles
 * on a whole row; the listener hears the data index and item each time a row settles in the
 * middle. The Holo skin marks the middle row with lines, Common with a border.
 */
public class WheelView<T> extends ListView {

    public enum Skin {
        Common, Holo, None
    }

    /** Colours and sizes; 0 leaves a colour unset. Text sizes are in sp. */
    public static class WheelViewStyle {
        public int backgroundColor;
        public int holoBackgroundColor;
        public int holoBorderColor;
        public int borderColor;
        public int textColor;
        public int selectedTextColor;
        public int textSize;
        public int selectedTextSize;
        public float selectedTextZoom = 1f;

        public WheelViewStyle() {
        }
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /** Told the data index in the middle while the wheel turns. */
    public interface onWheelScroll {
        void onScroll(int index);
    }

    public BaseWheelAdapter<T> mWheelAdapter;
    public int mWheelSize = WheelConstants.WHEEL_SIZE;
    public int mItemH;
    public boolean mLoop;
    public int mSelection;
    public Skin mSkin = Skin.None;
    public WheelViewStyle mStyle = new WheelViewStyle();
    public OnWheelItemSelectedListener<T> mItemSelectedListener;
    public onWheelScroll mScrollListener;
    public String mExtraText;
    public int mExtraTextColor;
    public int mExtraTextSize;
    public int mExtraMargin;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lastMiddleIndex = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setScrollingCacheEnabled(false);
        setCacheColorHint(0);
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDividerHeight(0);
        setSelector(new android.graphics.drawable.ColorDrawable(0));
        mItemH = WheelUtils.dip2px(context, WheelConstants.WHEEL_ITEM_HEIGHT);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount > 0) {
                    refreshVisibleItems();
                }
            }
        });
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style == null ? new WheelViewStyle() : style;
        if (mStyle.backgroundColor != 0) {
            setBackgroundColor(mStyle.backgroundColor);
        }
        refreshVisibleItems();
        invalidate();
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        adapter.setWheelSize(mWheelSize);
        adapter.setLoop(mLoop);
        setAdapter(adapter);
    }

    /** Rows shown; made odd and at least 3. */
    public void setWheelSize(int wheelSize) {
        if (wheelSize < 3) {
            wheelSize = 3;
        }
        if (wheelSize % 2 == 0) {
            wheelSize++;
        }
        mWheelSize = wheelSize;
        if (mWheelAdapter != null) {
            mWheelAdapter.setWheelSize(wheelSize);
        }
        requestLayout();
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mWheelAdapter != null) {
            mWheelAdapter.setLoop(loop);
            setSelection(mSelection);
        }
    }

    public void setWheelData(List<T> list) {
        if (mWheelAdapter == null) {
            throw new IllegalStateException("set a wheel adapter first");
        }
        mWheelAdapter.setData(list);
        setSelection(Math.min(mSelection, Math.max(0, mWheelAdapter.getDataCount() - 1)));
    }

    /** Puts the data item index in the middle (without telling the listener). */
    @Override
    public void setSelection(int index) {
        mSelection = index;
        if (mWheelAdapter == null || mWheelAdapter.getDataCount() == 0) {
            return;
        }
        int count = mWheelAdapter.getDataCount();
        int position;
        if (mLoop) {
            int base = (BaseWheelAdapter.LOOP_COUNT / 2) * count;
            position = base + ((index % count) + count) % count - mWheelSize / 2;
        } else {
            position = Math.max(0, Math.min(count - 1, index));
        }
        lastMiddleIndex = toIndex(position + mWheelSize / 2);
        super.setSelectionFromTop(position, 0);
        if (mItemSelectedListener != null && lastMiddleIndex >= 0) {
            mItemSelectedListener.onItemSelected(lastMiddleIndex, mWheelAdapter.getItem(lastMiddleIndex));
        }
        refreshVisibleItems();
    }

    /** Data index in the middle. */
    public int getSelection() {
        return mSelection;
    }

    public int getCurrentPosition() {
        return mSelection;
    }

    public T getSelectionItem() {
        if (mWheelAdapter == null || mWheelAdapter.getDataCount() == 0) {
            return null;
        }
        return mWheelAdapter.getItem(mSelection);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mItemSelectedListener = listener;
    }

    public void setOnWhellScrollListener(onWheelScroll listener) {
        mScrollListener = listener;
    }

    /** A label drawn right of the middle row (a unit), at margin pixels from the centre. */
    public void setExtraText(String text, int textColor, int textSizePx, int marginPx) {
        mExtraText = text;
        mExtraTextColor = textColor;
        mExtraTextSize = textSizePx;
        mExtraMargin = marginPx;
        invalidate();
    }

    private int toIndex(int position) {
        return mWheelAdapter == null ? -1 : mWheelAdapter.toDataIndex(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            mItemH = getChildAt(0).getHeight();
        }
        int height = mItemH * mWheelSize;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /** Scrolls the nearest whole row into place, then reports the middle row. */
    private void settle() {
        if (getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        int top = first.getTop();
        int height = first.getHeight();
        if (height == 0) {
            return;
        }
        if (top != 0 && top != -height) { // a row scrolled just out stays the first child, its bottom at the list's top
            if (Math.abs(top) > height / 2) {
                smoothScrollBy(height + top, 50);
            } else {
                smoothScrollBy(top, 50);
            }
            return;
        }
        int middle = toIndex(middlePosition());
        if (middle >= 0) {
            mSelection = middle;
            if (mItemSelectedListener != null) {
                mItemSelectedListener.onItemSelected(middle, mWheelAdapter.getItem(middle));
            }
        }
        refreshVisibleItems();
    }

    private int middlePosition() {
        if (getChildCount() == 0) {
            return getFirstVisiblePosition() + mWheelSize / 2;
        }
        View first = getChildAt(0);
        int offset = first.getHeight() > 0 && -first.getTop() > first.getHeight() / 2 ? 1 : 0;
        return getFirstVisiblePosition() + offset + mWheelSize / 2;
    }

    /** Styles the rows (middle row selected) and tells the scroll listener of a new middle row. */
    private void refreshVisibleItems() {
        int middle = middlePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            TextView text = child instanceof WheelItem ? ((WheelItem) child).getTextView() : (child instanceof TextView ? (TextView) child : null);
            if (text == null) {
                continue;
            }
            boolean selected = getFirstVisiblePosition() + i == middle;
            int color = selected ? mStyle.selectedTextColor : mStyle.textColor;
            if (color == 0) {
                color = selected ? WheelConstants.WHEEL_SELECTED_TEXT_COLOR : WheelConstants.WHEEL_TEXT_COLOR;
            }
            text.setTextColor(color);
            int size = mStyle.textSize > 0 ? mStyle.textSize : WheelConstants.WHEEL_TEXT_SIZE;
            if (selected) {
                size = mStyle.selectedTextSize > 0 ? mStyle.selectedTextSize : size;
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * mStyle.selectedTextZoom);
            } else {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
        int index = toIndex(middle);
        if (index >= 0 && index != lastMiddleIndex) {
            lastMiddleIndex = index;
            if (mScrollListener != null) {
                mScrollListener.onScroll(index);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int top = mItemH * (mWheelSize / 2);
        int bottom = top + mItemH;
        if (mSkin == Skin.Holo) {
            if (mStyle.holoBackgroundColor != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mStyle.holoBackgroundColor);
                canvas.drawRect(0, top, width, bottom, paint);
            }
        }
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mStyle.holoBorderColor != 0 ? mStyle.holoBorderColor : WheelConstants.WHEEL_BORDER_COLOR);
            float line = WheelUtils.dip2px(getContext(), 1);
            canvas.drawRect(0, top, width, top + line, paint);
            canvas.drawRect(0, bottom - line, width, bottom, paint);
        } else if (mSkin == Skin.Common) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(WheelUtils.dip2px(getContext(), 1));
            paint.setColor(mStyle.borderColor != 0 ? mStyle.borderColor : WheelConstants.WHEEL_BORDER_COLOR);
            canvas.drawRect(0, top, width, bottom, paint);
        }
        if (!TextUtils.isEmpty(mExtraText)) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mExtraTextColor);
            paint.setTextSize(mExtraTextSize);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mExtraText, width / 2f + mExtraMargin, baseline, paint);
        }
    }
}
