/*
 * Shows a user's medals in a two-tab pager: a grid of regular medals and, in the second tab,
 * either a tips placeholder or a grid of event medals. onCreate builds the info manager, then
 * initView reads the intent, and setupViews builds the pages and starts the medal request. Results
 * come back through onUserMedalsSuccess, which fills the grids, reveals the share icon when the
 * first regular medal is earned and swaps the placeholder for the event grid. Sharing fetches a
 * link from the server and pairs it with the stored icon URL in a share dialog.
 */
package net.tortara.runtopia.app.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.adapter.MeMedalViewPagerAdapter;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.me.net.UserApi;
import net.tortara.runtopia.lib.common.bean.MedalShareBean;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareHelper;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareInfo;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.MyMedalBean;
import net.tortara.runtopia.lib.model.MyMedalFullBean;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.MeMedalEventGridRecyclerView;
import net.tortara.runtopia.lib.view.MeMedalGridRecyclerView;
import net.tortara.runtopia.lib.view.PagerSlidingTabStrip;
import net.tortara.runtopia.lib.view.common.CommonTipsAndButtonView;

/**
 * 我的勋章主界面
 */

public class MyMedalActivity extends BaseCompatActivity implements MeInfoManager.OnUserMedalsCallBack {

    /***
     * 用户id
     */
    public static final String EXTRA_USER_ID = "userId";
    /***
     * 用户昵称
     */
    public static final String EXTRA_NICK = "nick";

    /**
     * Optional tab index to open on; it is read with a default of 0 and only applied when it falls
     * inside the page list.
     */
    public static final String EXTRA_INIT_POSITION = "init_position";

    public long userId;
    public String nickname;
    /**
     * Set from the first regular medal once that medal is earned; otherwise it stays null, and
     * that null is what the share dialog gets as its image.
     */
    public String middleIconUrl ;
    public int initPosition;
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;
    public NestedScrollView scrollView;
    public TextView titleTextView;
    public ViewPager medalPager;
    public PagerSlidingTabStrip tabStrip;
    public MeMedalViewPagerAdapter pagerAdapter;
    /**
     * Page order for the adapter: index 0 is the regular medal grid, and index 1 starts as
     * tipsView and may be replaced by eventGridView.
     */
    public List<View> pageViews;
    public RelativeLayout contentLayout;
    public RadioGroup radioGroup;
    public RadioButton firstRadioButton, secondRadioButton;
    public ImageView firstImageView, secondImageView;
    public MeInfoManager infoManager;
    public MeMedalGridRecyclerView medalGridView;
    public MeMedalEventGridRecyclerView eventGridView;
    public CommonTipsAndButtonView tipsView;
    public DisplayMetrics displayMetrics;

