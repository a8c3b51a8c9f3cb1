/*
 * Shows a list of items as a swipeable banner: a pager of pages built by a caller-supplied holder
 * creator, a row of dots marking the current item, optional timed auto-advance and optional
 * endless looping. setData only stores the items and the holder creator. The pager, page list and
 * dots are rebuilt in onLayout each time the layout bounds change, and when looping the page list
 * is padded with copies of the last and first items. Page-change callbacks then keep the dots and
 * currentPosition in step and jump between the padded copies and the real pages. A Handler
 * runnable and a touch listener pause and resume auto-advance.
 */
package net.tortara.runtopia.app.feed.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

@SuppressWarnings("ALL")
public class CusBanner<T> extends FrameLayout {
    /**
     * Values for indicatorGravity, mapped to LinearLayout gravities in applyIndicatorGravity; any
     * other value leaves the indicator gravity unchanged.
     */
    public static final int GRAVITY_CENTER = 0;
    public static final int GRAVITY_LEFT = 1;
    public static final int GRAVITY_RIGHT = 2;


    public interface OnPageClickListener {
        void onPageClick(int position);
    }


    public interface OnPageChangeListener<T> {

        void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels);


        void onPageSelected(int position);


        void onPageScrollStateChanged(int state);
    }


    public CusBannerViewPager viewPager;

    public LinearLayout indicatorLayout;

    /**
     * Pager index into the padded page list when looping, or the item index otherwise;
     * updateIndicator keeps it in step and the auto-play runnable advances it.
     */
    public int currentPosition;

    public float indicatorRadius;

    public int interval;

    public int checkedColor;

    public int normalColor;

    public boolean autoPlay = false;

    public boolean canLoop;

    public boolean indicatorVisible = true;

    public boolean scrollable = true;

    /**
     * Current Selected Dot Position (不包括无限循环的TITLE_POSITION)
     */
    public int selectedDot = 0;

    /**
     * Last Selected Dot Position (不包括无限循环的TITLE_POSITION)
     */
    public int lastDot = 0;

    /**
     * 上一次Selected的ViewPager(有无限循环的TITLE_POSITION)
     */
    public int previousPosition = 1;

    public int indicatorGravity;

    /**
     * Real items copied in by setData; pageList holds what the adapter shows, which, when looping
     * with two or more items, is this list with its last item prepended and its first item
     * appended.
     */
    public List<T> list;

    public List<CusDotView> dotViews;

    public CusHolderCreator holderCreator;

    public OnPageChangeListener pageChangeListener;

    public OnPageClickListener pageClickListener;

    public Handler handler = new Handler();

    /**
     * True while an auto-play callback is posted; it stops the runnable from being posted twice
     * and tells stopAutoPlay whether there is anything to remove.
     */
    public boolean playing;

    /**
     * Real item count set by setData, used as the modulus when mapping pager indices to dots and
     * click positions.
     */
    public int itemCount;

    /**
     * Reposts itself before advancing, so auto-play repeats every interval milliseconds; once the
     * pager holds one child view or fewer it does nothing, which also ends the repost chain.
     */
    public Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager.getChildCount() > 1) {
                handler.postDelayed(this, interval);
                currentPosition++;
                viewPager.setCurrentItem(currentPosition, true);
            }
        }
    };

    public List<T> pageList;

    public CusBanner(@NonNull Context context) {
        super(context);
        initAttributes(null, context);
    }

    public CusBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, context);
    }

    public CusBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, context);
    }

    /**
     * Pager index of the first real item when looping, because index 0 holds the copy of the last
     * item.
     */
    private static final int TITLE_POSITION = 1;

    public boolean isCanLoop() {
        return canLoop;
    }

    /**
     * Reads attributes by index into the CusBanner styleable. With attrs, interval defaults to
     * 3000 ms, autoPlay and canLoop to true and the dot radius to 4 dp. Without attrs these keep
     * their Java defaults, so interval, colors and radius stay 0 until set. The layout must be
     * inflated into this view before the pager and indicator fields can be found.
     */
    private void initAttributes(AttributeSet attrs, Context context) {
        if (attrs != null) {
            TypedArray array = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.CusBanner);
            interval = array.getInteger(4, 3000);

            checkedColor = array.getColor(0, Color.parseColor("#FF4C39"));
            normalColor = array.getColor(2, Color.parseColor("#935656"));
            indicatorRadius = array.getDimension(3, CommonUtil.dpToPxRounded(context, 4.0F));
            autoPlay = array.getBoolean(5, true);
            canLoop = array.getBoolean(6, true);
            indicatorGravity = array.getInt(1, GRAVITY_CENTER);
            array.recycle();
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cus_banner_layout, this);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.mIndicatorLLayout);
        viewPager = (CusBannerViewPager) view.findViewById(R.id.mBannerViewPager);
        list = new ArrayList<>();
        pageList = new ArrayList<>();
        dotViews = new ArrayList<>();
    }

    public float getIndicatorRadius() {
        return indicatorRadius;
    }

    public List<T> getList() {
        return list;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }




    /**
     * Rebuilds only when the bounds change, so data from setData or setList appears on the next
     * layout that first places or resizes the view. The order matters: updateVisibility fills
     * pageList and currentPosition, buildIndicator needs the list size, and setupAdapter reads
     * both.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            updateVisibility();
            buildIndicator();
            setupAdapter();
        }
    }


    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }


    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
    }


    /**
     * Takes dp and converts it to pixels, whereas the XML attribute is read as a dimension already
     * in pixels.
     */
    public void setIndicatorRadius(float radius) {
        this.indicatorRadius = CommonUtil.dpToPxRounded(getContext(), radius);
    }


    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Replaces the list reference and empties pageList without touching itemCount or the holder
     * creator; pages are rebuilt on the next changed layout.
     */
    public void setList(List<T> list) {
        this.list = list;
        this.pageList = new ArrayList<>();
    }

    public void setOnPageClickListener(OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    /**
     * An empty list hides the banner. A single item is shown alone with no padding, even when
     * looping. Only two or more items go through buildPageList.
     */
    private void updateVisibility() {
        if (list.size() == 0) {
            setVisibility(View.GONE);
        } else if (list.size() == 1) {
            pageList.clear();
            pageList.add(list.get(0));
            setVisibility(View.VISIBLE);
        } else if (list.size() > 1) {
            buildPageList();
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置轮播数据源
     *
     * @param images 轮播数据
     */
    public void setData(List<T> images, CusHolderCreator<CusViewHolder> ch) {
        // Null items or a null creator leave the previous state as it is.
        if (images == null || ch == null) return;
        // Items are copied into the existing list, so later changes to the caller's list do not
        // reach the banner.
        this.list.clear();
        this.list.addAll(images);
        itemCount = list.size();
        this.holderCreator = ch;
        // Swiping is allowed only when scrollable is set and there are at least two items.
        if (scrollable && itemCount > 1) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }

    }

    private void buildPageList() {
        pageList.clear();
        // For items A, B, C this builds C, A, B, C, A and starts at index 1, the real A.
        if (canLoop){ //最后一个放在第一个，第一个放在最后一个
            currentPosition = TITLE_POSITION;
            //处理无限循环数据，首位各多一张
            for (int i = 0; i < list.size() + 2; i++) {
                if (i == 0)
                    pageList.add(list.get(list.size() - 1));
                else if (i == list.size() + 1)
                    pageList.add(list.get(0));
                else
                    pageList.add(list.get(i - TITLE_POSITION));
            }
        }
        else{
            pageList.addAll(list);
        }
    }

    private void buildIndicator() {
        //如果当前LinearLayout子布局有数据，需要清除
        indicatorLayout.removeAllViews();
        dotViews.clear();
        // Resets the selected dot when the list has shrunk below it, so the lookup further down
        // stays in range.
        if (selectedDot >= list.size()) selectedDot = 0;

        //生成indicator的LayoutParams
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) indicatorRadius * 2, (int) indicatorRadius * 2);
        // Each dot is a square twice the radius across; the cast applies before doubling, so a 4.6
        // px radius gives 8 px dots with a 6 px right margin.
        params.rightMargin = (int) (indicatorRadius * 2 / 1.5);

        // Dots are built only for two or more items, so a single page shows no indicator.
        if (list.size() > 1) {

            //构造indicator的点
            CusDotView mDotView;
            for (int count = 0; count < list.size(); count++) {
                mDotView = new CusDotView(getContext());
                // Set Layout
                mDotView.setLayoutParams(params);
                mDotView.setNormalColor(normalColor);
                mDotView.setCheckedColor(checkedColor);
                mDotView.setChecked(false);

                indicatorLayout.addView(mDotView);

                dotViews.add(mDotView);

            }
        }
        //设置当前选中的指示器为选中状态
        if (list.size() > 1){
            dotViews.get(selectedDot).setChecked(true);
        }

        applyIndicatorGravity();
    }

    private void applyIndicatorGravity() {
        switch (indicatorGravity) {
            case CusBanner.GRAVITY_CENTER:
                indicatorLayout.setGravity(Gravity.CENTER);
                break;
            case CusBanner.GRAVITY_LEFT:
                indicatorLayout.setGravity(Gravity.START);
                break;
            case CusBanner.GRAVITY_RIGHT:
                indicatorLayout.setGravity(Gravity.END);
                break;
        }
    }

    private void updateIndicator(int i) {
        //设置指示器
        if (canLoop){  //如果允许循环播放
            currentPosition = i;//当前轮播位置

            // Both indices map a padded pager index to a dot with ((index - 1) + itemCount) %
            // itemCount: with 3 items, index 0 gives dot 2 and index 4 gives dot 0. The selected
            // dot and previousPosition change only when the mapped index falls within the existing
            // dots.
            int clearPosition = ((previousPosition - TITLE_POSITION) + itemCount) % itemCount;//清除选中图标
            int setPosition = ((i - TITLE_POSITION) + itemCount) % itemCount;// 设置选中图标
            if (clearPosition < dotViews.size() && clearPosition >= 0) {
                dotViews.get(clearPosition).setChecked(false);
            }
            if (setPosition < dotViews.size() && setPosition >= 0) {
                dotViews.get(setPosition).setChecked(true);
                selectedDot = setPosition;
                lastDot = selectedDot;
                previousPosition = i;
            }

        }else{
            // Without looping, the pager index is the dot index.
            currentPosition = i;

            dotViews.get(lastDot).setChecked(false);
            dotViews.get(currentPosition).setChecked(true);
            lastDot = currentPosition;
        }
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The padded position is corrected before the state is forwarded to the caller's
                // listener.
                fixLoopPosition(state);
                if (pageChangeListener != null)
                    pageChangeListener.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Dots are updated first; the caller's listener receives the raw pager index,
                // padded positions included.
                updateIndicator(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
    }


    private void initTouchListener() {
        // Pauses auto-play while a finger is down or moving and resumes it on release or cancel;
        // returning false lets the pager still handle the gesture.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // playing is forced true so that stopAutoPlay, which acts only when
                        // playing is set, removes any pending callback.
                        playing = true;
                        stopAutoPlay();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        playing = false;
                        startAutoPlay();
                        break;
                }
                return false;
            }
        });
    }


    /**
     * When the pager settles on a padded copy, or a drag starts from one, this jumps without
     * animation to the matching real page: index 0 goes to itemCount, and itemCount + 1 goes to 1.
     * With 3 items, resting on index 4 jumps to index 1.
     */
    private void fixLoopPosition(int state) {
        if (!canLoop) return;
        //设置轮播位置
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (currentPosition == 0)
                    viewPager.setCurrentItem(itemCount, false);
                else if (currentPosition == itemCount + 1)
                    viewPager.setCurrentItem(1, false);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (currentPosition == itemCount + 1)
                    viewPager.setCurrentItem(1, false);
                else if (currentPosition == 0)
                    viewPager.setCurrentItem(itemCount, false);
                break;
        }

    }

    private boolean pageListenerAdded;

    /**
     * Creates a new adapter on every call and registers the page listener only once. setCurrentItem
     * must follow setAdapter.
     */
    private void setupAdapter() {
        CusPagerAdapter adapter = new CusPagerAdapter<T>(pageList, this, holderCreator);
        adapter.setLooping(canLoop);
        viewPager.setAdapter(adapter);
        // After buildPageList, when looping, currentPosition is TITLE_POSITION, so the first real
        // item is shown rather than its padded copy.
        viewPager.setCurrentItem(currentPosition);
        if (!pageListenerAdded) {
            addPageListener();
            pageListenerAdded = true;
        }
        // startAutoPlay ignores the call while already playing, so repeated layouts do not stack
        // callbacks; the touch listener is replaced each time.
        startAutoPlay();
        initTouchListener();
        if (indicatorVisible) {
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * 开始播放(轮播)
     */
    private void startAutoPlay() {
        // Posts only when nothing is pending and autoPlay is set; the first advance comes one
        // interval later.
        if (!playing && autoPlay && viewPager != null) {
            handler.postDelayed(autoPlayRunnable, interval);
            playing = true;
        }
    }

    public void stopAutoPlay() {
        if (playing && viewPager != null) {
            handler.removeCallbacks(autoPlayRunnable);
            playing = false;
        }
    }

    public void setIndicatorVisible(boolean indicatorVisible) {
        this.indicatorVisible = indicatorVisible;
    }

    /**
     * setData reads this value, so it must be set before data arrives to affect swiping; returns
     * this for chaining.
     */
    public CusBanner<T> setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        return this;
    }

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Maps a padded pager index to an item index: with 3 items, 0 becomes 2, 1 becomes 0 and 4
     * becomes 0. Java's remainder can be negative, hence the correction.
     */
    public int toRealPosition(int position) {
        int realPosition = (position - 1) % itemCount;
        if (realPosition < 0)
            realPosition += itemCount;
        return realPosition;
    }

    /**
     * Positions are translated only when looping; without looping the pager index already equals
     * the item index.
     */
    public void dispatchPageClick(int position) {
        if (canLoop){
            if (pageClickListener != null)
                pageClickListener.onPageClick(toRealPosition(position));
        }else{
            if (pageClickListener != null)
                pageClickListener.onPageClick(position);
        }
    }

    /**
     * Only stored; the dots pick up the colors the next time buildIndicator runs.
     */
    public void setIndicatorColors(@ColorInt int normalColor, @ColorInt int checkedColor) {
        this.checkedColor = checkedColor;
        this.normalColor = normalColor;
    }


}
