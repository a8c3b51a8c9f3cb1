/*
 * Builds one expandable result row from an inflated header (icon, title, level tag, arrow) and a
 * details section holding a description and a BfsResultDetailsView chart. A tap on the click area
 * plays the expand or shrink animation, flips the bound item's expand flag and swaps the arrow
 * image. The details section is hidden only when the shrink animation ends. After a tap, the next
 * layout pass checks whether the details reach below the screen height and, if so, reports their
 * height and new state to the OnExpandListener. Taps do nothing until bindObject has supplied an
 * item.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsResultBean;
import net.tortara.runtopia.app.accessory.bodyFatScale.bean.BfsResultDetailsBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

/**
 * 脂肪秤评估详情条目展开收缩布局
 */
public class BfsResultItemLayout extends FrameLayout {
    //可点击区域
    public View vClick;
    public ImageView ivIcon;//图标
    public TextView tvTitleText;//标题文字
    public RoundTextView rtvLevel;//等级标签
    public ImageView ivArrow;//箭头
    public TextView tvDetailsDes;//详情描述文字
    public BfsResultDetailsView detailsView;//详情图表
    public LinearLayout layoutDetails;//详情布局
    public Animation animExpand;//展开动画
    public Animation animShrink;//收缩动画
    public OnExpandListener expandListener;//展开布局回调接口
    public BfsResultBean.BfsResultItemBean itemBean;

    public int screenHeight;//屏幕高度
    /**
     * Set by each tap and cleared by the first layout pass after it, so the screen check runs once
     * per tap and not on every layout.
     */
    public boolean hasClicked;//防止初始化错乱导致判定错误
    public interface OnExpandListener {
        /**
         * Receives the details section's measured height in pixels and the item's expand state
         * after the tap.
         */
        void onExpandOrShrink(int detailsHeight, boolean expand);
    }

    public BfsResultItemLayout(Context context) {
        super(context);
        init();
    }

    public BfsResultItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BfsResultItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化参数
     */
    private void init() {
        animExpand = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bfs_result_expand);
        animShrink = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bfs_result_shrink);
        // These are only defaults; a parent that adds this view with its own params replaces them.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Passing this as the root attaches the inflated views to this layout and returns it, so
        // the lookups below search those children.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.widget_bfs_result_item, this);
        ivIcon = contentView.findViewById(R.id.iv_icon);
        tvTitleText = contentView.findViewById(R.id.tv_des);
        rtvLevel = contentView.findViewById(R.id.rtv_level);
        ivArrow = contentView.findViewById(R.id.iv_arrow);
        tvDetailsDes = contentView.findViewById(R.id.tv_details_text);
        detailsView = contentView.findViewById(R.id.dv_chart);
        layoutDetails = contentView.findViewById(R.id.layout_details);
        vClick = contentView.findViewById(R.id.v_item_click);
        screenHeight = CommonUtil.getScreenHeight(getContext());
        // Global layout callbacks fire for layout passes anywhere in the window's view tree, hence
        // the hasClicked gate.
        layoutDetails.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (hasClicked) {
                    if (expandListener != null) {
                        int[] location = new int[2];
                        layoutDetails.getLocationOnScreen(location);
                        int y = location[1];
                        int viewHeight = layoutDetails.getMeasuredHeight();
                        // Example: details at y 1500 with height 600 end at 2100; on a 1920 screen
                        // that is past the bottom, so 600 is reported.
                        if (y + viewHeight > screenHeight) {
                            // The flag already holds the new state because onClick flips it before
                            // this layout pass runs.
                            expandListener.onExpandOrShrink(viewHeight, itemBean.isExpand());
                        }
                    }
                    // Cleared even when no listener is set or the details fit on screen.
                    hasClicked = false;
                }
            }
        });
        vClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemBean == null) {
                    return;
                }
                hasClicked = true;
                // The branch uses the state before the flip below, while setArrowRotate reads it
                // after the flip.
                if (!itemBean.isExpand()) {
                    expandDetail();
                } else {
                    shrinkDetail();
                }
                itemBean.setExpand(!itemBean.isExpand());
                setArrowRotate();
            }
        });
    }

    /**
     * 绑定数据
     */
    public void bindObject(BfsResultBean.BfsResultItemBean itemBean) {
        this.itemBean = itemBean;
    }

    /**
     * 设置图标
     *
     * @param iconUrl
     */
    public void loadIcon(String iconUrl) {
        // A null or empty URL leaves the current image unchanged.
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        GlideLoaderUtil.loadObjectImage(iconUrl, ivIcon);
    }

    /**
     * 设置标题文字
     *
     * @param text
     */
    public void setTitleText(String text) {
        tvTitleText.setText(text);
    }

    /**
     * 设置显示的等级文字
     *
     * @param text
     */
    public void setRtvLevel(String text) {
        rtvLevel.setText(text);
    }

    /**
     * 设置等级背景颜色
     *
     * @param color
     */
    public void setRtvLevelColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        rtvLevel.getDelegate().setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 设置等级显示或隐藏
     *
     * @param visiable
     */
    public void setRtvLevelVisiable(boolean visiable) {
        // INVISIBLE keeps the tag's space, so the header layout does not shift.
        rtvLevel.setVisibility(visiable ? VISIBLE : INVISIBLE);
    }

    /**
     * 旋转箭头
     */
    public void setArrowRotate() {
        // Requires a bound item; the arrow4 image marks the expanded state.
        ivArrow.setImageResource(itemBean.isExpand() ? R.drawable.ic_bfs_result_arrow4 : R.drawable.ic_bfs_result_arrow3);
    }

    /**
     * 设置详情文字
     *
     * @param des
     */
    public void setDetailsDes(String des) {
        tvDetailsDes.setText(des);
    }

    /**
     * 设置图表数据
     *
     * @param barBeanList
     * @param curValue
     */
    public void setChart(List<BfsResultDetailsBean> barBeanList, double curValue) {
        detailsView.setDetailsBeanList(barBeanList, curValue);
    }

    /**
     * 设置是否可见
     *
     * @param visible
     */
    public void setDetailsVisiable(boolean visible) {
        // GONE removes the section from layout, so the row's height shrinks with it.
        layoutDetails.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 展开布局
     */
    private void expandDetail() {
        // clearAnimation ends a running shrink animation and fires its end callback, which would
        // hide the details just as they are shown. The listener is therefore removed first.
        animShrink.setAnimationListener(null);
        layoutDetails.clearAnimation();
        //显示布局
        setDetailsVisiable(true);
        //开启动画
        layoutDetails.startAnimation(animExpand);
    }

    /**
     * 收缩布局
     */
    private void shrinkDetail() {
        layoutDetails.clearAnimation();
        // The listener set right after startAnimation still receives the end event, because the
        // animation runs on later frames.
        layoutDetails.startAnimation(animShrink);
        animShrink.setAnimationListener(animationListener);
    }

    /**
     * Attached to animShrink only in shrinkDetail and removed in expandDetail.
     */
    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //动画播放完后，需要将view隐藏起来
            setDetailsVisiable(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 设置展开的监听回调
     *
     * @param expandListener
     */
    public void setOnExpandListener(OnExpandListener expandListener) {
        this.expandListener = expandListener;
    }
}