    /**
     * Static accessor read from the share callback, so the icon URL is taken at the moment the
     * share link arrives, not when sharing started.
     */
    public static String getMiddleIconUrl(MyMedalActivity myMedalActivity) {
        return myMedalActivity.middleIconUrl;
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.mMedalToolbar);
        initWhiteActionBar(getString(R.string.me_medal_tx), R.drawable.sport_header_share, toolbar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the share-icon tap under the medal wall category before sharing.
                        trackAction("medalwall", "\u53f3\u4e0a\u89d2\u5206\u4eab\u56fe\u6807\u70b9\u51fb");
                        shareMedal();
                    }
                });
        // The share icon starts hidden and is only shown by onUserMedalsSuccess when the first
        // regular medal has been earned.
        mcActionBar.hideRightImageBtn();
    }

    /***
     * 读取intent参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing user id defaults to -1, which loadMedals treats as nothing to load; the grids
        // and tips view still receive -1.
        this.userId = intent.getLongExtra(EXTRA_USER_ID, -1);
        this.nickname = intent.getStringExtra(EXTRA_NICK);
        this.initPosition = intent.getIntExtra(EXTRA_INIT_POSITION, 0);
    }

    private void setupViews() {
        this.medalGridView = new MeMedalGridRecyclerView(this);
        this.eventGridView = new MeMedalEventGridRecyclerView(this);
        this.tipsView = new CommonTipsAndButtonView(this);
        loadMedals(userId);
        this.medalGridView.setUserId(userId);
        this.eventGridView.setUserId(userId);
        tipsView.setTipsIcon(0, 0);
        this.tipsView.setUserId(userId);
        this.tipsView.hideButton();
        // Two pages to begin with: the regular grid, and the tips view standing in for event
        // medals until some arrive.
        this.pageViews = new ArrayList<>();
        this.pageViews.add(medalGridView);
        this.pageViews.add(tipsView);
        List<String> tabNameList = new ArrayList<>();
        tabNameList.add(getString(R.string.my_medal_star));
        tabNameList.add(getString(R.string.my_medal_event));
        pagerAdapter = new MeMedalViewPagerAdapter(this, tabNameList);
        pagerAdapter.setPageViews(this.pageViews);
        this.medalPager.setAdapter(pagerAdapter);
        this.tabStrip.setViewPager(this.medalPager);
        applyTabStyle(this.tabStrip);
        // Index 0 is already the default page, so only a non-zero in-range index moves the pager;
        // with two pages, 1 selects the event tab and 5 is ignored.
        if (initPosition != 0 && initPosition < pageViews.size()) {
            medalPager.setCurrentItem(initPosition);
        }
    }

    /**
     * The intent built here carries no extras, so the activity opens with userId -1 and loads
     * nothing; start and startAtPosition add the id.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, MyMedalActivity.class);
        return intent;
    }

    /**
     * Order matters: the intent must be read before setupViews uses userId and initPosition.
     * medalPager, tabStrip and displayMetrics must also be set first, because setupViews attaches
     * the adapter and applyTabStyle converts sizes with displayMetrics.
     */
    private void initView() {
        initToolbar();
        readIntentExtras();
        this.medalPager = (ViewPager) findViewById(R.id.mMyMedalPager);
        displayMetrics=getResources().getDisplayMetrics();
        tabStrip= (PagerSlidingTabStrip) findViewById(R.id.mMedalTabStrip);
        tabStrip.setIndicatorWidthStyle(1);
        tabStrip.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {

            }
        });
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal_new);
        // Created before initView because setupViews calls loadMedals, which uses this manager.
        this.infoManager = new MeInfoManager();
        initView();
    }

    @Override
    public void onDestroy() {
        if (this.infoManager != null) {
            // Detaching the callback keeps a late medal response from reaching this destroyed
            // activity and its views.
            this.infoManager.setUserMedalsCallBack((MeInfoManager.OnUserMedalsCallBack) null);
            this.infoManager = null;
        }
        super.onDestroy();
    }

    /***
     * 加载所拥有的运动勋章
     */
    private void loadMedals(long uid) {
        // -1 is the missing-id default from readIntentExtras.
        if (uid == -1) {
            return;
        }
        // When offline, it shows a toast and skips the request, leaving both tabs in their initial
        // state.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showResourceToast(this, R.string.no_net);
            return;
        }
        this.infoManager.loadUserMedals(this, uid, MyMedalFullBean.class);
        this.infoManager.setUserMedalsCallBack(this);
    }

    @Override
    public void onUserMedalsSuccess(MyMedalFullBean medalFullBean) {
        Logger.info("onUserMedalsSuccess","onUserMedalsSuccess>>>>>>>>");
        List<MyMedalBean> fixedMedals = medalFullBean.getFixd_medal();
        List<MyMedalBean> eventMedals = medalFullBean.getEvent_medal();
        this.medalGridView.setDatas(fixedMedals);
        // 已获得第一枚勋章时才显示分享按钮
        if (fixedMedals!=null&&!fixedMedals.isEmpty()&&fixedMedals.get(0).getGeted()==1) {
            mcActionBar.showRightImage();
            middleIconUrl = fixedMedals.get(0).getMiddle_icon();
        }
        // A null event list leaves the tips page in place, and an empty one returns early with the
        // same result. Any entries replace the tips view with the event grid as the second page.
        if (eventMedals != null) {
            if (eventMedals.isEmpty()) {
                return;
            }
            this.eventGridView.setDatas(eventMedals);
            this.pageViews.remove(tipsView);
            this.pageViews.add(eventGridView);
            // After the page list changes, the adapter is set again and the tab strip is rebound
            // and restyled so the tabs reflect the new second page.
            this.pagerAdapter.setPageViews(this.pageViews);
            this.medalPager.setAdapter(pagerAdapter);
            this.tabStrip.setViewPager(this.medalPager);
            applyTabStyle(this.tabStrip);
        }
    }

    /***
     * 启动activity
     */
    public static void start(Context context, long userId, String nickname) {
        Intent intent = new Intent(context, MyMedalActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_NICK, nickname);
        context.startActivity(intent);
    }

    /***
     * 启动activity
     */
    public static void startAtPosition(Context context, long userId, String nickname, int position) {
        Intent intent = new Intent(context, MyMedalActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_NICK, nickname);
        intent.putExtra(EXTRA_INIT_POSITION, position);
        context.startActivity(intent);
    }
    /**
     * Sizes are given in dp and sp and converted to pixels with the screen metrics. For example,
     * 2dp on a density-3 screen gives a 6px underline and indicator, and 15sp text at scale 3
     * gives 45px.
     */
    private void applyTabStyle(PagerSlidingTabStrip tabStrip){
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.f2f2f4));//  这个是间隔线
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                displayMetrics));
        tabStrip.setIndicatorHeightTrue((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                displayMetrics));
        tabStrip.setTypeface(Typeface.create(getString(R.string.font_family_medium), Typeface.NORMAL),0);
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                displayMetrics));
        tabStrip.setTextColorResource(R.color.A1A1B5);
        tabStrip.setSelectedTextColorResource(R.color.c0c0f0f);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.c32353c));
        tabStrip.setTabBackground(0);
    }

    /**
     * 分享勋章
     */
    public void shareMedal(){
        // The progress dialog is dismissed in each of the three callback outcomes; data and
        // network errors only close it, without a message.
        showProgreessDialog("", false);
        UserApi.getShareLink(new RespCallback<MedalShareBean>() {
            @Override
            public void onSuccess(String requestType, MedalShareBean medalShareBean, String desc) {
                dismissProgressDialog();
                ShareInfo shareInfo = new ShareInfo();
                // Only the share URL comes from the response; the title and content are fixed
                // strings, and the image is the icon kept by onUserMedalsSuccess.
                shareInfo.url = medalShareBean.getShare_url();
                shareInfo.imageUrl = getMiddleIconUrl(MyMedalActivity.this);
                shareInfo.title = getResources().getString(R.string.medal_share_title);
                shareInfo.content = getResources().getString(R.string.medal_share_content);
                ShareHelper.showShareDialog(MyMedalActivity.this,shareInfo);
            }

            @Override
            public void onDataError(String s, Object t, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
            }
        });
    }
}
