/*
 * Shows a swipeable row of ad banners and handles closing and tapping them. showAds turns each
 * MyAdsBean into a MeBannerView, collects the views in bannerViews and hands that list to a shared
 * MyPagerBannerAdapter. Each banner's listener either opens the ad's ref_url in WebViewActivity,
 * or removes the banner, hides the pager once it has no child views left and records the closing
 * through saveCloseInfo. closeBanner and animateRemove remove a banner by collapsing its height,
 * recording the closing first and removing the view when the 400 ms animation ends. fadeOut hides
 * the whole pager after a 200 ms alpha fade.
 */
package net.tortara.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.MyPagerBannerAdapter;
import net.tortara.modle.MyAdsBean;
import net.tortara.modle.UserPendantCloseInfo;
import net.tortara.ui.MyApplication;
import net.tortara.ui.WebViewActivity;
import net.tortara.util.Logger;

public class MeBannerViewPager extends ViewPager {
    private static final String TAG = "MeBannerViewPager";
    /**
     * Kept so banners, the adapter and WebViewActivity can all be built or started from this
     * view's context.
     */
    private Context context;
    private MyPagerBannerAdapter bannerAdapter;
    /**
     * Rebuilt on every showAds call; the close listener removes banners from this same list.
     */
    private List<View> bannerViews;
    private TextView titleView;

    public MeBannerViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public MeBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Replaces all pages with one banner per bean, in list order. datas must not be null, and an
     * empty list leaves the adapter with no pages. emptyView may be null, and this method only
     * ever hides it.
     */
    public void showAds(List<MyAdsBean> datas, @Nullable final TextView emptyView) {
        // The adapter is created once and reused, so later calls keep the same adapter and only
        // hand it a new page list.
        if (bannerAdapter == null) {
            bannerAdapter = new MyPagerBannerAdapter(context);
        }
        setAdapter(bannerAdapter);
        bannerViews = new ArrayList<>();
        for (final MyAdsBean bean : datas) {
            final MeBannerView banner = new MeBannerView(context);
            // setBackground exists only from API 16 (JELLY_BEAN), so older releases need the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                banner.setBackground(getResources().getDrawable(R.drawable.shape_me_banner));
            } else {
                banner.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_me_banner));
            }
            banner.setData(bean.getPic());
            bannerViews.add(banner);
            // Each listener captures its own banner and bean, so closing one ad affects only that
            // page and records only that bean's id.
            banner.setOnRemoveAdsListener(new MeBannerView.OnAdsClickListener() {
                @Override
                public void onRemoveAds(View view) {
                    // The banner leaves the pager and the list given to setPages together. With
                    // one banner left, closing it makes getChildCount 0, so both views are hidden
                    // and the adapter is not notified.
                    removeView(banner);
                    bannerViews.remove(banner);
                    Logger.d(TAG, ">>>>count=" + getChildCount());
                    if (getChildCount() == 0) {
                        Logger.d(TAG, "count=>>>" + getChildCount());
                        if (emptyView != null) {
                            emptyView.setVisibility(GONE);
                        }
                        MeBannerViewPager.this.setVisibility(GONE);
                    } else {
                        Logger.d(TAG, "notifyDataSetChanged");
                        bannerAdapter.notifyDataSetChanged();
                    }
                    // The closing is recorded whether or not the pager was just hidden.
                    saveCloseInfo(bean);
                }

                @Override
                public void onInAds2WebView(View view) {
                    WebViewActivity.start(context, bean.getRef_url(), bean.getTitle());
                }
            });
        }

        bannerAdapter.setPages(bannerViews);
    }

    /**
     * Persists a UserPendantCloseInfo for the ad's id. The record carries the current user's id
     * when MyApplication has user info, and is built from the ad id alone otherwise.
     */
    public void saveCloseInfo(MyAdsBean bean){
        UserPendantCloseInfo userPendantCloseInfo=null;
        if(MyApplication.getUserInfo()!=null){
            userPendantCloseInfo = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), bean.getId());
        }
        if(userPendantCloseInfo==null){
            userPendantCloseInfo = new UserPendantCloseInfo(bean.getId());
        }
        userPendantCloseInfo.save();
    }

    /**
     * Records the closing before the collapse starts, then removes the banner when the animation
     * ends. emptyView must not be null here, because it is hidden without a check once the last
     * child is gone.
     */
    private void closeBanner(final View banner, final TextView emptyView, final MyAdsBean bean)    {
        Animation.AnimationListener collapseAnimationListener = new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation)
            {
                removeView(banner);
                if (getChildCount() == 0) {
                    setVisibility(GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }
        };

        UserPendantCloseInfo userPendantCloseInfo=null;
        if(MyApplication.getUserInfo()!=null){
            userPendantCloseInfo = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), bean.getId());
        }
        if(userPendantCloseInfo==null){
            userPendantCloseInfo = new UserPendantCloseInfo(bean.getId());
        }
        userPendantCloseInfo.save();

        animateRemove(banner, collapseAnimationListener);
    }

    private void animateRemove(final View banner, Animation.AnimationListener listener)
    {
        // The height is read once, so every frame scales from the height measured at call time.
        // For example, 200 px at interpolatedTime 0.25 gives 200 - 50 = 150 px.
        final int height = banner.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the banner is set GONE instead of being given height 0.
                if (interpolatedTime == 1) {
                    banner.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams p = banner.getLayoutParams();
                    p.height = (int)(height - height * interpolatedTime);
                    banner.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change on
                // every frame.
                return true;
            }
        };
        if (listener != null)  {
            animation.setAnimationListener(listener);
        }
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(400);
        banner.startAnimation(animation);
    }

    /**
     * Fades the pager itself from alpha 1 to 0 over 200 ms, then hides it through hideSelf when
     * the fade ends.
     */
    private void fadeOut() {
        AnimationSet animation = new AnimationSet(true);        //AnimationSet使用true，表示控制动画的Interpolator有效,根据情况而设
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);    //AlphaAnimation控制alpha，参数是始末的alpha值
        alphaAnimation.setDuration(200);
        animation.addAnimation(alphaAnimation);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                hideSelf();
            }
        });
    }

    private void hideSelf() {
        super.setVisibility(GONE);
    }
}
