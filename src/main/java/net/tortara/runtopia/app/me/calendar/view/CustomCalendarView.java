package net.tortara.runtopia.app.me.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.SpecialCalendar;
import net.tortara.runtopia.app.me.calendar.adapter.CalendarDayAdapter;
import net.tortara.runtopia.app.me.calendar.impl.OnDayClickListener;
import net.tortara.runtopia.app.me.calendar.manager.CalendarDataManager;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;
import net.tortara.runtopia.app.me.calendar.model.BaseReturnModel;
import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;
import net.tortara.runtopia.app.me.calendar.model.TotalInfoBean;
import net.tortara.runtopia.app.me.calendar.util.TrainDialogShow;
import net.tortara.runtopia.app.sports.service.SportsDataCalculator;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.IViewWatcher;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Extends LinearLayout and inflates view_calendar_custom into itself, so every child view looked
 * up in initViews lives inside this layout.
 */
public class CustomCalendarView extends LinearLayout {

    public static final String TAG = "CustomCalendarView";
    public TextView distanceTextView, titleTextView, todayTextView;
    public RecyclerView itemRecyclerView, monthRecyclerView;
    public View dividerView;
    public ViewStub detailViewStub, summaryViewStub;
    public ImageView headImageView;
    public LinearLayout outLayout, calendarLayout;
    public RelativeLayout outClickLayout;
    public CalendarDayAdapter monthAdapter, weekAdapter;
    public Context context;
    /**
     * Each entry is one RecyclerView page, itself a list of day models; page i here lines up with
     * entry i of monthInfos or weekInfos, which is why one position value is used both to scroll a
     * list and to pick its header info.
     */
    public List<List<? extends BaseModel>> monthModels, weekModels;
    /**
     * Per-page header data (title and total) read by setHeaderInfo; built in loops parallel to the
     * page models, so the two lists have the same length and order.
     */
    public List<TotalInfoBean> weekInfos, monthInfos;
    /**
     * Read from index 0 of the CustomCalendarView styleable in readAttributes, defaulting to 0
     * when the attribute is absent.
     */
    public int calendarType = 0; // 0: 周历, 1: 月历（带指示器）, 2: 训练计划详情
    /**
     * Month offset of the first built page relative to year/month; the page builders pass
     * startOffset + i, and the weekly type also adds one page at startOffset - 1 in front.
     */
    public int startOffset = 0;
    public int weekStart = 0;
    public int year = 0;
    public int month = 0;
    public int day = 0;
    public String todayDateText = "";
    /**
     * True while the month list is shown and the week list hidden; onSnap, refreshInfoAt, collapse
     * and focusNewPosition use it to choose which list, position and info list they act on.
     */
    public boolean expanded = false;
    /**
     * First fully visible item of whichever list last came to rest, or -1 when no item is fully
     * visible.
     */
    public int showPosition = 0;
    /**
     * One dot per month page for calendarType 1, sized offset + 1 in showIndicators to match the
     * pages from buildMonthRangeForWeek, so onSnap can index it by page position.
     */
    public ImageView[] indicatorImages;
    /**
     * These four hold the values for the month most recently built by getSportDayModels or
     * getWeekDayModels; each call overwrites them.
     */
    public boolean leapYear = false;  // 是否为闰年
    public int monthDays = 0;  // 某月的天数
    public int firstWeekday = 0;  // 当月第一天的星期偏移
    public int prevMonthDays = 0; // 上一个月的天数
    public OnOuterDayClickListener outerDayClickListener;
    public IViewWatcher viewWatcher;
    /**
     * Page currently shown in the week list and in the month list, plus the default month page;
     * all are -1 until setupCalendar assigns them.
     */
    public int weekPosition = -1, monthPosition = -1, defaultMonthPosition = -1;
    /**
     * The week listener forwards selected plans to outerDayClickListener and the month listener
     * does not; bindClickListeners gives both adapters the week listener, while focusNewPosition
     * uses the month one.
     */
    public OnCustomDayClickListener weekDayClickListener = new OnCustomDayClickListener(true), monthDayClickListener = new OnCustomDayClickListener(false);
    public int defaultWeekPosition = -1;
    public List<TrainPlanJoinedInfo> trainPlanInfos = new ArrayList<>();
    /**
     * One-shot switch: when false, the next idle scroll state skips onSnap and sets it back to
     * true, so a scroll started by focusNewPosition does not trigger the swipe handling.
     */
    public boolean snapEnabled = true;
    public SportsDataCalculator calculator;
    public SnapListener snapListener;
    /**
     * Used to post scrolls and selections 10 to 25 ms later, so they run on a later message than
     * the adapter updates and visibility changes made before them.
     */
    public Handler handler;

