/*
 * Shows a user's medals in a two-tab pager whose tab strip is styled in code. onCreate sets up the
 * toolbar, reads the user id and nick from the intent, finds the pager and tab strip, then
 * setupPager builds the pages and sends the medal request. The first page is always the
 * fixed-medal grid, and the second starts as a tips view with a button. When MeInfoManager reports
 * success, the fixed grid gets its data. If there are any event medals, the second page is swapped
 * for an event grid and the adapter is reattached. Tab styling is reapplied each time the strip is
 * bound to the pager.
 */
package net.tortara.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.me.MeMedalViewPagerAdapter;
import net.tortara.event.UserEvent;
import net.tortara.http.NetUtil;
import net.tortara.manager.me.MeInfoManager;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.MyMedalFullBean;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;
import net.tortara.view.MeMedalGridRecyclerView;
import net.tortara.view.PagerSlidingTabStrip;
import net.tortara.view.common.CommonTipsAndButtonView;

import org.greenrobot.eventbus.EventBus;

/**
 * **************************************************************
 * <p>
 * 我的勋章
 *
 * *************************************************************
 */
public class MyMedalActivity extends BaseCompatActivity implements MeInfoManager.OnUserMedalsCallBack {
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_NICK = "nick";
    private Toolbar toolbar;
    private ViewPager viewPager;
    private MeMedalViewPagerAdapter pagerAdapter;
    private DisplayMetrics displayMetrics;
    private PagerSlidingTabStrip tabStrip;
    /**
     * -1 when the intent has no user id; that value stops the medal request.
     */
    private int userId;
    private List<View> pages;
    private MeMedalGridRecyclerView fixMedalGrid;
    private ImageView bannerImage;
    private ImageView iconImage;
    private TextView tipsView;
    private CollapsingToolbarLayout collapsingToolbar;
    private NestedScrollView scrollView;
    private RadioGroup tabGroup;
    private RadioButton fixRadio;
    private RadioButton eventRadio;
    private RelativeLayout contentLayout;
    private MeMedalGridRecyclerView eventMedalGrid;
    private CommonTipsAndButtonView eventTips;
    private String nick;

