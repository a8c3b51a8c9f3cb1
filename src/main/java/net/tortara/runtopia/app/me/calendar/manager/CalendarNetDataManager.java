/*
 * Loads a calendar screen's data for a reference month and the month before it. Each month's date
 * range is queried through SportDataManager.calculateSummary, turned into day cells by
 * CalendarDataManager and gathered into static lists that every caller shares. loadSportData
 * resets that shared state and starts both queries. Each asynchronous answer marks its month as
 * loaded, stores its cells and a monthly total, then rebuilds the current week's cells and weekly
 * total. The callback fires only once both months are flagged, and a generation counter drops
 * answers that belong to an earlier load.
 */
package net.tortara.runtopia.app.me.calendar.manager;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.SpecialCalendar;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;
import net.tortara.runtopia.app.me.calendar.model.BaseReturnModel;
import net.tortara.runtopia.app.me.calendar.model.CalendarSportData;
import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;
import net.tortara.runtopia.app.me.calendar.model.TotalInfoBean;
import net.tortara.runtopia.app.me.calendar.util.TrainDialogShow;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.app.sports.service.SportDataManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.SportData;
import net.tortara.runtopia.lib.model.sport.SportSummaryData;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

public class CalendarNetDataManager {
    /**
     * Set to true by the matching month's query answer and reset by loadSportData; week data is
     * built and the callback fires only when both are true.
     */
    public static volatile boolean previousMonthLoaded = false;
    public static volatile boolean currentMonthLoaded = false;
    /**
     * Incremented by every loadSportData; each query captures the value at start and ignores its
     * answer if a newer load has begun, because the shared lists were cleared in between and stale
     * cells would be mixed in.
     */
    private static volatile int loadGeneration = 0;
    /**
     * Ends up ordered previous month then current month, whichever answer arrives first, because
     * the previous month is always inserted at index 0.
     */
    public static List<CalendarSportData> calendarSportDataList = new ArrayList<CalendarSportData>();
    /**
     * Every SportData of both months, with the previous month's entries placed ahead of the
     * current month's.
     */
    public static List<SportData> sportDataList = new ArrayList<SportData>();

    /**
     * Holds at most one entry, the current week's cell list, and is cleared and refilled by
     * loadWeekData.
     */
    public List<List<? extends BaseModel>> weekDataList = new ArrayList<List<? extends BaseModel>>();
    /**
     * One weekly total for each non-empty list in weekDataList.
     */
    public List<TotalInfoBean> totalInfoList = new ArrayList<TotalInfoBean>();
    /**
     * Overwritten by every loadSportData, so only the latest caller receives results.
     */
    public SportDataCallback callback;

    public static CalendarNetDataManager instance = null;

