/*
 * Shows a list of ads as swipeable banner pages. setAds builds one MeBannerView per ad, hands the
 * list to a single MyPagerBannerAdapter and attaches that adapter to the pager. Each banner's
 * listener handles closing: it removes the banner from the child views and from the bannerViews
 * and ads lists, hides the pager and an optional title once no children remain, and records the
 * close through saveClose. Tapping a banner logs an event through trackEvent and opens the ad's
 * link. bannerViews and ads share indexes, so every removal must take the same position from both
 * lists.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.lib.common.adapter.MyPagerBannerAdapter;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class MeBannerViewPager extends ViewPager {

    /**
     * Rebuilt on each setAds call. Entry i is the banner for ads entry i.
     */
    public List<MeBannerView> bannerViews;
    /**
     * This is the caller's own list, not a copy, so closing a banner also shrinks the list the
     * caller holds.
     */
    public List<MyAdsBean> ads;
    public MyPagerBannerAdapter adapter;
    /**
     * Kept for building banner views, link intents and analytics calls.
     */
    public Context context;

    public TextView titleView;

    public MeBannerViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public MeBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setAds(List<MyAdsBean> ads, @Nullable TextView titleView, RequestManager glide) {
        // Created only on the first call and reused after that. A later setAds swaps in the new
        // banner list.
        if (adapter == null) {
            adapter = new MyPagerBannerAdapter(context);
        }
        bannerViews = new ArrayList<>();
        this.ads = ads;
        ListIterator<MyAdsBean> myAdsBeanListIterator = this.ads.listIterator();
        while (myAdsBeanListIterator.hasNext()) {
            // A close removes this banner's own child view, then the view and the ad at the
            // banner's current position in the lists.
            final MyAdsBean ad = myAdsBeanListIterator.next();
            final MeBannerView meBannerView = new MeBannerView(context);
            // setBackground needs API 16. Older releases use the deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                meBannerView.setBackground(getResources().getDrawable(R.drawable.shape_me_banner));
            } else {
                meBannerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_me_banner));
            }
            meBannerView.bindBanner(ad.getPic(), glide);
            // Copied into a final local so both listener callbacks can use the id after the loop
            // moves on.
            final long adId = ad.getId();
            bannerViews.add(meBannerView);
            meBannerView.setOnRemoveAdsListener(new MeBannerView.OnAdsClickListener() {
                @Override
                public void onRemoveAds(View view) {
                    // The position is looked up at close time because earlier closes shift the
                    // indexes. For example, with three banners, closing index 0 moves the former
                    // index 2 to index 1.
                    int position = bannerViews.indexOf(meBannerView);
                    MeBannerViewPager.this.removeView(meBannerView);
                    bannerViews.remove(position);
                    MeBannerViewPager.this.ads.remove(position);
                    Logger.error("MeBannerViewPager", ">>>>count=" + MeBannerViewPager.this.getChildCount());
                    // The pager and title are hidden only when the last child is gone. Otherwise
                    // the adapter gets the closed ad's id through setInterval.
                    if (MeBannerViewPager.this.getChildCount() == 0) {
                        Logger.error("MeBannerViewPager", "count=>>>" + MeBannerViewPager.this.getChildCount());
                        if (titleView != null) {
                            titleView.setVisibility(View.GONE);
                        }
                        MeBannerViewPager.this.setVisibility(View.GONE);
                    } else {
                        Logger.error("MeBannerViewPager", "notifyDataSetChanged");
                        adapter.setInterval(adId);
                    }

                    // Runs after the visibility change in both branches, so every close is saved.
                    saveClose(ad);
                }

                @Override
                public void onInAds2WebView(View v) {
                    trackEvent(context, "Me广告", "点击", String.valueOf(adId));

                    // Nothing opens when the ad has no link or CommonUtil cannot build an intent
                    // for it. The click is still tracked.
                    if (!TextUtils.isEmpty(ad.getRef_url())) {
                        Intent intent = CommonUtil.buildIntentFromUrl(context, ad.getRef_url(), null, ad.getPic());
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
        adapter.setBanners(bannerViews);
        setAdapter(adapter);
    }

    /**
     * Saves a close record tied to the logged-in user's id when there is a user, and to the ad id
     * alone otherwise.
     */
    public void saveClose(MyAdsBean ad) {
        UserPendantCloseInfo info = null;
        if (MyApplication.getUserInfo() != null) {
            info = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), ad.getId());
        }
        if (info == null) {
            info = new UserPendantCloseInfo(ad.getId());
        }
        info.save();
    }

    /**
     * Saves the close record first. The view's removal and any hiding wait until the collapse
     * animation ends, so the view stays a child until then.
     */
    private void removeAdView(final View view, TextView titleTv, MyAdsBean ad) {
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MeBannerViewPager.this.removeView(view);
                if (MeBannerViewPager.this.getChildCount() == 0) {
                    MeBannerViewPager.this.setVisibility(View.GONE);
                    titleTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        UserPendantCloseInfo info = null;
        if (MyApplication.getUserInfo() != null) {
            info = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), ad.getId());
        }
        if (info == null) {
            info = new UserPendantCloseInfo(ad.getId());
        }

        info.save();
        collapseView(view, listener);
    }

    private void collapseView(final View view, Animation.AnimationListener listener) {
        // The starting height is read before the animation runs. Each frame sets the height to
        // height × (1 − t). With 200 px and t = 0.25 that gives 150 px. At t = 1 the view becomes
        // GONE instead of being left at 0 px.
        final int height = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(GONE);
                } else {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.height = (int) (height - height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework this animation changes the view's layout
                // size, not only how it is drawn.
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setInterpolator(new AccelerateDecelerateInterpolator());// 非匀速
        // Lasts 400 ms, easing in and out.
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    private void fadeOutAndHide() {
        // Fades the whole pager from full opacity to clear over 200 ms, then sets it GONE when the
        // fade ends.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(200);
        animationSet.addAnimation(animation);
        this.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MeBannerViewPager.this.hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void hide() {
        super.setVisibility(View.GONE);
    }

    /**
     * Sends the event to the hosting BaseCompatActivity's trackAction when the context is one. Any
     * other context sends it through the analytics service from FlavorsProxy.
     */
    public void trackEvent(Context context, String... strings) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(strings);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(strings);
        }
    }
}