    public static void start(Context context, int userId, String nick) {
        Intent i = new Intent(context, MyMedalActivity.class);
        i.putExtra(EXTRA_USER_ID, userId);
        i.putExtra(EXTRA_NICK, nick);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal_new);
        applyLocale();
    }

    /**
     * Order matters: readIntent must run before setupPager uses userId, and displayMetrics must be
     * set before styleTabStrip converts sizes.
     */
    private void applyLocale() {
        initToolbar();
        readIntent();
        viewPager = (ViewPager) findViewById(R.id.mMyMedalPager);
        displayMetrics = getResources().getDisplayMetrics();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.mMedalTabStrip);
        tabStrip.setSelectedTextColorResource(R.color.fa8a25);
        tabStrip.setIndicatorWidthStyle(1);
        tabStrip.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {
            }});
        setupPager();
    }

    /**
     * Sizes are converted to pixels and truncated by the int cast; at density 2.0, for example,
     * the 2 dp indicator becomes 4 px. Text size uses the scaled density, so 15 sp at a scale of
     * 2.0 becomes 30 px.
     */
    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.c3B3B47));
        // 设置底线高度
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                displayMetrics));
        // 设置指示线高度
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                displayMetrics));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                displayMetrics));
        tabStrip.setTextColor(0xff79798e);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.fa8a25));
        tabStrip.setTabBackground(0);
    }

    /**
     * Finds the radio buttons and checks the fixed-medal one first.
     */
    private void initRadioGroup() {
        tabGroup = (RadioGroup) findViewById(R.id.mMyMedalRGroup);
        fixRadio = (RadioButton) findViewById(R.id.mMyMedalFixRBtn);
        eventRadio = (RadioButton) findViewById(R.id.mMyMedalEventRBtn);
        fixRadio.setChecked(true);
    }

    private void readIntent() {
        Intent intent = getIntent();
        userId = intent.getIntExtra(EXTRA_USER_ID, -1);
        nick = intent.getStringExtra(EXTRA_NICK);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBar(getString(R.string.me_medal_tx), toolbar);
    }

    /**
     * Sends nothing for id -1 and only shows a toast when offline. Otherwise it requests medals
     * parsed as MyMedalFullBean and registers this activity for the callback.
     */
    private void reportPushArrive(int userId) {
        if (userId != -1){
            if (!NetUtil.isNetworkConnected(this)){
                ToastUtils.showToastRes(this, R.string.no_net);
            } else {
                MeInfoManager.getInstance().requestUserMedals(this, userId, MyMedalFullBean.class);
                MeInfoManager.getInstance().setUserMedalsCallBack(this);
            }
        }
    }

    /**
     * Uses reflection to reach TabLayout's private "mTabStrip" container. getDeclaredField looks
     * only at the runtime class itself. Each tab then gets zero padding, an equal weight of 1 and,
     * on API 17 or later, left and right margins from the given dimension resource.
     */
    private void adjustTabWidth(TabLayout tabStrip, @DimenRes int margin){
        java.lang.reflect.Field field = null;
        final Class<?> clazz= tabStrip.getClass();
        try {
            field = clazz.getDeclaredField("mTabStrip");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            LinearLayout layout = field != null ? (LinearLayout) field.get(tabStrip) : null;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                if (Build.VERSION.SDK_INT >= 17) {
                    params.setMargins(getResources().getDimensionPixelSize(margin), 0, getResources().getDimensionPixelSize(margin), 0);
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request goes out before pages and pagerAdapter are assigned, and onUserMedalsSuccess
     * later reads both.
     */
    private void setupPager() {
        fixMedalGrid = new MeMedalGridRecyclerView(this);
        eventMedalGrid = new MeMedalGridRecyclerView(this);
        eventTips = new CommonTipsAndButtonView(this);
        reportPushArrive(userId);
        fixMedalGrid.setUserId(userId);
        eventMedalGrid.setUserId(userId);
        eventTips.setUserId(userId);
        eventTips.setOnButtonClickListener(new CommonTipsAndButtonView.OnButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                // Posts a UserEvent with code 9 on the default EventBus, then closes this screen.
                EventBus.getDefault().post(new UserEvent(9));
                finish();
            }
        });
        // Page order matches the title order below: the fixed-medal grid first, the tips view
        // second.
        pages = new ArrayList<>();
        pages.add(fixMedalGrid);
        pages.add(eventTips);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.my_medal_star));
        titles.add(getString(R.string.my_medal_event));
        pagerAdapter = new MeMedalViewPagerAdapter(this, titles);
        pagerAdapter.setViews(pages);
        viewPager.setAdapter(pagerAdapter);
        // Styling is applied after setViewPager, once the strip is bound to the pager.
        tabStrip.setViewPager(viewPager);
        styleTabStrip(tabStrip);
    }

    @Override
    public void onUserMedalsSuccess(MyMedalFullBean data) {
        Logger.log("onUserMedalsSuccess", "onUserMedalsSuccess>>>>>>>>");
        List<MyMedalBean> fixedMedals = data.getFixd_medal();
        List<MyMedalBean> eventMadals = data.getEvent_medal();
        // The fixed grid gets its data even when the event list turns out empty.
        fixMedalGrid.setDatas(fixedMedals);
        // A null or empty event list returns here, leaving the tips view as the second page.
        if (eventMadals == null || (eventMadals != null && eventMadals.isEmpty())){
            return;
        }
        // Rebuilds the page list with the event grid in place of the tips view. For example, 3
        // event medals make the second tab show the event grid.
        pages.clear();
        pages.add(fixMedalGrid);
        eventMedalGrid.setDatas(eventMadals);
        pages.add(eventMedalGrid);
        pagerAdapter.setViews(pages);
        // Setting the adapter again and rebinding the strip makes the pager and tabs pick up the
        // changed page list. Tab styling is then reapplied.
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        styleTabStrip(tabStrip);
    }
}
