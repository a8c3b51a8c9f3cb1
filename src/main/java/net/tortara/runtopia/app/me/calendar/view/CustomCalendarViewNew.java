/*
 * Custom LinearLayout that shows a week strip and a month grid as horizontal pagers, filled with
 * sport and training-plan data; the header icon expands the week strip into the month grid and
 * collapses it again. loadTrainPlans starts the flow: initTodayDate fills the today fields, then
 * setupCalendar clears the month lists and, for calendarType 0, requests data from
 * CalendarNetDataManager. The data callback fills weekDayLists, monthDayLists and their
 * TotalInfoBean lists and calls refreshCalendar, which feeds the two CalendarDayAdapters, chooses
 * the shown pages and binds every listener, so no interaction works before that callback. The
 * scroll listeners report each settled page to snapListener, which updates weekPosition or
 * monthPosition and the title, and for calendarType 2 selects the first training day of the page.
 * Day taps reach OnCustomDayClickListener, which reads the plan from the LitePal database and
 * opens a training dialog.
 */
package net.tortara.runtopia.app.me.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import net.tortara.runtopia.app.me.calendar.manager.CalendarNetDataManager;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;
import net.tortara.runtopia.app.me.calendar.model.BaseReturnModel;
import net.tortara.runtopia.app.me.calendar.model.CalendarSportData;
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
 * Its state is held in public fields shared by the click handlers, the scroll listeners and the
 * static accessors at the end. Position fields index pages of weekDayLists or monthDayLists and
 * the matching TotalInfoBean lists.
 */
public class CustomCalendarViewNew extends LinearLayout {
    public static final String logTag = "CustomCalendarView";
    /**
     * Row and cell of today in monthDayLists and weekDayLists; only getTodayModelInMonth and
     * getTodayModelInWeek write them, and only when today is found, so otherwise they keep their
     * old values (initially 0).
     */
    public int todayMonthPos = 0;
    public int todayMonthDayPos = 0;
    public int todayWeekPos = 0;
    public int todayWeekDayPos = 0;
    /**
     * Passed unchanged to buildWeekDays and createMonthInfo by the month builders.
     */
    public int weekOffset = 0;
    public Context hostContext;

    /**
     * The outer list holds one pager page each and the inner list holds that page's day cells; the
     * TotalInfoBean lists use the same page index, so index i of monthDayLists and index i of
     * monthTotalInfos describe the same month.
     */
    public List<List<? extends BaseModel>> weekDayLists;
    public List<List<? extends BaseModel>> monthDayLists;
    public List<TotalInfoBean> weekTotalInfos;
    public List<TotalInfoBean> monthTotalInfos;

    /**
     * Month offset of the first page relative to todayMonth; used by the month builders and sent
     * to loadSportData.
     */
    public int startMonthOffset = 0;
    /**
     * Pages chosen by CalendarDataManager in refreshCalendar once data arrives; -1 until then.
     */
    public int defaultWeekPosition = -1;
    public int defaultMonthPosition = -1;
    /**
     * prevMonthDays, daysInMonth, firstWeekday and isLeapYear describe the month built most
     * recently by loadMonthDays or buildWeekDays, or reported by the data callback; each build
     * overwrites them.
     */
    public int prevMonthDays = 0;

    public boolean isLeapYear = false;
    public int daysInMonth = 0;
    public int firstWeekday = 0;
    /**
     * Read from the first attribute of the CustomCalendarView styleable; the code branches on 0, 1
     * and 2, and setupCalendar loads data only for 0.
     */
    public int calendarType = 0;
    /**
     * Filled by initTodayDate; calculatorOffset4TrainDate replaces them with the plan's start date
     * when calendarType is not 0.
     */
    public int todayYear = 0;
    public int todayMonth = 0;
    public int todayDay = 0;
    public String todayDate = "";

    /**
     * True while the month grid is shown in place of the week strip; onSnap and
     * updateTitleForPosition read it to choose which position and which total list apply.
     */
    public boolean monthExpanded = false;
    /**
     * Last settled page reported by either scroll listener; both listeners write it.
     */
    public int showPosition = 0;
    /**
     * For type 0, the week page that collapse returns to and the hint that selectMonthPosition
     * passes to findMonthIndexWithTraining when expanding.
     */
    public int defaultShowPosition = -1;

    public TextView titleText;
    public TextView distanceText;
    public View dividerView;

    public RecyclerView weekRecyclerView;
    public RecyclerView monthRecyclerView;
    public NoScrollVerticalLayoutManager monthLayoutManager;
    public ImageView headImage;

    public LinearLayout calendarLayout;
    public CalendarDayAdapter weekAdapter;
    public CalendarDayAdapter monthAdapter;

    public LinearLayout outerLayout;
    /**
     * bindListeners gives monthClickListener to both adapters, so taps from either pager arrive
     * with isMonthMode true.
     */
    public OnCustomDayClickListener monthClickListener = new OnCustomDayClickListener(true);
    public OnCustomDayClickListener weekClickListener = new OnCustomDayClickListener(false);
    public OnOuterDayClickListener outerDayClickListener;
    public TextView todayText;

    /**
     * Pages currently shown by the month and week pagers, updated by onSnap and refreshCalendar.
     */
    public int monthPosition = -1;
    public int weekPosition = -1;
    /**
     * Page reached through expand, collapse or the Today button. When a settled page equals it,
     * onSnap skips auto-selecting that page's first training day, and it is reset to -1 after each
     * auto-selection.
     */
    public int mSaveWeekPosition = -1;
    public int mSaveMonthPosition = -1;
    /**
     * Cell index of the first training day that onSnap found on the last settled page.
     */
    public int mWeekSnapPosition = 0;
    public int mMonthSnapPosition = 0;
    public int locationWeekPosition = -1;
    public int locationMonthPosition = -1;

    /**
     * The code reads the first and last entries as the start and end dates of the plan.
     */
    public List<TrainPlanJoinedInfo> trainPlans = new ArrayList<TrainPlanJoinedInfo>();

    /**
     * When false, the next idle scroll event skips onSnap and sets this back to true, so exactly
     * one settle is ignored.
     */
    public boolean needAvoidSnap = true;

    public RelativeLayout outClickLayout;
    /**
     * Built by initIndicators with one image per month page; onSnap indexes it for calendarType 1,
     * so initIndicators must run first.
     */
    public ImageView[] indicatorImages;
    public ViewStub detailViewStub;
    public ViewStub summaryViewStub;
    /**
     * Notified after each onMeasure and onLayout pass when set.
     */
    public IViewWatcher viewWatcher;
    /**
     * Created fresh in setupCalendar, so it is null before loadTrainPlans; computeWeekData and
     * loadWeekTotalInfos need that call first.
     */
    public SportsDataCalculator sportsCalculator;
    /**
     * Created in initViews, so it posts to the Looper of the thread that inflated the view; the
     * delayed scrolls and simulated taps run there after the pending layout.
     */
    public Handler uiHandler;

    public interface DataCallback {
        void onDataCallback(final List<DayBaseModel> weeks);
    }


    public CustomCalendarViewNew(Context context) {
        this(context, null);
    }

