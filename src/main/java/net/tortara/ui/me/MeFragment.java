/*
 * Builds the user's profile screen: a header with name, avatar and star grade, run count and
 * distance totals, a weekly check-in pager that can be swapped for a two-page month calendar, a
 * medal pager and an ad banner. onCreateView wires the views, then loadData chooses one of three
 * paths: local history for an anonymous user, cached home info plus server requests, or logged-out
 * defaults, depending on login state and connectivity. The MeInfoManager callbacks then push home
 * info, ads and medals into the views. Week data is rebuilt on a worker thread and handed back
 * through the handler. A broadcast receiver, UserEvent codes and EventBus messages keep the
 * counters, avatar, units and notification dots current. currentWeekIndex and currentMonthIndex
 * are shared by both pagers, so switching between them lands on matching pages.
 */
package net.tortara.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.adapter.me.MeCheckInViewPagerAdapter;
import net.tortara.event.UserEvent;
import net.tortara.fragment.BaseFragment;
import net.tortara.http.NetUtil;
import net.tortara.im.model.session.ImMessage;
import net.tortara.im.model.session.ImSession;
import net.tortara.manager.FeedManager;
import net.tortara.manager.HistoryManager;
import net.tortara.manager.SportsDataCalculator;
import net.tortara.manager.me.MeInfoManager;
import net.tortara.manager.reward.RewardManager;
import net.tortara.me.calendar.adapter.CalendarViewPagerAdapter;
import net.tortara.me.calendar.model.SportDataCollection;
import net.tortara.me.calendar.view.CalendarItemView;
import net.tortara.me.medal.adapter.MedalViewPagerAdapter;
import net.tortara.me.medal.view.MedalPageItemView;
import net.tortara.modle.FollowUser;
import net.tortara.modle.HistoryList;
import net.tortara.modle.MyAdsBean;
import net.tortara.modle.MyHomeInfoBean;
import net.tortara.modle.MyMedalBean;
import net.tortara.modle.SportData;
import net.tortara.modle.UserInfo;
import net.tortara.modle.UserPendantCloseInfo;
import net.tortara.modle.reward.MRewardInfo;
import net.tortara.ui.InterMainActivity;
import net.tortara.ui.MyApplication;
import net.tortara.ui.feed.FollowActivity;
import net.tortara.ui.feed.MessageListActivity;
import net.tortara.ui.feed.MyFeedActivity;
import net.tortara.ui.history.HistoryActivity;
import net.tortara.ui.login.FacebookLoginActivityNewUpdate;
import net.tortara.ui.reward.RewardActivity;
import net.tortara.ui.user.MySettingListActivity;
import net.tortara.ui.user.UserSettingActivity;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.MyHomeInfoUtil;
import net.tortara.util.SharePreUtil;
import net.tortara.util.UserUtil;
import net.tortara.view.MeBannerViewPager;
import net.tortara.view.MeChoiceView;
import net.tortara.view.ObservableScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * 我的页面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener,
        MeInfoManager.OnHomeMedalsCallBack,
        MeInfoManager.OnUserAdsCallBack,
        MeInfoManager.OnUserInfoCallBack, ObservableScrollView.OnScrollChangedListener {

    private static final String TAG = MeFragment.class.getSimpleName();

    private static final int WEEKS_VISIBLE = 5;
    /**
     * 日历最后一页
     */
    private static final int CALENDAR_DEFAULT_PAGE = 1;
    /**
     * Passed to loadWeekData as the handler message code. Its value 0 equals INIT_WEEK_DATA, so it
     * selects the branch that re-sets the adapter and jumps to the newest week.
     */
    private static final int FIRST_PAGE = 0;

    /**
     * Medals shown per pager page. padMedalList fills the list up to a multiple of this, and
     * splitIntoPages cuts it into pages of this size.
     */
    private static final int MEDAL_PAGE_SIZE = 4;

    static final int DEFAULT_GAP = 24;

    private ObservableScrollView scrollView;
    /**
     * The scroll view's single content child. onScrollChanged compares its height with the scroll
     * view's height to find how far the page can scroll.
     */
    private View scrollChildView;

    /**
     * The hosting activity, captured in onCreate. The receiver is registered and unregistered
     * through this same object, so it must not be replaced while the receiver is alive.
     */
    private Context context;
    private ImageView settingIcon;
    private ImageView noticeIcon;
    private ImageView headIcon;
    private ImageView starsIcon;
    private TextView nameText, starsText;
    private TextView loginSignText;
    private TextView noticeDotText;
    private TextView msgFlagDotText;
    private TextView postText, runNoText, distanceText, distanceUnitText;
    private RelativeLayout postLayout, startRunGuideLayout, distanceLayout, runNoLayout, medalLayout;
    private MeBannerViewPager bannerPager;
    private LinearLayout cardOutLayout;
    private MeChoiceView totalView, rewardView, personalBestView;
    private MeCheckInViewPagerAdapter checkInAdapter;
    private ViewPager checkInViewPager;
    private ViewPager calendarViewPager;
    private ViewPager medalViewPager;
    private CalendarViewPagerAdapter calendarAdapter;
    private MedalViewPagerAdapter medalAdapter;

    private InterMainActivity mainActivity;

    /**
     * The unread counters are reloaded from shared preferences by refreshNotificationDots.
     * commentNum and notificationNum are also passed on to the settings screen as extras.
     */
    private int notificationNum = 0;
    private int commentNum = 0;
    private int followerNum = 0;
    private int pendingCount = 0;
    private int unreadMsgNum = 0;//未读信息

    //用户信息
    private UserInfo userInfo;
    /**
     * Formatted date of the day the week data was last built for. onStart compares it with the
     * current date to detect that the day has changed.
     */
    private String today;
    private BroadcastReceiver receiver;
    /**
     * Latest home statistics, taken from the server callback, the local cache or MyApplication
     * after a unit change. Null means none has been loaded yet. The post and following counters
     * are changed on it in place and saved back through infoManager.
     */
    private MyHomeInfoBean homeInfo;
    private MeInfoManager infoManager;

    /**
     * A grade n from 1 to 7 is shown with entry n - 1. Grade 0 shows the text label instead and
     * never indexes this array.
     */
    private int[] starDrawableIds = {
            R.drawable.ic_1stars,
            R.drawable.ic_2stars,
            R.drawable.ic_3stars,
            R.drawable.ic_4stars,
            R.drawable.ic_5stars,
            R.drawable.ic_6stars,
            R.drawable.ic_7stars};
    /**
     * Set by loadTryOutData. It is true only when local history has runs and its first row is
     * flagged anonymous.
     */
    private boolean isAnonymous = false;
    private boolean hasHomeData = false;

    /**
     * Year and month handed to both calendar pages. The older page is built with pageYear - 1.
     */
    private int pageYear = 0, pageMonth = 0;//年，月

    /**
     * Parsed from the yyyy-MM-dd form in initToday. These fields drive the week data calculation
     * and the calendar pages.
     */
    private int todayYear = 0;//当前日期
    private int todayMonth = 0;
    private int todayDay = 0;

    private String currentDate = "";

    /**
     * Replaced as a whole, never changed in place. loadWeekData assigns it on a worker thread,
     * while the handler and the pager listeners read it on the main thread.
     */
    private List<SportDataCollection> weekDataList = new ArrayList<>();

    /**
     * currentMonthIndex is the calendar page that should open (0 is the older month, 1 the current
     * one), and currentWeekIndex is the check-in page last selected.
     */
    private int currentMonthIndex = 0;
    private int currentWeekIndex = 0;

    /**
     * Always holds exactly two month views after buildCalendarItems: the older page first, then
     * the current one.
     */
    private List<CalendarItemView> calendarItems;
    private List<MedalPageItemView> medalPageViews;

    /**
     * Padded medal list from the last medal callback. If it is null or empty, tapping a medal
     * requests the medals again instead of opening the medal screen.
     */
    private List<MyMedalBean> medalList;
    /**
     * Ads left after closed ones are removed. Whether it is empty decides if setContentVisibility
     * may show the banner.
     */
    private List<MyAdsBean> adsList;
    private List<View> viewList;

    /**
     * Created when the fragment is constructed, so messages run on that thread's looper. Code 0
     * rebinds the adapter and jumps to the newest week, and code 1 only swaps the data. It is also
     * used to delay the medal reload for event 17.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.d(TAG, ">>>>>INIT_WEEK_DATA: Outer");
                    // The worker thread can finish after the fragment is detached, so views and
                    // adapters are touched only while it is still added.
                    if (isAdded()) {
                        Logger.d(TAG, ">>>>>INIT_WEEK_DATA: start");
                        if (checkInAdapter != null && weekDataList != null) {
                            checkInAdapter.setCollections(weekDataList);
                            Logger.d(TAG, ">>>>>INIT_WEEK_DATA: setListData");
                        }
                        if (checkInViewPager != null) {
                            checkInViewPager.setAdapter(checkInAdapter);
                            //定位到当前周
                            currentWeekIndex = weekDataList.size() - 1;
                            checkInViewPager.setCurrentItem(currentWeekIndex);
                            Logger.d(TAG, ">>>>>INIT_WEEK_DATA: setCurrentIndex>>" + currentWeekIndex);
                        }
                        Logger.d(TAG, ">>>>>INIT_WEEK_DATA: end");
                    }
                    break;
                // A refresh keeps the pager on its current page. Only the data behind the pages
                // changes.
                case 1:
                    Logger.d(TAG, ">>>>>REFRESH_WEEK_DATA: Outer");
                    if (isAdded()) {
                        Logger.d(TAG, ">>>>>REFRESH_WEEK_DATA: start");
                        if (checkInAdapter != null && weekDataList != null) {
                            checkInAdapter.setCollections(weekDataList);
                            Logger.d(TAG, ">>>>>REFRESH_WEEK_DATA: setListData");
                        }
                        Logger.d(TAG, ">>>>>REFRESH_WEEK_DATA: end");
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is already attached when onCreate runs, so this is non-null for the rest of
        // the fragment's life.
        context = getActivity();
        adsList = new ArrayList<>();
        // Registered once per fragment instance in onCreate and released in onDestroy, so
        // broadcasts are received across view re-creation.
        registerUpdateReceiver();
        today = CommonUtil.formatDate(System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is set in onCreate, so the null check only covers a failure before
        // registration.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The host must be an InterMainActivity; any other host fails this cast. openHistory and
        // loginFromTryOut depend on this field.
        mainActivity = (InterMainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        // The order matters. initViews creates calendarAdapter and checkInAdapter, which loadData
        // and setListeners dereference.
        initViews(rootView);
        loadData();
        setListeners();
        return rootView;
    }

    private void setListeners() {
        // Tapping a month page collapses the calendar back to the weekly pager.
        calendarAdapter.setOnMonthClickListener(new CalendarViewPagerAdapter.OnMonthClickListener() {
            @Override
            public void onMonthClick(View view) {
                calendarViewPager.setVisibility(View.GONE);
                checkInViewPager.setVisibility(View.VISIBLE);
                FlurryTypes.logEvent(getString(R.string.Me_Calender_month_close));
            }
        });
        // Tapping a week opens the calendar on currentMonthIndex, which the week listener below
        // keeps matched to the selected week.
        checkInAdapter.setOnWeekClickListener(new MeCheckInViewPagerAdapter.OnWeekClickListener() {
            @Override
            public void onWeekClick(View view) {
                checkInViewPager.setVisibility(View.GONE);
                calendarViewPager.setVisibility(View.VISIBLE);
                calendarViewPager.setCurrentItem(currentMonthIndex);
                FlurryTypes.logEvent(getString(R.string.Me_Calender_month_open));
            }
        });

        checkInViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps currentMonthIndex in step with the week page, so opening the month view lands
            // on the matching month. The newest week always maps to page 1. An older week maps to
            // page 0 only when its start date falls in an earlier year and month than today's.
            @Override
            public void onPageSelected(int position) {
                currentWeekIndex = position;
                //根据是否是当前周，刷新当前月
                if (weekDataList != null &&
                        weekDataList.size() > 0 && weekDataList.size() > position) {
                    SportDataCollection mCollection = weekDataList.get(position);
                    if (mCollection != null) {
                        SportData currentWeekData = mCollection.getSportData();
                        if (currentWeekData != null) {
                            if (position != weekDataList.size() - 1) {
                                String startStr = currentWeekData.getStart();
                                // getStart must begin with numeric year and month fields separated
                                // by dashes. Text in any other form throws NumberFormatException
                                // here.
                                int this_year = Integer.parseInt(startStr.split("-")[0]);
                                int this_month = Integer.parseInt(startStr.split("-")[1]);
                                Logger.d(TAG, "this_month:" + this_month + ",month_c:" + todayMonth);
                                // For example, a week starting in month 11 while today is in month
                                // 12 of the same year gives page 0. A week starting in month 12
                                // gives page 1.
                                if (this_year < todayYear
                                        || (this_year == todayYear && this_month < todayMonth)) {
                                    currentMonthIndex = 0;
                                } else {
                                    currentMonthIndex = 1;
                                }
                            } else if (position == weekDataList.size() - 1) {
                                currentMonthIndex = 1;
                            }
                        }
                    }
                    Logger.d(TAG, "mCurrentMonthIndex:" + currentMonthIndex);
                }
                FlurryTypes.logEvent(getString(R.string.Me_Calender));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swiping the calendar updates currentMonthIndex directly, so reopening it from the week
        // view returns to the last month shown.
        calendarViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentMonthIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * resetView first puts defaults in place. loadMeData then fills in real values from cache,
     * server or local history. Both steps are skipped once the fragment is detached.
     */
    private void loadData() {
        if (isAdded()) {
            resetView();
            loadMeData();
        }
    }


    /**
     * initToday must run before initCalendarAdapter and the week calculation, because both read
     * todayYear, todayMonth and todayDay. checkInAdapter must exist before onDayChanged, because
     * the handler sets data on it.
     */
    private void initViews(View view) {
        nameText = (TextView) view.findViewById(R.id.mMe_name_tv);
        scrollView = (ObservableScrollView) view.findViewById(R.id.mMeFragScrollView);
        scrollView.setOnScrollListener(this);
        scrollChildView = scrollView.getChildAt(0);
        settingIcon = (ImageView) view.findViewById(R.id.mMe_setting_iv);
        noticeIcon = (ImageView) view.findViewById(R.id.mMe_notice_iv);
        headIcon = (ImageView) view.findViewById(R.id.mMe_head_iv);
        loginSignText = (TextView) view.findViewById(R.id.mMe_login_sign_tv);
        starsIcon = (ImageView) view.findViewById(R.id.mMe_stars_iv);
        starsText = (TextView) view.findViewById(R.id.mMe_stars_TV);
        noticeDotText = (TextView) view.findViewById(R.id.mMe_noticeDot_Tv);
        msgFlagDotText = (TextView) view.findViewById(R.id.mMeMsgFlagDot);
        postText = (TextView) view.findViewById(R.id.mMeHeaderPostTv);
        runNoText = (TextView) view.findViewById(R.id.mMeRunNoTv);
        distanceText = (TextView) view.findViewById(R.id.mMeRunDistanceTv);
        distanceUnitText = (TextView) view.findViewById(R.id.mMeRunDistanceUnitTv);
        postLayout = (RelativeLayout) view.findViewById(R.id.mMePostLayout);
        distanceLayout = (RelativeLayout) view.findViewById(R.id.mMeRunDistanceRLayout);
        runNoLayout = (RelativeLayout) view.findViewById(R.id.mMeRunNoRLayout);
        bannerPager = (MeBannerViewPager) view.findViewById(R.id.mMeBannerPager);
        totalView = (MeChoiceView) view.findViewById(R.id.mMeTotalView);
        rewardView = (MeChoiceView) view.findViewById(R.id.mMeRewardChoiceView);
        personalBestView = (MeChoiceView) view.findViewById(R.id.frag_me_pBest_view);
        checkInViewPager = (ViewPager) view.findViewById(R.id.me_checkIn_viewPager);
        medalLayout = (RelativeLayout) view.findViewById(R.id.mMeMedalRLayout);
        startRunGuideLayout = (RelativeLayout) view.findViewById(R.id.mStartRunGuideRLayout);
        cardOutLayout = (LinearLayout) view.findViewById(R.id.mMeCardOutLLayout);

        settingIcon.setOnClickListener(this);
        noticeIcon.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        starsIcon.setOnClickListener(this);
        starsText.setOnClickListener(this);
        loginSignText.setOnClickListener(this);
        postLayout.setOnClickListener(this);
        distanceLayout.setOnClickListener(this);
        runNoLayout.setOnClickListener(this);
        totalView.setOnClickListener(this);
        rewardView.setOnClickListener(this);
        personalBestView.setOnClickListener(this);
        medalLayout.setOnClickListener(this);

        // A snapshot of the current user, which may be null for a logged-out state. Later updates
        // reassign it in refreshForEventType.
        userInfo = MyApplication.getUserInfo();
        infoManager = MeInfoManager.getInstance();
        // The banner stays hidden until onUserAdsSuccess delivers ads and the run guide is not
        // showing.
        bannerPager.setVisibility(View.GONE);
        calendarViewPager = (ViewPager) view.findViewById(R.id.mCalendarViewPager);
        initToday();
        initCalendarAdapter();
        //初始化当前月份
        weekDataList = SportsDataCalculator.getPreviousMonthData(todayYear, todayMonth, todayDay);
        initMedalPager(view);
        checkInAdapter = new MeCheckInViewPagerAdapter(context);
        onDayChanged(today);
    }

    private void initMedalPager(View view) {

        medalViewPager = (ViewPager) view.findViewById(R.id.mHomeMedalViewPager);
        medalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.d(TAG, "mHomeMedalViewPager");
                FlurryTypes.logEvent(getString(R.string.Me_medal_scroll));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts with a single empty medal page until the medal callback arrives.
        initMedalAdapter();
    }

    /**
     * 初始化徽章适配器
     */
    private void initMedalAdapter() {
        medalAdapter = new MedalViewPagerAdapter(context);
        medalPageViews = new ArrayList<>();
        // A null list produces one empty placeholder page, so the pager is never left without
        // pages.
        updateMedalViews(null);
    }

    /**
     * A null or empty list yields one empty page. Otherwise the medals are cut into pages of
     * MEDAL_PAGE_SIZE. The adapter is re-set on every call so the pager rebuilds its pages, and
     * the click listener is attached again each time.
     */
    private void updateMedalViews(@Nullable List<MyMedalBean> medalList) {
        if (isAdded()) {
            if (medalList == null || (medalList != null && medalList.size() == 0)) {
                if (medalPageViews != null) {
                    medalPageViews.clear();
                }
                MedalPageItemView medalPageItemView = new MedalPageItemView(context);
                medalPageViews.add(medalPageItemView);
            } else if (medalList != null && medalList.size() > 0) {
                if (medalPageViews != null) {
                    medalPageViews.clear();
                }
                List<List<MyMedalBean>> splitList = splitIntoPages(medalList, MEDAL_PAGE_SIZE);
                if (splitList != null) {
                    for (List<MyMedalBean> curPageList : splitList) {
                        MedalPageItemView medalPageItemView = new MedalPageItemView(context);
                        medalPageItemView.setMedalData(curPageList);
                        medalPageViews.add(medalPageItemView);
                    }
                }
            }

            medalAdapter.setPageItems(medalPageViews);
            medalViewPager.setAdapter(medalAdapter);
            medalAdapter.setOnMedalClickListener(new MedalViewPagerAdapter.OnMedalClickListener() {
                @Override
                public void onMedalClick(View view) {
                    // This checks the field, not the parameter. It reflects the last medal
                    // callback, so a failed or empty load is retried on the next tap.
                    if (MeFragment.this.medalList == null || (MeFragment.this.medalList != null
                            && MeFragment.this.medalList.size() == 0)) {
                        loadMedals();
                    } else {
                        openMedals();
                    }
                }
            });
        }
    }

    /**
     * Pages are counted by ceiling division. For example, 10 medals with pageCount 4 gives 10 % 4
     * = 2, so 3 pages holding indexes 0-3, 4-7 and 8-9. An empty list gives no pages. pageCount
     * must be positive, since zero throws ArithmeticException.
     */
    public List<List<MyMedalBean>> splitIntoPages(List<MyMedalBean> medalList, int pageCount) {
        List<List<MyMedalBean>> splitList = new ArrayList<>();
        int dataCount = medalList.size();
        int pageSize = (dataCount % pageCount == 0) ? (dataCount / pageCount) :
                (dataCount / pageCount + 1);//得到总页数

        for (int i = 0; i < pageSize; i++) {
            List<MyMedalBean> myMedalBeanList = new ArrayList<>();
            // Walks the full index window of page i. The check below skips indexes past the end,
            // which only happens on the last page.
            for (int p = i * pageCount; p <= (i + 1) * pageCount - 1; p++) {
                if (p <= dataCount - 1) {
                    myMedalBeanList.add(medalList.get(p));
                }
            }
            splitList.add(myMedalBeanList);
        }
        return splitList;
    }

    /**
     * Appends placeholder medals to the given list itself and returns that list, so the last page
     * is full. For example, 6 medals gives 6 % 4 = 2, so 2 placeholders are added for 8 in total.
     * A null input returns null, and an empty or already full list is returned unchanged.
     */
    private List<MyMedalBean> padMedalList(List<MyMedalBean> medalList) {
        List<MyMedalBean> padedList = new ArrayList<>();
        if ((medalList != null && medalList.size() > 0)) {
            int lastRange = medalList.size() % MEDAL_PAGE_SIZE;
            if (lastRange != 0) {
                for (int i = 0; i < MEDAL_PAGE_SIZE - lastRange; i++) {
                    MyMedalBean nullMedal = new MyMedalBean();
                    // Every placeholder carries these same marker values and the blank medal
                    // drawable.
                    nullMedal.setGeted(50);
                    nullMedal.setDrawableId(R.drawable.ic_ward_none_small);
                    medalList.add(nullMedal);
                }
            }
        }
        return medalList;
    }

    /**
     * Formats the device's current date as yyyy-MM-dd and splits on dashes. For example, a month
     * field of "03" parses to 3.
     */
    private void initToday() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        currentDate = df.format(date);

        todayYear = Integer.parseInt(currentDate.split("-")[0]);
        todayMonth = Integer.parseInt(currentDate.split("-")[1]);
        todayDay = Integer.parseInt(currentDate.split("-")[2]);

    }

    private void initCalendarAdapter() {
        calendarAdapter = new CalendarViewPagerAdapter(context);
        calendarItems = new ArrayList<>();
        refreshCalendar();
    }

    /**
     * Always lands on CALENDAR_DEFAULT_PAGE, the current month. refreshCalendarAdapter instead
     * keeps the page in currentMonthIndex.
     */
    private void refreshCalendar() {
        buildCalendarItems();

        calendarAdapter.setMonthViews(calendarItems);
        calendarViewPager.setAdapter(calendarAdapter);
        calendarViewPager.setCurrentItem(CALENDAR_DEFAULT_PAGE);
    }

    /**
     * Two fresh views are built on every call. itemTwo gets pageYear - 1 and is added first, so
     * page 0 is the older month and page 1 the current one. This matches the 0/1 mapping the week
     * listener uses.
     */
    private void buildCalendarItems() {
        if (calendarItems != null) {
            calendarItems.clear();
        }
        CalendarItemView itemOne = new CalendarItemView(context);
        itemOne.setCalendarData(pageYear, pageMonth, todayYear, todayMonth, todayDay);

        CalendarItemView itemTwo = new CalendarItemView(context);
        itemTwo.setCalendarData(pageYear - 1, pageMonth, todayYear, todayMonth, todayDay);

        calendarItems.add(itemTwo);
        calendarItems.add(itemOne);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.e(TAG, "onResume");
        refreshNotificationDots();
    }

    @Override
    public void onStart() {
        super.onStart();
        String cDay = CommonUtil.formatDate(System.currentTimeMillis());
        if (!cDay.equals(today)) {
            Logger.d("changeDay=", cDay + ",mToday=" + today);
            onDayChanged(cDay);
            Logger.d("changeDay=", cDay + ",mToday>>>=" + today);
        }
        updateUserProfile(userInfo);
        Logger.e(TAG, "OnStart");
    }

    /**
     * initToday runs first so the worker thread started by loadWeekData reads the new day. today
     * is updated afterwards to the date that triggered the call.
     */
    private void onDayChanged(String cDay) {
        Logger.d(TAG, "initWeekDataUI>>>= START:" + cDay);
        initToday();
        loadWeekData(FIRST_PAGE);
        today = cDay;
        Logger.d(TAG, "initWeekDataUI>>>= END:" + cDay);
    }

    /**
     * Width is the screen width minus common_24, and height is a quarter of that. For example,
     * 1032 px of width gives a 258 px banner.
     */
    protected void adjustBannerLayout() {
        if (isAdded()) {
            int screenWidth = CommonUtil.getScreenWidth(context) - getResources().getDimensionPixelSize(R.dimen.common_24);
            int bannerWidth = screenWidth;
            int bannerHeight = bannerWidth / 4;
            LinearLayout.LayoutParams bannerParams =
                    new LinearLayout.LayoutParams(bannerWidth, bannerHeight);
            bannerParams.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.common_12),
                    getResources().getDimensionPixelSize(R.dimen.common_13),
                    getResources().getDimensionPixelSize(R.dimen.common_12),
                    getResources().getDimensionPixelSize(R.dimen.common_12));

            bannerPager.setLayoutParams(bannerParams);
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bannerPager.setBackground(getResources().getDrawable(R.drawable.shape_me_banner));
            } else {
                bannerPager.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_me_banner));
            }
        }

    }

    //加载数据
    private void loadMeData() {
        // Anonymous users use local history only. A logged-in user with network goes to the server
        // when cached home info exists or nothing is loaded yet. Offline, the cache is used if
        // present, otherwise the logged-out defaults are shown.
        if (CommonUtil.isAnonymous()) {
            loadTryOutData();
        } else {
            hasHomeData = hasLoginData();
            if (NetUtil.isNetworkConnected(context)) {//有网络
                if (hasHomeData || homeInfo == null) {
                    loadRemoteData();
                } else {

                    showLoggedOutData();
                }
            } else {//无网络
                if (hasHomeData) {
                    loadOfflineData();
                } else {
                    showLoggedOutData();
                }
            }
        }

    }

    /**
     * If anonymous history has runs, the distance and week data come from the local database.
     * Otherwise the screen stays at its defaults.
     */
    private void loadTryOutData() {
        isAnonymous = hasTryOutData();
        if (!isAnonymous) {
            resetView();
        } else {
            Logger.d("isAnonymous>>>>", isAnonymous + ",loadLocalDataTryOut");
            refreshLocalStats();
        }
    }

    private void loadOfflineData() {
        loadCachedHomeInfo();
    }

    /**
     * Distance and run count are summed from local history, then the week pages are rebuilt
     * synchronously.
     */
    private void refreshLocalStats() {
        updateDistanceFromHistory();
        refreshWeekData();
    }

    /**
     * Shows defaults, then overlays the name and avatar from userInfo and the grade from homeInfo
     * if either is present.
     */
    private void showLoggedOutData() {
        resetView();
        updateUserAndGrade(userInfo, homeInfo);
    }

    /**
     * Returns true only when there is at least one non-empty run and the first HistoryList row is
     * flagged anonymous (value 1).
     */
    private boolean hasTryOutData() {
        int runNum = HistoryManager.countNonEmptyHistory();
        List<HistoryList> mUsers = DataSupport.findAll(HistoryList.class);
        Logger.d("judgeTryOutHaveData  sport", "runNum=" + runNum +",all>>>>>"+mUsers.size());
        if (mUsers!=null&&mUsers.size()>0) {
            Logger.d("judgeTryOutHaveData  sport  inter", "runNum=" + runNum+",all>>>>>"+mUsers.size()+",>>>>"+mUsers.get(0).getIsAnonymous());
            if (runNum>0&&mUsers.get(0).getIsAnonymous()==1) {
                return true;
            }
        }

        return false;
    }

    /**
     * True whenever MyHomeInfoUtil holds a cached home info object.
     */
    private boolean hasLoginData() {
        boolean isData = false;
        Logger.d("judgeLoginHaveData  sport out", "isData=" + isData);
        if (MyHomeInfoUtil.getHomeInfo() != null) {
            isData = true;
            Logger.d("judgeLoginHaveData  sport", "isData=" + isData);
        }
        return isData;
    }

    /**
     * Nothing changes when no cache exists, so the current homeInfo and views stay as they are.
     */
    private void loadCachedHomeInfo() {
        MyHomeInfoBean cachedHomeInfo = MyHomeInfoUtil.getHomeInfo();
        if (cachedHomeInfo != null) {
            homeInfo = cachedHomeInfo;
            applyHomeInfo(cachedHomeInfo);
        }
    }

    /**
     * Shows cached values first, then requests fresh home info, ads and medals.
     * MyApplication.getUserInfo() must be non-null here. Each callback is registered right after
     * its request is issued.
     */
    public void loadRemoteData() {
        loadCachedHomeInfo();
        infoManager.requestUserInfo(context, MyApplication.getUserInfo().getUser_id(), MyHomeInfoBean.class);
        infoManager.setUserInfoCallBack(this);
        infoManager.requestUserAds(context, MyApplication.getUserInfo().getUser_id(), MyAdsBean.class);
        infoManager.setUserAdsCallBack(this);
        loadMedals();
    }

    /**
     * Also serves as the retry path when a medal is tapped before any medals have loaded.
     */
    private void loadMedals() {
        infoManager.requestHomeMedals(context, MyApplication.getUserInfo().getUser_id());
        infoManager.setHomeMedalsCallBack(this);
    }

    /**
     * Results can arrive after the fragment is detached, so every view update here is skipped in
     * that case.
     */
    private void applyHomeInfo(MyHomeInfoBean homeInfo) {
        if (isAdded()) {
            updateUserAndGrade(userInfo, homeInfo);
            updatePostCount(homeInfo);
            refreshHistory();
            updatePersonalBest(homeInfo);
            updateEmptyState();
        }
    }

    /**
     * Rebuilds the week data synchronously on the calling thread and resets the calendar to its
     * current-month page.
     */
    private void refreshHistory() {
        int runs = HistoryManager.countNonEmptyHistory();
        if (runs != 0) {
            refreshWeekData();
        } else {
            refreshWeekData();
        }
        refreshCalendar();
    }

    /**
     * Puts the screen back to its first-run look, then decides from the local and server run
     * counts whether the run guide replaces the content.
     */
    private void resetView() {
        setDefaultProfile();
        doNothing();
        setDefaultTexts();
        refreshWeekData();
        updateEmptyState();
    }

    /**
     * The start-run guide shows only when local history has no runs and the server reports none or
     * has not answered. For example, 0 local runs but 3 from the server keeps the content visible.
     */
    private void updateEmptyState() {
        int runs = HistoryManager.countNonEmptyHistory();
        if (runs == 0 && (homeInfo == null || homeInfo.getRuns() == 0)) {
            setContentVisibility(View.GONE);
            startRunGuideLayout.setVisibility(View.VISIBLE);
        } else {
            setContentVisibility(View.VISIBLE);
            startRunGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden content also hides the banner. Visible content shows the banner only when there are
     * ads left after filtering.
     */
    private void setContentVisibility(int visibility) {
        if (adsList != null && adsList.size() > 0) {
            bannerPager.setVisibility(visibility);
        } else {
            bannerPager.setVisibility(View.GONE);
        }
        medalLayout.setVisibility(visibility);
        cardOutLayout.setVisibility(visibility);
    }

    /**
     * The distance unit label is getLanguageCode upper-cased. Counts fall back to the default
     * string resources.
     */
    private void setDefaultTexts() {
        String unit = CommonUtil.getLanguageCode(context).toUpperCase();
        distanceUnitText.setText(unit);
        totalView.setItem(getString(R.string.Activity_History), "", R.drawable.icon_me_history);
        rewardView.setItem(getString(R.string.My_Rewards), "", R.drawable.icon_me_reward);
        personalBestView.setItem(getString(R.string.me_personal_best_tx), "0", R.drawable.icon_me_pb);
        runNoText.setText(R.string.me_default_feed_num);
        distanceText.setText(R.string.me_default_total_distance);
        distanceUnitText.setText(unit);

    }

    /**
     * Expects non-null info, because the personal best count is read from it directly.
     */
    private void updatePersonalBest(MyHomeInfoBean info) {
        updateTotalDistanceInfo(info);
        personalBestView.setItem(getString(R.string.me_personal_best_tx),
                "" + info.getPbs(),
                R.drawable.icon_me_pb);
    }


    /**
     * A blank formatted distance falls back to the default distance text, while the run count
     * still comes from homeInfo.
     */
    public void updateTotalDistanceInfo(MyHomeInfoBean homeInfo) {
        if (homeInfo != null) {
            if (homeInfo != null) {
                String totalDistance = CommonUtil.formatDistanceKm(
                        context, homeInfo.getTotal_distance());
                String unit = CommonUtil.getLanguageCode(context).toUpperCase();
                Logger.e(TAG, "" + totalDistance);
                if (!totalDistance.isEmpty()) {
                    showRunData(homeInfo.getRuns(), totalDistance, unit, homeInfo.getTotal_distance());
                } else {
                    showRunData(homeInfo.getRuns(), getString(R.string.me_default_total_distance), unit, homeInfo.getTotal_distance());
                }
            }
        }
    }

    /**
     * When the raw total is 10000000 or more, everything after the first dot is dropped. For
     * example, a formatted "12345.67" shows as "12345". Smaller totals keep the formatted text.
     * The run count fills both the run number and the history item.
     */
    private void showRunData(int runs, String totalDistance, String unit,float total) {
        if (!totalDistance.isEmpty()&&!(total<10000000)) {
            if (!totalDistance.isEmpty()&&totalDistance.contains(".")) {
                String[] totalStr = totalDistance.split("\\.");
                if (totalStr.length>0) {
                    totalDistance = totalStr[0];
                    Logger.d(TAG, "showRunData>>>>"+totalDistance);
                }
            }
        }
        runNoText.setText(String.valueOf(runs));
        distanceText.setText(totalDistance);
        distanceUnitText.setText(unit);
        totalView.setItem(getString(R.string.Activity_History), String.valueOf(runs), R.drawable.icon_me_history);
    }


    /**
     * The avatar is dimmed to 60% and made unclickable until updateUserProfile restores it for a
     * known user.
     */
    private void setDefaultProfile() {
        nameText.setText(getString(R.string.me_default_name));
        starsIcon.setVisibility(View.GONE);
        starsText.setVisibility(View.VISIBLE);
        headIcon.setAlpha(0.6f);
        headIcon.setClickable(false);
        loginSignText.setVisibility(View.VISIBLE);
    }


    private void updateUserAndGrade(UserInfo userInfo, MyHomeInfoBean homeInfo) {
        updateUserProfile(userInfo);
        if (homeInfo != null) {
            updateStars(homeInfo.getGrade());
        }
    }

    /**
     * Nothing changes for a null user. The name is read from MyApplication's user, not from the
     * parameter. The avatar is the first space-separated part of the avatar string, so "a b" gives
     * "a". The avatar is loaded only when the avatar field is non-null, and an empty one passes
     * null along with the gender.
     */
    private void updateUserProfile(UserInfo userInfo) {
        if (userInfo != null) {
            nameText.setText(MyApplication.getUserInfo().getNick());
            if (userInfo != null) {
                String avatar = null;
                if (userInfo.getAvatar() != null) {
                    if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                        String[] headStrings = userInfo.getAvatar().split(" ", -1);
                        if (headStrings.length > 0) {
                            avatar = userInfo.getAvatar().split(" ", -1)[0];
                        }
                    }
                    CommonUtil.loadLoginAvatar(userInfo.getGender(), headIcon, avatar, context);
                }
                headIcon.setAlpha(1f);
                headIcon.setClickable(true);
                loginSignText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * stars must be between 0 and 7. A higher value, or a negative one, indexes outside
     * starDrawableIds.
     */
    private void updateStars(int stars) {
        if (stars == 0) {
            starsIcon.setVisibility(View.GONE);
            starsText.setVisibility(View.VISIBLE);
        } else {
            starsIcon.setVisibility(View.VISIBLE);
            starsText.setVisibility(View.GONE);
            starsIcon.setImageResource(starDrawableIds[stars - 1]);
        }
    }

    private void doNothing() {

    }

    /**
     * Only positive counts are written, so a count of 0 leaves the existing text in place.
     */
    private void updatePostCount(MyHomeInfoBean myHomeInfoBean) {
        if (myHomeInfoBean != null) {
            int posts_num = myHomeInfoBean.getPosts();
            if (posts_num > 0) {
                postText.setText("" + posts_num);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mMePostLayout:
                openMyFeed();
                break;
            case R.id.mMe_head_iv:
                //跳转用户设置页面
                openUserSetting();
                break;
            case R.id.mMe_stars_iv:
            case R.id.mMe_stars_TV:
                openLevel();
                break;
            case R.id.mMe_login_sign_tv:
                loginFromTryOut();
                break;
            case R.id.mMeRunNoRLayout:
            case R.id.mMeRunDistanceRLayout:
            case R.id.mMeTotalView:
                openHistory();
                break;
            case R.id.frag_me_pBest_view:
                openPersonalBest();
                break;
            case R.id.mMeRewardChoiceView:
                openRewards();
                break;
            case R.id.mMe_setting_iv:
                openSettings();
                break;
            case R.id.mMe_notice_iv:
                openMessages();
                break;
            case R.id.mMeMedalRLayout:
                openMedals();
                break;
            default:
                break;
        }
        //点击之后返回周历表
        showMainPage();
    }

    private void showMainPage() {
        checkInViewPager.setVisibility(View.VISIBLE);
        calendarViewPager.setVisibility(View.GONE);
    }

    private void openFollowers() {
        FlurryTypes.logEvent(getString(R.string.Me_Follower));
        // The callback runs only once the login check passes. userInfo is filled lazily from the
        // stored users if the snapshot is null.
        CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                if (userInfo == null) {
                    userInfo = UserUtil.findFirstUserInfo();
                }
                if (userInfo != null) {
                    FollowActivity.start(context, true, userInfo.getUser_id());
                }
            }
        });
    }

    private void openFollowing() {
        FlurryTypes.logEvent(getString(R.string.Me_Following));
        CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                if (userInfo == null) {
                    userInfo = UserUtil.findFirstUserInfo();
                }
                if (userInfo != null) {
                    FollowActivity.start(context, false, userInfo.getUser_id());
                }
            }
        });

    }

    /**
     * Copies the user's profile fields into a FollowUser so the feed screen can show the owner's
     * header.
     */
    private void openMyFeed() {
        FlurryTypes.logEvent(getString(R.string.Me_runCycle__));
        CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                FlurryTypes.logEvent(getResources().getString(R.string.flurry_blast_my_blast));
                UserInfo user = MyApplication.getUserInfo();
                if (user == null) {
                    user = UserUtil.findFirstUserInfo();
                }
                if (user != null) {
                    FollowUser followUser = new FollowUser();
                    followUser.setAvatar(user.getAvatar());
                    followUser.setUser_id(user.getUser_id());
                    followUser.setNick(user.getNick());
                    followUser.setBack_ground(user.getBack_ground());
                    followUser.setGender(user.getGender());
                    MyFeedActivity.start(context, followUser);
                }
            }
        });
    }


    //我的行程
    private void openHistory() {
        FlurryTypes.logEvent(getString(R.string.Me_History__));
        // Passes the main activity's current sync flag to the history screen.
        HistoryActivity.start(getContext(), mainActivity.isSyncing);
    }

    //我的奖励
    private void openRewards() {
        FlurryTypes.logEvent(getString(R.string.Me_Rewards));
        CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                RewardActivity.start(context);
            }
        });
    }

    //我的勋章
    private void openMedals() {
        FlurryTypes.logEvent(getString(R.string.Me_Medal));
        CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                // userInfo must be non-null here, since the user id and nick are read from it
                // directly.
                MyMedalActivity.start(context, userInfo.getUser_id(), userInfo.getNick());
            }
        });

    }

    private void openPersonalBest() {
        FlurryTypes.logEvent(getString(R.string.Me_PB));
        CommonUtil.checkLoginForFacebook(context, new CommonUtil.OnUnAnonymous() {

            @Override
            public void doWhenUnAnonymous() {
                // Prefers the user id from the server's home info and falls back to the local
                // snapshot. The fallback needs a non-null userInfo.
                if (homeInfo != null && homeInfo.getUser() != null) {
                    MyPbestActivity.start(context, homeInfo.getUser().getUser_id());
                } else {
                    MyPbestActivity.start(context, userInfo.getUser_id());
                }
            }

        });
    }

    private void openSettings() {
        FlurryTypes.logEvent(getString(R.string.Me_Setting__));
        CommonUtil.checkLoginForFacebook(getActivity(), new CommonUtil.OnUnAnonymous() {

            @Override
            public void doWhenUnAnonymous() {
                Intent intent = new Intent(getActivity(), MySettingListActivity.class);
                // Passes the unread comment and notification counts loaded by
                // refreshNotificationDots.
                intent.putExtra("commentNum", commentNum);
                intent.putExtra("notificationNum", notificationNum);
                startActivity(intent);

            }
        });

    }

    private void openMessages() {
        FlurryTypes.logEvent(getString(R.string.Me_Messages__));
        CommonUtil.checkLoginForFacebook(getActivity(), new CommonUtil.OnUnAnonymous() {

            @Override
            public void doWhenUnAnonymous() {
                Intent intent = new Intent(context, MessageListActivity.class);
                startActivity(intent);
            }
        });

    }

    private void openLevel() {
        FlurryTypes.logEvent(getString(R.string.Me_level));
        CommonUtil.checkLoginForFacebook(getActivity(), new CommonUtil.OnUnAnonymous() {
            @Override
            public void doWhenUnAnonymous() {
                MyLevelActivity.start(context);
            }
        });
    }

    private void loginFromTryOut() {
        // Starts login with the try-out flag and finishes the main activity, so it does not stay
        // underneath the login screen.
        Intent intent = new Intent(context, FacebookLoginActivityNewUpdate.class);
        intent.putExtra("isTryItOut", true);
        context.startActivity(intent);
        mainActivity.finish();
    }

    private void openUserSetting() {
        FlurryTypes.logEvent(getString(R.string.Me_avatarPE__));
        FlurryTypes.logEvent(getResources().getString(R.string.personal_setting));
        startActivity(new Intent(context, UserSettingActivity.class));
    }

    /**
     * 获取统计数据成功
     */
    @Override
    public void onUserInfoSuccess(MyHomeInfoBean data) {
        // The field is set before applyHomeInfo because updateEmptyState reads homeInfo to decide
        // whether the run guide shows.
        homeInfo = data;
        applyHomeInfo(data);
        hasHomeData = hasLoginData();
    }

    /**
     * 获取广告成功
     */
    @Override
    public void onUserAdsSuccess(List<MyAdsBean> data) {
        // Sizes the banner before loading ads into it. An empty or null list leaves the banner and
        // adsList untouched.
        if (data != null && data.size() > 0) {
            adjustBannerLayout();
        }
        if (data != null && data.size() > 0) {
            updateAds(data);
        }
    }

    /**
     * Nothing happens without a user. adsList is replaced by the filtered list even when it is
     * empty. The banner becomes visible only if the run guide is not showing.
     */
    private void updateAds(List<MyAdsBean> data) {
        if (userInfo != null) {
            List<MyAdsBean> filteredList = filterClosedAds(data);
            adsList = filteredList;
            if (filteredList != null && (filteredList.size() > 0 || !filteredList.isEmpty())) {
                bannerPager.showAds(filteredList, null);
                if (!startRunGuideLayout.isShown()) {
                    bannerPager.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keeps each ad that has no stored close record for this user and ad id. The order of the
     * input is preserved.
     */
    private List<MyAdsBean> filterClosedAds(List<MyAdsBean> data) {
        List<MyAdsBean> filteredList = new ArrayList<>();
        for (MyAdsBean adsBean : data) {
            boolean isClosed = isAdClosed((long) userInfo.getUser_id(), adsBean.getId());
            if (!isClosed) {
                filteredList.add(adsBean);
            }
        }
        return filteredList;
    }

    /**
     * An ad counts as closed when a UserPendantCloseInfo row exists for this user and ad id. This
     * is always false when there is no current user.
     */
    private boolean isAdClosed(long uid, int pid) {
        if (MyApplication.getUserInfo() != null) {
            List<UserPendantCloseInfo> infoList = DataSupport.where("user_id = ? and pendant_id = ?",
                    "" + uid, "" + pid).find(UserPendantCloseInfo.class);
            return infoList.size() > 0;
        } else {
            return false;
        }
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        Logger.d(TAG, "OnUserEvent>>>>Outside>>>>" + event.getType());
        // Event 4 rebuilds the week data and resets the calendar.
        if (event.getType() == 4) {
            Logger.d(TAG, "OnUserEvent>>>>>>>>" + event.getType());
            refreshHistory();
        }

        if (event.getType() == 7 || event.getType() == 8 || event.getType() == 17) {
            if (event.getType() == 7 || event.getType() != 8) {
            }
            // The medal reload for event 17 is delayed by 2000 ms through the handler, so it runs
            // on the handler's thread after this method returns.
            if (event.getType() == 17) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMedals();
                    }
                }, 2000);
            }

            // With no local runs the whole screen reloads through loadData. Otherwise only the
            // parts tied to the event type refresh. In both cases the week pager is refreshed in
            // place and the calendar keeps its current month page.
            int runNum = HistoryManager.countNonEmptyHistory();
            Logger.d(TAG, "OnUserEvent>>>>Inside>>>>HISTORY_DATA" + runNum);
            if (runNum == 0) {
                Logger.d(TAG, "OnUserEvent>>>>Inside>>>>HISTORY_DATA>>run 0");
                loadData();
                loadWeekData(REFRESH_WEEK_DATA);
                refreshCalendarAdapter();
            } else {
                Logger.d(TAG, "OnUserEvent>>>>Inside>>>>HISTORY_DATA>>run >>>" + runNum);
                refreshForEventType(event.getType());
                loadWeekData(REFRESH_WEEK_DATA);
                refreshCalendarAdapter();
            }
        }

        // Event 21 redraws the reward balance from the local account, event 25 returns to the
        // weekly pager, and event 26 requests the medals again without re-registering the
        // callback.
        if (event.getType() == 21) {
            //更新奖励
            Logger.d(TAG, ">>>OnUserEvent:" + event.getType());
            updateRewardCash();
        }
        if (event.getType() == 25) {
            showMainPage();
        }
        if (event.getType() == 26) {
            infoManager.requestHomeMedals(context, MyApplication.getUserInfo().getUser_id());
        }

    }

    /**
     * The balance is divided by 100 and formatted with formatFloatRoundDown. For example, 1234 is
     * formatted from 12.34. A zero balance or a missing account shows an empty value.
     */
    private void updateRewardCash() {
        MRewardInfo accountInfo = RewardManager.getInstance().getLocalRewardAccount();
        Logger.d(TAG, ">>>showRewardCash:" + (accountInfo != null ? accountInfo.getBalance() : "none"));
        if (accountInfo != null) {
            String formattedBalance = CommonUtil.formatFloatRoundDown(accountInfo.getBalance() / 100f);
            if (accountInfo.getBalance() == 0) {
                rewardView.setItem(
                        getString(R.string.My_Rewards), "", R.drawable.icon_me_reward);
            } else {

                rewardView.setItem(
                        getString(R.string.My_Rewards),
                        String.format(getString(R.string.reward_frag_default_money_format), formattedBalance),
                        R.drawable.icon_me_reward);
            }
        } else {
            rewardView.setItem(
                    getString(R.string.My_Rewards), "", R.drawable.icon_me_reward);
        }
    }

    /**
     * Delivered on the main thread, so the dots can be updated directly on every incoming IM
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessage(ImMessage event) {
        if (event != null) {
            event.getUserId();
            refreshNotificationDots();
        }
    }


    /**
     * Handler message codes. INIT_WEEK_DATA rebinds the adapter and jumps to the newest week.
     * REFRESH_WEEK_DATA only swaps the data.
     */
    private static final int INIT_WEEK_DATA = 0;
    private static final int REFRESH_WEEK_DATA = 1;

    /**
     * Each call starts a new thread that computes the weeks from the today fields. The message is
     * sent after weekDataList is assigned, so the handler sees the new list.
     */
    private void loadWeekData(final int action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "当前线程:" + Thread.currentThread().getName());
                weekDataList = SportsDataCalculator
                        .getPreviousMonthData(todayYear, todayMonth, todayDay);
                handler.sendEmptyMessage(action);
            }
        }).start();
    }


    /**
     * Same as refreshCalendar, but reopens on currentMonthIndex so the user stays on the month
     * they had chosen.
     */
    private void refreshCalendarAdapter() {
        buildCalendarItems();
        calendarAdapter.setMonthViews(calendarItems);
        calendarViewPager.setAdapter(calendarAdapter);
        calendarViewPager.setCurrentItem(currentMonthIndex);
    }

    /**
     * For event 17 with network, the user snapshot is reloaded before loadMeData. Offline, and for
     * events 7 and 8, only the local distance totals are refreshed. Anonymous users always take
     * the local path.
     */
    protected void refreshForEventType(int type) {
        if (CommonUtil.isAnonymous()) {
            loadTryOutData();
        } else {
            switch (type) {
                case 17:
                    if (NetUtil.isNetworkConnected(context)) {
                        userInfo = MyApplication.getUserInfo();
                        loadMeData();
                    } else {
                        updateDistanceFromHistory();
                    }
                    break;
                case 7:
                case 8:
                    Logger.d("judgeShowTotalDistanceData", "type=" + type);
                    updateDistanceFromHistory();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sums the total_length column over all HistoryList rows. The run count comes from
     * countNonEmptyHistory instead.
     */
    protected void updateDistanceFromHistory() {
        float mTotalDistancef = DataSupport.sum(HistoryList.class, "total_length", float.class);
        updateTotalDistance(mTotalDistancef, HistoryManager.countNonEmptyHistory());
    }

    public void updateTotalDistance(float total_distance, int runs) {
        String totalDistance = CommonUtil.formatDistanceKm(context, total_distance);
        String unit = CommonUtil.getLanguageCode(context).toUpperCase();
        Logger.e(TAG, "" + totalDistance);
        if (!totalDistance.isEmpty()) {
            showRunData(runs, totalDistance, unit, total_distance);
        } else {
            showRunData(runs, getString(R.string.me_default_total_distance), unit, total_distance);
        }
    }

    private void registerUpdateReceiver() {
        // Every handler is called for every action received and checks the action itself, so one
        // broadcast can affect only the handler that matches it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                onAvatarUpdate(action);
                updatePostsCount(postText, action);
                updateFollowings(homeInfo, action);
                onUnreadCommentAction(intent, action);
                onUnitChanged(action);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.blast.app.update.avatar.action");
        intentFilter.addAction("net.blast.app.follow.success.action");
        intentFilter.addAction("net.blast.app.unfollow.success.action");
        intentFilter.addAction("net.blast.app.delete.blast.success.action");
        intentFilter.addAction("net.blast.app.add.sport.blast.success.action");
        intentFilter.addAction("net.blast.app.post.blast.success.action");
        intentFilter.addAction("net.blast.app.repost.blast.success.action");
        intentFilter.addAction("net.blast.app.add.medal.blast.success.action");
        intentFilter.addAction("net.blast.app.add.common.blast.success.action");
        intentFilter.addAction("net.tortara.unread.comment.num.action");
        intentFilter.addAction("net.tortara.new.follower.num.action");
        intentFilter.addAction("net.blast.app.set.unit_change.action");
        context.registerReceiver(receiver, intentFilter);
    }

    private void onAvatarUpdate(String action) {
        if ("net.blast.app.update.avatar.action".equalsIgnoreCase(action)) {
            Logger.i("myblast", "avatar");
            if (MyApplication.getUserInfo() != null) {
                updateUserProfile(MyApplication.getUserInfo());
            }
        }
    }

    /**
     * Re-renders the distance with the new unit from the server data, or from local history when
     * offline. The week pager and calendar are rebound so their labels pick up the unit too.
     */
    private void onUnitChanged(String action) {
        if ("net.blast.app.set.unit_change.action".equalsIgnoreCase(action)) {
            homeInfo = MyApplication.getHomeInfo();
            if (NetUtil.isNetworkConnected(context)) {
                updateTotalDistanceInfo(homeInfo);
            } else {
                updateDistanceFromHistory();
            }
            checkInAdapter.setCollections(weekDataList);
            refreshCalendarAdapter();
        }
    }

    /**
     * postText must hold a plain integer, or the parse throws NumberFormatException. A delete
     * lowers the count but never below 0, and a post or repost raises it. The count is saved to
     * homeInfo for every action, so unrelated broadcasts store it unchanged.
     */
    public void updatePostsCount(TextView postText, String action) {
        if (postText != null && !TextUtils.isEmpty(action)) {
            int postsCount = Integer.valueOf(postText.getText().toString());
            if ("net.blast.app.delete.blast.success.action".equalsIgnoreCase(action)) {
                if (postsCount - 1 >= 0) {
                    postText.setText("" + (--postsCount));
                }
            }
            if ("net.blast.app.repost.blast.success.action".equalsIgnoreCase(action)
                    || "net.blast.app.post.blast.success.action".equalsIgnoreCase(action)) {
                postText.setText("" + (++postsCount));
            }
            if (homeInfo != null) {
                homeInfo.setPosts(postsCount);
                infoManager.saveHomeInfo(homeInfo);
            }
        }

    }

    /**
     * A follow adds 1 and an unfollow subtracts 1 from the passed info's count. The result is
     * written to this fragment's homeInfo and saved. The receiver passes that same field.
     */
    public void updateFollowings(MyHomeInfoBean homeInfo, String action) {
        if (homeInfo != null) {
            int following = homeInfo.getFollowings();
            Logger.d("refreshFollowing>>>>>>", ">>>>Follower" + FeedManager.countLocalFollows(true) + ",following=" + FeedManager.countLocalFollows(false));

            if ("net.blast.app.follow.success.action".equalsIgnoreCase(action)) {
                following = following + 1;
            }
            if ("net.blast.app.unfollow.success.action".equalsIgnoreCase(action)) {
                following = following - 1;
            }

            if (this.homeInfo != null) {
                this.homeInfo.setFollowings(following);
                infoManager.saveHomeInfo(this.homeInfo);
            }

        }
    }

    public void onUnreadCommentAction(Intent intent, String action) {
        if ("net.tortara.unread.comment.num.action".equalsIgnoreCase(action)) {
            refreshNotificationDots();
        }
    }

    /**
     * Reloads the unread counters and posts UserEvent 20 on every call. If all are zero, both dots
     * are hidden. If only IM messages are zero, the plain notice dot shows. Otherwise the numbered
     * badge shows.
     */
    private void refreshNotificationDots() {
        commentNum = SharePreUtil.getInstance(context).getUnreadCommentsNum();
        notificationNum = SharePreUtil.getInstance(context).getUnreadNotificationNum();
        followerNum = SharePreUtil.getInstance(context).getUnreadLikesNum();
        Logger.e(TAG, "mNewCommentNum=" + commentNum + ",mNewNotificationNum>>>>" + notificationNum);
        if (userInfo != null) {
            unreadMsgNum = ImSession.getMyUnreadMsgsCount(userInfo.getUser_id());
        }
        EventBus.getDefault().post(new UserEvent(20));
        Logger.e(TAG, "mUnReadMsgNum=" + unreadMsgNum);
        if ((commentNum + notificationNum + followerNum + unreadMsgNum) == 0) {
            if (isAdded()) {
                if (noticeDotText != null) {
                    noticeDotText.setVisibility(View.GONE);
                }
                if (msgFlagDotText != null) {
                    msgFlagDotText.setVisibility(View.GONE);
                }
            }
        } else {
            if (isAdded()) {
                if (unreadMsgNum == 0) {
                    if (noticeDotText != null) {
                        noticeDotText.setVisibility(View.VISIBLE);
                    }
                    if (msgFlagDotText != null) {
                        msgFlagDotText.setVisibility(View.GONE);
                    }
                } else {
                    RelativeLayout.LayoutParams layoutParams = null;
                    // Two-digit counts get the wider badge. For example, 7 uses the narrow badge
                    // and 42 the wide one.
                    if (unreadMsgNum >= 10) {
                        layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_24_8), getResources().getDimensionPixelSize(R.dimen.common_14_6));
                        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_37), getResources().getDimensionPixelSize(R.dimen.common_7), 0, 0);
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.common_14_6), getResources().getDimensionPixelSize(R.dimen.common_14_6));
                        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_37), getResources().getDimensionPixelSize(R.dimen.common_7), 0, 0);
                    }
                    if (noticeDotText != null) {
                        noticeDotText.setVisibility(View.GONE);
                    }
                    if (msgFlagDotText != null) {
                        if (layoutParams != null) {
                            msgFlagDotText.setLayoutParams(layoutParams);
                        }
                        msgFlagDotText.setVisibility(View.VISIBLE);
                        // From 100 upward, the msg_num_dot string replaces the number. For
                        // example, 150 shows that string in the wide badge.
                        if (unreadMsgNum >= 100) {
                            msgFlagDotText.setText(getString(R.string.msg_num_dot));
                        } else {
                            msgFlagDotText.setText(String.valueOf(unreadMsgNum));

                        }
                    }

                }
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // distance is how far the content can scroll, less a per-layout allowance. It stays 0 when
        // no pager branch applies, and a value of 0 leaves the name's visibility unchanged.
        int distance = 0;
        if (startRunGuideLayout != null && startRunGuideLayout.isShown()) {

            // While the run guide shows, the name stays visible above the weekly pager. Only the
            // calendar view uses a scroll threshold.
            if (checkInViewPager != null && checkInViewPager.isShown()) {
                nameText.setVisibility(View.VISIBLE);
            } else {
                if (calendarViewPager != null && calendarViewPager.isShown()) {
                    if (scrollView != null && scrollChildView != null) {
                        // For example, a 2000 px child in a 1200 px scroll view, with a 120 px
                        // allowance, gives 680, so the name hides past 340 px.
                        distance = scrollChildView.getHeight() - scrollView.getHeight() - getResources().getDimensionPixelSize(R.dimen.common_60);
                    }
                    updateNameVisibility(t, distance);
                }
            }


        } else if (startRunGuideLayout != null && !startRunGuideLayout.isShown()) {
            if (scrollView != null && scrollChildView != null) {
                if (checkInViewPager != null && checkInViewPager.isShown()) {
                    distance = scrollChildView.getHeight() - scrollView.getHeight()
                            - getResources().getDimensionPixelSize(R.dimen.common_90)
                            - getResources().getDimensionPixelSize(R.dimen.common_37_5);
                } else {
                    if (calendarViewPager != null && calendarViewPager.isShown()) {
                        distance = scrollChildView.getHeight() - scrollView.getHeight()
                                - getResources().getDimensionPixelSize(R.dimen.common_257)
                                - getResources().getDimensionPixelSize(R.dimen.common_37_5);
                    }

                }
            }
            Logger.d(TAG, "onScrollChanged>>>distance:" + distance
                    + ",scollerChildView Height:" + scrollChildView.getHeight()
                    + ",mMeFragScrollView Height:" + scrollView.getHeight() + ",>>>>Y:" + t);
            updateNameVisibility(t, distance);

        }

    }

    /**
     * Hides the name once the scroll offset passes half of |distance|. With integer division, a
     * distance of -401 gives a threshold of 200.
     */
    private void updateNameVisibility(int t, int distance) {
        if (distance != 0) {
            if (t > Math.abs(distance / 2)) {
                nameText.setVisibility(View.GONE);
            } else {
                nameText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupCheckInPager() {
        checkInAdapter.setCollections(weekDataList);
        checkInViewPager.setAdapter(checkInAdapter);
        // Jumps to the newest week only when there is more than one week, with a smooth scroll.
        if (weekDataList != null && weekDataList.size() > 1) {
            currentWeekIndex = weekDataList.size() - 1;
            checkInViewPager.setCurrentItem(currentWeekIndex, true);
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike loadWeekData, and leaves the pager on its
     * current page.
     */
    private void refreshWeekData() {
        weekDataList = SportsDataCalculator.getPreviousMonthData(todayYear, todayMonth, todayDay);
        checkInAdapter.setCollections(weekDataList);
    }

    /**
     * With no thread mode, EventBus delivers on the posting thread, so this must be posted from
     * the main thread. Only an event naming this fragment scrolls it back to the top.
     */
    @Subscribe
    public void onFragmentShown(Fragment event) {
        if (event == this) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    @Override
    public void onHomeMedalsSuccess(List<MyMedalBean> data) {
        Logger.d(TAG, "onHomeMedalsSuccess>>>" + (data != null ? "true:size>>>>" + data.size() : false));
        // The medals are padded to full pages before the pager is rebuilt. A null list leaves
        // medalList null, so the next medal tap requests them again.
        medalList = padMedalList(data);
        updateMedalViews(medalList);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.i(TAG, "isVisibleToUser:" + isVisibleToUser + ",>>>>OnResume");

        } else {
            Logger.i(TAG, "isVisibleToUser:" + isVisibleToUser + ",>>>>onPause");
        }

    }

}
