/*
 * Builds the day cells behind a scrolling calendar and the header beans for each month, and finds
 * cells again in the nested lists those builders feed. The two grid builders lay out one month as
 * a run of cells. First come the closing days of the previous month, then the month's own days
 * with training plans attached (and, in one builder, sport records), then the opening days of the
 * next month. Each cell is keyed by a zero-padded yyyy-MM-dd string. The header builders turn a
 * month offset into a TotalInfoBean with start and end bounds and a label, and two loaders step
 * back one month before handing off to SportsDataCalculator. The finders walk a list of cell
 * lists, cast each cell to DayBaseModel and return the first match with its outer or inner
 * position; nothing is kept between calls, so they need no call order.
 */
package net.tortara.runtopia.app.me.calendar.manager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.SpecialCalendar;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;
import net.tortara.runtopia.app.me.calendar.model.BaseReturnModel;
import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;
import net.tortara.runtopia.app.me.calendar.model.TotalInfoBean;
import net.tortara.runtopia.app.me.calendar.util.TrainDialogShow;
import net.tortara.runtopia.app.sports.service.SportsDataCalculator;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.SportData;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;

public class CalendarDataManager {
    /**
     * Log tag for most messages here; the first message in buildMonthWithSportAndTrain uses a
     * different tag.
     */
    public static final String TAG = "CalendarDataManager";

    /**
     * 查找当前月份在整个列表中的位置
     */
    public static int findSelectedIndex(List<TotalInfoBean> dataList) {
        // Returns the position of the first bean whose isCurrent() is true. A null list, an empty
        // list and a list with no current bean all give 0, the same value as a current bean at the
        // head, so a caller cannot tell these cases apart. indexOf finds the bean again through
        // equals, which gives the loop's position unless an earlier bean equals it.
        if (dataList != null && dataList.size() > 0) {
            for (TotalInfoBean model : dataList) {
                if (model.isCurrent()) {
                    return dataList.indexOf(model);
                }
            }
        }

        return 0;
    }

    /**
     * Same scan as findSelectedIndex, with the same fallback of 0.
     */
    public static int findSelectedBeanIndex(List<TotalInfoBean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            for (TotalInfoBean model : dataList) {
                if (model.isCurrent()) {
                    return dataList.indexOf(model);
                }
            }
        }