    /**
     * Chains to the three-argument constructor with no attributes, so calendarType keeps its
     * default 0.
     */
    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Child views are looked up only here, once XML inflation has finished; the widget fields stay
     * null until then, and setTrainPlanData and every listener depend on them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Reports each layout pass, and each measure pass below, to the optional viewWatcher after the
     * normal LinearLayout work is done.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (viewWatcher != null) {
            viewWatcher.onLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewWatcher != null) {
            viewWatcher.onMeasure();
        }
    }

    public void setOuterDayClicker(OnOuterDayClickListener outerDayClickListener) {
        this.outerDayClickListener = outerDayClickListener;
    }

    public void setViewWatcher(IViewWatcher viewWatcher) {
        this.viewWatcher = viewWatcher;
    }

    /**
     * Inflates the calendar layout into this view and then reads attributes, so calendarType is
     * known before onFinishInflate runs initViews.
     */
    public CustomCalendarView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_calendar_custom, this);
        readAttributes(context, attrs, defStyle);
    }

    /**
     * Reads index 0 of the styleable as calendarType with default 0, then recycles the TypedArray
     * as the TypedArray API requires.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCalendarView, defStyle, 0);
        calendarType = typedArray.getInt(0, 0);
        typedArray.recycle();
    }

    public void initViews() {
        itemRecyclerView = (RecyclerView) findViewById(R.id.mCalendarItemRecyclerView);
        // Horizontal list that never scrolls vertically; together with PagerSnapHelper it shows
        // one week page at a time.
        LinearLayoutManager weekManager = new NoScrollVerticalLayoutManager(context);
        weekManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        itemRecyclerView.setLayoutManager(weekManager);
        // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
        // listener, so any existing one is cleared first; the month list does the same below.
        itemRecyclerView.setOnFlingListener(null);
        new PagerSnapHelper().attachToRecyclerView(itemRecyclerView);
        weekAdapter = new CalendarDayAdapter();
        itemRecyclerView.setAdapter(weekAdapter);
        monthRecyclerView = (RecyclerView) findViewById(R.id.mCalendarMonthRecyclerView);
        LinearLayoutManager monthManager = new NoScrollVerticalLayoutManager(context);
        monthManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        monthRecyclerView.setLayoutManager(monthManager);
        monthRecyclerView.setOnFlingListener(null);
        new PagerSnapHelper().attachToRecyclerView(monthRecyclerView);
        monthAdapter = new CalendarDayAdapter();
        monthRecyclerView.setAdapter(monthAdapter);
        titleTextView = (TextView) findViewById(R.id.mCalendarTitleTv);
        distanceTextView = (TextView) findViewById(R.id.mCalendarDistanceTv);
        dividerView = findViewById(R.id.mCalendarDividerV);
        headImageView = (ImageView) findViewById(R.id.mCalendarHeadIv);
        calendarLayout = (LinearLayout) findViewById(R.id.mCalendarLLayout);
        outLayout = (LinearLayout) findViewById(R.id.mCalendarOutLLayout);
        todayTextView = (TextView) findViewById(R.id.mCalendarTodayTv);
        outClickLayout = (RelativeLayout) findViewById(R.id.mOutClickRLayout);
        // Both stubs are inflated at once; later setVisibility calls on the stub fields then act
        // on the inflated views, which lets hideSummary, showSummary and showIndicators toggle
        // them and find their children.
        detailViewStub = (ViewStub) findViewById(R.id.mCalendarDetailViewStub);
        detailViewStub.inflate();
        summaryViewStub = (ViewStub) findViewById(R.id.mCalendarSummaryViewStub);
        summaryViewStub.inflate();
        // Bound to the looper of the calling thread; the runnables posted to it change views, so
        // initViews has to run on the UI thread.
        handler = new Handler();
    }

    /**
     * Today's date must be stored in year, month and day before setupCalendar, because
     * calculateOffset and the page builders read them; for calendarType 1 and 2, calculateOffset
     * then replaces them with the plan's start date.
     */
    public void setTrainPlanData(List<TrainPlanJoinedInfo> planList) {
        initToday();
        setupCalendar(planList);
    }

    /**
     * Moves the week list to today's page; if todayWeekIndex is still 0, the today search runs
     * again over both page lists to fill in the indexes first.
     */
    public void scrollToToday() {
        if (todayWeekIndex == 0) {
            getTodayModelInWeek();
            getTodayModelInMonth();
        }
        weekPosition = todayWeekIndex;
        itemRecyclerView.smoothScrollToPosition(weekPosition);
    }


    public int todayMonthIndex = 0;  //今天所在的月在月历列表中的索引
    public int todayMonthDay = 0;    //今天在所在月中的索引

    public int todayWeekIndex = 0;  //今天所在的周在周历列表中的索引
    public int todayWeekDay = 0;    //今天在所在周中的索引


    /**
     * Page holding the day focused by a click or a plan lookup; onSnap resets it to -1 after
     * auto-selecting a day on a newly shown page.
     */
    public int weekFocusPosition = -1;
    public int monthFocusPosition = -1;
    /**
     * Slot inside the page, returned with the first training day that onSnap finds for the
     * calendarType 2 auto-selection.
     */
    public int weekClickPosition = 0;
    public int monthClickPosition = 0;
    /**
     * Pages found by focusNewPosition for the last selected plan; compared with the next lookup so
     * the scroll is skipped when the page did not change.
     */
    public int focusWeekPosition = -1;
    public int focusMonthPosition = -1;


    /**
     * 查找今天所在的周，记录 todayWeekIndex 和 todayWeekDay
     */
    public DayBaseModel getTodayModelInWeek() {
        // Returns the first day, scanning pages and slots in order, whose dayIndex is not 0 and
        // whose yyyy-MM-dd date is today; when nothing matches it returns null and leaves
        // todayWeekIndex and todayWeekDay as they were.
        DayBaseModel todayModel = null;
        if (weekModels != null && weekModels.size() > 0) {
            int weekSize = weekModels.size();
            for (int i = 0; i < weekSize; i++) {
                // Pages are typed as lists of BaseModel; this unchecked cast relies on the page
                // builders putting only DayBaseModel items in them.
                List<DayBaseModel> weeksModel = (List<DayBaseModel>) weekModels.get(i);
                if (weeksModel != null && weeksModel.size() > 0) {
                    int weekSize2 = weeksModel.size();
                    for (int j = 0; j < weekSize2; j++) {
                        todayModel = weeksModel.get(j);
                        // Slots whose dayIndex is 0 are never compared with today.
                        if (todayModel.getDayIndex() != 0) {
                            String dateStr = todayModel.getDateStr();
                            long dateTime_float = CommonUtil.parseDateToMillis(dateStr, "yyyy-MM-dd");
                            boolean isToday = TrainDialogShow.isToday(new Date(), dateTime_float);
                            if (isToday) {
                                todayWeekIndex = i;
                                todayWeekDay = j;
                                return todayModel;
                            }
                        }

                    }
                }
            }
        }
        return null;
    }

    /**
     * 查找今天所在的月，记录 todayMonthIndex 和 todayMonthDay
     */
    public DayBaseModel getTodayModelInMonth() {
        // Same scan as getTodayModelInWeek but over monthModels; if today appears on more than one
        // month page, the first page wins.
        DayBaseModel todayModel = null;
        if (monthModels != null && monthModels.size() > 0) {
            int monthSize1 = monthModels.size();
            for (int i = 0; i < monthSize1; i++) {
                List<DayBaseModel> weeksModel = (List<DayBaseModel>) monthModels.get(i);
                if (weeksModel != null && weeksModel.size() > 0) {
                    int weekSize2 = weeksModel.size();
                    for (int j = 0; j < weekSize2; j++) {
                        todayModel = weeksModel.get(j);
                        if (todayModel.getDayIndex() != 0) {
                            String dateStr = todayModel.getDateStr();
                            long dateTime_float = CommonUtil.parseDateToMillis(dateStr, "yyyy-MM-dd");
                            boolean isToday = TrainDialogShow.isToday(new Date(), dateTime_float);
                            if (isToday) {
                                todayMonthIndex = i;
                                todayMonthDay = j;
                                return todayModel;
                            }
                        }

                    }
                }
            }
        }
        return null;
    }

    /**
     * 计算训练计划结束月份相对于起始月份的偏移
     */
    private int calculateOffset(List<TrainPlanJoinedInfo> planList) {
        // year and month here are whatever initToday or an earlier call stored; for calendarType 0
        // they stay at today's month, so the offset runs from today's month to the end month.
        int offset = 0;
        int endYear = 0;
        int endMonth = 0;
        if (planList != null && planList.size() > 0) {
            String startDate = planList.get(0).getDate();
            if (!TextUtils.isEmpty(startDate)) {
                // Keeps only the date part: the text before any '+', then before the first space,
                // split on '-'; a value of the form yyyy-MM-dd HH:mm:ss+zone yields the three
                // parts year, month and day.
                String[] parts = (startDate.contains("+") ? startDate.split("\\+")[0] : startDate).split(" ", -1)[0].split("-");
                // For the month and detail types, the plan's first date replaces today as the base
                // year, month and day that every page builder reads afterwards.
                if (calendarType != 0 && parts.length >= 3) {
                    year = Integer.parseInt(parts[0]);
                    month = Integer.parseInt(parts[1]);
                    day = Integer.parseInt(parts[2]);
                }
            }
            String endDate = planList.get(planList.size() - 1).getDate();
            // For the weekly type, a plan whose last day has already passed no longer sets the end
            // point; today is used instead, as in initWeekTotalInfo.
            if (calendarType == 0) {
                long trainEndTime = CommonUtil.parseDateToMillis(endDate, "yyyy-MM-ddZ");
                //训练已经结束，使用今日为结束点
                if (TrainDialogShow.isAfterDay(new Date(), trainEndTime)) {
                    Logger.error("calculatorOffset4TrainDate", "1111 true dateEnd:" + endDate);
                    endDate = CommonUtil.formatDateOrEmpty(new Date(), "yyyy-MM-ddZ");
                }
            }
            if (!TextUtils.isEmpty(endDate)) {
                String[] parts = (endDate.contains("+") ? endDate.split("\\+")[0] : endDate).split(" ", -1)[0].split("-");
                if (parts.length >= 3) {
                    endYear = Integer.parseInt(parts[0]);
                    endMonth = Integer.parseInt(parts[1]);
                    Integer.parseInt(parts[2]);
                }
            }
        }
        // Counts months from the base month to the end month: base month 11 with end month 2 of
        // the next year gives 2 + (12 - 11) = 3, so the builders make 4 pages (i = 0 to 3); within
        // one year, months 4 to 7 give 3. An earlier end year or no end date leaves 0, which still
        // builds one page.
        if (endYear != 0 && endMonth != 0) {
            if (endYear > year) {
                offset = endMonth + (12 - month);
            } else if (endYear == year) {
                offset = endMonth - month;
            }
        }
        Logger.error("calculatorOffset4TrainDate", "offset" + offset);
        return offset;
    }

    /**
     * Weekly type: one month before the range, then offset + 1 months, so monthModels and
     * monthInfos each get offset + 2 entries in month order; every getSportDayModels call also
     * overwrites defaultMonthPosition and the four month fields.
     */
    private void buildMonthAndWeekRange(List<TrainPlanJoinedInfo> planList, int offset) {
        List<DayBaseModel> previousMonth = getSportDayModels(startOffset - 1, weekStart, year, month, day, calendarType, 0, planList);
        monthModels.add(previousMonth);
        for (int i = 0; i <= offset; i++) {
            List<DayBaseModel> dayModels = getSportDayModels(startOffset + i, weekStart, year, month, day, calendarType, 0, planList);
            monthModels.add(dayModels);
        }
        TotalInfoBean previousInfo = CalendarDataManager.createMonthInfoWithDistance(context, startOffset - 1, weekStart, year, month, day);
        monthInfos.add(previousInfo);
        for (int i = 0; i <= offset; i++) {
            TotalInfoBean info = CalendarDataManager.createMonthInfoWithDistance(context, startOffset + i, weekStart, year, month, day);
            monthInfos.add(info);
        }
    }

    /**
     * Detail type: offset + 1 month pages from startOffset, built from training plans only (no
     * sport records), with matching month infos.
     */
    private void buildMonthRange(List<TrainPlanJoinedInfo> planList, int offset) {
        for (int i = 0; i <= offset; i++) {
            List<DayBaseModel> dayModels = getWeekDayModels(startOffset + i, weekStart, year, month, day, calendarType, 0, planList);
            monthModels.add(dayModels);
        }
        for (int i = 0; i <= offset; i++) {
            TotalInfoBean info = CalendarDataManager.createMonthInfo(context, startOffset + i, weekStart, year, month, day);
            monthInfos.add(info);
        }
    }

    /**
     * Month type with indicators: the same offset + 1 pages and infos as buildMonthRange, one page
     * for each dot that showIndicators(offset) creates.
     */
    private void buildMonthRangeForWeek(List<TrainPlanJoinedInfo> planList, int offset) {
        for (int i = 0; i <= offset; i++) {
            List<DayBaseModel> dayModels = getWeekDayModels(startOffset + i, weekStart, year, month, day, calendarType, 0, planList);
            monthModels.add(dayModels);
        }
        for (int i = 0; i <= offset; i++) {
            TotalInfoBean info = CalendarDataManager.createMonthInfo(context, startOffset + i, weekStart, year, month, day);
            monthInfos.add(info);
        }
    }

    /**
     * Rebuilds everything from scratch: fresh month lists, then per calendarType the page range,
     * week data and summary area, then default positions, adapter binding, visibility, first
     * header and scroll, and last the listeners. Week pages are built only for types 0 and 2.
     */
    private void setupCalendar(List<TrainPlanJoinedInfo> planinFos) {
        trainPlanInfos = planinFos;
        calculator = new SportsDataCalculator();
        int offset = 0;
        monthInfos = new ArrayList<>();
        monthModels = new ArrayList<>();
        if (calendarType == 0) {
            offset = calculateOffset(planinFos);
            buildMonthAndWeekRange(planinFos, offset);
            initWeekTotalInfo(planinFos);
            hideSummary();
        } else if (calendarType == 2) {
            offset = calculateOffset(planinFos);
            buildMonthRange(planinFos, offset);
            initMonthInfo(planinFos);
            showSummary();
        } else if (calendarType == 1) {
            offset = calculateOffset(planinFos);
            buildMonthRangeForWeek(planinFos, offset);
            showIndicators(offset);
        }
        // Default pages come from the info lists; for type 0 initialWeekPosition starts here and
        // is later moved by swipes, so expanding and collapsing return to the last week swiped to.
        defaultMonthPosition = CalendarDataManager.findSelectedIndex(monthInfos);
        defaultWeekPosition = CalendarDataManager.findSelectedBeanIndex(weekInfos);

        if (this.calendarType == 0) {
            initialWeekPosition = defaultWeekPosition;
        }

        Logger.error(TAG, "mDefaultShowMonthPosition:" + defaultMonthPosition + ">>>>mDefaultShowWeekPosition:" + defaultWeekPosition);
        if (calendarType == 0 || calendarType == 2) {
            weekPosition = defaultWeekPosition;
            monthPosition = defaultMonthPosition;
            // The week list is shown and the month list hidden first; the branches below switch to
            // the month list when expanded is already true.
            weekAdapter.refreshWeeks(weekModels);
            monthAdapter.setWeeks(monthModels);
            monthRecyclerView.setVisibility(GONE);
            headImageView.setVisibility(VISIBLE);
            if (calendarType == 2) {
                applyDetailLayout();
                selectFirstTrainDay(planinFos);
                // Due 25 ms later, so it runs after the 15 ms scroll posted further down; it then
                // jumps the visible list to the week found by findCurrentDayModel or to the month
                // at todayMonthIndex, and sets that page's header.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //查找当天所在的周索引
                        BaseReturnModel weekRetrunModel = CalendarDataManager.findCurrentDayModel(weekModels);
                        if (weekRetrunModel != null) {
                            weekFocusPosition = weekRetrunModel.count;
                        }
                        //查找当天所在的月索引
                        BaseReturnModel monthRetrunModel = CalendarDataManager.findTodayModel(monthModels);
                        if (monthRetrunModel != null) {
                            monthFocusPosition = monthRetrunModel.count;
                        }

                        if (expanded) {
                            itemRecyclerView.setVisibility(GONE);
                            monthRecyclerView.setVisibility(VISIBLE);
                            calendarLayout.setVisibility(VISIBLE);
                            //显示本月索引
                            monthPosition = todayMonthIndex;
                            monthRecyclerView.scrollToPosition(monthPosition);
                            setHeaderInfo(monthInfos != null && monthInfos.size() > 0 ? monthInfos.get(monthPosition) : null);
                        } else {
                            monthRecyclerView.setVisibility(GONE);
                            calendarLayout.setVisibility(GONE);
                            itemRecyclerView.setVisibility(VISIBLE);
                            //显示当天所在的周索引
                            weekPosition = weekFocusPosition;
                            itemRecyclerView.scrollToPosition(weekPosition);
                            setHeaderInfo(weekInfos != null && weekInfos.size() > 0 ? weekInfos.get(weekPosition) : null);
                        }
                    }
                }, 25);

            }
            // The weekly type finds today's indexes synchronously, so the header for today's week
            // or month is set here, and no scroll is posted for this type below.
            if (calendarType == 0) {
                applyDetailLayout();
                //查找当天所在的周和月的索引
                getTodayModelInWeek();
                getTodayModelInMonth();
                if (expanded) {
                    itemRecyclerView.setVisibility(GONE);
                    monthRecyclerView.setVisibility(VISIBLE);
                    calendarLayout.setVisibility(VISIBLE);
                    monthPosition = todayMonthIndex;
                    setHeaderInfo(monthInfos != null && monthInfos.size() > 0 ? monthInfos.get(monthPosition) : null);
                } else {
                    monthRecyclerView.setVisibility(GONE);
                    calendarLayout.setVisibility(GONE);
                    itemRecyclerView.setVisibility(VISIBLE);
                    //显示当天所在的周索引
                    weekPosition = todayWeekIndex;
                    setHeaderInfo(weekInfos != null && weekInfos.size() > 0 ? weekInfos.get(weekPosition) : null);
                }
            }
        } else if (calendarType == 1) {
            monthPosition = defaultMonthPosition;
            setHeaderInfo(monthInfos != null && monthInfos.size() > 0 ? monthInfos.get(monthPosition) : null);
            expanded = true;
            monthAdapter.setWeeks(monthModels);
            itemRecyclerView.setVisibility(GONE);
            calendarLayout.setVisibility(VISIBLE);
            headImageView.setVisibility(GONE);
            todayTextView.setVisibility(GONE);
        }
        // Types 1 and 2 smooth-scroll to their starting page after 15 ms; the weekly type takes
        // its position from the synchronous code above.
        if (calendarType != 0) {

            switch (calendarType) {
                case 1:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            monthRecyclerView.smoothScrollToPosition(monthPosition);
                        }
                    }, 15);
                    break;
                case 2:
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            itemRecyclerView.smoothScrollToPosition(weekPosition);
                        }
                    }, 15);
                    break;
                default:
                    break;
            }
        }
        // Listeners are bound at the end of every setup, after the default and today positions are
        // in place.
        bindClickListeners();
        bindSnapListeners();
    }

    /**
     * 选中训练计划中应默认显示的那一天
     */
    private void selectFirstTrainDay(List<TrainPlanJoinedInfo> planList) {
        // Without an outer listener or week pages nothing is selected.
        if (outerDayClickListener == null || weekModels == null || weekModels.size() <= 0) {
            return;
        }
        // todayIsAfter: today is on or after the plan's first date; todayIsOutTrain: today is
        // after its last date. Both stay false when there are no plans.
        boolean todayIsAfter;
        boolean todayIsOutTrain;
        if (planList != null && planList.size() > 0) {
            long trainStartTime = CommonUtil.parseDateToMillis(planList.get(0).getDate(), "yyyy-MM-dd");
            todayIsAfter = TrainDialogShow.isSameOrAfterDay(new Date(), trainStartTime);
            long trainEndTime = CommonUtil.parseDateToMillis(planList.get(planList.size() - 1).getDate(), "yyyy-MM-dd");
            todayIsOutTrain = TrainDialogShow.isAfterDay(new Date(), trainEndTime);
            Logger.error("initChoiceFirstTrainUI>>>>new method >>>>>>>",
                    "todayIsAfter:" + todayIsAfter + ",>>>todayIsOutTrain:" + todayIsOutTrain);
        } else {
            todayIsOutTrain = false;
            todayIsAfter = false;
        }
        Logger.error("initChoiceFirstTrainUI>>>>second", "todayIsAfter:" + todayIsAfter);
        // Plan not over: weeks are scanned forward. Once the plan has started, the day whose plan
        // date is today is clicked; before the start, the plan day with day_idx 1 is clicked. Only
        // slots with dayIndex 1 and a plan count, and the first hit ends the method.
        if (!todayIsOutTrain) {
            int weekSize = weekModels.size();
            for (int i = 0; i < weekSize; i++) {
                List<? extends BaseModel> weekList = weekModels.get(i);
                if (weekList != null && weekList.size() > 0) {
                    int daySize = weekList.size();
                    for (int j = 0; j < daySize; j++) {
                        DayBaseModel model = (DayBaseModel) weekList.get(j);
                        if (model != null && model.getTrainPlan() != null && model.getDayIndex() == 1) {
                            if (todayIsAfter) {
                                Logger.error("initChoiceFirstTrainUI>>>>third", "todayIsAfter:" + todayIsAfter);
                                long dayTime = CommonUtil.parseDateToMillis(model.getTrainPlan().getDate(), "yyyy-MM-dd");
                                if (TrainDialogShow.isToday(new Date(), dayTime)) {
                                    Logger.error("initChoiceFirstTrainUI>>>>forth",
                                            "todayIsAfter:" + todayIsAfter + ">>>>>" + TrainDialogShow.isToday(new Date(), dayTime));
                                    if (weekDayClickListener != null) {
                                        // Snapping is turned back on before the synthetic click,
                                        // so the next scroll settle is handled normally.
                                        snapEnabled = true;
                                        weekDayClickListener.onDayClick(null, j, model);
                                    }
                                    return;
                                }
                            } else if (model.getTrainPlan().getDay_idx() == 1) {
                                Logger.error("initChoiceFirstTrainUI>>>>fifth",
                                        "todayIsAfter:" + todayIsAfter + ">>>>>Day_idx:" + model.getTrainPlan().getDay_idx());
                                if (weekDayClickListener != null) {
                                    snapEnabled = true;
                                    weekDayClickListener.onDayClick(null, j, model);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        } else if (todayIsOutTrain) {
            //训练已结束，选中最后一个训练日
            for (int i = weekModels.size() - 1; i >= 0; i--) {
                // Walking weeks and days backwards makes the first hit the latest slot with
                // dayIndex 1 and a plan whose day_idx is above 0.
                List<? extends BaseModel> weekList = weekModels.get(i);
                if (weekList != null && weekList.size() > 0) {
                    for (int j = weekList.size() - 1; j >= 0; j--) {
                        DayBaseModel model = (DayBaseModel) weekList.get(j);
                        if (model != null && model.getTrainPlan() != null && model.getDayIndex() == 1
                                && model.getTrainPlan().getDay_idx() > 0) {
                            if (weekDayClickListener != null) {
                                snapEnabled = true;
                                weekDayClickListener.onDayClick(null, j, model);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Both adapters report taps to weekDayClickListener, so a day tapped in either list also
     * reaches outerDayClickListener. Expand and collapse, tap-outside collapse and the Today
     * button are wired only for types 0 and 2.
     */
    private void bindClickListeners() {
        weekAdapter.setOnDayClickListener(weekDayClickListener);
        monthAdapter.setOnDayClickListener(weekDayClickListener);
        if (calendarType == 0 || calendarType == 2) {
            // Toggles between week and month views; expanding swaps the lists, shows the calendar
            // overlay, switches the icon and, for the weekly type, moves the month list to the
            // month that matches the last swiped week.
            headImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expanded) {
                        applyCompactLayout();
                        itemRecyclerView.setVisibility(GONE);
                        monthRecyclerView.setVisibility(VISIBLE);
                        calendarLayout.setVisibility(VISIBLE);
                        expanded = true;
                        headImageView.setImageResource(R.drawable.icon_calendar_fold);
                        if (calendarType == 0) {
                            syncMonthWithWeek();
                            trackEvent(context, "Calender", "周历展开");
                        } else {
                            if (calendarType == 2) {
                                // The detail type focuses the month found by findTodayModel and
                                // guards the header lookup against a -1 or out-of-range index.
                                BaseReturnModel returnModel = CalendarDataManager.findTodayModel(monthModels);
                                if (returnModel != null) {
                                    monthFocusPosition = returnModel.count;
                                }
                                monthPosition = monthFocusPosition;
                                setHeaderInfo(monthInfos != null && monthPosition >= 0 && monthInfos.size() > monthPosition ? monthInfos.get(monthPosition) : null);
                            } else if (calendarType == 1) {
                                monthPosition = defaultMonthPosition;
                                setHeaderInfo(monthInfos != null && monthInfos.size() > 0 ? monthInfos.get(monthPosition) : null);
                            }
                        }
                        if (calendarType == 2) {
                            trackEvent(context, "训练计划详情", "展开月历");
                            // Looked up again for the posted scroll, which moves the month list 10
                            // ms later to that focused month.
                            BaseReturnModel returnModel = CalendarDataManager.findTodayModel(monthModels);
                            if (returnModel != null) {
                                monthFocusPosition = returnModel.count;
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    monthRecyclerView.smoothScrollToPosition(monthFocusPosition);
                                }
                            }, 10);
                        }
                    } else {
                        collapse();
                    }
                }
            });
            // Taps on the outer area and on the calendar overlay only collapse; they do nothing
            // while collapsed.
            outClickLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        collapse();
                    }
                }
            });
            calendarLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        collapse();
                    }
                }
            });
            if (calendarType == 2) {
                // Today button: finds today's page and slot in the visible list, then 15 ms later
                // selects that day through the week listener, scrolls to its page and shows its
                // header; if today is on no page nothing happens.
                todayTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        trackEvent(context, "训练计划详情", "Today");
                        if (expanded) {
                            if (weekDayClickListener != null) {
                                final DayBaseModel todayModel = getTodayModelInMonth();
                                if (todayModel != null) {
                                    // Marking today's page as focused keeps onSnap from
                                    // auto-selecting the first training day when the scroll to
                                    // that page settles.
                                    monthFocusPosition = todayMonthIndex;
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            weekDayClickListener.onDayClick(v, todayMonthDay, todayModel);
                                            monthRecyclerView.smoothScrollToPosition(todayMonthIndex);
                                            setHeaderInfo(monthInfos != null && monthInfos.size() > 0 ? monthInfos.get(todayMonthIndex) : null);
                                        }
                                    }, 15);
                                }
                            }
                        } else if (weekDayClickListener != null) {
                            final DayBaseModel todayModel = getTodayModelInWeek();
                            if (todayModel != null) {
                                weekFocusPosition = todayWeekIndex;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        weekDayClickListener.onDayClick(v, todayWeekDay, todayModel);
                                        itemRecyclerView.smoothScrollToPosition(todayWeekIndex);
                                        setHeaderInfo(weekInfos != null && weekInfos.size() > 0 ? weekInfos.get(todayWeekIndex) : null);
                                    }
                                }, 15);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 收起月历，切换回周历
     */
    public void collapse() {
        // Each type restores its own week: the weekly type the last swiped week, the detail type
        // the week from findCurrentDayModel, the month type the default week; after that the week
        // list is shown and expanded is cleared.
        if (calendarType == 0) {
            applyDetailLayout();
            syncWeekWithMonth();
            trackEvent(context, "Calender", "月历收起");
        } else if (calendarType == 2) {
            applyDetailLayout();
            BaseReturnModel returnModel = CalendarDataManager.findCurrentDayModel(weekModels);
            if (returnModel != null) {
                weekFocusPosition = returnModel.count;
            }
            weekPosition = weekFocusPosition;
            setHeaderInfo(weekInfos != null && weekInfos.size() > 0 ? weekInfos.get(weekPosition) : null);
        } else if (calendarType == 1) {
            weekPosition = defaultWeekPosition;
            setHeaderInfo(weekInfos != null && weekInfos.size() > 0 ? weekInfos.get(weekPosition) : null);
        }
        calendarLayout.setVisibility(GONE);
        monthRecyclerView.setVisibility(GONE);
        itemRecyclerView.setVisibility(VISIBLE);
        expanded = false;
        headImageView.setImageResource(R.drawable.icon_calendar_expand);
        if (calendarType == 2) {
            trackEvent(context, "训练计划详情", "收起月历");
            BaseReturnModel returnModel = CalendarDataManager.findCurrentDayModel(weekModels);
            if (returnModel != null) {
                weekFocusPosition = returnModel.count;
            }
            // The detail type also scrolls the week list to the focused week 10 ms later; the
            // weekly type gets its scroll from syncWeekWithMonth.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemRecyclerView.smoothScrollToPosition(weekFocusPosition);
                }
            }, 10);
        }
    }

    /**
     * onSnap runs when a list settles on a page (see scrollListener) and keeps the position,
     * indicators, header and, for the detail type, the selection in step with the page shown.
     */
    private void bindSnapListeners() {
        snapListener = new SnapListener() {
            @Override
            public void onSnap(int itemPosition) {
                //位置未改变则不做处理
                if (expanded) {
                    // A settle on the page that is already current, such as a short drag that
                    // springs back, changes nothing.
                    if (monthPosition == itemPosition) {
                        return;
                    }
                } else {
                    if (weekPosition == itemPosition) {
                        return;
                    }
                }
                // All dots are cleared only when the old position is a valid dot index, then the
                // new one is selected; itemPosition fits the array because dots and month pages
                // have the same count.
                if (expanded && calendarType == 1) {
                    int indicatorSize = indicatorImages.length;
                    if (monthPosition >= 0 && monthPosition < indicatorSize) {
                        for (int i = 0; i < indicatorSize; i++) {
                            indicatorImages[i].setSelected(false);
                        }
                    }
                    indicatorImages[itemPosition].setSelected(true);
                }
                if (expanded) {
                    monthPosition = itemPosition;
                } else {
                    weekPosition = itemPosition;
                    if (calendarType == 0) {
                        trackEvent(context, "Calender", "滑动周历");
                    }
                }
                // Remembers the swiped week for syncMonthWithWeek and syncWeekWithMonth.
                if (!expanded && calendarType == 0) {
                    initialWeekPosition = itemPosition;
                }
                refreshInfoAt(itemPosition);

                if (calendarType == 2) {
                    if (expanded) {
                        trackEvent(context, "训练计划详情", "滑动月历");
                        // A page other than the focused one gets its first training day selected,
                        // and the focus is cleared to -1 so that swiping back to the earlier page
                        // selects its first training day too; a page with no training day selects
                        // nothing and keeps the focus.
                        if (monthPosition != monthFocusPosition && weekDayClickListener != null) {
                            BaseReturnModel returnModel = CalendarDataManager.findFirstTrainDayInMonth(monthPosition, monthModels);
                            DayBaseModel dayBaseModel = null;
                            if (returnModel != null) {
                                dayBaseModel = returnModel.todayModel;
                                monthClickPosition = returnModel.count;
                            }
                            if (dayBaseModel != null) {
                                weekDayClickListener.onDayClick(null, monthClickPosition, dayBaseModel);
                                monthFocusPosition = -1;
                            }
                        }
                    } else {
                        trackEvent(context, "训练计划详情", "滑动周历");
                        if (weekPosition != weekFocusPosition && weekDayClickListener != null) {
                            BaseReturnModel returnModel = CalendarDataManager.findFirstTrainDay(weekPosition, weekModels);
                            DayBaseModel dayBaseModel = null;
                            if (returnModel != null) {
                                dayBaseModel = returnModel.todayModel;
                                weekClickPosition = returnModel.count;
                            }
                            if (dayBaseModel != null) {
                                weekDayClickListener.onDayClick(null, weekClickPosition, dayBaseModel);
                                weekFocusPosition = -1;
                            }
                        }
                    }

                }
            }
        };
        // Removing before adding keeps a single registration of the shared scrollListener when
        // setupCalendar runs more than once; removing a listener that was never added does
        // nothing.
        itemRecyclerView.removeOnScrollListener(scrollListener);
        monthRecyclerView.removeOnScrollListener(scrollListener);
        itemRecyclerView.addOnScrollListener(scrollListener);
        monthRecyclerView.addOnScrollListener(scrollListener);
    }

    public int initialWeekPosition = -1;
    /**
     * Shared by both lists; only the idle state is handled, once PagerSnapHelper has finished
     * settling.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//如果RecyclerView停止滑动就开始吸附
                Logger.error("mCalendarItemRecyclerView>>>>onScrollStateChanged  start ", "");
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With one page per screen, the first completely visible item is the snapped page;
                // it is -1 while no page fully fits, and that state is ignored.
                showPosition = llm.findFirstCompletelyVisibleItemPosition();
                Logger.error("mCalendarItemRecyclerView>>>>onScrollStateChanged  end ", "showPosition:" + showPosition);
                if (showPosition != -1) {
                    if (snapListener != null) {
                        // snapEnabled false uses up this one settle without calling onSnap and
                        // turns snapping back on.
                        if (snapEnabled) {
                            snapListener.onSnap(showPosition);
                        } else {
                            snapEnabled = true;
                        }
                    }
                }
            }

        }
    };

    /**
     * Shows the info of the given page for whichever list is visible; a position past the end of
     * the info list leaves the header unchanged.
     */
    private void refreshInfoAt(int position) {
        if (expanded) {
            if (monthInfos != null && monthInfos.size() > position) {
                setHeaderInfo(monthInfos.get(position));
            }
        } else {
            if (weekInfos != null && weekInfos.size() > position) {
                setHeaderInfo(weekInfos.get(position));
            }
        }
    }

    /**
     * The weekly type shows neither the detail area nor the summary area.
     */
    private void hideSummary() {
        detailViewStub.setVisibility(View.GONE);
        summaryViewStub.setVisibility(View.GONE);
    }

    /**
     * The detail type shows the detail area; for the month type showIndicators shows the summary
     * area instead.
     */
    private void showSummary() {
        detailViewStub.setVisibility(View.VISIBLE);
        summaryViewStub.setVisibility(View.GONE);
    }

    /**
     * Collapsed frame: full width, wrap height, common_18 bottom padding, white background and
     * fixed title margins; applyCompactLayout differs only in its common_2 bottom padding, used
     * when expanding.
     */
    private void applyDetailLayout() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        outLayout.setLayoutParams(params);
        outLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_18));
        outLayout.setBackgroundResource(R.color.white);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_14), getResources().getDimensionPixelSize(R.dimen.common_11), 0, 0);
        titleTextView.setLayoutParams(textParams);
    }

    private void applyCompactLayout() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        outLayout.setLayoutParams(params);
        outLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_2));
        outLayout.setBackgroundResource(R.color.white);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_14), getResources().getDimensionPixelSize(R.dimen.common_11), 0, 0);
        titleTextView.setLayoutParams(textParams);
    }

    /**
     * Formats today as yyyy-MM-dd in the default time zone and splits on '-', so parts 0, 1 and 2
     * are the year, the month from 1 to 12 and the day.
     */
    private void initToday() {
        Date todayDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDateText = simpleDateFormat.format(todayDate);
        year = Integer.parseInt(todayDateText.split("-")[0]);
        month = Integer.parseInt(todayDateText.split("-")[1]);
        day = Integer.parseInt(todayDateText.split("-")[2]);
    }

    /**
     * Builds monthCount + 1 dots, one per month page; old dots are removed first so a second setup
     * does not append to them. The first dot starts selected and monthPosition is set to 0 to
     * match.
     */
    private void showIndicators(final int monthCount) {
        detailViewStub.setVisibility(View.GONE);
        summaryViewStub.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.mCalendarIndicatorLLayout);
        RelativeLayout indicatorLayout = (RelativeLayout) this.findViewById(R.id.mCalendarIndicatorRLayout);
        indicatorLayout.setBackgroundResource(R.color.white);
        indicatorImages = new ImageView[monthCount + 1];
        int indicatorCount = linearLayout.getChildCount();
        if (indicatorCount != 0) {
            linearLayout.removeAllViews();
        }
        for (int i = 0; i <= monthCount; i++) {
            indicatorImages[i] = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            indicatorImages[i].setScaleType(ImageView.ScaleType.CENTER);
            // View.setBackground exists from API 16; older releases get a transparent background
            // colour instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                indicatorImages[i].setBackground(null);
            } else {
                indicatorImages[i].setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            indicatorImages[i].setImageResource(R.drawable.selector_calendar_indicator);
            if (i == 0) {
                indicatorImages[i].setSelected(true);
                monthPosition = 0;
            }
            // Every dot but the last gets a right margin, so spacing appears only between dots.
            if (i != monthCount) {
                params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.common_9), 0);
            }
            indicatorImages[i].setLayoutParams(params);

            linearLayout.addView(indicatorImages[i]);
        }
    }

    /**
     * A null bean leaves the header unchanged. Weekly type: title, plus the formatted distance and
     * upper-case unit label only when the total is non-zero; month type: fixed title with the bean
     * title in the distance slot; detail type: title only.
     */
    public void setHeaderInfo(TotalInfoBean bean) {
        if (bean != null) {
            if (calendarType == 0) {
                titleTextView.setText(bean.getTitle());
                if (bean.getTotal() != 0.0F) {
                    distanceTextView.setVisibility(VISIBLE);
                    dividerView.setVisibility(VISIBLE);
                    String distanceText = CommonUtil.formatDistanceByUnit(context, bean.getTotal()) + " " + CommonUtil.getDistanceUnitLabel(context).toUpperCase();
                    distanceTextView.setText(distanceText);
                } else {
                    distanceTextView.setVisibility(GONE);
                    dividerView.setVisibility(GONE);
                }
            } else if (calendarType == 1) {
                titleTextView.setText(R.string.Training_Calendar);
                distanceTextView.setVisibility(VISIBLE);
                dividerView.setVisibility(VISIBLE);
                distanceTextView.setText(bean.getTitle());
            } else if (calendarType == 2) {
                distanceTextView.setVisibility(GONE);
                dividerView.setVisibility(GONE);
                titleTextView.setText(bean.getTitle());
            }
        }
    }


    /**
     * Only days that carry a training plan are touched: the one equal to the given model is marked
     * selected and every other plan day is cleared; days without a plan keep their flag.
     */
    private void markSelectedInWeeks(DayBaseModel todayModel) {
        if (weekModels != null) {
            int size = weekModels.size();
            for (List<? extends BaseModel> model : weekModels) {
                for (BaseModel baseModel : model) {
                    if (baseModel instanceof DayBaseModel) {
                        if (((DayBaseModel) baseModel).getTrainPlan() != null) {
                            if (((DayBaseModel) baseModel).equals(todayModel)) {
                                baseModel.setSelectedFlag(true);
                                continue;
                            }
                            baseModel.setSelectedFlag(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same marking over the month pages, so a selection made in one list also shows in the other.
     */
    private void markSelectedInMonths(DayBaseModel todayModel) {
        if (monthModels != null) {
            int size = monthModels.size();
            for (List<? extends BaseModel> model : monthModels) {
                for (BaseModel baseModel : model) {
                    if (baseModel instanceof DayBaseModel) {
                        if (((DayBaseModel) baseModel).getTrainPlan() != null) {
                            if (((DayBaseModel) baseModel).equals(todayModel)) {
                                baseModel.setSelectedFlag(true);
                                continue;
                            }
                            baseModel.setSelectedFlag(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one month page for the weekly type, merging the month's sport records with training
     * plans; returns null when the manager returns nothing, and as a side effect overwrites
     * defaultMonthPosition and the four month fields.
     */
    public List<DayBaseModel> getSportDayModels(
            int offset,
            int field,
            int selectedYear, int selectedMonth, int selectedDay, final int trainStatus, int mode,
            final List<TrainPlanJoinedInfo> shareTrainPlanJoinedInfos) {

        final SpecialCalendar sc = new SpecialCalendar();
        // Turns a month offset from selectedMonth into a calendar year and month.
        final int fieldValue = selectedMonth + offset;
        int year = 0;
        int month = 0;
        // Positive case: 11 + 3 = 14 gives remainder 2, so month 2 of the next year; 12 gives
        // remainder 0, so month 12 of selectedYear rather than month 0 of the next year.
        if (fieldValue > 0) {
            int remainder = fieldValue % 12;
            if (remainder == 0) {
                year = selectedYear + fieldValue / 12 - 1;
                month = 12;
            } else {
                year = selectedYear + fieldValue / 12;
                month = remainder;
            }
        } else {
            // Zero or negative: Java division truncates toward zero, so 0 gives month 12 of the
            // previous year, -1 gives 11 + (-1) + 1 = month 11 of the previous year, and -12 gives
            // month 12 two years back.
            year = selectedYear - 1 + fieldValue / 12;
            month = 12 - 1 + fieldValue % 12 + 1;
        }
        leapYear = sc.isLeapYear(year);
        monthDays = sc.getDaysInMonth(leapYear, month);
        firstWeekday = sc.getFirstWeekOffset(year, month);
        prevMonthDays = sc.getDaysInMonth(leapYear, month - 1);
        // Sport data is queried from the first day at 00:00:00 to day monthDays at 23:59:59, with
        // ASC ordering.
        BaseReturnModel returnModel = CalendarDataManager.buildMonthWithSportAndTrain(year, month,
                SportsDataCalculator.queryDayData(year + "-" + month + "-01 00:00:00", year + "-" + month + "-" + monthDays + " 23:59:59", "ASC"),
                shareTrainPlanJoinedInfos, sc, trainStatus, mode, prevMonthDays, firstWeekday, monthDays, selectedYear, selectedMonth, selectedDay);
        if (returnModel != null) {
            defaultMonthPosition = returnModel.count;
            return returnModel.days;
        }
        return null;
    }

    public List<DayBaseModel> getWeekDayModels(
            int offset,
            int field,
            int selectedYear, int selectedMonth, int selectedDay, final int trainStatus, int mode,
            final List<TrainPlanJoinedInfo> shareTrainPlanJoinedInfos) {

        // Same month arithmetic as getSportDayModels, but the page is built from training plans
        // only and defaultMonthPosition is left alone.
        final SpecialCalendar sc = new SpecialCalendar();
        final int fieldValue = selectedMonth + offset;
        int year = 0;
        int month = 0;
        if (fieldValue > 0) {
            int remainder = fieldValue % 12;
            if (remainder == 0) {
                year = selectedYear + fieldValue / 12 - 1;
                month = 12;
            } else {
                year = selectedYear + fieldValue / 12;
                month = remainder;
            }
        } else {
            year = selectedYear - 1 + fieldValue / 12;
            month = 12 - 1 + fieldValue % 12 + 1;
        }
        leapYear = sc.isLeapYear(year);
        monthDays = sc.getDaysInMonth(leapYear, month);
        firstWeekday = sc.getFirstWeekOffset(year, month);
        prevMonthDays = sc.getDaysInMonth(leapYear, month - 1);
        final List<DayBaseModel> currentMonthModel = CalendarDataManager.buildMonthWithTrain(year, month, shareTrainPlanJoinedInfos, sc, trainStatus, mode, firstWeekday, prevMonthDays, monthDays);
        return currentMonthModel;
    }

    public interface DataCallback {
        void onDataCallback(List<DayBaseModel> weekDayModels);
    }

    public List<List<? extends BaseModel>> buildWeekModels(final int selectedYear, final int selectedMonth, int selectedDay, final List<TrainPlanJoinedInfo> shareTrainPlanJoinedInfos, Date lastTrainSDate) {
        // Week pages for the detail type come from SportsDataCalculator, given the base date, the
        // plan list and the last plan date passed in.
        return SportsDataCalculator.buildWeekModelsByDay(selectedYear, selectedMonth, selectedDay, lastTrainSDate, calendarType, 0, 1, shareTrainPlanJoinedInfos);
    }

    public List<TotalInfoBean> buildWeekInfos(int selectedYear, int selectedMonth, int selectedDay, Date date) {
        // Needs calculator, which setupCalendar creates before initMonthInfo calls this.
        List<TotalInfoBean> weekInfos = calculator.buildWeekTotalsByDay(context, selectedYear, selectedMonth, selectedDay, date);
        return weekInfos;
    }

    private void syncMonthWithWeek() {
        //查找有跑步记录的最近月份，当作月历的初始显示位置
        monthPosition = CalendarDataManager.findMonthIndexWithTraining(initialWeekPosition, weekModels, monthModels);
        // The header changes at once, while the scroll runs 10 ms later, on a later message than
        // the caller's visibility changes.
        setHeaderInfo(monthInfos != null && monthInfos.size() > 0 ? monthInfos.get(monthPosition) : null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                monthRecyclerView.smoothScrollToPosition(monthPosition);
            }
        }, 10);
    }

    private void syncWeekWithMonth() {
        // Returns the week list to initialWeekPosition: the week last swiped to, or the default
        // week set in setupCalendar.
        weekPosition = initialWeekPosition;
        setHeaderInfo(weekInfos != null && weekInfos.size() > 0 ? weekInfos.get(weekPosition) : null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemRecyclerView.smoothScrollToPosition(weekPosition);
            }
        }, 10);

    }


    private void initMonthInfo(List<TrainPlanJoinedInfo> planList) {
        //没有训练计划时使用今天的日期
        Date lastTrainSDate = new Date();
        if (planList != null && planList.size() > 0) {
            String lastDate = planList.get(planList.size() - 1).getDate();
            lastTrainSDate = CommonUtil.parseDate(lastDate, "yyyy-MM-dd");
        }
        weekModels = buildWeekModels(year, month, day, planList, lastTrainSDate);
        weekInfos = buildWeekInfos(year, month, day, lastTrainSDate);
    }

    private void initWeekTotalInfo(List<TrainPlanJoinedInfo> planinFos) {
        Date lastTrainSDate = null;
        // Weekly type week data: if the plan has ended, weeks run to today and no plan list is
        // passed, so plan days are not overlaid; if it is ongoing, weeks run to the plan's last
        // day together with the plans; with no plans, weeks run to today. The infos use the same
        // end date.
        if (planinFos != null && planinFos.size() > 0) {
            String dateEnd = planinFos.get(planinFos.size() - 1).getDate();
            long trainEndTime = CommonUtil.parseDateToMillis(dateEnd, "yyyy-MM-ddZ");
            //训练已经结束，使用今日为结束点
            if (TrainDialogShow.isAfterDay(new Date(), trainEndTime)) {
                Logger.error("initMeWeekTotalInfo", "1111 true dateEnd:" + dateEnd);
                lastTrainSDate = new Date();
                weekModels = CalendarDataManager.loadPreviousMonthData(calculator, year, month, day, lastTrainSDate, null, calendarType);
            } else { //训练没有结束，使用上次训练结束的时间为最后一个点
                Logger.error("initMeWeekTotalInfo", "2222 false dateEnd:" + dateEnd);
                lastTrainSDate = CommonUtil.parseDate(dateEnd, "yyyy-MM-dd");
                weekModels = CalendarDataManager.loadPreviousMonthData(calculator, year, month, day, lastTrainSDate, planinFos, calendarType);
            }
        } else { //没有计划
            Logger.error("initMeWeekTotalInfo", "3333 false dateEnd:");
            lastTrainSDate = new Date();
            weekModels = CalendarDataManager.loadPreviousMonthData(calculator, year, month, day, lastTrainSDate, planinFos, calendarType);
        }
        weekInfos = CalendarDataManager.loadPreviousMonthInfos(getContext(), calculator, year, month, lastTrainSDate);
    }

    /**
     * 根据选中的日期和训练计划时间段，决定是否显示 Today 按钮
     */
    private void showTodayUI(DayBaseModel todayModel, List<TrainPlanJoinedInfo> shareTrainPlanJoinedInfos) {
        // Returns without any change when the first month page is missing or empty.
        if (monthModels == null || monthModels.get(0) == null || monthModels.get(0).size() <= 0) {
            return;
        }
        boolean todayIsAfter = false;
        boolean todayIsOutTrain = false;
        if (shareTrainPlanJoinedInfos != null && shareTrainPlanJoinedInfos.size() > 0) {
            String timeStart = shareTrainPlanJoinedInfos.get(0).getDate();
            long trainSartTime = CommonUtil.parseDateToMillis(timeStart, "yyyy-MM-dd");
            todayIsAfter = TrainDialogShow.isSameOrAfterDay(new Date(), trainSartTime);//今天在训练开始时间之后
            String timeend = shareTrainPlanJoinedInfos.get(shareTrainPlanJoinedInfos.size() - 1).getDate();
            long trainEdnTime = CommonUtil.parseDateToMillis(timeend, "yyyy-MM-dd");
            todayIsOutTrain = TrainDialogShow.isAfterDay(new Date(), trainEdnTime);//今天在训练结束时间之后
            Logger.error("showTodayUI>>>>new method >>>>>>>", "todayIsAfter:" + todayIsAfter + ",>>>todayIsOutTrain:" + todayIsOutTrain);
        }
        Logger.error("showTodayUI>>>>", "todayIsAfter:" + todayIsAfter);
        // The Today button shows only while today is inside the plan period and the selected day's
        // plan date is not today; before the start or after the end it is hidden, and a selected
        // day without a plan leaves it as it was.
        if (!todayIsOutTrain) {
            if (todayIsAfter) {//今日在训练计划的时间段内
                if (todayModel != null && todayModel.getTrainPlan() != null) {
                    String dayDate = todayModel.getTrainPlan().getDate();
                    long dayTime = CommonUtil.parseDateToMillis(dayDate, "yyyy-MM-dd");
                    if (TrainDialogShow.isToday(new Date(), dayTime)) {
                        todayTextView.setVisibility(GONE);
                    } else {
                        todayTextView.setVisibility(VISIBLE);
                    }
                }
            } else {
                todayTextView.setVisibility(GONE);
            }
        } else {
            if (todayIsOutTrain) {
                todayTextView.setVisibility(GONE);
            }
        }
    }

    private void notifyDayChanged(int position, DayBaseModel todayModel) {
        // Updates the selection in both page lists and redraws both adapters, so the week and
        // month views agree.
        markSelectedInWeeks(todayModel);
        markSelectedInMonths(todayModel);
        weekAdapter.notifyDataSetChanged();
        monthAdapter.notifyDataSetChanged();
    }


    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * 计划选中索引更新
     *
     * @param planInfo
     * @param position
     * @param oldPosition
     */
    public void focusNewPosition(TrainPlanJoinedInfo planInfo, int position, int oldPosition) {
        Logger.error(TAG, "focusNewPosition>>>oldPosition>>>>" + oldPosition + ",newPosition:" + position);
        //缺少或者没有改变直接返回
        if (planInfo == null || oldPosition == position) {
            return;
        }
        if (monthDayClickListener == null) {
            return;
        }
        // Expanded: finds the month page holding planInfo and selects its day through the month
        // listener, which does not call the outer listener back. If the page is unchanged or not
        // found, only the selection changes; otherwise the next settle is suppressed and the Today
        // button, header and month scroll follow the new page.
        if (expanded) {
            int oldFocusMonthPostion = focusMonthPosition;
            BaseReturnModel returnModel = CalendarDataManager.findTrainPlanPosition(planInfo, monthModels);
            DayBaseModel dayBaseModel = null;
            if (returnModel != null) {
                dayBaseModel = returnModel.todayModel;
                focusMonthPosition = returnModel.count;
            }
            if (dayBaseModel != null) {
                monthDayClickListener.onDayClick(null, focusMonthPosition, dayBaseModel);
                if (oldFocusMonthPostion == focusMonthPosition || focusMonthPosition < 0) {
                    return;
                } else {
                    // Suppresses the onSnap of the scroll below, so the detail type's
                    // first-training-day auto-selection does not replace the day just chosen.
                    snapEnabled = false;
                }
                showTodayUI(dayBaseModel, trainPlanInfos);
                setHeaderInfo(monthInfos != null && monthInfos.size() > 0 ? monthInfos.get(focusMonthPosition) : null);
                monthRecyclerView.smoothScrollToPosition(focusMonthPosition);
            }
        } else {
            // Collapsed: the same steps against the week pages, with the week page kept in
            // focusWeekPosition.
            int oldFocusWeekPosition = focusWeekPosition;
            BaseReturnModel retturnmodel = CalendarDataManager.findModelForTrainPlan(planInfo, weekModels);
            DayBaseModel dayBaseModel = null;
            if (retturnmodel != null) {
                dayBaseModel = retturnmodel.todayModel;
                focusWeekPosition = retturnmodel.count;
            }
            if (dayBaseModel != null) {
                monthDayClickListener.onDayClick(null, focusMonthPosition, dayBaseModel);
                if (oldFocusWeekPosition == focusWeekPosition || focusWeekPosition < 0) {
                    return;
                } else {
                    snapEnabled = false;
                }
                showTodayUI(dayBaseModel, trainPlanInfos);
                setHeaderInfo(weekInfos != null && weekInfos.size() > 0 ? weekInfos.get(focusWeekPosition) : null);
                itemRecyclerView.smoothScrollToPosition(focusWeekPosition);
            }
        }

    }

    public void trackEvent(Context context, String... args) {
        // Sends an analytics event through the hosting activity when the context is one, otherwise
        // through the analytics service from FlavorsProxy; args are passed on unchanged.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(args);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(args);
        }
    }

    /**
     * Handles both real day taps and the synthetic selections made in this class; notifyOuter
     * decides whether a selection is forwarded to outerDayClickListener.
     */
    public class OnCustomDayClickListener implements OnDayClickListener {

        public boolean notifyOuter = false;

        public OnCustomDayClickListener(boolean notifyOuter) {
            this.notifyOuter = notifyOuter;
        }

        @Override
        public void onDayClick(final View convertView, final int position, final DayBaseModel model) {
            // Index 0 opens a dialog about the day's training plan; index 2 applies a selection;
            // any other index does nothing.
            if (model.getIndex() == 0) {
                // Counts stored plan days with day_idx of 0 or more; the Day_info text shows this
                // total next to the day's own day_idx.
                int totalDay = DataSupport.where("day_idx >= ?", "0").count(TrainPlanJoinedInfo.class);
                if (model.isDataLoaded()) {
                    //带有训练计划
                    if (model.getTrainPlan() != null) {
                        // Reloads the plan row by its database id and eagerly loads its
                        // associations before reading its state: state 0 offers a start action
                        // that posts UserEvent 103 on EventBus, state 1 shows a dialog whose
                        // button does nothing, and other states show no dialog.
                        TrainPlanJoinedInfo planJoin = DataSupport.find(TrainPlanJoinedInfo.class, model.getTrainPlan().getDBID());
                        if (planJoin != null) {
                            planJoin.eagerFind();
                            int train_state = planJoin.getState();
                            if (train_state == 0) {
                                //未训练
                                DialogUtil.showTrainingBeginDialog(context, getResources().getString(R.string.Today_Plan),
                                        getResources().getString(R.string.Day_info, String.valueOf(model.getTrainPlan().getDay_idx()), String.valueOf(totalDay)),
                                        model.getTrainPlan().getDesc(), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                EventBus.getDefault().post(new UserEvent(103));
                                            }
                                        }, 0);

                            } else if (train_state == 1) {
                                //训练中
                                DialogUtil.showTrainingBeginDialog(context, getResources().getString(R.string.Today_Plan),
                                        getResources().getString(R.string.Day_info, String.valueOf(model.getTrainPlan().getDay_idx()), String.valueOf(totalDay)),
                                        model.getTrainPlan().getDesc(), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        }, 1);
                            }
                        }
                    }
                } else {
                    // When the day's data is not loaded, the dialog title is the plan date
                    // formatted for display instead of the Today_Plan string.
                    if (model.getTrainPlan() != null) {
                        String time = model.getTrainPlan().getDate();
                        long dateTime_float = CommonUtil.parseDateToMillis(time, "yyyy-MM-dd");
                        String timeText = CommonUtil.formatFullMonthDay(dateTime_float);
                        DialogUtil.showTrainingBeginDialog(context, timeText, getResources().getString(R.string.Day_info, String.valueOf(model.getTrainPlan().getDay_idx()), String.valueOf(totalDay)),
                                model.getTrainPlan().getDesc(), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }, 2);
                    }
                }
            } else if (model.getIndex() == 2) {
                // weekDay 0 records the current month page as the default, weekDay 1 the current
                // week page, before the selection is applied and the outer listener is told.
                if (model.getWeekDay() == 0) {
                    defaultMonthPosition = monthPosition;
                } else if (model.getWeekDay() == 1) {
                    trackEvent(context, "训练计划详情", "点击周历某天");
                    defaultWeekPosition = weekPosition;
                }
                notifyDayChanged(position, model);
                showTodayUI(model, trainPlanInfos);
                if (outerDayClickListener != null && model.getTrainPlan() != null) {
                    if (notifyOuter) {
                        outerDayClickListener.onDayClick(model.getTrainPlan());
                    }
                }
            }
        }
    }

    /**
     * LinearLayoutManager that never reports vertical scrolling; set to horizontal in initViews,
     * so both lists only page sideways.
     */
    class NoScrollVerticalLayoutManager extends LinearLayoutManager {

        public NoScrollVerticalLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    /**
     * Called by scrollListener with the position of the page a list has settled on.
     */
    public interface SnapListener {
        void onSnap(int position);
    }

    /**
     * Receives the training plan of a day selected through weekDayClickListener.
     */
    public interface OnOuterDayClickListener {
        void onDayClick(TrainPlanJoinedInfo plan);
    }
}
