/*
 * Hosts the home screen: a sliding tab strip over a ViewPager holding a run page and a
 * training-plan page, plus a promo dialog, a floating ad dialog and a running-shoe sync notice
 * that is inflated on demand. onCreateView binds the views and posts setupViews, which shows the
 * promo, requests the ad, builds the pager and then picks the starting tab. The promo and the ad
 * share state: an ad that arrives while the promo flag is set is only stored in mAdBitmap and
 * mAdBean, and the promo's dismiss handler replays it. User events show or hide the shoe notice.
 * Page changes update currentTab, the saved tab preference and screen tracking.
 */
package net.tortara.runtopia.app.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RuntopiaShoeDetailActivity;
import net.tortara.runtopia.app.home.fragment.RunFragment;
import net.tortara.runtopia.app.home.fragment.TrainPlanFragment;
import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.lib.common.adapter.SimpleFragmentAdapter;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.HomeAdBean;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.dialog.AlertDialog;

public class HomeFragment extends BaseFragment {

    public static final String TAG = "HomeFragment";

    public static final int TAB_DEFAULT = 0;
    /**
     * TAB_RUN and TAB_TRAIN are pager indexes and must match the order in which setupPager adds
     * the pages.
     */
    public static final int TAB_RUN = 0;
    public static final int TAB_TRAIN = 1;

    public static final int TAB_SHOE = 0;
    public static final int TAB_EXTRA = 0;

    public static final int TAB_LAST = TAB_TRAIN;
    @Bind(R.id.tl_events_tab)
    public SlidingTabLayout tabLayout;
    @Bind(R.id.vp_events_content)
    public ViewPager viewPager;
    @Bind(R.id.view_runshoe_data_unupload)
    public ViewStub runShoeStub;
    public SimpleFragmentAdapter pagerAdapter;
    /**
     * -1 means no tab has been chosen yet, so restoreTab derives one. Any other value lives on the
     * fragment instance, survives view recreation and is reapplied.
     */
    public int currentTab = -1;
    public InterMainActivity mainActivity;
    public Bitmap mAdBitmap;
    public HomeAdBean mAdBean;
    public Activity activity;
    public View runShoeNoticeView;
    public AlertDialog promoDialog;

    /**
     * These static helpers let the anonymous callbacks below reach the fields and private methods
     * through an explicit fragment reference.
     */
    public static Activity getHostActivity(HomeFragment fragment) {
        return fragment.activity;
    }

    public static void refreshViews(HomeFragment fragment) {
        fragment.setupViews();
    }

    public static void showAdBanner(HomeFragment fragment, Bitmap bitmap, HomeAdBean bean) {
        fragment.applyAd(bitmap, bean);
    }

    public static Bitmap getAdBitmap(HomeFragment fragment) {
        return fragment.mAdBitmap;
    }

    public static HomeAdBean getAdBean(HomeFragment fragment) {
        return fragment.mAdBean;
    }

    public static int getCurrentTab(HomeFragment fragment) {
        return fragment.currentTab;
    }

    public static int setCurrentTab(HomeFragment fragment, int tab) {
        fragment.currentTab = tab;
        return tab;
    }

    public static SimpleFragmentAdapter getPagerAdapter(HomeFragment fragment) {
        return fragment.pagerAdapter;
    }

    /**
     * mainActivity may be null here. onCreateView falls back to the host activity when it is an
     * InterMainActivity, and restoreTab needs it non-null when it picks the first tab.
     */
    public static HomeFragment newInstance(InterMainActivity mainActivity) {
        HomeFragment fragment = new HomeFragment();
        fragment.mainActivity = mainActivity;
        return fragment;
    }

    private void setupViews() {
        // tabLayout is null when this posted call runs after onDestroyView has unbound the views,
        // so setup is skipped in that case.
        if (tabLayout == null) {
            return;
        }

        // The promo is shown before the ad request, so needShowPromoDialog is still set if the ad
        // arrives first. The pager must have its adapter before the tab strip is attached to it.
        showPromoDialog();
        loadHomeAd();
        setupPager(viewPager);
        tabLayout.setViewPager(viewPager);

        restoreTab();

    }