    public CustomCalendarViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view before the attributes are read; the child views are
     * looked up later in initViews.
     */
    public CustomCalendarViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hostContext = context;
        Logger.error("hero", "  当前的activity  " + hostContext);
        LayoutInflater.from(context).inflate(
                R.layout.view_calendar_custom, this);
        readStyleAttributes(context, attrs, defStyleAttr);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        // Reads attribute index 0 into calendarType, defaulting to 0 when absent; the TypedArray
        // is recycled as the framework requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomCalendarView, defStyleAttr, 0);
        calendarType = typedArray.getInt(
                0,
                0);
        typedArray.recycle();
    }

    /**
     * 重置Week位置为今日
     */
    public void resetWeekPosition() {
        // A todayWeekPos of 0 is both the initial value and a valid first row, so in that case
        // both searches run again to refresh today's row and cell before weekPosition takes it.
        if (todayWeekPos == 0) {
            getTodayModelInWeek();
            getTodayModelInMonth();
        }
        weekPosition = todayWeekPos;
    }

    /**
     * initViews must run before any other method touches the child views or adapters; here it runs
     * once inflation from XML has finished.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void initViews() {
        weekRecyclerView = (RecyclerView) findViewById(R.id.mCalendarItemRecyclerView);
        // Week strip: a horizontal manager with vertical scrolling disabled; the PagerSnapHelper
        // makes each drag or fling settle on exactly one page.
        NoScrollVerticalLayoutManager weekLayoutManager = new NoScrollVerticalLayoutManager(hostContext);
        weekLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        weekLayoutManager.setScrollHorizontally(true);
        weekRecyclerView.setLayoutManager(weekLayoutManager);
        // attachToRecyclerView throws IllegalStateException when an OnFlingListener is already
        // set, so any existing one is cleared first.
        weekRecyclerView.setOnFlingListener(null);
        final PagerSnapHelper weekSnapHelper = new PagerSnapHelper();
        weekSnapHelper.attachToRecyclerView(weekRecyclerView);
        weekAdapter = new CalendarDayAdapter();
        weekRecyclerView.setAdapter(weekAdapter);

        /** month calendar */
        monthRecyclerView = (RecyclerView) findViewById(R.id.mCalendarMonthRecyclerView);
        // The month pager gets the same setup; its manager is kept in a field because the month
        // scroll listener turns its horizontal scrolling off.
        monthLayoutManager = new NoScrollVerticalLayoutManager(hostContext);

        monthLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        monthLayoutManager.setScrollHorizontally(true);
        monthRecyclerView.setLayoutManager(monthLayoutManager);
        monthRecyclerView.setOnFlingListener(null);
        final PagerSnapHelper monthSnapHelper = new PagerSnapHelper();
        monthSnapHelper.attachToRecyclerView(monthRecyclerView);
        monthAdapter = new CalendarDayAdapter();
        monthRecyclerView.setAdapter(monthAdapter);

        titleText = (TextView) findViewById(R.id.mCalendarTitleTv);
        distanceText = (TextView) findViewById(R.id.mCalendarDistanceTv);
        dividerView = findViewById(R.id.mCalendarDividerV);
        headImage = (ImageView) findViewById(R.id.mCalendarHeadIv);
        calendarLayout = (LinearLayout) findViewById(R.id.mCalendarLLayout);
        outerLayout = (LinearLayout) findViewById(R.id.mCalendarOutLLayout);
        todayText = (TextView) findViewById(R.id.mCalendarTodayTv);
        outClickLayout = (RelativeLayout) findViewById(R.id.mOutClickRLayout);
        // Both stubs are inflated at once. Later setVisibility calls on a stub are forwarded to
        // its inflated view, which is how showDetailViews, hideDetailViews and initIndicators
        // toggle them.
        detailViewStub = (ViewStub) findViewById(R.id.mCalendarDetailViewStub);
        detailViewStub.inflate();

        summaryViewStub = (ViewStub) findViewById(R.id.mCalendarSummaryViewStub);
        summaryViewStub.inflate();

        uiHandler = new Handler();

    }

    /**
     * Called from refreshCalendar after each data callback; setOnClickListener replaces the
     * earlier listener, so repeated calls do not stack handlers.
     */
    private void bindListeners() {
        weekAdapter.setOnDayClickListener(monthClickListener);
        monthAdapter.setOnDayClickListener(monthClickListener);


        // Expand, collapse and outside-tap handling is wired only for types 0 and 2.
        if (calendarType == 0 || calendarType == 2) {
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expand: show the month pager in place of the week strip, then pick a month
                    // page. The delayed scroll gives the newly visible pager a layout pass before
                    // smoothScrollToPosition runs.
                    if (!monthExpanded) {
                        applyWeekHeaderLayout();
                        weekRecyclerView.setVisibility(View.GONE);
                        monthRecyclerView.setVisibility(View.VISIBLE);
                        calendarLayout.setVisibility(View.VISIBLE);
                        monthExpanded = true;
                        headImage.setImageResource(R.drawable.icon_calendar_fold);
                        if (calendarType == 0) {
                            // Type 0 derives the month page from the week page last shown, through
                            // selectMonthPosition.
                            selectMonthPosition();
                            trackCalendarEvent(hostContext, "Calender", "周历展开");
                        } else {
                            if (calendarType == 2) {
                                // For type 2 the month page is the count returned by
                                // findTodayModel; if it finds nothing, the previous
                                // mSaveMonthPosition is used.
                                BaseReturnModel dayPositionInfo = CalendarDataManager.findTodayModel(monthDayLists);
                                if (dayPositionInfo != null) {
                                    mSaveMonthPosition = dayPositionInfo.count;
                                }
                                monthPosition = mSaveMonthPosition;
                                showTotalInfo(monthTotalInfos != null && monthTotalInfos.size() > 0 ? monthTotalInfos.get(monthPosition) : null);
                            } else if (calendarType == 1) {
                                monthPosition = defaultMonthPosition;
                                showTotalInfo(monthTotalInfos != null && monthTotalInfos.size() > 0 ? monthTotalInfos.get(monthPosition) : null);
                            }

                        }
                        if (calendarType == 2) {
                            trackCalendarEvent(hostContext, "训练计划详情", "展开月历");
                            // The page is looked up again and scrolled to after 10 ms; because
                            // monthPosition already equals it, onSnap returns early when that
                            // scroll settles.
                            BaseReturnModel dayPositionInfo = CalendarDataManager.findTodayModel(monthDayLists);
                            if (dayPositionInfo != null) {
                                mSaveMonthPosition = dayPositionInfo.count;
                            }
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    monthRecyclerView.smoothScrollToPosition(mSaveMonthPosition);
                                }
                            }, 10);
                        }
                    } else {
                        collapseMonth();
                    }
                }
            });

            // A tap outside, or on the calendar container, collapses an open month grid and does
            // nothing when it is already collapsed.
            outClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (monthExpanded) {
                        collapseMonth();
                    }
                }
            });
            calendarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (monthExpanded) {
                        collapseMonth();
                    }
                }
            });

            if (calendarType == 2) {
                todayText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        trackCalendarEvent(hostContext, "训练计划详情", "Today");
                        // Expanded: find today in monthDayLists. The saved position is set before
                        // the delayed work, so when the scroll settles onSnap keeps today selected
                        // instead of choosing the page's first training day.
                        if (monthExpanded) {
                            if (monthClickListener != null) {
                                final DayBaseModel currentModel = getTodayModelInMonth();
                                if (currentModel != null) {
                                    mSaveMonthPosition = todayMonthPos;
                                    // After 15 ms: simulate a tap on today's cell, scroll to its
                                    // month and show that month's totals. If today is in no month
                                    // row, nothing happens.
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            monthClickListener.onDayClick(view, todayMonthDayPos, currentModel);
                                            monthRecyclerView.smoothScrollToPosition(todayMonthPos);
                                            showTotalInfo(monthTotalInfos != null && monthTotalInfos.size() > 0 ? monthTotalInfos.get(todayMonthPos) : null);
                                        }
                                    },15);

                                }
                            }
                        } else {
                            // Collapsed: the same on the week strip, with a tap and the week
                            // totals but no scroll.
                            if (monthClickListener != null) {
                                final DayBaseModel currentModel = getTodayModelInWeek();
                                if (currentModel != null) {
                                    mSaveWeekPosition = todayWeekPos;
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            monthClickListener.onDayClick(view, todayWeekDayPos, currentModel);
                                            showTotalInfo(weekTotalInfos != null && weekTotalInfos.size() > 0 ? weekTotalInfos.get(todayWeekPos) : null);
                                        }
                                    },15);
                                }
                            }

                        }
                    }
                });
            }
        }

    }

    /**
     * Applied when the month grid opens; it differs from applyMonthHeaderLayout only in the bottom
     * padding (common_2 instead of common_18), and both give the title margins of common_14 on the
     * left and common_11 on top.
     */
    private void applyWeekHeaderLayout() {
        LinearLayout.LayoutParams outLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        outerLayout.setLayoutParams(outLayoutParams);

        outerLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_2));
        outerLayout.setBackgroundResource(R.color.white);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_14), getResources().getDimensionPixelSize(R.dimen.common_11), 0, 0);
        titleText.setLayoutParams(titleParams);
    }

    /**
     * Applied while the week strip is shown, by refreshCalendar and collapseMonth for type 0.
     */
    private void applyMonthHeaderLayout() {
        LinearLayout.LayoutParams outLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        outerLayout.setLayoutParams(outLayoutParams);

        outerLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_18));
        outerLayout.setBackgroundResource(R.color.white);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(getResources().getDimensionPixelSize(R.dimen.common_14), getResources().getDimensionPixelSize(R.dimen.common_11), 0, 0);
        titleText.setLayoutParams(titleParams);
    }

    /**
     * Builds week rows and weekly totals that end today or on the last plan day. With plans, when
     * today is past the last plan date, the rows end today and are built without plans; otherwise
     * they end on that date and include the plans. Without plans they end today.
     */
    private void computeWeekData(List<TrainPlanJoinedInfo> trainPlans) {
        // 当日的时间
        Date dateToday = new Date();
        Date dateEnd = null;
        if (trainPlans != null && trainPlans.size() > 0) {
            String endDateStr = trainPlans.get(trainPlans.size() - 1).getDate();
            long timeEnd = CommonUtil.parseDateToMillis(endDateStr, "yyyy-MM-ddZ");
            boolean isTodayOutTrain = TrainDialogShow.isAfterDay(dateToday, timeEnd);
            if (isTodayOutTrain) {
                Logger.error("initMeWeekTotalInfo", "1111 true dateEnd:" + endDateStr);
                dateEnd = new Date();
                weekDayLists = CalendarDataManager.loadPreviousMonthData(sportsCalculator, todayYear, todayMonth, todayDay, dateEnd, null, calendarType);
            } else {
                Logger.error("initMeWeekTotalInfo", "2222 false dateEnd:" + endDateStr);
                dateEnd = CommonUtil.parseDate(endDateStr, "yyyy-MM-dd");
                weekDayLists = CalendarDataManager.loadPreviousMonthData(sportsCalculator, todayYear, todayMonth, todayDay, dateEnd, trainPlans, calendarType);
            }

        } else {
            Logger.error("initMeWeekTotalInfo", "3333 false dateEnd:");
            dateEnd = new Date();
            weekDayLists = CalendarDataManager.loadPreviousMonthData(sportsCalculator, todayYear, todayMonth, todayDay, dateEnd, trainPlans, calendarType);
        }

        // Totals use the same dateEnd as the rows, so both lists end at the same date.
        weekTotalInfos = CalendarDataManager.loadPreviousMonthInfos(getContext(), sportsCalculator, todayYear, todayMonth, dateEnd);

    }

    /**
     * The month lists are replaced with empty ones because initMeMonthTotalInfo only appends to
     * them; for types other than 0 nothing is loaded here and they stay empty.
     */
    private void setupCalendar(List<TrainPlanJoinedInfo> trainPlans) {
        this.trainPlans = trainPlans;
        sportsCalculator = new SportsDataCalculator();
        monthTotalInfos = new ArrayList<>();
        monthDayLists = new ArrayList<>();
        if (calendarType == 0) {
            // calculatorOffset4TrainDate runs first; for type 0 it leaves the today fields
            // unchanged.
            initMeMonthTotalInfo(trainPlans, calculatorOffset4TrainDate(trainPlans));
            hideDetailViews();
        }
        Logger.error(logTag, "mDefaultShowMonthPosition:" + defaultMonthPosition + ">>>>mDefaultShowWeekPosition:" + defaultWeekPosition);


    }

    private void initTodayDate() {
        Date date = new Date();
        // Today's yyyy-MM-dd string in the default time zone is split into todayYear, todayMonth
        // (1 to 12) and todayDay. This must run before setupCalendar, which reads these fields.
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        todayYear = Integer.parseInt(todayDate.split("-")[0]);
        todayMonth = Integer.parseInt(todayDate.split("-")[1]);
        todayDay = Integer.parseInt(todayDate.split("-")[2]);
    }

    private void selectMonthPosition() {
        // findMonthIndexWithTraining maps the last shown week page to a month page using both row
        // lists. monthPosition is set before the scroll so that onSnap returns early when the
        // scroll settles, and the title changes at once.
        monthPosition = CalendarDataManager.findMonthIndexWithTraining(defaultShowPosition, weekDayLists, monthDayLists);
        showTotalInfo(monthTotalInfos != null && monthTotalInfos.size() > 0 ? monthTotalInfos.get(monthPosition) : null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                monthRecyclerView.smoothScrollToPosition(monthPosition);
            }
        },10);


    }

    /**
     * Marks the same day in both lists and redraws both adapters, so the week strip and the month
     * grid show the same selection.
     */
    private void onDaySelected(int position, DayBaseModel dayModel) {
        markSelectedWeekDay(dayModel);
        markSelectedMonthDay(dayModel);
        weekAdapter.notifyDataSetChanged();
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * 横向 week 标记选中
     *
     * @param model
     */
    private void markSelectedWeekDay(DayBaseModel model) {
        // Only cells with a training plan are touched: the cell equal to model is selected and
        // every other plan cell is cleared, while cells without a plan keep their flag. A null
        // model clears all plan cells.
        if (weekDayLists != null) {
            int len = weekDayLists.size();
            for (List<? extends BaseModel> rowModels : weekDayLists) {
                for (BaseModel m : rowModels) {
                    if (m instanceof DayBaseModel) {
                        DayBaseModel mm = (DayBaseModel) m;
                        if (mm.getTrainPlan() != null) {
                            if (mm.equals(model)) {
                                m.setSelectedFlag(true);
                            } else {
                                m.setSelectedFlag(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 纵向 month 标记 选中
     *
     * @param model
     */
    private void markSelectedMonthDay(DayBaseModel model) {
        // Same rule as markSelectedWeekDay, applied to monthDayLists.
        if (monthDayLists != null) {
            int len = monthDayLists.size();
            for (List<? extends BaseModel> rowModels : monthDayLists) {
                for (BaseModel m : rowModels) {
                    if (m instanceof DayBaseModel) {
                        DayBaseModel mm = (DayBaseModel) m;
                        if (mm.getTrainPlan() != null) {
                            if (mm.equals(model)) {
                                m.setSelectedFlag(true);
                            } else {
                                m.setSelectedFlag(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the visibility of the Today button. For a plan running from day A to day B: today
     * before A or after B hides it; today within A..B shows it unless the model's plan date is
     * today. Without plans it is hidden.
     */
    private void showTodayUI(DayBaseModel model, List<TrainPlanJoinedInfo> joinedInfos) {
        // Runs only when the first month row has cells; otherwise the button keeps its current
        // visibility, as it also does when model or its plan is null within the plan range.
        if (monthDayLists != null && monthDayLists.get(0) != null && monthDayLists.get(0).size() > 0) {
            boolean todayIsAfter;
            boolean todayIsOutTrain;
            if (joinedInfos != null && joinedInfos.size() > 0) {
                long startTime = CommonUtil.parseDateToMillis(joinedInfos.get(0).getDate(), "yyyy-MM-dd");
                todayIsAfter = TrainDialogShow.isSameOrAfterDay(new Date(), startTime);
                long endTime = CommonUtil.parseDateToMillis(joinedInfos.get(joinedInfos.size() - 1).getDate(), "yyyy-MM-dd");
                todayIsOutTrain = TrainDialogShow.isAfterDay(new Date(), endTime);
                Logger.error("showTodayUI>>>>new method >>>>>>>", "todayIsAfter:" + todayIsAfter + ",>>>todayIsOutTrain:" + todayIsOutTrain);
            } else {
                todayIsOutTrain = false;
                todayIsAfter = false;
            }
            Logger.error("showTodayUI>>>>", "todayIsAfter:" + todayIsAfter);
            if (!todayIsOutTrain) {
                if (todayIsAfter) {
                    if (model != null && model.getTrainPlan() != null) {
                        long planTime = CommonUtil.parseDateToMillis(model.getTrainPlan().getDate(), "yyyy-MM-dd");
                        if (TrainDialogShow.isToday(new Date(), planTime)) {
                            todayText.setVisibility(View.GONE);
                        } else {
                            todayText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    todayText.setVisibility(View.GONE);
                }
            } else {
                todayText.setVisibility(View.GONE);
            }
        }
    }

    public void setOuterDayClicker(OnOuterDayClickListener outerDayClicker) {
        this.outerDayClickListener = outerDayClicker;
    }

    /**
     * viewWatcher is called after the superclass pass, so it can read the final layout, and in
     * onMeasure the final measured sizes.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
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

    public void setViewWatcher(IViewWatcher viewWatcher) {
        this.viewWatcher = viewWatcher;
    }

    public interface OnOuterDayClickListener {
        void onDayClick(TrainPlanJoinedInfo cPlan);
    }

    /**
     * Receives the page index a pager settles on; implemented in createSnapListener.
     */
    public interface SnapListener {
        void onSnap(int position);
    }


    /**
     * Handles day taps by opening a training dialog; isMonthMode records which pager it was
     * created for.
     */
    public class OnCustomDayClickListener implements OnDayClickListener {

        public boolean isMonthMode = false;

        public OnCustomDayClickListener(boolean isMonth) {
            this.isMonthMode = isMonth;
        }

        @Override
        public void onDayClick(View view, int position, DayBaseModel model) {

            // Only models whose getIndex() is 0 open a dialog; other taps are ignored.
            if (model.getIndex() == 0) {

                // Stored TrainPlanJoinedInfo rows with day_idx >= 0 are counted and passed as the
                // second argument of the Day_info string; the query runs on the tapping thread on
                // each such tap.
                final int dayCount = DataSupport.where("day_idx >= ?", "0").count(TrainPlanJoinedInfo.class);

                if (model.isDataLoaded()) { //指定日期 有已经下载的数据
                    if (model.getTrainPlan() != null) {
                        // The plan is read again by its database id so its current state is used,
                        // and eagerFind loads its associated records; a missing row gives null and
                        // no dialog.
                        TrainPlanJoinedInfo trainPlanTemp = DataSupport.find(TrainPlanJoinedInfo.class,
                                model.getTrainPlan().getDBID());
                        if (trainPlanTemp != null) {
                            trainPlanTemp.eagerFind();
                            int state = trainPlanTemp.getState();
                            // State 0 opens dialog mode 0, whose button posts UserEvent(103) on
                            // the default EventBus; state 1 opens mode 1 with a button that does
                            // nothing; any other state opens nothing.
                            if (state == 0) {//今日计划
                                DialogUtil.showTrainingBeginDialog(hostContext, getResources().getString(R.string.Today_Plan), getResources().getString(R.string.Day_info, String.valueOf(model.getTrainPlan().getDay_idx()), String.valueOf(dayCount)), model.getTrainPlan().getDesc(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EventBus.getDefault().post(new UserEvent(103));
                                    }
                                }, 0);

                            } else if (state == 1) {
                                DialogUtil.showTrainingBeginDialog(hostContext, getResources().getString(R.string.Today_Plan), getResources().getString(R.string.Day_info, String.valueOf(model.getTrainPlan().getDay_idx()), String.valueOf(dayCount)), model.getTrainPlan().getDesc(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }, 1);
                            }

                        }
                    }
                } else { //指定日期 没有下载 数据
                    // Without loaded data, the title is the plan date formatted by
                    // formatFullMonthDay and dialog mode 2 is used.
                    if (model.getTrainPlan() != null) {
                        String title = CommonUtil.formatFullMonthDay(CommonUtil.parseDateToMillis(model.getTrainPlan().getDate(), "yyyy-MM-dd"));
                        DialogUtil.showTrainingBeginDialog(hostContext, title, getResources().getString(R.string.Day_info, String.valueOf(model.getTrainPlan().getDay_idx()), String.valueOf(dayCount)), model.getTrainPlan().getDesc(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, 2);
                    }

                }
            }
        }
    }

    /**
     * Entry point: the today fields must be set before setupCalendar, because the offset and the
     * data request read them.
     */
    public void loadTrainPlans(List<TrainPlanJoinedInfo> joinedInfos) {
        initTodayDate();
        setupCalendar(joinedInfos);
    }

    // 计算训练结束月份相对当前月份的偏移
    private int calculatorOffset4TrainDate(List<TrainPlanJoinedInfo> trainPlanList) {
        // Returns the number of months from todayMonth to the month of the last plan date. Each
        // date is cut at '+' and at the first space, then split on '-'. Example: todayMonth 3 and
        // an end month of 7 in the same year give 4; an end month of 2 in the next year gives 2 +
        // (12 - 3) = 11. With no plans, fewer than three date parts, or an end year before
        // todayYear, it returns 0.
        int offset = 0;
        int endMonth = 0;
        int endYear = 0;
        if (trainPlanList != null && trainPlanList.size() > 0) {
            String startTime = trainPlanList.get(0).getDate();
            if (!TextUtils.isEmpty(startTime)) {
                if (startTime.contains("+")) {
                    String[] pre = startTime.split("\\+");
                    startTime = pre[0];
                }
                final String[] startTimeParts = startTime.split(" ", -1);
                String[] s = startTimeParts[0].split("-");
                // For types other than 0 the plan's start date replaces the today fields, so the
                // offset is counted from the plan's first month.
                if (calendarType != 0 && s.length >= 3) {
                    todayYear = Integer.parseInt(s[0]);
                    todayMonth = Integer.parseInt(s[1]);
                    todayDay = Integer.parseInt(s[2]);


                }
            }
            String endTime = trainPlanList.get(trainPlanList.size() - 1).getDate();
            // For type 0 a plan that has already ended is treated as ending today, which gives an
            // offset of 0.
            if (calendarType == 0) {
                long timeEnd = CommonUtil.parseDateToMillis(endTime, "yyyy-MM-ddZ");
                boolean isTodayOutTrain = TrainDialogShow.isAfterDay(new Date(), timeEnd);
                if (isTodayOutTrain) {
                    Logger.error("calculatorOffset4TrainDate", "1111 true dateEnd:" + endTime);
                    endTime = CommonUtil.formatDateNoLocale(new Date(), "yyyy-MM-ddZ");
                }

            }
            if (!TextUtils.isEmpty(endTime)) {
                if (endTime.contains("+")) {
                    String[] pre = endTime.split("\\+");
                    endTime = pre[0];
                }
                final String[] allTimeParts = endTime.split(" ", -1);
                String[] timeArray = allTimeParts[0].split("-");
                if (timeArray.length >= 3) {
                    endYear = Integer.parseInt(timeArray[0]);
                    endMonth = Integer.parseInt(timeArray[1]);
                    Integer.parseInt(timeArray[2]);
                }
            }

        }
        if (endYear != 0 && endMonth != 0) {
            if (endYear > todayYear) {
                offset = (endMonth + (12 - todayMonth));
            } else if (endYear == todayYear) {
                offset = endMonth - todayMonth;
            }
        }
        Logger.error("calculatorOffset4TrainDate", "offset" + offset);
        return offset;
    }

    /**
     * Data arrives asynchronously. The callback replaces the week lists and appends one month row
     * and one total for each returned CalendarSportData, in list order.
     */
    private void initMeMonthTotalInfo(List<TrainPlanJoinedInfo> joinedInfos, int offset) {
        Logger.error("hero", "  加载数据 CustomCalendarViewNew  initMeMonthTotalInfo");
        boolean isActivity = hostContext instanceof BaseCompatActivity;
        CalendarNetDataManager.getInstance().loadSportData(hostContext, startMonthOffset, todayYear, todayMonth, todayDay, calendarType, 0, new CalendarNetDataManager.SportDataCallback() {
            @Override
            public void onDataCall(List<CalendarSportData> list, List<TotalInfoBean> weekInfos, List<List<? extends BaseModel>> weekDays) {
                boolean isActivity = hostContext instanceof BaseCompatActivity;
                // A null or empty result changes nothing, so the view stays without data and
                // without listeners.
                if (list != null && list.size() > 0) {
                    weekDayLists = weekDays;
                    weekTotalInfos = weekInfos;
                    for (CalendarSportData data : list) {
                        monthDayLists.add(data.days);
                        monthTotalInfos.add(data.totalInfo);
                        // The per-month fields end up holding the last entry's values;
                        // refreshCalendar recomputes defaultMonthPosition from monthTotalInfos
                        // anyway.
                        mSaveMonthPosition = data.count;
                        prevMonthDays = data.prevMonthDays;
                        daysInMonth = data.dayCount;
                        firstWeekday = data.firstDayIndex;
                        defaultMonthPosition = data.count;
                        // refreshCalendar runs once per returned month and rebinds listeners each
                        // time; only the last run sees all the rows.
                        refreshCalendar();
                    }

                }
            }
        });
    }


    /**
     * Appends offset + 1 consecutive months starting at startMonthOffset; for example, offset 2
     * gives pages for startMonthOffset, +1 and +2. It then appends one TotalInfoBean per month in
     * the same order, so both lists share indexes.
     */
    private void buildMonthData(List<TrainPlanJoinedInfo> joinedInfos, int offset) {
        for (int i = 0; i <= offset; i++) {
            List<DayBaseModel> dayLists = buildWeekDays(this.startMonthOffset + i, this.weekOffset, this.todayYear, this.todayMonth, this.todayDay, this.calendarType, 0, joinedInfos);
            monthDayLists.add(dayLists);
        }
        for (int i = 0; i <= offset; i++) {
            TotalInfoBean infoBean = CalendarDataManager.createMonthInfo(hostContext, startMonthOffset + i, weekOffset, todayYear, todayMonth, todayDay);
            monthTotalInfos.add(infoBean);
        }

    }
    /**
     * Same as buildMonthData, with maxOffset in the role of offset.
     */
    private void buildMonthDataAlt(final List<TrainPlanJoinedInfo> trainPlans, final int maxOffset) {
        for (int i = 0; i <= maxOffset; i++) {
            List<DayBaseModel> dayLists = buildWeekDays(this.startMonthOffset + i, this.weekOffset, this.todayYear, this.todayMonth, this.todayDay, this.calendarType, 0, trainPlans);
            monthDayLists.add(dayLists);
        }
        for (int i = 0; i <= maxOffset; i++) {
            TotalInfoBean infoBean = CalendarDataManager.createMonthInfo(hostContext, startMonthOffset + i, weekOffset, todayYear, todayMonth, todayDay);
            monthTotalInfos.add(infoBean);
        }

    }




    /**
     * Builds the settle handler and attaches both scroll listeners again; removing them before
     * adding keeps a single registration each, since refreshCalendar calls this after every data
     * callback.
     */
    private void createSnapListener() {
        snapListener = new SnapListener() {
            @Override
            public void onSnap(int pos) {
                // A settle on the page already current in the active mode is ignored, which also
                // absorbs the settle after a programmatic scroll to that page.
                if (monthExpanded) {
                    if (monthPosition == pos) {
                        return;
                    }
                } else {
                    if (weekPosition == pos) {
                        return;
                    }
                }
                // For type 1 in month mode the indicator row follows the page: all images are
                // cleared (only when the old monthPosition is a valid index), then pos is
                // selected.
                if (monthExpanded && calendarType == 1) {
                    int len = indicatorImages.length;
                    if (monthPosition >= 0 && monthPosition < len) {
                        for (int i = 0; i < len; i++) {
                            indicatorImages[i].setSelected(false);
                        }
                    }
                    indicatorImages[pos].setSelected(true);
                }
                if (monthExpanded) {
                    monthPosition = pos;
                } else {
                    weekPosition = pos;
                    if (calendarType == 0) {
                        trackCalendarEvent(hostContext, "Calender", "滑动周历");
                    }
                }
                // For type 0 the settled week page becomes defaultShowPosition, which collapse
                // returns to and expand maps from.
                if (!monthExpanded) {
                    if (calendarType == 0) {
                        defaultShowPosition = pos;
                    }
                }
                updateTitleForPosition(pos);
                // Type 2 selects the first training day of the newly settled page by simulating a
                // tap, unless the page equals the saved position. After such a selection the saved
                // position becomes -1, so later returns to that page also auto-select.
                if (calendarType == 2) {
                    if (monthExpanded) {
                        trackCalendarEvent(hostContext, "训练计划详情", "滑动月历");
                        if (monthPosition != mSaveMonthPosition && monthClickListener != null) {
                            BaseReturnModel dayPositionInfo = CalendarDataManager.findFirstTrainDayInMonth(monthPosition, monthDayLists);
                            DayBaseModel firstModel = null;
                            if (dayPositionInfo != null) {
                                firstModel = dayPositionInfo.todayModel;
                                mMonthSnapPosition = dayPositionInfo.count;
                            }
                            if (firstModel != null) {
                                // The simulated tap passes a null view; onDayClick does not read
                                // its view argument.
                                monthClickListener.onDayClick(null, mMonthSnapPosition, firstModel);
                                mSaveMonthPosition = -1;
                            }
                        }
                    } else {
                        trackCalendarEvent(hostContext, "训练计划详情", "滑动周历");
                        if (weekPosition != mSaveWeekPosition && monthClickListener != null) {
                            BaseReturnModel dayPositionInfo = CalendarDataManager.findFirstTrainDay(weekPosition, weekDayLists);
                            DayBaseModel firstModel = null;
                            if (dayPositionInfo != null) {
                                firstModel = dayPositionInfo.todayModel;
                                mWeekSnapPosition = dayPositionInfo.count;
                            }
                            if (firstModel != null) {
                                monthClickListener.onDayClick(null, mWeekSnapPosition, firstModel);
                                mSaveWeekPosition = -1;
                            }
                        }
                    }
                }
            }
        };
        weekRecyclerView.removeOnScrollListener(weekScrollListener);
        monthRecyclerView.removeOnScrollListener(monthScrollListener);
        weekRecyclerView.addOnScrollListener(weekScrollListener);
        monthRecyclerView.addOnScrollListener(monthScrollListener);
    }

    /**
     * Linear scan of all month rows, casting each element to DayBaseModel. Cells whose
     * getDayIndex() is 0 are skipped, and the first cell whose date string is today ends the scan
     * and records its row and cell. When no cell matches, it returns null and leaves todayMonthPos
     * and todayMonthDayPos unchanged.
     */
    public DayBaseModel getTodayModelInMonth() {
        DayBaseModel todayModel = null;
        if (monthDayLists != null && monthDayLists.size() > 0) {
            int parentCount = monthDayLists.size();
            for (int i = 0; i < parentCount; i++) {
                List<? extends BaseModel> dayLists = monthDayLists.get(i);
                if (dayLists != null && dayLists.size() > 0) {
                    int childCount = dayLists.size();
                    for (int j = 0; j < childCount; j++) {
                        DayBaseModel dayBaseModel = (DayBaseModel) dayLists.get(j);
                        if (dayBaseModel.getDayIndex() != 0) {
                            long times = CommonUtil.parseDateToMillis(dayBaseModel.getDateStr(), "yyyy-MM-dd");
                            boolean today = TrainDialogShow.isToday(new Date(), times);
                            if (today) {
                                todayModel = dayBaseModel;
                                todayMonthPos = i;
                                todayMonthDayPos = j;
                                return todayModel;
                            }

                        }

                    }

                }
            }
        }
        return todayModel;
    }

    /**
     * Same scan over weekDayLists; a match records todayWeekPos and todayWeekDayPos.
     */
    public DayBaseModel getTodayModelInWeek() {
        DayBaseModel todayModel = null;
        if (weekDayLists != null && weekDayLists.size() > 0) {
            int parentCount = weekDayLists.size();
            for (int i = 0; i < parentCount; i++) {
                List<? extends BaseModel> dayLists = weekDayLists.get(i);
                if (dayLists != null && dayLists.size() > 0) {
                    int childCount = dayLists.size();
                    for (int j = 0; j < childCount; j++) {
                        DayBaseModel dayBaseModel = (DayBaseModel) dayLists.get(j);
                        if (dayBaseModel.getDayIndex() != 0) {
                            long times = CommonUtil.parseDateToMillis(dayBaseModel.getDateStr(), "yyyy-MM-dd");
                            boolean today = TrainDialogShow.isToday(new Date(), times);
                            if (today) {
                                todayModel = dayBaseModel;
                                todayWeekPos = i;
                                todayWeekDayPos = j;
                                return todayModel;
                            }

                        }

                    }

                }
            }
        }
        return todayModel;
    }

    /**
     * Null until createSnapListener runs; the scroll listeners check for null, so earlier settles
     * are ignored.
     */
    public SnapListener snapListener;

    public RecyclerView.OnScrollListener monthScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acts only when scrolling stops: the first completely visible item is taken as the
            // settled page, and -1, meaning no item is fully visible, reports nothing.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Logger.error("mCalendarItemRecyclerView>>>>onScrollStateChanged  start ", "");
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                showPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                Logger.error("mCalendarItemRecyclerView>>>>onScrollStateChanged  end ", "showPosition:" + showPosition);
                if (showPosition != -1) {
                    if (snapListener != null) {
                        if (needAvoidSnap) {
                            snapListener.onSnap(showPosition);
                        } else {
                            needAvoidSnap = true;
                        }

                    }
                }
                // Each settle, including an ignored one, turns off horizontal scrolling of the
                // month pager; it stays off until setScrollHorizontally(true) is called on
                // monthLayoutManager.
                monthLayoutManager.setScrollHorizontally(false);
            }
        }
    };


    /**
     * Same settle handling for the week strip, except that it leaves the strip's scroll flag
     * alone.
     */
    public RecyclerView.OnScrollListener weekScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Logger.error("mCalendarItemRecyclerView>>>>onScrollStateChanged  start ", "");
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                showPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                Logger.error("mCalendarItemRecyclerView>>>>onScrollStateChanged  end ", "showPosition:" + showPosition);
                if (showPosition != -1) {
                    if (snapListener != null) {
                        if (needAvoidSnap) {
                            snapListener.onSnap(showPosition);
                        } else {
                            needAvoidSnap = true;
                        }
                    }
                }
            }
        }
    };

    public boolean isMonthExpanded() {
        return monthExpanded;
    }

    /**
     * Recomputes the default pages from the TotalInfoBean lists, then for types 0 and 2 hands the
     * rows to the adapters and hides the month pager. Type 0 also finds today in both lists and
     * shows the view that monthExpanded selects, with that page's totals. Listeners are bound
     * last, for every type.
     */
    private void refreshCalendar() {
        defaultMonthPosition = CalendarDataManager.findSelectedIndex(monthTotalInfos);
        defaultWeekPosition = CalendarDataManager.findSelectedBeanIndex(weekTotalInfos);
        if (calendarType == 0) {
            // For type 0 the default week page is also the collapse target.
            defaultShowPosition = defaultWeekPosition;
        }
        Logger.error(logTag, "mDefaultShowMonthPosition:" + defaultMonthPosition + ">>>>mDefaultShowWeekPosition:" + defaultWeekPosition);
        if (calendarType == 0 || calendarType == 2) {
            weekPosition = defaultWeekPosition;
            monthPosition = defaultMonthPosition;
            weekAdapter.refreshWeeks(weekDayLists);
            monthAdapter.setWeeks(monthDayLists);

            monthRecyclerView.setVisibility(View.GONE);
            headImage.setVisibility(View.VISIBLE);
            if (calendarType == 0) {
                applyMonthHeaderLayout();
                getTodayModelInWeek();
                getTodayModelInMonth();
                if (monthExpanded) {
                    weekRecyclerView.setVisibility(View.GONE);
                    monthRecyclerView.setVisibility(View.VISIBLE);
                    calendarLayout.setVisibility(View.VISIBLE);
                    // Today's page replaces the defaults computed above; the same happens for the
                    // week in the other branch.
                    monthPosition = todayMonthPos;
                    showTotalInfo(monthTotalInfos != null && monthTotalInfos.size() > 0 ? monthTotalInfos.get(monthPosition) : null);
                } else {
                    monthRecyclerView.setVisibility(View.GONE);
                    calendarLayout.setVisibility(View.GONE);
                    weekRecyclerView.setVisibility(View.VISIBLE);
                    weekPosition = todayWeekPos;
                    showTotalInfo(weekTotalInfos != null && weekTotalInfos.size() > 0 ? weekTotalInfos.get(weekPosition) : null);
                }
            }



        }
        bindListeners();
        createSnapListener();
    }

    /**
     * Shows the totals of the given page for the active mode; an index past the end leaves the
     * title unchanged.
     */
    private void updateTitleForPosition(int position) {
        if (monthExpanded) {
            if (monthTotalInfos != null && monthTotalInfos.size() > position) {
                TotalInfoBean infoBean = monthTotalInfos.get(position);
                showTotalInfo(infoBean);
            }
        } else {
            if (weekTotalInfos != null && weekTotalInfos.size() > position) {
                TotalInfoBean infoBean = weekTotalInfos.get(position);
                showTotalInfo(infoBean);
            }

        }
    }


    private void showDetailViews() {
        detailViewStub.setVisibility(View.VISIBLE);
        summaryViewStub.setVisibility(View.GONE);
    }

    /**
     * Hides both inflated stub views; showDetailViews shows the detail view and hides the summary.
     */
    private void hideDetailViews() {
        detailViewStub.setVisibility(View.GONE);
        summaryViewStub.setVisibility(View.GONE);
    }

    /**
     * Creates count + 1 indicator images; for example, count 2 gives three. The first is selected
     * and monthPosition is reset to 0, and each image but the last gets a right margin of
     * common_9. Existing indicators are removed first, so repeated calls do not add up. The
     * summary view is shown and the detail view hidden.
     */
    private void initIndicators(int count) {
        detailViewStub.setVisibility(View.GONE);
        summaryViewStub.setVisibility(View.VISIBLE);
        LinearLayout mCalendarIndicatorLLayout = (LinearLayout) findViewById(R.id.mCalendarIndicatorLLayout);
        RelativeLayout mCalendarIndicatorRLayout = (RelativeLayout) findViewById(R.id.mCalendarIndicatorRLayout);
        mCalendarIndicatorRLayout.setBackgroundResource(R.color.white);

        indicatorImages = new ImageView[count + 1];
        if (mCalendarIndicatorLLayout.getChildCount() != 0) {
            mCalendarIndicatorLLayout.removeAllViews();
        }
        for (int i = 0; i <= count; i++) {
            indicatorImages[i] = new ImageView(hostContext);

            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            indicatorImages[i].setScaleType(ImageView.ScaleType.CENTER);
            // setBackground exists from API 16 (Jelly Bean); older versions get a transparent
            // color instead.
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
            if (i != count) {
                indicatorParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.common_9), 0);
            }
            indicatorImages[i].setLayoutParams(indicatorParams);
            mCalendarIndicatorLLayout.addView(indicatorImages[i]);

        }
    }

    /**
     * Only type 0 writes the header; null info or any other type leaves it unchanged. A zero total
     * hides the distance and its divider; otherwise the distance is formatted in the user's unit
     * and followed by the upper-cased unit label.
     */
    public void showTotalInfo(TotalInfoBean info) {
        if (info != null) {
            if (calendarType == 0) {
                titleText.setText(info.getTitle());
                if (info.getTotal() != 0) {
                    distanceText.setVisibility(VISIBLE);
                    dividerView.setVisibility(VISIBLE);
                    String distanceStr = CommonUtil.formatDistanceByUnit(hostContext, info.getTotal()) + " " + CommonUtil.getDistanceUnitLabel(hostContext).toUpperCase();
                    distanceText.setText(distanceStr);
                } else {
                    distanceText.setVisibility(GONE);
                    dividerView.setVisibility(GONE);
                }
            }
        }
    }

    public List<DayBaseModel> loadMonthDays(int monthOffset, int year, int month, int day, int type, int mode,
                                            List<TrainPlanJoinedInfo> joinedInfos) {
        SpecialCalendar calendar = new SpecialCalendar();
        // Converts month + monthOffset into a year and a 1-based month. Examples: month 11 with
        // offset 3 gives total 14, so next year, month 2; total 12 gives the same year, month 12;
        // month 1 with offset -4 gives total -3, so the previous year, month 9; total 0 gives the
        // previous year, month 12.
        int totalMonth = month + monthOffset;
        int targetMonth = 12;
        int targetYear;
        if (totalMonth > 0) {
            int remainder = totalMonth % 12;
            if (remainder == 0) {
                targetYear = year + totalMonth / 12 - 1;
            } else {
                targetYear = year + totalMonth / 12;
                targetMonth = remainder;
            }
        } else {
            targetYear = year - 1 + totalMonth / 12;
            targetMonth = totalMonth % 12 + 12;
            int remainder = targetMonth % 12;
        }
        // These month fields are overwritten for the target month as a side effect.
        isLeapYear = calendar.isLeapYear(targetYear);
        daysInMonth = calendar.getDaysInMonth(isLeapYear, targetMonth);
        firstWeekday = calendar.getFirstWeekOffset(targetYear, targetMonth);
        prevMonthDays = calendar.getDaysInMonth(isLeapYear, targetMonth - 1);
        // Sport records are queried from the first day at 00:00:00 to the last day at 23:59:59 in
        // ascending order, with the month not zero-padded; month 3 with 31 days gives '-3-01
        // 00:00:00' to '-3-31 23:59:59' after the year.
        BaseReturnModel model = CalendarDataManager.buildMonthWithSportAndTrain(targetYear, targetMonth,
                SportsDataCalculator.queryDayData(targetYear + "-" + targetMonth + "-01 00:00:00",
                        targetYear + "-" + targetMonth + "-" + daysInMonth + " 23:59:59", "ASC"),
                joinedInfos, calendar, type, mode, prevMonthDays, firstWeekday, daysInMonth, year, month, day);
        // model.count becomes defaultMonthPosition; a null model returns null and leaves the field
        // unchanged.
        if (model != null) {
            defaultMonthPosition = model.count;
            return model.days;
        }
        return null;
    }

    public List<DayBaseModel> buildWeekDays(int monthOffset, int weekOffset, int year, int month, int day, int type,
                                            int mode, List<TrainPlanJoinedInfo> joinedInfos) {
        SpecialCalendar calendar = new SpecialCalendar();
        // Same month arithmetic as loadMonthDays, but the grid is built from training plans alone,
        // with no query for sport records.
        int totalMonth = month + monthOffset;
        int targetMonth = 12;
        int targetYear;
        if (totalMonth > 0) {
            int remainder = totalMonth % 12;
            if (remainder == 0) {
                targetYear = totalMonth / 12 + year - 1;
            } else {
                targetYear = totalMonth / 12 + year;
                targetMonth = remainder;
            }
        } else {
            targetYear = year - 1 + totalMonth / 12;
            targetMonth = totalMonth % 12 + 12;
            int remainder = targetMonth % 12;
        }
        isLeapYear = calendar.isLeapYear(targetYear);
        daysInMonth = calendar.getDaysInMonth(isLeapYear, targetMonth);
        firstWeekday = calendar.getFirstWeekOffset(targetYear, targetMonth);
        prevMonthDays = calendar.getDaysInMonth(isLeapYear, targetMonth - 1);
        // The argument order here is firstWeekday, then prevMonthDays. That is the reverse of the
        // order passed to buildMonthWithSportAndTrain in loadMonthDays.
        return CalendarDataManager.buildMonthWithTrain(targetYear, targetMonth, joinedInfos, calendar, type, mode,
                firstWeekday, prevMonthDays, daysInMonth);
    }

    public List<List<? extends BaseModel>> loadWeekDayLists(int year, int month, int day,
                                                            List<TrainPlanJoinedInfo> joinedInfos, Date date) {
        // Delegates to the static week builder with this view's calendarType and fixed values 0
        // and 1 for the two arguments after it.
        return SportsDataCalculator.buildWeekModelsByDay(year, month, day, date, calendarType, 0, 1, joinedInfos);
    }

    public List<TotalInfoBean> loadWeekTotalInfos(int year, int month, int day, Date date) {
        // Needs sportsCalculator, which setupCalendar creates.
        return sportsCalculator.buildWeekTotalsByDay(hostContext, year, month, day, date);
    }

    /**
     * Returns to the week strip. For type 0 it restores the week-strip header and shows the totals
     * of defaultShowPosition. For type 2 it stores the count from findCurrentDayModel in
     * mSaveWeekPosition, so the next week settle on that page does not auto-select its first
     * training day.
     */
    public void collapseMonth() {
        if (calendarType == 0) {
            applyMonthHeaderLayout();
            scrollToDefaultMonth();
            trackCalendarEvent(hostContext, "Calender", "月历收起");
        }

        calendarLayout.setVisibility(View.GONE);
        monthRecyclerView.setVisibility(View.GONE);
        weekRecyclerView.setVisibility(View.VISIBLE);

        monthExpanded = false;
        headImage.setImageResource(R.drawable.icon_calendar_expand);
        if (calendarType == 2) {
            trackCalendarEvent(hostContext, "训练计划详情", "收起月历");
            BaseReturnModel dayPositionInfo = CalendarDataManager.findCurrentDayModel(weekDayLists);
            if (dayPositionInfo != null) {
                mSaveWeekPosition = dayPositionInfo.count;
            }

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            },10);

        }
    }

    private void scrollToDefaultMonth() {
        // weekPosition takes defaultShowPosition; a position past the end of weekTotalInfos passes
        // null, which leaves the title unchanged.
        weekPosition = defaultShowPosition;
        TotalInfoBean targetInfo = null;
        if (weekTotalInfos != null && weekTotalInfos.size() > weekPosition) {
            targetInfo = weekTotalInfos.get(weekPosition);

        }
        showTotalInfo(targetInfo);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },10);

    }


    public void trackCalendarEvent(Context context, String... events) {
        // Events go to the host activity's trackAction when the context is a BaseCompatActivity,
        // and to the flavor's analytics service otherwise.
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(events);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(events);
        }
    }


    /**
     * Linear manager that never scrolls vertically.
     */
    class NoScrollLayoutManager extends LinearLayoutManager {
        public NoScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

    }

    /**
     * Used by both pagers: vertical scrolling is always off, and horizontal scrolling follows
     * scrollHorizontally, which starts true.
     */
    class NoScrollVerticalLayoutManager extends LinearLayoutManager {
        public boolean scrollHorizontally = true;

        public NoScrollVerticalLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollHorizontally() {
            return scrollHorizontally;
        }

        public void setScrollHorizontally(boolean enable) {
            scrollHorizontally = enable;
        }

        @Override
        public boolean canScrollVertically() {
            return false;

        }
    }


    /**
     * The static accessors below read or write the view's fields directly; the setters return the
     * assigned value and cause no redraw, scroll or listener call.
     */
    public static Handler getCalendarLayoutHandler(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.uiHandler;
    }

    public static int setWeekSnapPosition(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.mWeekSnapPosition = addition;
        return addition;
    }

    public static int setMonthSnapPosition(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.mMonthSnapPosition = addition;
        return addition;
    }

    public static ImageView getHeadImage(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.headImage;
    }

    public static int getMonthPosition(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.monthPosition;
    }

    public static int getCalendarType(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.calendarType;
    }

    public static LinearLayout getCalendarLayout(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.calendarLayout;
    }

    /**
     * Changing monthPosition does not scroll; because onSnap compares against it, a later settle
     * on this page is ignored.
     */
    public static int setMonthPosition(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.monthPosition = addition;
        return addition;
    }

    public static int setSavedWeekPosition(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.mSaveWeekPosition = addition;
        return addition;
    }

    public static int setSavedMonthPosition(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.mSaveMonthPosition = addition;
        return addition;
    }

    /**
     * The month scroll listener turns horizontal scrolling off after each settle; this manager is
     * where it can be turned back on.
     */
    public static NoScrollVerticalLayoutManager getMonthLayoutManager(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.monthLayoutManager;
    }

    public static int setDefaultShowPosition(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.defaultShowPosition = addition;
        return addition;
    }

    public static RecyclerView getWeekRecyclerView(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.weekRecyclerView;
    }

    public static int setPrevMonthDays(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.prevMonthDays = addition;
        return addition;
    }

    public static ImageView[] getIndicatorImages(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.indicatorImages;
    }

    public static int setFirstWeekday(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.firstWeekday = addition;
        return addition;
    }

    public static int getTodayWeekPos(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.todayWeekPos;
    }

    public static int getTodayWeekDayPos(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.todayWeekDayPos;
    }

    public static RecyclerView getMonthRecyclerView(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.monthRecyclerView;
    }

    /**
     * Reruns refreshCalendar, which also rebinds every click and scroll listener.
     */
    public static void refreshCalendarViews(CustomCalendarViewNew customCalendarView) {
        customCalendarView.refreshCalendar();
    }

    public static boolean setLeapYear(CustomCalendarViewNew customCalendarView, boolean addition) {
        customCalendarView.isLeapYear = addition;
        return addition;
    }

    public static int setDefaultMonthPosition(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.defaultMonthPosition = addition;
        return addition;
    }

    public static int setWeekPosition(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.weekPosition = addition;
        return addition;
    }

    public static int getWeekPosition(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.weekPosition;
    }

    public static int setDaysInMonth(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.daysInMonth = addition;
        return addition;
    }

    public static int getWeekSnapPosition(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.mWeekSnapPosition;
    }

    public static int getMonthSnapPosition(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.mMonthSnapPosition;
    }

    public static int getDefaultMonthPosition(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.defaultMonthPosition;
    }

    public static int getSavedMonthPosition(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.mSaveMonthPosition;
    }

    public static int getSavedWeekPosition(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.mSaveWeekPosition;
    }

    public static Context getHostContext(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.hostContext;
    }

    public static void applyWeekHeader(CustomCalendarViewNew customCalendarView) {
        customCalendarView.applyWeekHeaderLayout();
    }

    public static void showPositionInfo(CustomCalendarViewNew customCalendarView, int addition) {
        customCalendarView.updateTitleForPosition(addition);
    }

    /**
     * Needs uiHandler from initViews, and indexes monthTotalInfos with the chosen page whenever
     * that list is non-empty.
     */
    public static void selectMonthDefault(CustomCalendarViewNew customCalendarView) {
        customCalendarView.selectMonthPosition();
    }

    public static int getTodayMonthDayPos(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.todayMonthDayPos;
    }

    /**
     * Meaningful only after getTodayModelInMonth has found today; until then it keeps its earlier
     * value.
     */
    public static int getTodayMonthPos(CustomCalendarViewNew customCalendarView) {
        return customCalendarView.todayMonthPos;
    }
}