        return 0;
    }

    /**
     * 训练计划按月份分组的集合数据
     */
    public static List<List<TrainPlanJoinedInfo>> buildMonthsForPlans(List<TrainPlanJoinedInfo> totalDistances) {
        SportsDataCalculator calculator = new SportsDataCalculator();

        // The date of the last plan in the list is parsed with yyyy-MM-dd and given to
        // groupTrainPlansByWeek as its Date argument; with no plans, the current time is used
        // instead.
        Date today = null;
        if (totalDistances != null && totalDistances.size() > 0) {
            TrainPlanJoinedInfo firstPlanInfo = totalDistances.get(totalDistances.size() - 1);

            today = CommonUtil.parseDate(firstPlanInfo.getDate(), "yyyy-MM-dd");
        }else {
            today = new Date(); //计划为空
        }

        if (totalDistances != null && totalDistances.size() > 0 ) {
            TrainPlanJoinedInfo firstPlanInfo = totalDistances.get(0);
            String firstPlanDate = firstPlanInfo.getDate();

            String[] splitArray = null;
            int year = 0;
            int month = 0;
            int day = 0;

            // Year, month and day come from the first plan's date by hand. Any part from + onward
            // is cut off, then everything after the first space, and what remains is split on
            // dashes. A value shaped yyyy-MM-dd HH:mm:ss+hh therefore leaves three numeric parts.
            // An empty date, or one with fewer than three parts, leaves all three at 0, and a
            // non-numeric part makes parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(firstPlanDate)) {
                //如果plan的日期带时区，去掉+之后的部分
                if (firstPlanDate.contains("+")) {
                    firstPlanDate = firstPlanDate.split("\\+")[0];
                }

                // split with limit -1 always yields at least one element, so index 0 exists even
                // when the string has no space.
                splitArray = firstPlanDate.split(" ", -1)[0].split("-");  //取出日期
                if (splitArray.length >= 3) {
                    year = Integer.parseInt(splitArray[0]);
                    month = Integer.parseInt(splitArray[1]);
                    day = Integer.parseInt(splitArray[2]);
                }
            }
            return  calculator.groupTrainPlansByWeek(year, month, day, today, totalDistances);
        }

        // A null or empty plan list gives null, not an empty list.
        return null;
    }

    /**
     * 构建月份信息
     * @param startYear 相对当前月份的偏移月数
     * @param currentYear 当前年份
     * @param currentMonth 当前的月份
     */
    public static TotalInfoBean createMonthInfo(Context context, int startYear, int startMonth, int currentYear, int currentMonth, int j) {
        SpecialCalendar calendar = new SpecialCalendar();
        // startYear is added to currentMonth, so it works as a month offset. monthSum is the
        // target month counted so that 1 is January of currentYear, 13 is January of the next
        // year, and 0 or less falls in earlier years.
        int monthSum = startYear + currentMonth;
        int realYear;
        int realMonth = 12;
        // A positive sum with remainder 0 is December of the year before the quotient's year. For
        // example, currentMonth 5 with offset 7 gives sum 12, which yields year currentYear and
        // month 12. Offset 8 gives sum 13, which yields year currentYear + 1 and month 1.
        if (monthSum > 0) {
            int remainder = monthSum % 12;
            if (remainder == 0) {
                realYear = monthSum / 12 + currentYear - 1;
            } else {
                realYear = monthSum / 12 + currentYear;
                realMonth = remainder;
            }
        } else {
            // A zero or negative sum relies on Java division and remainder truncating toward zero.
            // For example, currentMonth 3 with offset -5 gives sum -2, which yields year
            // currentYear - 1 and month 10. Offset -15 gives sum -12, which yields year
            // currentYear - 2 and month 12.
            realYear = currentYear - 1 + monthSum / 12;
            realMonth = 12 + monthSum % 12;
            int monthIndex = realMonth % 12;
        }

        // The day count, with February depending on isLeapYear, supplies the last day used in
        // dateEnd.
        int day = calendar.getDaysInMonth(calendar.isLeapYear(realYear), realMonth);
        // These bounds are not zero-padded: month 3 appears as -3-01, unlike the padded yyyy-MM-dd
        // strings on grid cells.
        String dateStart = realYear + "-" + realMonth + "-01 00:00:00";
        String dateEnd = realYear + "-" + realMonth + "-" + day + " 23:59:59";

        boolean current = false;
        String date;
        // current is true only when the resolved month is the month passed in as current.
        if (realYear == currentYear && realMonth == currentMonth) {
            current = true;
        }

        // The label is rebuilt from the month's first day: the string is parsed to millis with
        // yyyy-MM-dd and formatted by CommonUtil.formatMonthYear. Unlike
        // createMonthInfoWithDistance, the current month gets the same formatted label, and the
        // distance is always 0.
        date = realYear + "-" + realMonth + "-01";
        Logger.info(TAG, "setCalendarData>>>" + date);
        date = CommonUtil.formatMonthYear(CommonUtil.parseDateToMillis(date, "yyyy-MM-dd"));

        return new TotalInfoBean(date, 0f, dateStart, dateEnd,
                current);
    }

    /**
     * 找到当前日期的model
     */
    public static BaseReturnModel findCurrentDayModel(List<List<? extends BaseModel>> totalDays) {
        // count is the month position i, not the day's position within the month. Every element
        // must be a DayBaseModel, or the cast throws ClassCastException. Returns null when no day
        // is selected.
        if (totalDays != null && totalDays.size() > 0) {
            int size = totalDays.size();

            // One result object is made up front and filled only on a hit. Months are scanned in
            // list order, and days in order within each month, so the first flagged cell wins if
            // several are selected.
            BaseReturnModel baseReturnModel = new BaseReturnModel();

            for (int i = 0; i < size; i++) {
                List<? extends BaseModel> baseModels = totalDays.get(i);
                if (baseModels != null && baseModels.size() > 0) {
                    int daySize = baseModels.size();

                    for (int j = 0; j < daySize; j++) {
                        DayBaseModel dayBaseModel = (DayBaseModel) baseModels.get(j);

                        if (dayBaseModel.isSelectedFlag()) {
                            baseReturnModel.count = i;
                            baseReturnModel.todayModel = dayBaseModel;

                            return baseReturnModel;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 生成某月所在的列表数据  跑步计划和跑步记录都生成完成
     * 生成月份所有天的数据
     * @param year  当前年份
     * @param month  当前显示的月份
     */
    public static BaseReturnModel buildMonthWithSportAndTrain(final int year, final int month, List<SportData> sportDatas,
                                                              List<TrainPlanJoinedInfo> trainPlanJoinedInfos,
                                                              SpecialCalendar sc, int monthFlag, int isNextMonthFlag, int lastDay, int propMonthDay, int currentMonthDay, int currentYear, int currentMonth, int currentDay) {
        Logger.info("hero","  加载数据 CalendarDataManager  genOneMonth4SportAndTrain 返回的月详细数据  year=" + year + "  month =" + month);
        List<DayBaseModel> monthList = new ArrayList<>();

        BaseReturnModel baseReturnModel = new BaseReturnModel();

        // getWeekRows() sets how many cells are emitted, one loop pass per cell. Every pass beyond
        // the leading range and the month-day range becomes next-month padding.
        int weekOfMonth = sc.getWeekRows();
        // One buffer is reused for every cell's date string and is cleared with setLength(0)
        // before each use.
        StringBuffer stringBuffer = new StringBuffer();
        int nextMonthStart = 1; //下个月开始时间
        DayBaseModel model;
        for (int j = 0; j < weekOfMonth; j++) {
            // Leading cells: with lastDay 30 and propMonthDay 3, cells 0, 1 and 2 get days 28, 29
            // and 30 of the previous month. lastDay therefore has to be that month's last day
            // number.
            if (j < propMonthDay) {
                int date1 = lastDay - propMonthDay + 1 + j;
                stringBuffer.setLength(0);

                int previousMonth;
                // Leading cells in a January grid belong to December of the year before.
                if (month == 1) {
                    previousMonth = 12;
                    stringBuffer.append(year - 1);
                } else {
                    previousMonth = month - 1;
                    stringBuffer.append(year);
                }

                // Month and day are padded to two digits so that every cell's string has the same
                // yyyy-MM-dd form that the sport and plan matching compares against.
                if (previousMonth < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(previousMonth);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(previousMonth);
                }

                if (date1 < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(date1);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(date1);
                }
                String monthDateStr = stringBuffer.toString();

                Logger.debug(TAG, "monthDateStr:" + monthDateStr);
                // Padding cells get 0 as the fourth constructor argument and month days get 1.
                // Padding cells never receive sport or plan data.
                model = new DayBaseModel(monthDateStr, date1, monthFlag, 0, isNextMonthFlag);
                monthList.add(model);
            } else if (j < currentMonthDay + propMonthDay) {
                // The cell at j equal to propMonthDay is day 1. This range holds currentMonthDay
                // cells, so currentMonthDay is the month's day count.
                int date1 = j - propMonthDay + 1; //当月的日期
                String s = String.valueOf(date1);
                stringBuffer.setLength(0);
                stringBuffer.append(year);

                if (month < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(month);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(month);
                }

                if (date1 < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(date1);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(date1);
                }

                String monthDateStr = stringBuffer.toString();
                Logger.debug(TAG, "monthDateStr>>>>>" + monthDateStr);

                model = new DayBaseModel(monthDateStr, date1, monthFlag, 1, isNextMonthFlag);

                // The cell's date in millis is used only for the future-day check on sport
                // records.
                long dateMills = CommonUtil.parseDateToMillis(monthDateStr, "yyyy-MM-dd");

                if (sportDatas != null && sportDatas.size() > 0) {
                    for (SportData data : sportDatas) {
                        // A sport record attaches only when its date string matches exactly and
                        // the day is today or earlier. Several records can attach to one day.
                        if (data.getDateStr().equals(monthDateStr) &&
                                !TrainDialogShow.isAfterDay(new Date(dateMills), System.currentTimeMillis())) {
                            model.setSportData(data);
                        }
                    }
                }

                // A plan attaches when its date string contains the cell's yyyy-MM-dd, so a plan
                // date that carries a time or an offset still matches. It must also fail the
                // isBeforeDate test against the current time.
                if (trainPlanJoinedInfos != null && trainPlanJoinedInfos.size() > 0) {
                    for (TrainPlanJoinedInfo trainPlanJoinedInfo : trainPlanJoinedInfos) {
                        if (trainPlanJoinedInfo.getDate().contains(monthDateStr) &&
                                !SportsDataCalculator.isBeforeDate(new Date(), trainPlanJoinedInfo.getDate())) {

                            // The first matching plan stays on the cell. A later plan replaces it
                            // only when both date strings are equal and their day_idx values
                            // match, so plans on the same day with different day_idx values keep
                            // the earlier one.
                            if (model.getTrainPlan() != null) {
                                TrainPlanJoinedInfo dayTrainPlan = model.getTrainPlan();
                                if (dayTrainPlan.getDate().equals(trainPlanJoinedInfo.getDate()))
                                    if (dayTrainPlan.getDay_idx() == trainPlanJoinedInfo.getDay_idx()) {
                                        model.setTrainPlan(trainPlanJoinedInfo);
                                    }
                            } else {
                                model.setTrainPlan(trainPlanJoinedInfo);
                            }
                        }
                    }
                }

                // The today flag is set only in this month-day branch. Padding cells never get it,
                // even when their date is today.
                if (currentYear == year && currentMonth == month && currentDay == date1) {
                    model.setTodayFlag(true); //标记
                }

                monthList.add(model);

                // count is the position of today's cell in this grid. It is set only when the
                // shown month is the current month; otherwise it keeps BaseReturnModel's default.
                if (currentYear == year && currentMonth == month && currentDay == date1) {
                    baseReturnModel.count = monthList.indexOf(model);
                }

            } else {
                // Trailing cells count up from 1 in the next month, and December wraps to January
                // of year + 1. For example, with 35 cells, 3 leading cells and 30 month days, the
                // last two cells get days 1 and 2.
                stringBuffer.setLength(0);
                int nextMonth ;
                if (month == 12) {
                    nextMonth = 1;
                    stringBuffer.append(year + 1);
                } else {
                    nextMonth = month + 1;
                    stringBuffer.append(year);
                }

                if (nextMonth < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(nextMonth);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(nextMonth);
                }

                if (nextMonthStart < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(nextMonthStart);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(nextMonthStart);
                }
                String monthDateStr = stringBuffer.toString();
                Logger.debug(TAG, "monthDateStr>>>>>" + monthDateStr);
                model = new DayBaseModel(monthDateStr, nextMonthStart, monthFlag, 0, isNextMonthFlag);

                monthList.add(model);
                nextMonthStart++;
            }
        }

        // days holds every cell, including padding, so count (when set) is an index into this
        // list.
        baseReturnModel.days = monthList;

        return baseReturnModel;
    }

    /**
     * 按月份集合查找某月有训练计划的第一天数据,点击定位功能
     */
    public static BaseReturnModel findFirstTrainDay(int selectPosition, List<List<? extends BaseModel>> planModels) {
        // selectPosition must be below planModels.size(), because unlike findFirstTrainDayInMonth
        // there is no range check here. count is the day's position within that month.
        if (planModels != null && planModels.size() > 0) {
            List<? extends BaseModel> baseModels = planModels.get(selectPosition);
            if (baseModels != null && baseModels.size() > 0) {
                int size = baseModels.size();

                BaseReturnModel baseReturnModel = new BaseReturnModel();
                // The scan includes padding cells, so count is the grid position: with 3 leading
                // cells, a plan on day 1 gives 3. The result is null when the outer list is null
                // or empty, or when the month has no cell with a plan.
                for (int j = 0; j < size; j++) {
                    DayBaseModel baseModel = (DayBaseModel) baseModels.get(j);
                    if (baseModel.getTrainPlan() != null) {
                        baseReturnModel.count = j;
                        baseReturnModel.todayModel = baseModel;
                        return baseReturnModel;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 某月查找plan数据对应的model
     */
    public static BaseReturnModel findModelForTrainPlan(TrainPlanJoinedInfo joinedInfo, List<List<? extends BaseModel>> planModels) {
        // Plans match by TrainPlanJoinedInfo.equals, and only cells with dayIndex 1 count (the week
        // builder, buildWeekModelsByDay, marks its plan days so). count is the week position, not
        // the day position.
        if (planModels != null && planModels.size() > 0) {
            int size = planModels.size();
            for (int i = 0; i < size; i++) {
                List<? extends BaseModel> baseModels = planModels.get(i);
                if (baseModels != null && baseModels.size() > 0) {
                    int innerSize = baseModels.size();
                    // A new result object is made for each week list but is filled only on the
                    // first cell whose plan equals joinedInfo and whose dayIndex is 1. A matching
                    // plan with any other dayIndex is passed over, and the scan continues.
                    BaseReturnModel baseReturnModel = new BaseReturnModel();
                    for (int j = 0; j < innerSize; j++) {
                        DayBaseModel baseModel = (DayBaseModel) baseModels.get(j);
                        if (baseModel.getTrainPlan() != null) {
                            if (baseModel.getTrainPlan().equals(joinedInfo)) {
                                //只要确定有plan数据
                                if (baseModel.getDayIndex() == 1) {
                                    baseReturnModel.count = i;
                                    baseReturnModel.todayModel = baseModel;

                                    return baseReturnModel;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }


    public static TotalInfoBean createMonthInfoWithDistance(Context context, int startYear,
                                                            int startMonth, int currentYear, int currentMonth,
                                                            int j) {
        SpecialCalendar calendar = new SpecialCalendar();
        // Uses the same offset-to-month arithmetic and the same unpadded bounds as
        // createMonthInfo; startYear again works as a month offset.
        int monthSum = startYear + currentMonth;
        int realYear;
        int realMonth = 12;
        if (monthSum > 0) {
            int remainder = monthSum % 12;
            if (remainder == 0) {
                realYear = monthSum / 12 + currentYear - 1;
            } else {
                realYear = monthSum / 12 + currentYear;
                realMonth = remainder;
            }
        } else {
            realYear = currentYear - 1 + monthSum / 12;
            realMonth = 12 + monthSum % 12;
            int monthIndex = realMonth % 12;
        }

        int day = calendar.getDaysInMonth(calendar.isLeapYear(realYear), realMonth);
        String dateStart = realYear + "-" + realMonth + "-01 00:00:00";
        String dateEnd = realYear + "-" + realMonth + "-" + day + " 23:59:59";

        String date;
        boolean current = false;

        //查找当月的数据
        List<SportData> datas = SportsDataCalculator.queryDayData(dateStart,dateEnd,"ASC");
        float distanceShow = 0;
        if (datas != null && datas.size() > 0) {
            SportData sportData = datas.get(0);
            distanceShow = sportData.getTotalDistance();
        }

        // The current month is labelled with the this_month string resource instead of the
        // formatted month-year, and only that month gets current true.
        if (realYear == currentYear && realMonth == currentMonth) {
            date = context.getString(R.string.this_month);
            current = true;
        } else {
            date = realYear + "-" + realMonth + "-01";
            Logger.info(TAG, "setCalendarData>>>" + date);
            date = CommonUtil.formatMonthYear(CommonUtil.parseDateToMillis(date, "yyyy-MM-dd"));
        }

        return new TotalInfoBean(date, distanceShow, dateStart, dateEnd,
                current);
    }

    /**
     * 加载之前的月份列表数据   ---- 运动记录加载
     */
    public static List<List<? extends BaseModel>> loadPreviousMonthData(SportsDataCalculator calculator,
                                                                        int realYear,
                                                                        int realMonth, int day,
                                                                        Date currentDate,
                                                                        List<TrainPlanJoinedInfo> totalDistances,
                                                                        int monthFlag) {
        // Steps back one month, with January wrapping to December of the year before. realYear and
        // realMonth are local copies, so the caller's values do not change.
        if (realMonth == 1) {
            realYear -= 1;
            realMonth = 12;
        } else {
            realMonth -= 1;
        }

        return calculator.buildWeekModels(realYear,realMonth,  new Date(), currentDate, monthFlag, 1, 1, totalDistances);
    }

    /**
     * 加载之前的所有月份信息集合
     */
    public static List<TotalInfoBean> loadPreviousMonthInfos(Context context, SportsDataCalculator calculator, int realYear,
                                                             int realMonth,Date currentDate) {
        // Applies the same one-month step back as loadPreviousMonthData before buildWeekTotals
        // builds the totals for that month.
        if (realMonth == 1) {
            realYear -= 1;
            realMonth = 12;
        } else {
            realMonth -= 1;
        }
        return calculator.buildWeekTotals(context, realYear, realMonth, currentDate);
    }

    /**
     * 生成某月-PlanWeek列表数据
     * 生成月份所有天的数据
     * @param year  当前年份
     * @param month  当前显示的月份
     */
    public static List<DayBaseModel> buildMonthWithTrain(final int year, final int month, List<TrainPlanJoinedInfo> totalDistances,
                            SpecialCalendar sc, int dayFlag, int isNextMonthFlag, int propMonthDay, int startDayOfMonth, int monthCounts) {
        List<DayBaseModel> monthList = new ArrayList<>();


        // As in buildMonthWithSportAndTrain, getWeekRows() sets the number of cells emitted.
        int weekOfMonth = sc.getWeekRows();
        Logger.info(TAG, "genOneMonth4Train>>>>" + weekOfMonth + ",MONTH:" + month);

        StringBuffer stringBuffer = new StringBuffer();
        int nextMonthStart = 1; //下个月开始时间
        DayBaseModel model;

        for (int j = 0; j < weekOfMonth; j++) {
            if (j < propMonthDay) {
                // startDayOfMonth plays the role that lastDay plays in the other builder. For
                // example, with startDayOfMonth 31 and propMonthDay 2, cells 0 and 1 get days 30
                // and 31 of the previous month.
                int date1 = startDayOfMonth - propMonthDay + 1 + j;
                stringBuffer.setLength(0);

                int previousMonth;
                if (month == 1) {
                    previousMonth = 12;
                    stringBuffer.append(year - 1);
                } else {
                    previousMonth = month - 1;
                    stringBuffer.append(year);
                }

                if (previousMonth < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(previousMonth);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(previousMonth);
                }

                if (date1 < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(date1);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(date1);
                }
                String monthDateStr = stringBuffer.toString();

                Logger.debug(TAG, "monthDateStr:" + monthDateStr);
                model = new DayBaseModel(monthDateStr, date1, dayFlag, 0, isNextMonthFlag);
                monthList.add(model);
            } else if (j < monthCounts + propMonthDay) {
                // monthCounts is the number of the month's own days, and the cell at j equal to
                // propMonthDay is day 1.
                int date1 = j - propMonthDay + 1; //当月的日期
                String s = String.valueOf(date1);
                stringBuffer.setLength(0);
                stringBuffer.append(year);

                if (month < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(month);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(month);
                }

                if (date1 < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(date1);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(date1);
                }

                String monthDateStr = stringBuffer.toString();
                Logger.debug(TAG, "monthDateStr>>>>>" + monthDateStr);
                model = null;
                // dayFlag picks the constructor form: 0 passes 1 as the fourth argument, while 1
                // and 2 pass 0. On dayFlag 2, a plan day is raised to dayIndex 1 further down.
                if (dayFlag == 0) {
                    model = new DayBaseModel(monthDateStr, date1, dayFlag, 1, isNextMonthFlag);
                } else if (dayFlag == 2) {
                    model = new DayBaseModel(monthDateStr, date1, dayFlag, 0, isNextMonthFlag);
                } else if (dayFlag == 1) {
                    model = new DayBaseModel(monthDateStr, date1, dayFlag, 0, isNextMonthFlag);
                }

                // Plans match by substring on the cell's yyyy-MM-dd. Unlike
                // buildMonthWithSportAndTrain, there is no filter against the current time here.
                if (totalDistances != null && totalDistances.size() > 0) {
                    for (TrainPlanJoinedInfo trainPlanJoinedInfo : totalDistances) {
                        if (trainPlanJoinedInfo.getDate().contains(monthDateStr)) {

                            // As in the sport-and-train grid, the first plan stays unless a later
                            // plan has an equal date string and an equal day_idx. Only then is it
                            // replaced and its flags set again.
                            if (model.getTrainPlan() != null) {
                                TrainPlanJoinedInfo dayTrainPlan = model.getTrainPlan();
                                if (dayTrainPlan.getDate().equals(trainPlanJoinedInfo.getDate()))
                                    if (dayTrainPlan.getDay_idx() == trainPlanJoinedInfo.getDay_idx()) {
                                        model.setTrainPlan(trainPlanJoinedInfo);
                                        //指定计划的第一天
                                        if (dayFlag == 2) {
                                            // planFirstDay is set only on dayFlag 2 grids, and
                                            // only for the plan day whose day_idx is 1.
                                            if (trainPlanJoinedInfo.getDay_idx()  == 1) {
                                                model.setPlanFirstDay(true);
                                            }
                                            model.setDayIndex(1);
                                        }

                                        // findTrainPlanPosition and findMonthIndexWithTraining
                                        // look for planFlag 1.
                                        model.setPlanFlag(1);
                                    }
                            } else {
                                model.setTrainPlan(trainPlanJoinedInfo);

                                //指定计划的第一天
                                if (dayFlag == 2) {
                                    if (trainPlanJoinedInfo.getDay_idx() == 1) {
                                        model.setPlanFirstDay(true);
                                    }
                                    // A plan day has dayIndex 1, as on the week pages
                                    // (SportsDataCalculator.buildWeekModelsByDay), so
                                    // DayBaseModel.equals matches the day picked in one to the other.
                                    model.setDayIndex(1);
                                }

                                model.setPlanFlag(1);
                            }
                        }
                    }
                }

                monthList.add(model);
            } else {
                // Trailing next-month cells are numbered from 1, as in the other builder, and
                // never get a plan or planFlag here.
                stringBuffer.setLength(0);
                int nextMonth;
                if (month == 12) {
                    nextMonth = 1;
                    stringBuffer.append(year + 1);
                } else {
                    nextMonth = month + 1;
                    stringBuffer.append(year);
                }

                if (nextMonth < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(nextMonth);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(nextMonth);
                }

                if (nextMonthStart < 10) {
                    stringBuffer.append("-0");
                    stringBuffer.append(nextMonthStart);
                } else {
                    stringBuffer.append("-");
                    stringBuffer.append(nextMonthStart);
                }
                String monthDateStr = stringBuffer.toString();
                Logger.debug(TAG, "monthDateStr>>>>>" + monthDateStr);
                model = new DayBaseModel(monthDateStr, nextMonthStart, dayFlag, 0, isNextMonthFlag);

                monthList.add(model);
                nextMonthStart++;
            }
        }

        // Unlike buildMonthWithSportAndTrain, the cells come back as a bare list, with no today
        // flag and no today position.
        return monthList;
    }

    /**
     * This is the same search as findCurrentDayModel. count is the month position, and the result
     * is null when nothing is selected.
     */
    public static BaseReturnModel findTodayModel(List<List<? extends BaseModel>> totalDays) {
        // Empty or null month lists are skipped, and the first selected cell ends the search.
        if (totalDays != null && totalDays.size() > 0) {
            int size = totalDays.size();

            BaseReturnModel baseReturnModel = new BaseReturnModel();

            for (int i = 0; i < size; i++) {
                List<? extends BaseModel> baseModels = totalDays.get(i);
                if (baseModels != null && baseModels.size() > 0) {
                    int daySize = baseModels.size();

                    for (int j = 0; j < daySize; j++) {
                        DayBaseModel dayBaseModel = (DayBaseModel) baseModels.get(j);

                        if (dayBaseModel.isSelectedFlag()) {
                            baseReturnModel.count = i;
                            baseReturnModel.todayModel = dayBaseModel;

                            return baseReturnModel;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * 按月份集合查找某月有训练计划的第一天数据,点击定位功能
     */
    public static BaseReturnModel findFirstTrainDayInMonth(int monthPosition, List<List<? extends BaseModel>> planModels) {
        if (planModels != null && planModels.size() > 0) {

            // Only the upper bound is checked, so an out-of-range month gives null. A negative
            // monthPosition still makes get throw IndexOutOfBoundsException.
            if (monthPosition >= planModels.size()) {
                return null;
            }

            List<? extends BaseModel> baseModels = planModels.get(monthPosition);
            if (baseModels != null && baseModels.size() > 0) {
                int size = baseModels.size();

                BaseReturnModel baseReturnModel = new BaseReturnModel();
                // As in findFirstTrainDay, count is the grid position, including leading padding
                // cells.
                for (int j = 0; j < size; j++) {
                    DayBaseModel baseModel = (DayBaseModel) baseModels.get(j);
                    if (baseModel.getTrainPlan() != null) {
                        baseReturnModel.count = j;
                        baseReturnModel.todayModel = baseModel;
                        return baseReturnModel;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 根据当前的DayModel模型查找列表所在的月份position
     * @param monthDatas: 月份数据列表
     * @param selectedDataList  训练计划
     */
    public static int findMonthIndexWithTraining(int position, List<List<? extends BaseModel>> monthDatas, List<List<? extends BaseModel>> selectedDataList) {
        DayBaseModel baseModel = null;
        // The reference cell is the first cell of the grid at position. A non-null but empty grid
        // there makes get(0) throw. In a grid with leading cells, this first cell is a
        // previous-month padding cell, so its month is the one compared.
        if (monthDatas != null && monthDatas.size() > 0 && monthDatas.size() > position) {
            if (monthDatas.get(position) != null) {
                baseModel = (DayBaseModel) monthDatas.get(position).get(0);
            }
        }

        if (selectedDataList != null && selectedDataList.size() > 0 && baseModel != null) {
            // The reference date is parsed once. Each candidate cell's string is then checked
            // against it with TrainDialogShow.isSameMonth.
            long millis = CommonUtil.parseDateToMillis(baseModel.getDateStr(), "yyyy-MM-dd");
            Date currentDate = new Date(millis);

            //在训练计划中查找到对应月份的位置
            int size = selectedDataList.size();
            // Returns the first list j that holds a same-month cell with planFlag 1, the flag
            // buildMonthWithTrain sets on plan days. If there is no such list, no reference cell,
            // or a null or empty input, the result is 0, the same value as a hit on the first
            // list.
            for (int j = 0; j < size; j++) {
                List<? extends BaseModel> baseModels = selectedDataList.get(j);
                if (baseModels != null && baseModels.size() > 0) {
                    int size1 = baseModels.size();

                    DayBaseModel dayBaseModel;
                    for (int k = 0; k < size1; k++) {
                        dayBaseModel = (DayBaseModel) baseModels.get(k);
                        if (TrainDialogShow.isSameMonth(currentDate, CommonUtil.parseDateToMillis(dayBaseModel.getDateStr(), "yyyy-MM-dd"))) {
                            //只要确定有plan数据
                            if (dayBaseModel.getPlanFlag() == 1) {
                                return j;
                            }
                        }
                    }
                }
            }
        }

        return 0;
    }

    /**
     * 按月份集合查找某月有训练计划的plan位置，点击定位功能
     */
    public static BaseReturnModel findTrainPlanPosition(TrainPlanJoinedInfo joinedInfo, List<List<? extends BaseModel>> planModels) {
        // This is the same search as findModelForTrainPlan, on the month pages' planFlag 1,
        // returning the month position and the cell.
        if (planModels != null && planModels.size() > 0) {
            int size = planModels.size();
            for (int i = 0; i < size; i++) {
                List<? extends BaseModel> baseModels = planModels.get(i);
                if (baseModels != null && baseModels.size() > 0) {
                    int innerSize = baseModels.size();
                    for (int j = 0; j < innerSize; j++) {
                        DayBaseModel baseModel = (DayBaseModel) baseModels.get(j);
                        if (baseModel.getTrainPlan() != null) {
                            if (baseModel.getTrainPlan().equals(joinedInfo)) {
                                //只要确定有plan数据
                                if (baseModel.getPlanFlag() == 1) {
                                     // Unlike findModelForTrainPlan, the result object is created
                                     // only on a hit, through the two-argument constructor.
                                     return new BaseReturnModel(i, baseModel);
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

}