    private void restoreTab() {
        if (currentTab != -1) {
            viewPager.setCurrentItem(currentTab);
            trackPageScreen(currentTab);
            return;
        }
        // With no tab chosen yet, an uncompleted plan for today forces the training tab. Otherwise
        // the saved preference is used, but a stored training value maps to the run tab. For
        // example, a saved 1 with no plan gives tab 0.
        if (mainActivity.hasUncompletedTodayPlan()) {
            currentTab = TAB_TRAIN;
        } else {
            int tabForPreference = SharePreUtil.getInstance(getActivity()).getHomeTab();
            if (tabForPreference == TAB_TRAIN) {
                currentTab = 0;
            } else {
                currentTab = tabForPreference;
            }
        }
        viewPager.setCurrentItem(currentTab);
        trackPageScreen(currentTab);
    }

    private void showRunShoeNotice() {
        // After inflate() a ViewStub removes itself from its parent, so a null parent means the
        // notice already exists and only needs showing. setVisibility on an inflated stub applies
        // to the inflated view.
        if (runShoeStub.getParent() == null) {
            runShoeStub.setVisibility(View.VISIBLE);
            return;
        }
        runShoeNoticeView = runShoeStub.inflate();
        View runshoeNoticeContainer = runShoeNoticeView.findViewById(R.id.rl_runshoe_data_notice_container);
        // Consuming every touch keeps taps on the notice from reaching the views beneath it.
        runshoeNoticeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        runShoeNoticeView.findViewById(R.id.tv_runshoe_sync_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuntopiaShoeDetailActivity.startActivity(getActivity(), RunShoeSyncManager.getInstance(getActivity()).getDeviceShoeInfo());
                runShoeStub.setVisibility(View.GONE);
            }
        });
        runShoeNoticeView.findViewById(R.id.iv_close_runshoe_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runShoeStub.setVisibility(View.GONE);
            }
        });
    }

    private void showPromoDialog() {
        // The flag lives on MyApplication and is cleared only in the dismiss handler, so the promo
        // shows again on each setup until the user dismisses it.
        if(!MyApplication.needShowPromoDialog){
            return;
        }
        String title = getString(net.tortara.R.string.runtopia_v320_13);
        String content = getString(net.tortara.R.string.runtopia_v320_14);
        String positiveText = getString(net.tortara.R.string.traninggetit);
        promoDialog = new AlertDialog(activity, title, content, positiveText);
        promoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MyApplication.needShowPromoDialog = false;
                // Replays an ad that was stored while the promo was up. If no ad has arrived yet,
                // applyAd returns on the null bitmap, and a later arrival is shown directly
                // because the flag is now false.
                showAdBanner(HomeFragment.this, mAdBitmap, mAdBean);
            }
        });
        promoDialog.show();
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        Logger.error(TAG, "event" + event.getType());
        // Events that reach a detached fragment are only logged. Otherwise type 2001 shows the
        // shoe notice and types 3000 and 3001 hide it.
        if (!isAdded()) {
            return;
        }
        super.OnUserEvent(event);
        int type = event.getType();
        if (type == 2001) {
            showRunShoeNotice();
        } else if (type == 3001 || type == 3000) {
            runShoeStub.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RunShoeSyncManager.getInstance(getActivity()).onShowSyncDataPop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_tab_layout, container, false);
        ButterKnife.bind(this, rootView);
        activity = getActivity();
        if (mainActivity == null && activity instanceof InterMainActivity) {
            mainActivity = (InterMainActivity) activity;
        }
        // Posting defers setup until the view's message queue runs it, after this view has been
        // returned and attached. By then the view may already be unbound, which setupViews checks
        // for.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                refreshViews(HomeFragment.this);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields. The adapter is reset and dropped so that
        // onHiddenChanged and selectSportTab see null instead of stale pages.
        ButterKnife.unbind(this);
        if (pagerAdapter != null) {
            pagerAdapter.resetFragments();
            pagerAdapter = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracking happens only when the fragment becomes visible, the pager still exists and
        // currentTab is a valid page index.
        if (hidden) {
            return;
        }
        if (pagerAdapter != null) {
            if (currentTab >= 0 && currentTab < pagerAdapter.getCount()) {
                trackAction(pagerAdapter.getItem(currentTab).getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void loadHomeAd() {
        HomeApi.getFloatingAds(new RespCallback<List<HomeAdBean>>() {
            @Override
            public void onSuccess(String url, final List<HomeAdBean> response, String msg) {
                if (response == null) {
                    return;
                }
                //只显示上次没显示过的广告。。。
                for (HomeAdBean bean : response) {
                    String id = String.valueOf(bean.getId());
                    if (SharePreUtil.getInstance(HomeFragment.getHostActivity(HomeFragment.this)).getShownAdId(id) == null) {
                        Glide.with(HomeFragment.getHostActivity(HomeFragment.this))
                                .load(bean.getPic())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        HomeFragment.showAdBanner(HomeFragment.this, bitmap, bean);
                                    }
                                });
                        break;
                    }
                }
            }

            // Data errors and network errors are ignored, so no ad is shown in those cases.
            @Override
            public void onDataError(String url, Object response, String msg) {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

    private void applyAd(Bitmap bitmap, HomeAdBean bean) {
        // The fields are stored before the checks, so the promo's dismiss handler can still show
        // this ad later.
        mAdBean = bean;
        mAdBitmap = bitmap;

        if(MyApplication.needShowPromoDialog){
            return;
        }
        if (bitmap == null || bean == null) {
            return;
        }
        // Shows the dialog only when no promo is pending and both the bitmap and the bean are
        // present, then records the display under the ad's id.
        DialogUtil.showHomeAdDialog(activity, bitmap, bean);
        trackAction("广告运营位-展示", "主页浮层展示", String.valueOf(bean.getId()));
    }

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new SimpleFragmentAdapter(getChildFragmentManager());

        // The run page goes first and the training plan second, matching the TAB_RUN and TAB_TRAIN
        // indexes used by restoreTab and selectSportTab.
        pagerAdapter.addFragment(RunFragment.newInstance(),
                getContext().getResources().getString(net.tortara.R.string.runtopia_v300_25));
        pagerAdapter.addFragment(TrainPlanFragment.newInstance(mainActivity, 10),
                getContext().getResources().getString(net.tortara.R.string.my_plan));

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.error("hero", "   page Selected埋点  "+ position);
                currentTab = position;
                // The training tab is never saved as the preference. restoreTab therefore reaches
                // training only through the today-plan check.
                if (position != TAB_TRAIN) {
                    SharePreUtil.getInstance(getActivity()).setHomeTab(getCurrentTab(HomeFragment.this));
                }
                trackPageScreen(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void trackPageScreen(int currentTab) {
        // Any failure is swallowed, such as a null adapter after onDestroyView or an index outside
        // the pages, so tracking never interrupts navigation.
        try {
            trackScreen(pagerAdapter.getItem(currentTab).getClass().getSimpleName());
        } catch (Exception ignored) {
        }
    }

    public void selectSportTab(final int position, final SportsDataType sportsType) {
        View view = getView();
        if (view != null) {
            // Posting queues the switch behind the setup posted in onCreateView, so a call made
            // right after the view is created still finds the pager built. Nothing happens when
            // there is no view.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (viewPager == null) {
                        return;
                    }
                    if (HomeFragment.getPagerAdapter(HomeFragment.this) == null) {
                        return;
                    }
                    if (position >= HomeFragment.getPagerAdapter(HomeFragment.this).getCount()) {
                        return;
                    }
                    // The cast relies on setupPager placing RunFragment at TAB_RUN. The sport type
                    // is passed on before the page switch.
                    if (position == TAB_RUN) {
                        ((RunFragment) HomeFragment.getPagerAdapter(HomeFragment.this).getItem(position)).onSportsTypeChanged(sportsType);
                    }
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    /**
     * Sets equal left and right margins on each tab of a material TabLayout, whose first child is
     * the tab strip. With a margin of 8, each tab gets 8 px on each side, so adjacent tabs sit 16
     * px apart.
     */
    public static void setTabMargins(TabLayout tabLayout, int margin) {
        if (tabLayout == null) {
            return;
        }
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripViewGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < tabStripViewGroup.getChildCount(); i++) {
                View tabView = tabStripViewGroup.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = margin;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = margin;
                }
                // Each tab is laid out again so the changed margins take effect.
                tabView.requestLayout();
            }
        }
    }

}
