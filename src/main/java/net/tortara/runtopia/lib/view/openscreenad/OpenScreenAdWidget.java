/*
 * Shows a swipeable set of six promotional pages inside a RelativeLayout, with a row of dot
 * indicators that follows the current page. Construction inflates the container layout, builds the
 * page views, builds one dot per page and then wires the pager. This order matters because both
 * the dot count and the adapter read pageViews. Page changes come back through onPageSelected,
 * which repaints the dots while pageMode is guide. Hiding the widget through setVisibility plays a
 * short fade before the view is removed from layout, and clicks from any view using this as its
 * listener go to the registered OnAdsActionListener.
 */
package net.tortara.runtopia.lib.view.openscreenad;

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
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.adapter.MyPagerAdapter;

public class OpenScreenAdWidget extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public OnAdsActionListener actionListener;

    enum PAGE_MODE {
        single, guide
    }

    public interface OnAdsActionListener{
        void onJump2Next();
        void onAdsClick(View v);
    }

    /**
     * Read by setupViewPager during construction and by onPageSelected afterwards, so a change
     * made after the constructor returns affects only dot updates unless setupViewPager is called
     * again.
     */
    public PAGE_MODE pageMode = PAGE_MODE.guide;
    public MyPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public List<View> pageViews;
    public LinearLayout indicatorLayout;
    public ImageView[] indicators;

    /**
     * On a press down the whole widget drops to half opacity. Returning false leaves the event to
     * other handlers, so clicks still fire. Nothing in this class restores the alpha.
     */
    public OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setAlpha(0.5f);
            }
            return false;
        }
    };


    public OpenScreenAdWidget(Context context) {
        super(context);
        initView();
    }

    public OpenScreenAdWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public OpenScreenAdWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_mdeal_guide, this);
        viewPager = (ViewPager) findViewById(R.id.guide_medal_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.guide_medal_viewpager_indicator_ll);
        // pageViews must exist before its size is used to make the dot array, and setupViewPager
        // hands the same list to the adapter, so these three calls cannot be reordered.
        createPageViews();
        indicators = createIndicators(indicatorLayout, pageViews.size());
        setupViewPager();
    }

    /**
     * Fades this view from full to zero opacity over 300 ms, and hideView sets it GONE once the
     * animation ends. The visibility stays unchanged during the fade, so the widget keeps its
     * place in layout until then.
     */
    private void fadeOut() {
        final AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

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

    private void hideView(){
        // Calls the superclass directly because the overridden setVisibility would start another
        // fade for GONE instead of hiding the view.
        super.setVisibility(GONE);
    }

    /**
     * Sets every dot to unchecked and then checks the one at index. index must lie between 0 and
     * indicators.length - 1, which is 0 to 5 with the six pages built here.
     */
    private void setIndicator(int index){
        for(ImageView iv:indicators){
            iv.setImageResource(R.drawable.radio_unchecked_ad_welcome);
        }
        indicators[index].setImageResource(R.drawable.radio_checked_ad_welcome);
    }



    /**
     * 设置ViewPager
     */
    public void setupViewPager() {
        if (pageMode == PAGE_MODE.guide) {
            ImageView ivJump2Next = new ImageView(getContext());
            ivJump2Next.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (Build.VERSION.SDK_INT >= 16) {
                ivJump2Next.setBackground(new ColorDrawable(Color.TRANSPARENT));
            } else {
                ivJump2Next.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        pagerAdapter = new MyPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The adapter gets the same list object that sized the dots, so each page position matches
        // the dot index at the same position.
        pagerAdapter.setViews(pageViews);
    }


    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if(actionListener!=null){
            actionListener.onAdsClick(v);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // In single mode a page selection is ignored and the dots keep their last state.
        if(pageMode==PAGE_MODE.single){
            return;
        }
        if(pageMode== PAGE_MODE.guide){
            setIndicator(index);
        }
    }

    public void setOnAdsActionListener(OnAdsActionListener listener){
        actionListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, INVISIBLE included, ends as GONE after the fade. VISIBLE
        // is applied at once, with no fade-in.
        if(visibility!=VISIBLE){
            fadeOut();
        }else{
            super.setVisibility(visibility);
        }
    }

    public void createPageViews(){
        // Each page is inflated with attachToRoot false, so it gets layout params from this parent
        // but is left for the pager adapter to add. view1 keeps the layout's default content.
        // Views 2 to 4 restyle the inner container, and views 5 and 6 set the background on the
        // page root.
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.widgt_open_ad_layout,this,false);
        View view2 =LayoutInflater.from(getContext()).inflate(R.layout.widgt_open_ad_layout,this,false);
        View view3 =LayoutInflater.from(getContext()).inflate(R.layout.widgt_open_ad_layout,this,false);
        View view4 =LayoutInflater.from(getContext()).inflate(R.layout.widgt_open_ad_layout,this,false);

        //view2
        view2.findViewById(R.id.rl_welcome_adview_container).setBackgroundResource(R.drawable.ad_cadence_bg);
        ((ImageView)view2.findViewById(R.id.iv_premium_ad_icon)).setImageResource(R.drawable.ic_ad_cadence_icon);
        ((TextView)view2.findViewById(R.id.tv_premium_ad_tip_title)).setText(R.string.Cadence_Metronome);
        ((TextView)view2.findViewById(R.id.tv_premium_ad_tip_desc)).setText(R.string.Cadence_Metronome_desc);
        //view3
        view3.findViewById(R.id.rl_welcome_adview_container).setBackgroundResource(R.drawable.ad_heartrate_bg);
        ((ImageView)view3.findViewById(R.id.iv_premium_ad_icon)).setImageResource(R.drawable.ic_ad_heart_icon);
        ((TextView)view3.findViewById(R.id.tv_premium_ad_tip_title)).setText(R.string.Heart_Rate_Zone);
        ((TextView)view3.findViewById(R.id.tv_premium_ad_tip_desc)).setText(R.string.Heart_Rate_Zone_desc);
        //view4
        view4.findViewById(R.id.rl_welcome_adview_container).setBackgroundResource(R.drawable.ad_pace_analysis_bg);
        ((ImageView)view4.findViewById(R.id.iv_premium_ad_icon)).setImageResource(R.drawable.ic_ad_pace_icon);
        ((TextView)view4.findViewById(R.id.tv_premium_ad_tip_title)).setText(R.string.pace_analy);
        ((TextView)view4.findViewById(R.id.tv_premium_ad_tip_desc)).setText(R.string.Pace_Analysis_desc);


        //view5 train plan
        View view5 =LayoutInflater.from(getContext()).inflate(R.layout.widgt_open_ad_layout,this,false);
        view5.setBackgroundResource(R.drawable.ad_trainplan_bg);
        ((ImageView)view5.findViewById(R.id.iv_premium_ad_icon)).setImageResource(R.drawable.ic_ad_trainplan_icon);
        ((TextView)view5.findViewById(R.id.tv_premium_ad_tip_title)).setText(R.string.ad_trainplan);
        ((TextView)view5.findViewById(R.id.tv_premium_ad_tip_desc)).setText(R.string.ad_trainplan_desc);

        //view6 more features
        View view6 =LayoutInflater.from(getContext()).inflate(R.layout.widgt_open_ad_layout,this,false);
        view6.setBackgroundResource(R.drawable.ad_more_features_bg);
        ((ImageView)view6.findViewById(R.id.iv_premium_ad_icon)).setImageResource(R.drawable.ic_ad_more_icon);
        ((TextView)view6.findViewById(R.id.tv_premium_ad_tip_title)).setText(R.string.more_featrues);
        ((TextView)view6.findViewById(R.id.tv_premium_ad_tip_desc)).setText(R.string.more_features_desc);


        // List order is page order, so position 0 is view1 and position 5 is view6.
        pageViews = new ArrayList<View>();
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);
        pageViews.add(view5);
        pageViews.add(view6);
    }


    /**
     *
     * @param linearLayout 装载指示器的LinearLayout
     * @param indicatorCount 指示器的数量
     * @return 放置指示器的ImageView数组
     */
    public ImageView[] createIndicators(LinearLayout linearLayout, int indicatorCount) {
        // This local array hides the field of the same name. initView stores the returned array in
        // the field.
        ImageView[] indicators = new ImageView[indicatorCount];
        for (int i = 0; i < indicatorCount; i++) {
            ImageView imageView = new ImageView(getContext());
            // Each dot is a square whose side is the indicator width dimension. Dots are spaced by
            // a right margin only.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.home_banner_indicatior_width),
                    getResources().getDimensionPixelSize(R.dimen.home_banner_indicatior_width));
            params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.home_banner_indicatior_marginRight), 0);
            imageView.setLayoutParams(params);
            // The first dot starts checked to match the pager's opening page 0, before any page
            // selection has been reported.
            if (i == 0) {
                imageView.setImageResource(R.drawable.radio_checked_ad_welcome);
            } else {
                imageView.setImageResource(R.drawable.radio_unchecked_ad_welcome);
            }
            // Adding at position i puts dot i in the i-th child slot, so the row reads in page
            // order when the layout starts empty.
            linearLayout.addView(imageView, i);
            indicators[i] = imageView;
        }
        return indicators;
    }
}
