/*
 * Shows a list of medals as pages of MedalItemWidget in a ViewPager, with a row of dot indicators.
 * Setting the list picks single mode for exactly one medal and guide mode otherwise. It then
 * rebuilds the pages and, in guide mode only, the dots. Page changes move the highlighted dot.
 * Hiding the widget plays a 300 ms fade before it becomes GONE. Clicks on the widget go to an
 * optional OnAdsActionListener.
 */
package net.tortara.view.medal;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.MyPagerAdapter;
import net.tortara.modle.MyMedalBean;

public class MedalWidget extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private OnAdsActionListener adsActionListener;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<View> pages;
    private ImageView[] indicators;
    private MyPagerAdapter pagerAdapter;
    private List<MyMedalBean> medals;
    private PAGE_MODE pageMode;

    /**
     * Dims the whole widget to half opacity on ACTION_DOWN and returns false, so the touch still
     * reaches other handlers.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    setAlpha(0.5f);
                    break;
            }
            return false;
        }
    };

    enum PAGE_MODE {
        single, guide
    }

    public MedalWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MedalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MedalWidget(Context context) {
        super(context);
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.widget_mdeal_guide, this);

        viewPager = (ViewPager) findViewById(R.id.guide_medal_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.guide_medal_viewpager_indicator_ll);
    }

    /**
     * A size of 1 gives single mode; any other size, 0 included, gives guide mode. A null list
     * throws at size().
     */
    public void setMedalList(List<MyMedalBean> medals) {
        this.medals = medals;
        pageMode = medals.size() == 1 ? PAGE_MODE.single : PAGE_MODE.guide;
        updatePageMode(pageMode);
    }

    public void setMedalListAt(List<MyMedalBean> medals, int positon) {
        this.medals = medals;
        pageMode = medals.size() == 1 ? PAGE_MODE.single : PAGE_MODE.guide;
        updatePageMode(pageMode);
        // The position is applied after the adapter has been replaced, so it indexes the new
        // pages; an index past the end is clamped by ViewPager.
        viewPager.setCurrentItem(positon);
    }

    /**
     * Builds one MedalItemWidget per bean in list order, so page i shows list.get(i). It then
     * attaches a new adapter and makes this widget the page-change listener.
     */
    public void populatePages(List<MyMedalBean> list) {
        pages = new ArrayList<>();
        for (MyMedalBean myMedalBean : list) {
            MedalItemWidget medalItemWidget = new MedalItemWidget(getContext(), myMedalBean);
            pages.add(medalItemWidget);
        }

        if (pageMode == PAGE_MODE.guide) {
            ImageView placeholder = new ImageView(getContext());
            RelativeLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            placeholder.setLayoutParams(lp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                placeholder.setBackground(new ColorDrawable(0));
            } else {
                //noinspection deprecation
                placeholder.setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        int pageSize = list.size();
        pagerAdapter = new MyPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        pagerAdapter.setPages(pages);
    }

    /**
     * Builds count square dots sized from one dimension resource, each with a right margin. Only
     * the first starts highlighted, matching page 0 after a rebuild. Each dot is inserted at index
     * i of the layout.
     */
    public ImageView[] createIndicators(LinearLayout linearLayout, int count) {
        ImageView[] indicatorsImageView = new ImageView[count];
        for (int i = 0; i < count; i++) {

            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
                    .getDimensionPixelSize(R.dimen.home_banner_indicatior_width), getResources()
                    .getDimensionPixelSize(R.dimen.home_banner_indicatior_width));
            params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.home_banner_indicatior_marginRight), 0);
            imageView.setLayoutParams(params);

            if (i == 0) {
                imageView.setImageResource(R.drawable.radio_checked_orange);
            } else {
                imageView.setImageResource(R.drawable.half_transparent_black);
            }
            linearLayout.addView(imageView, i);
            indicatorsImageView[i] = imageView;
        }

        return indicatorsImageView;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int arg0) {

        if (arg0 == medals.size() - 1) {
        }
        // The condition reduces to pageMode == guide. Only that mode builds indicators, so single
        // mode never reaches setIndicator with a null array.
        if (pageMode != PAGE_MODE.single && pageMode == PAGE_MODE.guide) {
            setIndicator(arg0);
        }
    }

    /**
     * Only VISIBLE applies at once. INVISIBLE and GONE both fade out and end as GONE.
     */
    @Override
    public void setVisibility(int visibility) {

        switch (visibility) {

            case View.VISIBLE:

                super.setVisibility(visibility);
                break;
            default:
                fadeOut();

        }

    }

    private void fadeOut() {

        AnimationSet as = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(300);
        as.addAnimation(aa);
        startAnimation(as);

        as.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideView();
            }
        });
    }


    /**
     * Calls the superclass directly; going through the overridden setVisibility would start
     * another fade-out instead of hiding.
     */
    private void hideView() {

        super.setVisibility(View.GONE);
    }

    /**
     * Resets every dot and then highlights dot i. i stays in range because the dot count equals
     * medals.size(), which is also the page count.
     */
    private void setIndicator(int i) {

        for (ImageView imageView : indicators) {

            imageView.setImageResource(R.drawable.half_transparent_black);
        }
        indicators[i].setImageResource(R.drawable.radio_checked_orange);

    }

    public interface OnAdsActionListener {

        void onAdsClick(View v);

        void onJump2Next();
    }

    /**
     * With no listener set, clicks are ignored.
     */
    @Override
    public void onClick(View v) {

        if (adsActionListener != null) {
            adsActionListener.onAdsClick(v);
        }
    }

    public void setOnAdsActionListener(OnAdsActionListener adsActionListener) {
        this.adsActionListener = adsActionListener;
    }

    /**
     * In guide mode, the old dots are removed before new ones are added, so calling setMedalList
     * again does not stack extra dots. In single mode the previous dots and array are left as they
     * were.
     */
    private void updatePageMode(PAGE_MODE pageMode) {

        populatePages(medals);

        if (pageMode == PAGE_MODE.guide) {

            if (indicators != null) {
                for (ImageView old : indicators) {
                    indicatorLayout.removeView(old);
                }
            }
            indicators = createIndicators(indicatorLayout, medals.size());
        }
    }
}
