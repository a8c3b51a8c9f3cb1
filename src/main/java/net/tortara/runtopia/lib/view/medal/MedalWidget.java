/*
 * Shows a swipeable set of medal detail cards in a ViewPager, one MedalItemWidget per bean in the
 * list given to setMedalList or setMedalListAndPage. A list of exactly one medal uses single mode
 * with no indicator dots. Any other size, including empty, uses guide mode, where a row of dots is
 * rebuilt and the dot for the selected page is highlighted. Hiding the widget fades it out over
 * 300 ms before it becomes GONE. Clicks delivered to it are forwarded to an optional
 * OnAdsActionListener.
 */
package net.tortara.runtopia.lib.view.medal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.adapter.MyPagerAdapter;
import net.tortara.runtopia.lib.model.MyMedalBean;

public class MedalWidget extends RelativeLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    public ViewPager viewPager;
    public LinearLayout indicatorLayout;
    public List<View> pageViews;
    public MyPagerAdapter pagerAdapter;
    public ImageView[] indicatorImages;

    public List<MyMedalBean> medalList;

    /**
     * Set from the list size before setupPages runs; populatePages and onPageSelected read this
     * field, so it must be set first.
     */
    public PAGE_MODE pageMode;
    public OnAdsActionListener adsActionListener;

    /**
     * Callback for clicks on the widget's pages
     */
    public interface OnAdsActionListener {
        public void onAdsClick(View v);
        public void onJump2Next();
    }

    enum PAGE_MODE {
        single, guide };

        public MedalWidget(Context context) {
            super(context);
            initView();
        }

        public MedalWidget(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            initView();
        }

        public MedalWidget(Context context, AttributeSet attributeSet, int myStyle) {
            super(context, attributeSet, myStyle);
            initView();
        }

        private void initView() {
            LayoutInflater.from(getContext()).inflate(R.layout.widget_mdeal_guide, this);
            viewPager = (ViewPager) findViewById(R.id.guide_medal_viewpager);
            indicatorLayout = (LinearLayout) findViewById(R.id.guide_medal_viewpager_indicator_ll);
        }

        public void setOnAdsActionListener(OnAdsActionListener adsActionListener) {
            this.adsActionListener = adsActionListener;
        }

        // dims the widget when a touch starts
        public OnTouchListener touchListener = new OnTouchListener() {
            // Returning false leaves the touch to other handlers; the alpha set here is not
            // restored by this listener.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    setAlpha((float) 0.5);

                return false;
            }
        };

        /**
         * Pages are rebuilt with a new adapter before the current item is set, so pageIndex is
         * applied to the new pages; it should be less than the list size.
         */
        public void setMedalListAndPage(List<MyMedalBean> medalList, int pageIndex) {
            this.medalList = medalList;
            pageMode = (medalList.size() == 1) ?PAGE_MODE.single : PAGE_MODE.guide;
            setupPages(pageMode);
            viewPager.setCurrentItem(pageIndex);
        }

        public void setMedalList(List<MyMedalBean> medalList) {
            this.medalList = medalList;
            pageMode = (medalList.size() == 1) ?PAGE_MODE.single : PAGE_MODE.guide;
            setupPages(pageMode);
        }

        private void setupPages(PAGE_MODE pageMode) {
            populatePages(medalList);
            if (pageMode == PAGE_MODE.guide) {
                // The previous call's dots are removed before count new ones are added.
                if (indicatorImages != null) {
                    for (ImageView old : indicatorImages) {
                        indicatorLayout.removeView(old);
                    }
                }
                indicatorImages = createIndicators(indicatorLayout, medalList.size());
            }
        }

        /**
         * Each call builds a fresh MedalItemWidget per bean and a new adapter, replacing the
         * previous pages, and registers this widget for page changes.
         */
        public void populatePages(List<MyMedalBean> medalBeanList) {
            //show medal bean.
            pageViews = new ArrayList<View>();
            for (MyMedalBean medal : medalBeanList) {
                MedalItemWidget v = new MedalItemWidget(getContext(), medal);
                pageViews.add(v);
            }

            // transparent blank page in guide mode; it is not added to the pages
            if (pageMode == PAGE_MODE.guide) {
                ImageView blankPage =new ImageView(getContext());
                blankPage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (Build.VERSION.SDK_INT >= 16) {
                    blankPage.setBackground(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    blankPage.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            int pageCounts = medalBeanList.size();
            pagerAdapter = new MyPagerAdapter(getContext());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
            //add all items to the pages.
            pagerAdapter.setViews(pageViews);
        }

        /**
         * Builds count square dots sized by home_banner_indicatior_width with a right margin, adds
         * each to holder at position i, and marks dot 0 as selected; a count of 0 returns an empty
         * array.
         */
        public ImageView[] createIndicators(LinearLayout holder, int count){
            ImageView[] indicators = new ImageView[count];

            for (int i = 0; i < count; i++) {
                ImageView iv = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.home_banner_indicatior_width),
                        getResources().getDimensionPixelSize(R.dimen.home_banner_indicatior_width));
                lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.home_banner_indicatior_marginRight), 0);
                iv.setLayoutParams(lp);
                if (i == 0) {
                    iv.setImageResource(R.drawable.radio_checked_orange);
                } else {
                    iv.setImageResource(R.drawable.half_transparent_black);
                }
                holder.addView(iv, i);
                indicators[i] = iv;
            }
            return indicators;
        }

    /**
     * Set current activated indicator
     */
        private void setIndicator(int activedIndex) {
            // Every dot is reset to the unselected image before one is marked, so exactly one dot
            // is highlighted afterward; activedIndex must be within the array.
            for (ImageView indicator : indicatorImages) {
                indicator.setImageResource(R.drawable.half_transparent_black);
            }
            indicatorImages[activedIndex].setImageResource(R.drawable.radio_checked_orange);
        }

        private void hideWidget() {
            // Calls super directly so the overridden setVisibility does not start the fade again.
            super.setVisibility(View.GONE);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int pageCounts = medalList.size();
            // set indicator per page in guide mode
            if (pageMode != PAGE_MODE.single && pageMode == PAGE_MODE.guide) {
                setIndicator(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onClick(View v) {
            // With no listener set, the click is ignored.
            if (adsActionListener != null) {
                adsActionListener.onAdsClick(v);
            }
        }

        @Override
        public void setVisibility(int visibility) {
            // Any value other than VISIBLE, including INVISIBLE, runs the fade and ends as GONE;
            // VISIBLE is applied immediately with no animation.
            if (visibility != View.VISIBLE) {

                fadeOutAndHide();
            } else {
                super.setVisibility(visibility);
            }
        }

    /**
     * fade out animation
     */
        private void fadeOutAndHide() {
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(300);
            set.addAnimation(animation);
            this.startAnimation(set);
            // When the 300 ms fade ends, hideWidget sets the view to GONE.
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation paramAnimation) {
                    MedalWidget.this.hideWidget();
                }

                @Override
                public void onAnimationRepeat(Animation paramAnimation) {
                }

                @Override
                public void onAnimationStart(Animation paramAnimation) {
                }
            });
        }
    }
