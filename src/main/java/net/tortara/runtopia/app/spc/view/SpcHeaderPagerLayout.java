/*
 * Lays out one inflated item view per product in a grid of three columns, the first three in one
 * row and the rest on the next. setDatas creates the children, onMeasure gives each a width of one
 * third of the space left after spacing, and onLayout places them from the top-left corner with
 * spacing between them.
 */
package net.tortara.runtopia.app.spc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletHomeBean;
import net.tortara.runtopia.app.spc.adapter.SpcHeaderPagerHolder;

/**
 * Describe: 首页头部ViewPager内容
 */

public class SpcHeaderPagerLayout extends ViewGroup {

    public List<WalletHomeBean.ProductItem> items;
    public OnGoodsItemClickListener itemClickListener;

    /**
     * Outer margin; gaps between items are twice this value.
     */
    public int itemSpacing = (int) getResources().getDimension(R.dimen.dp_5);

    public SpcHeaderPagerLayout(@NonNull Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public SpcHeaderPagerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        items = new ArrayList<>();
    }

    public SpcHeaderPagerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        items = new ArrayList<>();
    }

    private View createItemView(WalletHomeBean.ProductItem item) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_spc_header_pager, null);
        // The holder receives the listener set at this moment, so setOnItemClickListener must be
        // called before setDatas for clicks to reach it.
        new SpcHeaderPagerHolder(itemView, item, itemClickListener);
        return itemView;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = itemSpacing, top = itemSpacing;
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            int itemRight = left + itemView.getMeasuredWidth();
            int itemBottom = top + itemView.getMeasuredHeight();
            itemView.layout(left, top, itemRight, itemBottom);

            // Only the third item wraps; any items after the fourth continue along the second row.
            if (i == 2) {// 第三个元素之后换行显示
                left = itemSpacing;
                top = itemBottom + itemSpacing * 2;
            } else {
                left = itemRight + itemSpacing * 2;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // AT_MOST specs take the default size and still give children the three-column width.
        if (heightMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Six spacings: one on each side plus two double gaps; e.g. 330 wide with spacing 5
            // gives items 100 wide at x = 5, 115 and 225.
            int itemSize = (getMeasuredWidth() - itemSpacing * (3 * 2)) / 3;
            for (int i = 0; i < getChildCount(); i++) {
                measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int itemSize = (width - itemSpacing * (3 * 2)) / 3;
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                // Children added without layout params get wrap-content defaults, so measureChild
                // turns this EXACTLY spec into at most itemSize.
                int innerWidthSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
                int innerHeightSpec = heightMeasureSpec;
                measureChild(childView, innerWidthSpec, innerHeightSpec);
            }
            // The exact sizes from the specs are used as they are, even if the children need more
            // height.
            setMeasuredDimension(width, height);
        }
    }

    /**
     * 填充数据
     */
    public void setDatas(List<WalletHomeBean.ProductItem> datas) {
        // Keeps the given list, which must not be null; each call adds a child for every item to
        // the children already present.
        items = datas;
        for (WalletHomeBean.ProductItem item : items) {
            View itemView = createItemView(item);
            addView(itemView);
        }
    }

    public void setOnItemClickListener(OnGoodsItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnGoodsItemClickListener {
        void onGoodsItemClick(WalletHomeBean.ProductItem item);
    }
}