    /**
     * Creates the single instance on first use; the lists and flags marked static are shared no
     * matter which instance touches them.
     */
    public static CalendarNetDataManager getInstance(){
        if(instance == null) {
            synchronized (CalendarNetDataManager.class) {
                if (instance == null) {
                    instance = new CalendarNetDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载每个月的数据
     * @param monthPlus0  月份偏移
     */
    public void loadSportData(Context context, int monthPlus0, int year, int month, int day, int index, int count, SportDataCallback callback) {
        // Both month queries share the reference date and the index and count arguments; the
        // previous month uses an offset one lower than the requested month.
        this.callback = callback;
        Logger.debug("hero", "  加载数据 CalendarNetDataManager  loadSportData");
        // The counter is bumped before the lists are cleared, so an answer still in flight from an
        // earlier call sees a different generation and leaves the new lists alone.
        loadGeneration++;
        calendarSportDataList.clear();
        sportDataList.clear();
        previousMonthLoaded = false;
        currentMonthLoaded = false;

        // 上个月
        getMonthSport(context, true, monthPlus0 - 1, year, month, day, index, count, null);

        // 本月
        getMonthSport(context, false, monthPlus0, year, month, day, index, count, null);
    }

    /**
     * 获取month加（减）monthPlus0月的数据
     * @param isPreMonth 是否为上个月
     * @param monthPlus0  月份偏移
     */
    private void getMonthSport(Context context, boolean isPreMonth, int monthPlus0, int year, int month, int day, int index, int count, List<TrainPlanJoinedInfo> trainPlanJoinedInfos) {
        // Turns the offset into a real year and month, derives the month's layout, queries its
        // sport data and, on the answer, stores the month and refreshes the week.
        Logger.debug("hero", "  加载数据 CalendarNetDataManager  getMonthSport " + monthPlus0 + "  " + year + "-" + month + "-" + day);

        int nextYear = 0;
        int nextMonth = 0;
        SpecialCalendar calendar = new SpecialCalendar();
        // Positive sums: month 11 with offset 2 gives 13, so nextYear is year + 1 and nextMonth is
        // 1; month 12 with offset 0 hits the multiple-of-12 branch and stays at month 12 of the
        // same year.
        if (monthPlus0 + month > 0) {
            if((month + monthPlus0) % 12 == 0) {
                nextYear = (month + monthPlus0) / 12 + year - 1;
                nextMonth = 12;
            } else {
                nextYear = (month + monthPlus0) / 12 + year;
                nextMonth = (month + monthPlus0) % 12;
            }
        } else {
            // Zero or negative sums step back a year: month 1 with offset -1 gives 0, so year - 1
            // and month 12; month 1 with offset -13 gives -12, so year - 2 and month 12.
            nextYear = (year - 1) + (month + monthPlus0) / 12;
            nextMonth = 12 + (month + monthPlus0) % 12;
            int wrappedMonth = nextMonth % 12;
        }

        final CalendarSportData calendarSportData = new CalendarSportData();
        // The field named loaded holds the leap-year result, which the next two lines use to pick
        // month lengths.
        calendarSportData.loaded = calendar.isLeapYear(nextYear); //是否为闰年
        calendarSportData.dayCount = calendar.getDaysInMonth(calendarSportData.loaded, nextMonth); //某月的总天数
        calendarSportData.firstDayIndex = calendar.getFirstWeekOffset(nextYear, nextMonth);
        calendarSportData.prevMonthDays = calendar.getDaysInMonth(calendarSportData.loaded, nextMonth - 1);

        // The query range runs from the first day at 00:00:00 to the last day at 23:59:59, with
        // the month number not zero-padded.
        String startTime = nextYear + "-" + nextMonth + "-01" + " 00:00:00";
        String endTime = nextYear + "-" + nextMonth + "-" + calendarSportData.dayCount + " 23:59:59";

        // 获取日历，周数据
        final int finalNextYear = nextYear;
        final int finalNextMonth = nextMonth;
        // Captured so the answer can be checked against the load that was current when this query
        // started.
        final int generation = loadGeneration;

        SportDataManager.calculateSummary(startTime, endTime, "ASC", new SportDataManager.SportDataCallBack() {
            @Override
            public void callback(List<SportData> dataList , SportSummaryData  summary) {
                if (generation != loadGeneration) {
                    return;
                }
                Logger.info("hero", "  加载数据 CalendarNetDataManager  callback 返回的月详细数据 size = " + (dataList == null ? "0" : dataList.size()));
                // Only the history total feeds the goal length; a missing summary leaves it
                // unchanged.
                if (summary != null && summary.history_total_data != null) {
                    HistoryManager.setGoalLength(summary.history_total_data.total_distance);
                }
                // The flag is set before the dataList check, so a null answer still counts as
                // loaded and notifyCallback can still fire.
                if (isPreMonth) {
                    setPreviousMonthLoaded(true);
                } else {
                    setCurrentMonthLoaded(true);
                }

                if (dataList != null) {
                    // Builds the month's day cells from the sport records and the training-plan
                    // list, which loadSportData always passes as null.
                    BaseReturnModel returnModel = CalendarDataManager.buildMonthWithSportAndTrain(
                            finalNextYear,
                            finalNextMonth,
                            dataList,
                            trainPlanJoinedInfos,
                            calendar,
                            index,
                            count,
                            calendarSportData.prevMonthDays,
                            calendarSportData.firstDayIndex,
                            calendarSportData.dayCount,
                            year,
                            month,
                            day);
                    if (returnModel != null) {
                        calendarSportData.count = returnModel.count;
                        calendarSportData.days = returnModel.days;

                        // 构建底部总数据
                        String title;
                        boolean current = false;
                        // Only the month equal to the reference year and month gets the "this
                        // month" title and the current flag; every other month shows its formatted
                        // month name.
                        if (finalNextYear == year && finalNextMonth == month) {
                            title = context.getString(R.string.this_month);
                            current = true;
                        } else {
                            String date = finalNextYear + "-" + finalNextMonth + "-01";
                            Logger.info("hero","setCalendarData>>>"+date);
                            title = CommonUtil.formatFullMonth(CommonUtil.parseDateToMillis(date, "yyyy-MM-dd"));
                        }
                        // The monthly total falls back to 0 when the summary or its month totals
                        // are missing.
                        calendarSportData.totalInfo = new TotalInfoBean(title,
                                summary != null && summary.month_total_data != null ? summary.month_total_data.total_distance : 0,
                                startTime, endTime, current);

                        // 将上个月的数据始终添加到现有数据的头部
                        if (isPreMonth) {
                            // Prepending keeps previous-month data first even when its answer
                            // arrives after the current month's.
                            getCalendarSportDataList().add(0, calendarSportData);
                            getSportDataList().addAll(0, dataList);
                        } else {
                            getCalendarSportDataList().add(calendarSportData);
                            getSportDataList().addAll(dataList);
                        }
                    }
                }
                // Both answers rebuild the week and try to notify, but the callback is reached
                // only after both flags are set.
                loadWeekData(index);
                notifyCallback();
            }
        });

    }


    /**
     * 加载周数据
     * @param selectedDayIndex 需要选中的日期对应的position
     */
   private void loadWeekData(int selectedDayIndex) {
       // Rebuilds the current week from scratch on every call, so both shared week lists stay
       // empty unless both months are loaded and at least one activity exists.
       weekDataList.clear();
       totalInfoList.clear();

       long currentTimeMillis = System.currentTimeMillis();
       // Starts from one blank cell per day of the week containing now; a null here means the week
       // range could not be parsed and the week lists stay empty.
       List<DayBaseModel> _currentCalendarSportWeekData = getWeekModels(currentTimeMillis, selectedDayIndex);
       if (_currentCalendarSportWeekData == null) {
           return;
       }

       if(previousMonthLoaded && currentMonthLoaded && sportDataList.size()>0){//全部月份加载完毕,再加载周数据
           String todayStr = DateUtils.dateFormat.format(new Date());
           for (SportData sportData : sportDataList) {
               // Only activities in the same week as today replace blank cells; the rest are just
               // logged.
               if (DateUtils.isSameWeekFormatted(todayStr, sportData.getDateStr(), DateUtils.dateFormat)) {
                   DayBaseModel selectDayBaseModel = new DayBaseModel(sportData.getDateStr(), sportData.getWeekDay(), selectedDayIndex, 1, 1);
                   long sportDateMillis = CommonUtil.parseDateToMillis(sportData.getDateStr(), "yyyy-MM-dd");
                   // Both branches attach the activity; only a cell for today is also marked as
                   // loaded, matching how getWeekModels marks today's blank cell.
                   if (!TrainDialogShow.isToday(new Date(), sportDateMillis)) { //不是今天
                       selectDayBaseModel.setSportData(sportData);
                   } else { //今天
                       selectDayBaseModel.setSportData(sportData);
                       selectDayBaseModel.setDataLoaded(true);
                   }
                   // The activity's weekday picks the slot, so it must be a valid index into the
                   // seven-entry list; when a day has several activities, the last in list order
                   // wins.
                   _currentCalendarSportWeekData.set(sportData.getWeekDay(), selectDayBaseModel);
               } else {
                   Logger.info("hero", " 跟今天不是同一周  " + todayStr + "  " + sportData.getDateStr());
               }
           }
           if (_currentCalendarSportWeekData.size() > 0) {
               weekDataList.add(_currentCalendarSportWeekData);
           }

           Logger.info("weekData", "  周数据重置完毕  " + weekDataList.size());

           String weekTitle = MyApplication.getInstance().getResources().getString(R.string.this_week);
           // Days without an activity keep distance 0 and add nothing to the sum.
           for (List<? extends BaseModel> models : weekDataList) {
               float currentTotalDistance = 0;
               if (models != null && models.size() > 0) {
                   for (Object model : models) {
                       DayBaseModel dayBaseModel = (DayBaseModel) model;
                       Logger.info("weekData", " 周子数据 " + dayBaseModel.getLabel() + "  " + dayBaseModel.getDistance());
                       currentTotalDistance += dayBaseModel.getDistance();
                   }
                   // Week totals carry empty start and end strings and are always marked current.
                   TotalInfoBean totalInfoBean = new TotalInfoBean(weekTitle, currentTotalDistance, "", "", true);
                   totalInfoList.add(totalInfoBean);
               }
           }
       }
    }

    private void notifyCallback() {
        // Delivers the shared list objects themselves, not copies, and only after both months have
        // answered.
        if (previousMonthLoaded && currentMonthLoaded) {
            if (callback != null) {
                callback.onDataCall(calendarSportDataList, totalInfoList, weekDataList);
            }
        }
    }

    public interface SportDataCallback {
        void onDataCall(List<CalendarSportData> calendarDataList, List<TotalInfoBean> totalInfoList, List<List<? extends BaseModel>> weeksRunData);
    }

    /**
     * 获取本周的运动数据集合
     * @param currentDayIndex 选中的日期对应的position
     */
    private List<DayBaseModel> getWeekModels(long millis, int currentDayIndex) {
        // Builds one blank week cell per date from Sunday to Saturday of the week containing
        // millis, with the position in the list as its weekday.
        String[] weekRange = getWeekRange(new Date(millis));
        try {
            SimpleDateFormat dateFormat = DateUtils.dateFormat;
            // The range is formatted by getWeekRange and parsed back with the same format; a
            // ParseException makes this method return null.
            List<Date> datesBetween = getDatesBetween(dateFormat.parse(weekRange[0]), dateFormat.parse(weekRange[1]));
            Logger.debug("hero", "  " + millis + "  本周的日期值 " + datesBetween.size());

            List<DayBaseModel> weekModels = new ArrayList<DayBaseModel>();
            for (int i = 0; i < datesBetween.size(); i++) {
                Date date = datesBetween.get(i);
                String label = dateFormat.format(date);
                DayBaseModel dayBaseModel = new DayBaseModel(label, i, currentDayIndex, 1, 1);

                // Only the cell for today's date starts out flagged as loaded.
                if (TrainDialogShow.isToday(new Date(), date.getTime())) { //都不需要转换时区
                    dayBaseModel.setDataLoaded(true);
                }

                weekModels.add(dayBaseModel);
            }
            return weekModels;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns every day from date1 to date2, both ends included, stepping one day at a time;
     * Sunday to the following Saturday gives seven dates, and a date2 not after date1 gives just
     * date1.
     */
    public static List<Date> getDatesBetween(Date date1, Date date2) {
        List<Date> dateList = new ArrayList<Date>();
        dateList.add(date1);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        while (date2.after(cal1.getTime())) {
            cal1.add(Calendar.DAY_OF_MONTH, 1);
            dateList.add(cal1.getTime());
        }
        return dateList;
    }

    /**
     * Gives the Sunday and the Saturday of the week containing date, as strings in
     * DateUtils.dateFormat.
     */
    public String[] getWeekRange(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        int i = cal.get(Calendar.DAY_OF_WEEK);
        // For a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, so it moves back 3 days to Sunday;
        // adding 6 then reaches Saturday.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - i);
        String startDate = DateUtils.dateFormat.format(cal.getTime()); //本周开始的日期
        cal.add(Calendar.DATE, 6);
        String endDate = DateUtils.dateFormat.format(cal.getTime()); //本周结束的日期
        return new String[]{startDate, endDate};
    }

    /**
     * Returns the value passed in so callers can use the set in an expression.
     */
    public static boolean setPreviousMonthLoaded(boolean previousMonthLoaded) {
        CalendarNetDataManager.previousMonthLoaded = previousMonthLoaded;
        return previousMonthLoaded;
    }

    public static boolean setCurrentMonthLoaded(boolean currentMonthLoaded) {
        CalendarNetDataManager.currentMonthLoaded = currentMonthLoaded;
        return currentMonthLoaded;
    }

    /**
     * Gives the shared static list itself, untyped, so callers write straight into it.
     */
    public static List getCalendarSportDataList() {
        return calendarSportDataList;
    }

    public static List getSportDataList() {
        return sportDataList;
    }
}
