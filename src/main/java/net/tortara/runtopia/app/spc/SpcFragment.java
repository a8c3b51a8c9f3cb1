/*
 * Hosts a tabbed ViewPager with a task page, kept in taskFragment, and a store page. On view
 * creation it binds views, builds the pager and either hides the FAQ highlight or schedules a
 * pulsing animation behind the FAQ icon. A preference flag written when that animation ends stops
 * it from being scheduled again. The toolbar icons open web pages through RouteManager depending
 * on the current page. The public methods forward refresh and scroll requests to the task fragment
 * and do nothing before it exists.
 */
package net.tortara.runtopia.app.spc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;

import net.tortara.R;
import net.tortara.runtopia.app.cache.SpcPreUtils;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.spc.fragment.SpcStoreFragment;
import net.tortara.runtopia.app.spc.fragment.SpcTaskFragment;
import net.tortara.runtopia.lib.bean.ShareBean;
import net.tortara.runtopia.lib.common.adapter.SimpleFragmentAdapter;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.fragment.BaseFragment;

public class SpcFragment extends BaseFragment {

    @Bind(R.id.spc_tab_layout)
    public SlidingTabLayout tabLayout;

    @Bind(R.id.vp_spc)
    public ViewPager viewPager;

    @Bind(R.id.iv_spc_faq)
    public ImageView faqIcon;

    @Bind(R.id.v_faq_bg)
    public View faqBackground;

    @Bind(R.id.iv_spc_record)
    public ImageView recordIcon;

    public SimpleFragmentAdapter pagerAdapter;

    public SpcTaskFragment taskFragment;

    public static SpcFragment newInstance() {
        return new SpcFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spc, container, false);
        // Binding must come before initTabs, which reads the bound fields.
        ButterKnife.bind(this, view);
        initTabs();
        return view;
    }

    private void initTabs() {
        // Without a bound tab layout, pager and FAQ setup are both skipped.
        if (tabLayout == null) {
            return;
        }
        // setupPager must run first because updateFaqVisibility dereferences taskFragment.
        setupPager(viewPager);
        tabLayout.setViewPager(viewPager);
        updateFaqVisibility();
    }

    private void updateFaqVisibility() {
        // Once the animation has run, the background is hidden and the task page is only marked
        // dirty; otherwise the background is shown and the animation is scheduled one second after
        // a post on that view.
        if (SpcPreUtils.getInstance(getActivity()).isFaqAnimation()) {
            faqBackground.setVisibility(View.GONE);
            taskFragment.markUiDirty();
        } else {
            faqBackground.setVisibility(View.VISIBLE);
            faqBackground.post(() -> new Handler().postDelayed(showFaqAnimation, 1000));
        }
    }

    private void setupPager(ViewPager viewPager) {
        // Creates a fresh task fragment on each call; the order of addFragment makes page 0 tasks
        // and page 1 store, which onPageSelected and onClick rely on.
        taskFragment = SpcTaskFragment.newInstance();

        pagerAdapter = new SimpleFragmentAdapter(getChildFragmentManager());
        pagerAdapter.addFragment(taskFragment, getString(R.string.runtopia_v300_61));
        pagerAdapter.addFragment(SpcStoreFragment.newInstance(), getString(R.string.mall));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the FAQ icon and the record icon; any other page hides FAQ and
                // switches to the orders icon.
                faqIcon.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                recordIcon.setImageResource(position == 0 ? R.drawable.ic_spc_record2 : R.drawable.ic_mall_orders);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        if (taskFragment != null) {
            taskFragment.onFragmentVisibilityChanged(visibility);
        }
    }

    @OnClick({R.id.iv_spc_faq, R.id.iv_spc_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_spc_faq:
                RouteManager.getInstance().openUrl(getActivity(), ShareUrlConstance.QUICK_GUIDE_URL, "");
                break;
            case R.id.iv_spc_record:
                // On the task page the record icon opens the coin history; elsewhere it caches
                // share data for the order list, opens it and logs a tracking event.
                if (viewPager.getCurrentItem() == 0) {
                    RouteManager.getInstance().openUrl(getActivity(), ShareUrlConstance.COIN_HISTORY_URL, "history");
                } else {
                    RouteManager.getInstance().cacheShareBean(ShareUrlConstance.ORDER_LIST_URL, new ShareBean(null, null, null, ShareUrlConstance.ORDER_LIST_URL, RouteManager.shareChannels));
                    RouteManager.getInstance().openUrl(getActivity(), ShareUrlConstance.ORDER_LIST_URL, "order");
                    trackAction("SPC\u5546\u54c1\u8d2d\u4e70", "\u6211\u7684\u8ba2\u5355_\u70b9\u51fb", "SPC\u5546\u57ce\u9875\u9762");
                }
                break;
            default:
                break;
        }
    }

    public Runnable showFaqAnimation = new Runnable() {
        @Override
        public void run() {
            // Each property runs 700 ms and repeats twice, so about 2.1 s of three pulses scaling
            // to 1.8 times while fading out.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(faqBackground, "scaleX", 1, 1.8f).setDuration(700);
            scaleX.setRepeatCount(2);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(faqBackground, "scaleY", 1, 1.8f).setDuration(700);
            scaleY.setRepeatCount(2);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(faqBackground, "alpha", 1, 0).setDuration(700);
            alpha.setRepeatCount(2);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleX, scaleY, alpha);
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Writing the flag when the set ends means later view creations hide the
                    // background instead of scheduling the animation again.
                    SpcPreUtils.getInstance(getActivity()).setFaqAnimation(true);
                    if (taskFragment == null) {
                        return;
                    }
                    taskFragment.markUiDirty();
                    taskFragment.resetUi();
                }
            });
        }
    };

    public void setCurrentPage(int pos) {
        // Calls before the view is bound are ignored.
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(pos);
    }

    /**
     * This and the following forwarders do nothing until setupPager has created the task fragment.
     */
    public void reloadTask() {
        if (taskFragment != null) {
            taskFragment.refreshHeaderUi();
        }
    }

    public void selectTaskTab(int pos) {
        if (taskFragment != null) {
            taskFragment.scrollToTask(pos);
        }
    }

    public void refreshTask() {
        if (taskFragment != null) {
            taskFragment.scrollToTopGroup();
        }
    }
}
