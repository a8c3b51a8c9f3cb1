/*
 * Shows two invite list pages, titled following and followers, in a ViewPager under a styled tab
 * strip. Each page is an InviteUserListView set up with the user id and the club id. onCreate sets
 * the layout, then initView runs toolbar setup, intent reading, view lookup, page building and
 * receiver registration in that order. A receiver turns follow and unfollow success broadcasts
 * into ClubInvite entries for the following page. onDestroy unregisters the receiver and releases
 * both list views.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.adapter.MeMedalViewPagerAdapter;
import net.tortara.runtopia.app.me.club.model.ClubInvite;
import net.tortara.runtopia.app.me.club.view.InviteUserListView;
import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.FollowUser;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.PagerSlidingTabStrip;

public class ClubInviteActivity extends BaseCompatActivity {
    /**
     * Extra keys written by the two start methods and read in readIntent.
     */
    public final static String EXTRA_USER_ID = "userId";
    public final static String EXTRA_NICK = "nick";
    public final static String EXTRA_INIT_POSITION = "init_position";
    public final static String EXTRA_CLUB_ID = "club_id";
    public Toolbar toolbar;
    public ViewPager viewPager;
    public PagerSlidingTabStrip tabStrip;
    public DisplayMetrics displayMetrics;
    public List<View> pages;
    public int initPosition;//跳转页面时默认显示的页卡位置
    public long userId;
    public MeInfoManager meInfoManager;
    /**
     * followingView is page 0 and followerView is page 1. setup receives false for the first and
     * true for the second.
     */
    public InviteUserListView followingView, followerView;
    public MeMedalViewPagerAdapter pagerAdapter;
    public String nick;
    /**
     * Records the index of the page picked through the page-change listener. It starts at 0.
     */
    public int currentPosition;
    public BroadcastReceiver receiver;
    public long clubId;

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initActionBar(getString(R.string.discover_recom_fb_contact_invite), toolbar);
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Missing extras read as -1 for the ids and 0 for the position. So startForClub opens on
        // page 0, and start leaves clubId at -1.
        userId = intent.getLongExtra(EXTRA_USER_ID, -1);
        nick = intent.getStringExtra(EXTRA_NICK);
        initPosition = intent.getIntExtra(EXTRA_INIT_POSITION, 0);
        clubId  = intent.getLongExtra(EXTRA_CLUB_ID,-1);
    }

    private void initPagers() {
        followingView = new InviteUserListView(this);
        followerView = new InviteUserListView(this);
        // Both views are set up before being handed to the pager adapter.
        followingView.setup(false, userId,clubId);
        followerView.setup(true, userId,clubId);
        pages = new ArrayList<>();
        pages.add(followingView);
        pages.add(followerView);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.blast_following_title));
        titles.add(getString(R.string.blast_follower_title));
        // Titles are added in the same order as the pages, so each tab label matches its page.
        pagerAdapter = new MeMedalViewPagerAdapter(this, titles);
        pagerAdapter.setPageViews(pages);
        viewPager.setAdapter(pagerAdapter);
        // The tab strip is attached only after the pager has its adapter.
        tabStrip.setViewPager(viewPager);
        styleTabStrip(tabStrip);

        // 0 is skipped because the pager already starts there, and out-of-range values are
        // ignored. initPosition 1 opens the follower page, while 2 leaves page 0.
        if (0 != initPosition && initPosition < pages.size()) {
            viewPager.setCurrentItem(initPosition);
        }

        currentPosition = 0;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                Logger.debug("clubInvite", "position=" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initView() {
        initToolbar();
        // Must precede initPagers, which uses userId, clubId and initPosition.
        readIntent();
        viewPager = (ViewPager) findViewById(R.id.mMyMedalPager);
        // displayMetrics must be set before initPagers, because styleTabStrip converts sizes with
        // it.
        displayMetrics = this.getResources().getDisplayMetrics();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.mMedalTabStrip);
        tabStrip.setIndicatorWidthStyle(1);
        tabStrip.setCallback(new PagerSlidingTabStrip.srollcallback() {
            @Override
            public void onScrolled() {
            }
        });
        initPagers();
        // Registered last. onDestroy unregisters it only when it is non-null.
        registerFollowReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medal_new);
        meInfoManager = new MeInfoManager();

        initView();
    }


    /**
     * Passes a club id but no initial position, so the screen opens on page 0.
     */
    public static void startForClub(Context context, long userId, String nick,long clubId) {
        Intent intent = new Intent(context, ClubInviteActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_NICK, nick);
        intent.putExtra(EXTRA_CLUB_ID, clubId);
        context.startActivity(intent);
    }
    /**
     * Passes no club id, so both pages are set up with clubId -1.
     */
    public static void start(Context context, long userId, String nick, int initPosition) {
        Intent intent = new Intent(context, ClubInviteActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_NICK, nick);
        intent.putExtra(EXTRA_INIT_POSITION, initPosition);
        context.startActivity(intent);
    }




    @Override
    public void onDestroy() {
        if (receiver != null)
            unregisterReceiver(receiver);

        if (pagerAdapter != null)
            pagerAdapter = null;
        if (viewPager != null)
            viewPager = null;
        if (pages != null)
            pages = null;

        // Both list views are released before super.onDestroy.
        if (followerView != null)
            followerView.release();
        if (followingView != null)
            followingView.release();

        super.onDestroy();
        System.gc();
    }

    private void registerFollowReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                handleFollowBroadcast(action, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        // These action strings must match the ones checked in handleFollowBroadcast.
        filter.addAction("net.blast.app.follow.success.action");
        filter.addAction("net.blast.app.unfollow.success.action");
        // Registered as not exported, so broadcasts from other apps are not delivered to this
        // receiver.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Both actions are expected to carry a FollowUser under "follow_user_bean"; a broadcast without
     * one is ignored. Only the following page is updated, and the "flag" extra is passed on as isAdd.
     */
    private void handleFollowBroadcast(String action, Intent intent) {
        // equalsIgnoreCase returns false for a null action, so an intent without an action is
        // ignored.
        if ("net.blast.app.follow.success.action".equalsIgnoreCase(action) || "net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
            FollowUser followUser = (FollowUser) intent.getSerializableExtra("follow_user_bean");
            // When the extra is absent, the flag reads false.
            boolean isAdd = intent.getBooleanExtra("flag", false);
            if (followingView != null && followUser != null) {
                ClubInvite clubInvite = new ClubInvite();
                // Copies the id, nick and avatar, and fills the ClubInvite's last run from
                // last_run_length.
                clubInvite.setUser_id(followUser.getUser_id());
                clubInvite.setNick(followUser.getNick());
                clubInvite.setAvatar(followUser.getAvatar());
                clubInvite.setLast_run(followUser.getLast_run_length());
                followingView.updateInvite(clubInvite,isAdd);
            }
        }
    }

    private void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        tabStrip.setTabPaddingLeftRight(0);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.f2f2f4));
        // Sizes are converted to pixels. At density 3.0, the 2 dp underline and indicator become 6
        // px. At scaled density 3.0, the 15 sp text becomes 45 px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                displayMetrics));
        tabStrip.setIndicatorHeightTrue((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                displayMetrics));

        tabStrip.setTypeface(Typeface.create(getString(R.string.font_family_medium), Typeface.NORMAL), 0);
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                displayMetrics));
        tabStrip.setTextColorResource(R.color.A1A1B5);
        tabStrip.setSelectedTextColorResource(R.color.c0c0f0f);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.c32353c));
        tabStrip.setTabBackground(0);
    }
}
