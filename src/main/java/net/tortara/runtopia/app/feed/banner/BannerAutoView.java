/*
 * Shows a horizontal carousel of ad banners that advances one page every three seconds while
 * attached and visible, and pauses while the user touches it. setBaseItem hands an ads item's list
 * to BannerRecycleAdapter, shows or hides the dot indicator, and calls setItems, which resets the
 * position and asks setPlaying to start. setPlaying starts and stops the timer by posting or
 * removing autoScrollRunnable, which scrolls to the next position modulo itemCount and then
 * reposts itself. A scroll listener writes the settled page back into currentPosition, so the
 * timer carries on from wherever a manual swipe stopped.
 */
package net.tortara.runtopia.app.feed.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.AdsExploreItem;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.lib.common.util.StartPageSnapHelper;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.view.BetterRecyclerView;
import net.tortara.runtopia.lib.view.WrapContentLinearLayoutManager;

public class BannerAutoView extends LinearLayout {

    public Context context;
    public BetterRecyclerView recyclerView;
    public BannerRecycleAdapter adapter;

    public boolean playing;
    /**
     * Created with the no-argument constructor while the view is built, so callbacks run on the
     * looper of the thread that constructs the view.
     */
    public Handler handler = new Handler();
    /**
     * Logical page index. The runnable increments it before each scroll, and the scroll listener
     * resets it to the visible page whenever the scroll state changes.
     */
    public int currentPosition;
    /**
     * Ad count from the last setItems call, used by the runnable as the modulo: with 3 ads,
     * currentPosition 2 becomes 3 and the list scrolls to 3 % 3 = 0.
     */
    public int itemCount;
    public static final long SCROLL_INTERVAL = 3000L;
    public BannerCarouselDotDecoration dotDecoration;
    /**
     * Touch-down coordinates, kept so ACTION_MOVE can measure the drag direction.
     */
    public int downX;
    public int downY;

    public BannerAutoView(Context context) {
        super(context);
        this.initView(context);
    }

    public BannerAutoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public BannerAutoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * Reposts itself after each scroll, so a single post from setPlaying keeps the carousel
     * cycling until removeCallbacksAndMessages clears it.
     */
    public Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            recyclerView.smoothScrollToPosition(++currentPosition % itemCount);
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only watches touches to steer parent interception and to pause or resume the timer; the
        // event is always passed on to super afterwards.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Claims the gesture at first, so a scrolling parent cannot take it before the
                // drag direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                setPlaying(false);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                int disX = moveX - downX;
                int disY = moveY - downY;
                // A drag counts as vertical when its vertical distance is at least twice the
                // horizontal one. With dx 10 and dy 25, 20 <= 25, so the parent may intercept;
                // with dx 15 and dy 25, 30 > 25, so the carousel keeps the gesture.
                if (Math.abs(disX) * 2 <= Math.abs(disY)) {//top or bottom
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {//horizontal
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPlaying(false);
                break;
            // Lifting or cancelling resumes auto-scroll; setPlaying ignores this if the timer is
            // already running or there are too few items.
            case MotionEvent.ACTION_UP:
                setPlaying(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setPlaying(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPlaying(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setPlaying(false);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.GONE) {
            setPlaying(false);
        } else if (visibility == View.VISIBLE) {
            setPlaying(true);
        }
        super.onWindowVisibilityChanged(visibility);
    }


    /**
     * Ignored unless the item is an AdsExploreItem with a non-null ad list.
     */
    public void setBaseItem(BaseExploreItem mbaseItem) {
        if (mbaseItem instanceof AdsExploreItem) {
            List<MyAdsBean> ads = ((AdsExploreItem) mbaseItem).getAds();
            if (ads != null && adapter != null) {
                adapter.setAds(ads);
                // Removing the decoration first keeps repeated updates from adding it twice. It is
                // added back only when there is more than one ad to indicate.
                recyclerView.removeItemDecoration(dotDecoration);
                if (ads.size() > 1) {
                    recyclerView.addItemDecoration(dotDecoration);
                }
                setItems(ads);
            }
        }
    }

    /**
     * Stops the timer first, so the countdown restarts from page 0 with the new count. Auto-scroll
     * is requested only when there is more than one ad. Returns the ad count, or 0 for null.
     */
    private int setItems(List<MyAdsBean> models) {
        setPlaying(false);
        if (models != null) {
            itemCount = models.size();
            if (models.size() > 1) {
                currentPosition = 0;
                setPlaying(true);
            } else {
                currentPosition = 0;
            }
            return models.size();
        }
        return 0;
    }

    /**
     * Starts the timer only on a change from stopped to playing, and only when the adapter holds
     * more than two items; stops it only on a change from playing to stopped. Tracking playing
     * this way keeps the runnable from being posted twice, which would double the scroll rate.
     */
    public synchronized void setPlaying(boolean playing) {
        if (!this.playing && playing && adapter != null && adapter.getItemCount() > 2) {
            handler.postDelayed(autoScrollRunnable, SCROLL_INTERVAL);
            this.playing = true;
        } else if (this.playing && !playing) {
            // A null token removes every pending callback and message on this handler, not just
            // autoScrollRunnable.
            handler.removeCallbacksAndMessages(null);
            this.playing = false;
        }
    }

    private void initView(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.explore_banner, this);
        recyclerView = rootView.findViewById(R.id.mExploreBannerRecyclerView);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        adapter = new BannerRecycleAdapter(context, Glide.with(context));
        recyclerView.setAdapter(adapter);
        //设置flingListener为空
        recyclerView.setOnFlingListener(null);
        StartPageSnapHelper startSnapHelper = new StartPageSnapHelper();
        startSnapHelper.attachToRecyclerView(recyclerView);
        // Selected dots are opaque white. Color.WHITE & 0x66FFFFFF keeps the RGB and sets the
        // alpha to 0x66, about 40% opacity, for unselected dots.
        dotDecoration = new BannerCarouselDotDecoration(Color.WHITE, Color.WHITE & 0x66FFFFFF);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling starts or stops, currentPosition becomes the middle of the
                // visible range. First 1 and last 2 give (1+2)/2 = 1, so a partly shown next page
                // does not count.
                int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (currentPosition != (firstVisiblePosition + lastVisiblePosition) / 2) {
                    currentPosition = (firstVisiblePosition + lastVisiblePosition) / 2;
                }
            }
        });
    }
}
