/*
 * Makes a RecyclerView move one full page per gesture by snapping after each drag or fling. The
 * scroll listener sums every scroll delta into totalX/totalY, and the touch listener records that
 * total as the start point on each finger-down. When scrolling settles, the fling listener
 * animates to the next, previous or same page depending on how far the content moved. Page size is
 * the RecyclerView's own width or height. The animator, offsets and orientation are shared by all
 * three listeners, so attachToRecyclerView must run, and a layout manager must be set, before
 * paging works.
 */
package net.tortara.runtopia.lib.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * description：使RecycleView具有分页滚动的功能
 */
public class PagingScrollHelper {
    //RecyclerView 监听滑动
    public MyOnFlingListener flingListener = new MyOnFlingListener();
    public MyOnScrollListener scrollListener = new MyOnScrollListener();
    public MyOnTouchListener touchListener = new MyOnTouchListener();

    //总的偏移量
    public int totalY = 0;
    public int totalX = 0;

    //滑动开始的偏移量
    public int startY = 0;
    public int startX = 0;

    // 滚动方向
    enum ORIENTATION {
        HORIZONTAL,
        VERTICAL,
        NULL
    }

    /**
     * Stays HORIZONTAL until updateOrientation finds a layout manager.
     */
    public ORIENTATION orientation = ORIENTATION.HORIZONTAL;
    public RecyclerView recyclerView = null;
    public ValueAnimator animator = null;
    /**
     * Called with the page index reached when a snap animation ends; may be null.
     */
    public onPageChangeListener pageChangeListener;

    /**
     * @param recyclerView 要处理滚动的列表视图
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new IllegalArgumentException("recycleView must be not null");
        }
        this.recyclerView = recyclerView;

        //添加监听
        recyclerView.setOnFlingListener(flingListener);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setOnTouchListener(touchListener);
        updateOrientation();
    }

    /**
     * 更新当前当前滚动方向，在recyclerView.setLayoutManager(manager)后调用
     */
    public void updateOrientation() {
        //判断当前滚动方向
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Without a layout manager, the orientation and offsets are left as they were.
        if (null == manager) {
            return;
        }
        // Vertical is tested first, so a manager that scrolls both ways is treated as vertical.
        if (manager.canScrollVertically()) {
            orientation = ORIENTATION.VERTICAL;
        } else if (manager.canScrollHorizontally()) {
            orientation = ORIENTATION.HORIZONTAL;
        } else {
            orientation = ORIENTATION.NULL;
        }

        if (animator != null)
            //取消之前的动画
            animator.cancel();

        //初始化偏移量数据
        startX = 0;
        startY = 0;
        totalX = 0;
        totalY = 0;
    }

    /**
     * @return 当前页数
     */
    private int computePageIndex() {
        if (orientation == ORIENTATION.VERTICAL) {
            // Integer division: with a height of 1000, a startY of 2600 gives page 2.
            return startY / recyclerView.getHeight();
        } else {
            return startX / recyclerView.getWidth();
        }
    }


    /**
     * @return 计算滑动的页数
     */
    private int computeScrollPage() {
        if (orientation == ORIENTATION.VERTICAL) {
            return totalY / recyclerView.getHeight();
        } else {
            return totalX / recyclerView.getWidth();
        }
    }

    /**
     * 监听滚动触发的回调
     */
    public class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            //非idle时返回
            if (newState != RecyclerView.SCROLL_STATE_IDLE || orientation == ORIENTATION.NULL) {
                return;
            }

            int velocityX = 0;
            int velocityY = 0;

            if (orientation == ORIENTATION.VERTICAL) {
                //判断是否应该滑动一页(默认滑动半页作为触发条件)
                boolean canFling = Math.abs(totalY - startY) > recyclerView.getHeight() / 2;
                if (canFling) {
                    velocityY = totalY - startY >= 0 ? 1000 : -1000;
                }
            } else {
                //判断是否应该滑动一页(默认滑动半页作为触发条件)
                boolean canFling = Math.abs(totalX - startX) > recyclerView.getWidth() / 2;
                if (canFling) {
                    velocityX = totalX - startX >= 0 ? 1000 : -1000;
                }
            }

            // Only the sign of the velocity is used, so the fixed 1000 just chooses a direction.
            flingListener.onFling(velocityX, velocityY);

        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //累计总的偏移量
            totalY += dy;
            totalX += dx;
        }
    }

    /**
     * 监听飞快滚动的触发回调
     */
    public class MyOnFlingListener extends RecyclerView.OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (orientation == ORIENTATION.NULL) {
                return false;
            }

            // The page is taken from the drag's start point, so one gesture moves at most one
            // page.
            int pageIndex = computePageIndex();
            int targetDistance = 0;
            int startDistance = 0;

            if (orientation == ORIENTATION.VERTICAL) {
                startDistance = totalY;
                if (velocityY < 0) {
                    pageIndex = pageIndex - 1;
                } else if (velocityY > 0) {
                    pageIndex = pageIndex + 1;
                }
                targetDistance = pageIndex * recyclerView.getHeight();
            } else {
                startDistance = totalX;
                if (velocityX < 0) {
                    pageIndex = pageIndex - 1;
                } else if (velocityX > 0) {
                    pageIndex = pageIndex + 1;
                }
                targetDistance = pageIndex * recyclerView.getWidth();
            }
            // The target is clamped at zero, so a backward move from the first page stays on it.
            targetDistance = targetDistance < 0 ? 0 : targetDistance;

            // One animator is built lazily and reused; later calls cancel it and only swap its
            // start and end values, so its listeners are added once.
            if (null == animator) {
                animator = new ValueAnimator().ofInt(startDistance, targetDistance);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();

                        if (orientation == ORIENTATION.VERTICAL) {
                            // Each step is the gap between the animated value and the current
                            // total, so each frame scrolls only what is still missing.
                            int dy = value - totalY;
                            recyclerView.scrollBy(0, dy);
                        } else {
                            int dx = value - totalX;
                            recyclerView.scrollBy(dx, 0);
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (pageChangeListener != null) {
                            // The index is recomputed from the totals after the animation rather
                            // than taken from pageIndex.
                            pageChangeListener.onPageChange(computeScrollPage());
                        }
                    }
                });
            } else {
                animator.cancel();
                animator.setIntValues(startDistance, targetDistance);
            }
            animator.start();
            return true;
        }
    }


    public class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each finger-down marks the base offset for the next snap decision.
                startY = totalY;
                startX = totalX;
            }
            // Returning false leaves the touch to the RecyclerView's own handling.
            return false;
        }
    }

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.pageChangeListener = listener;
    }
}
