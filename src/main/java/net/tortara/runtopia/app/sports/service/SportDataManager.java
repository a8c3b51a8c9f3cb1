/*
 * Supplies sport statistics to callers and turns per-period server rows into newest-first lists of
 * GraphItemData bars for a chart, filling gaps between rows with zero bars. The static dataMode
 * chooses the source: the value 2 routes requests through SportApi, and any other value lets the
 * calculate* methods answer synchronously from SportsDataCalculator. loadDisplayData asks the
 * server for up to SUMMARY_LIMIT rows of a day, week, month or year page. It converts them with
 * the matching build*Graph method and, when the page is short or a load-more page is empty,
 * appends zero bars from the matching build*Items method before calling SportDisplayCallback. Each
 * graph builder keeps a date cursor that starts at the requested time and reads the rows from the
 * end of the list backwards.
 */
package net.tortara.runtopia.app.sports.service;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.app.sportsData.bean.GraphItemData;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.SportData;
import net.tortara.runtopia.lib.model.sport.SportDisplay;
import net.tortara.runtopia.lib.model.sport.SportDisplayDay;
import net.tortara.runtopia.lib.model.sport.SportDisplayMonth;
import net.tortara.runtopia.lib.model.sport.SportDisplayTotal;
import net.tortara.runtopia.lib.model.sport.SportDisplayWeek;
import net.tortara.runtopia.lib.model.sport.SportDisplayYear;
import net.tortara.runtopia.lib.model.sport.SportSummaryData;
import net.tortara.runtopia.lib.model.sport.SportSummaryDay;
import net.tortara.runtopia.lib.model.sport.SportSummaryMonth;
import net.tortara.runtopia.lib.model.sport.SportSummaryWeek;
import net.tortara.runtopia.lib.model.sport.SportSummaryYear;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.util.CalendarUtils;

public class SportDataManager {
    /**
     * Mutable mode switch shared by all callers and read through isNetworkMode. The value 2
     * selects the network path. Any other value makes loadDisplayData do nothing and lets the
     * calculate* methods compute from local data.
     */
    public static int dataMode = 2;

    /**
     * Fixed lengths in milliseconds. Stepping a time back by these moves a fixed span rather than
     * a calendar day or week.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Same values as the literals 1 (week) and 2 (month) that loadDisplayData compares its type
     * against.
     */
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;

    public static final String ORDER_DESC = "DESC";
    public static final String ORDER_ASC = "ASC";
    /**
     * True only when dataMode is exactly 2.
     */
    public static boolean isNetworkMode(){
        return dataMode == 2;
    }

    /**
     * 计算sport_summary的总计数据
     *
     * @param coords
     * @param extra
     * @param type   本地数据计算出来的type值
     */
    public static void calculateSummary(@Nullable String coords, @Nullable String extra, String type, final SportDataCallBack callback) {
      // Network mode delivers the day rows with the server's summary for coords, and nothing on
      // a failed request. Otherwise the result is computed on the calling thread and delivered
      // with a null summary. A null callback skips the local calculation entirely.
      if(isNetworkMode()){
          SportApi.getSportSummary(coords, new RespCallback<SportSummaryData>() {
              @Override
              public void onSuccess(String requestType, SportSummaryData summary, String desc) {
                  if (callback != null) {
                      // The day rows are computed locally, and only after the server has answered,
                      // so they reach the callback on whatever thread runs onSuccess, together
                      // with the server summary.
                      callback.callback(SportsDataCalculator.queryDayData(coords,extra,type),summary);
                  }
              }

              @Override
              public void onDataError(String requestType, Object data, String desc) {
              }

              @Override
              public void onError(RetrofitError e) {
              }
          });
      }else{
          if (callback != null) {
              callback.callback(SportsDataCalculator.queryDayData(coords,extra,type),null);
          }
      }
    }

    /**
     * 计算sport_total的数据
     *
     * @param coords
     * @param extra
     * @param type
     */
    public static void calculateOfflineTotal(@Nullable String coords, @Nullable String extra, String type, SportDataCallBack callback) {
        // Acts only outside network mode. In network mode the callback is not invoked at all.
        // Year-level rows are delivered with a null summary.
        if(!isNetworkMode()){
            if (callback != null) {
                callback.callback(SportsDataCalculator.queryYearData(coords,extra,type),null);
            }
        }
    }

    /**
     * 计算sport_summary的总计数据
     *
     * @param coords
     * @param extra
     * @param type   填写计算到哪个时间粒度
     */
    public static void calculateOfflineSummary(@Nullable String coords, @Nullable String extra, String type, SportDataCallBack callback) {
        // Acts only outside network mode. Month-level rows from the local calculator are delivered
        // with a null summary, and in network mode the callback is not called.
        if(!isNetworkMode()){
            if (callback != null) {
                callback.callback(SportsDataCalculator.queryMonthData(coords,extra,type),null);
            }
        }
    }

    /**
     * Page size sent to the server. A page with at least this many rows counts as full, and a full
     * page gets no zero padding because more rows may follow on the next page.
     */
    private static final int SUMMARY_LIMIT = 20;

    /**
     * Receives chart pages or a total. loadDisplayData passes the request's start offset as the
     * first argument of onDataCallback, and it reports both data errors and transport errors
     * through onDataFail.
     */
    public interface SportDisplayCallback {
        void onDataCallback(int type, List<GraphItemData> datas, boolean isFull);
        void onTotalCallback(SportDisplayTotal total);
        void onDataFail();
    }

    /**
     * 主屏获取数据图表
     *
     * @param type
     * @param sportId
     * @param start
     * @param dateMillis
     * @param isLoadMore
     * @param callback
     */
    public static void loadDisplayData(final int type, int sportId, int start, final long dateMillis, final boolean isLoadMore, final SportDisplayCallback callback) {

        // Outside network mode nothing is requested and no callback method runs. The type selects
        // the page kind: 0 is day, 1 is week, 2 is month, 3 is year, and any other value is a
        // total.
        if(isNetworkMode()){
            // The response object is cast to the display class matching type, so a response of
            // another runtime class throws ClassCastException inside onSuccess.
            SportApi.getSummaryDisplay(type, sportId, start, SUMMARY_LIMIT, new RespCallback<SportDisplay>() {
                @Override
                public void onSuccess(String requestType, SportDisplay sportDisplay, String desc) {
                    if (type == 3) {
                        if (callback != null) {
                            SportDisplayYear details = (SportDisplayYear) sportDisplay;
                            // isFull holds when the server returned SUMMARY_LIMIT rows or more. A
                            // null data list counts as not full.
                            boolean isFull = (details.data != null && details.data.size() >= SUMMARY_LIMIT)? true: false;
                            List<GraphItemData> resultItems = getYearGraph(dateMillis, details);
                            // Padding is added when the server ran out of rows (not full), or when
                            // a load-more page produced no graph at all. buildYearGraph returns
                            // null for an empty page.
                            if ((isLoadMore && resultItems == null) || !isFull) {
                                // Year padding starts from the year of the last built item, or
                                // from dateMillis when nothing was built. It runs down to the
                                // fixed minimum year in buildYearItems.
                                List<GraphItemData> otherItems = getYearItems(resultItems == null ? dateMillis: resultItems.get(resultItems.size() - 1).millis);
                                if (resultItems != null) {
                                    if (resultItems != null && otherItems.size() > 0) {
                                        GraphItemData otherItem = otherItems.get(0);
                                        // buildYearItems begins with the given year itself, so its
                                        // first item repeats the last graph year and is dropped.
                                        // Example: a graph ending at "2018" gets padding
                                        // "2018","2017",… and the leading "2018" is removed.
                                        if (!TextUtils.isEmpty(otherItem.date) && otherItem.date.equals(resultItems.get(resultItems.size() - 1).date)) {
                                            otherItems.remove(0);
                                        }
                                        resultItems.addAll(otherItems);
                                    }
                                } else {
                                    resultItems = otherItems;
                                }
                            }
                            callback.onDataCallback(start, resultItems, isFull);
                        }
                    } else if (type == 2) {
                        if (callback != null) {
                            SportDisplayMonth details = (SportDisplayMonth) sportDisplay;
                            boolean isFull = (details.data != null && details.data.size() >= SUMMARY_LIMIT)? true: false;
                            List<GraphItemData> resultItems = getMonthGraph(dateMillis, details);
                            // On a first page the head element is dropped. buildMonthGraph starts
                            // its walk at the month of dateMillis, so the head is the slot for
                            // that month whenever the newest row is not later than it.
                            if (!isLoadMore && resultItems != null) {
                                resultItems.remove(0);
                            }
                            if ((isLoadMore && resultItems == null) || !isFull) {
                                // isContainSelf is true unless a load-more page built nothing.
                                // With a built list, padding starts one month before its last item
                                // so that item is not repeated. Example: a last item in March 2018
                                // gives ten zero months, February 2018 back to May 2017.
                                List<GraphItemData> otherItems = getMonthItems(resultItems == null ? dateMillis: resultItems.get(resultItems.size() - 1).millis, !isLoadMore || resultItems != null);
                                if (resultItems != null) {
                                    resultItems.addAll(otherItems);
                                } else {
                                    resultItems = otherItems;
                                }
                            }
                            callback.onDataCallback(start, resultItems, isFull);
                        }
                    } else if (type == 1) {
                        if (callback != null) {
                            SportDisplayWeek details = (SportDisplayWeek) sportDisplay;
                            boolean isFull = (details.data != null && details.data.size() >= SUMMARY_LIMIT)? true: false;
                            List<GraphItemData> resultItems = getWeekGraph(dateMillis, details);
                            // buildWeekGraph always puts the slot for the week of dateMillis
                            // first, either as a zero bar or replaced by that week's row. A first
                            // page therefore drops that week here.
                            if (!isLoadMore && resultItems != null) {
                                resultItems.remove(0);
                            }
                            if ((isLoadMore && resultItems == null) || !isFull) {
                                // buildWeekItems starts one week before the given millis when
                                // isContainSelf is true, and at its week when it is false.
                                List<GraphItemData> otherItems = getWeekItems(resultItems == null ? dateMillis: resultItems.get(resultItems.size() - 1).millis, !isLoadMore || resultItems != null);
                                if (resultItems != null) {
                                    resultItems.addAll(otherItems);
                                } else {
                                    resultItems = otherItems;
                                }
                            }
                            callback.onDataCallback(start, resultItems, isFull);
                        }
                    } else if (type == 0) {
                        if (callback != null) {
                            SportDisplayDay details = (SportDisplayDay) sportDisplay;
                            boolean isFull = (details.data != null && details.data.size() >= SUMMARY_LIMIT)? true: false;
                            List<GraphItemData> resultItems = getDayGraph(dateMillis, details);
                            if ((isLoadMore && resultItems == null) || !isFull) {
                                // Same rule as for months and weeks. After a built list, padding
                                // starts the day before its last item. After an empty load-more
                                // page, it starts on dateMillis's own day.
                                List<GraphItemData> otherItems = getDayItems(resultItems == null ? dateMillis: resultItems.get(resultItems.size() - 1).millis, !isLoadMore || resultItems != null);
                                if (resultItems != null) {
                                    resultItems.addAll(otherItems);
                                } else {
                                    resultItems = otherItems;
                                }
                            }
                            callback.onDataCallback(start, resultItems, isFull);
                        }
                    } else {
                        // Any type other than 0 to 3 treats the response as a total and reports it
                        // through onTotalCallback instead of onDataCallback.
                        if (callback != null) {
                            callback.onTotalCallback((SportDisplayTotal) sportDisplay);
                        }
                    }
                }

                @Override
                public void onDataError(String requestType, Object data, String desc) {
                    // A data error and a transport error are reported the same way, so the caller
                    // cannot tell them apart.
                    if (callback != null) {
                        callback.onDataFail();
                    }
                }

                @Override
                public void onError(RetrofitError retrofitError) {
                    if (callback != null) {
                        callback.onDataFail();
                    }
                }
            });
        }

    }

    /**
     * 主屏接口
     *
     * @param date
     * @return
     */
    public static List<GraphItemData> buildWeekItems(long date, boolean isContainSelf) {
        // Returns 10 zero items for consecutive earlier weeks, newest first. date is moved back
        // once here when isContainSelf is true. Example: for a date of 15 March, the first item
        // falls on 15 March with isContainSelf false and on 8 March with true.
        Calendar weekCalendar = Calendar.getInstance();
        if (isContainSelf) {
            date = date - ONE_WEEK_MILLIS;
        }
        weekCalendar.setTimeInMillis(date);
        // lastDate is built here but not read afterwards.
        String lastDate = weekCalendar.get(Calendar.YEAR) + "-" + weekCalendar.get(Calendar.WEEK_OF_YEAR);
        // tmpYear is the first four characters of the second string from getWeekStartAndEndDate
        // for the starting week. It becomes the title only when that week is week 1.
        String tmpYear = CalendarUtils.getWeekStartAndEndDate(date)[1].substring(0, 4);
        int lastWeek = weekCalendar.get(Calendar.WEEK_OF_YEAR);
        List<GraphItemData> resultItems = new ArrayList<>();
        long lastWeekDate = date;
        for (int i = 0; i < 10; i++) {
            String[] weeks = CalendarUtils.getWeekStartAndEndShort(lastWeekDate);
            GraphItemData resultItem = new GraphItemData(0);
            resultItem.date = weeks[0] + "~" + weeks[1];
            resultItem.distance = 0;
            resultItem.time = 0;
            resultItem.calories = 0;
            // the title uses the week and year computed in the previous step
            if (lastWeek == 1) {
                // Only the bar for week 1 of a year carries a title, which marks where the year
                // changes in the chart.
                resultItem.title = tmpYear;
            }
            resultItem.millis = lastWeekDate;
            resultItems.add(resultItem);
            lastWeekDate -= ONE_WEEK_MILLIS;
            // The calendar is cleared and reset to the earlier week, so the next week number and
            // year label describe the bar built in the next pass.
            weekCalendar.clear();
            weekCalendar.setTimeInMillis(lastWeekDate);
            lastWeek = weekCalendar.get(Calendar.WEEK_OF_YEAR);
            tmpYear = CalendarUtils.getWeekStartAndEndDate(lastWeekDate)[1].substring(0, 4);
        }
        return resultItems;
    }

    /**
     * Returns ten zero bars for consecutive months going back, newest first, each with millis at
     * its month start and, for January, the year as title. isContainSelf skips the month of date.
     * Example: a date in January 2019 with isContainSelf starts at December 2018.
     */
    public static List<GraphItemData> buildMonthItems(long date, boolean isContainSelf) {
        Calendar monthCalendar = Calendar.getInstance();
        monthCalendar.setTimeInMillis(date);
        int lastYear = monthCalendar.get(Calendar.YEAR);
        int lastMonth = monthCalendar.get(Calendar.MONTH) + 1;
        if (isContainSelf) {
            lastMonth = lastMonth - 1;
            // Stepping back from January gives month 0, which wraps to December of the previous
            // year. The same wrap is applied inside the loop.
            if (lastMonth == 0) {
                lastYear -= 1;
                lastMonth = 12;
            }
        }
        List<GraphItemData> resultItems = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            GraphItemData resultItem = new GraphItemData(0);
            resultItem.date = CalendarUtils.getMonthName(lastMonth);
            resultItem.distance = 0;
            resultItem.time = 0;
            resultItem.calories = 0;
            resultItem.millis = CalendarUtils.getMonthStartMillis(lastYear, lastMonth);
            if (lastMonth == 1) {
                resultItem.title = lastYear + "";
            }
            resultItems.add(resultItem);
            lastMonth -= 1;
            if (lastMonth == 0) {
                lastYear -= 1;
                lastMonth = 12;
            }
        }
        return resultItems;
    }

    /**
     * Returns ten zero bars for consecutive days going back, newest first. isContainSelf starts
     * one day before date. Unlike buildDayGraph, no "1/1" title is set here.
     */
    public static List<GraphItemData> buildDayItems(long date, boolean isContainSelf) {
        List<GraphItemData> resultItems = new ArrayList<>();
        long lastDate = date;
        if (isContainSelf) {
            lastDate = lastDate - ONE_DAY_MILLIS;
        }
        for (int i = 0; i < 10; i++) {
            String dateString = CommonUtil.formatWithPatternLocale(lastDate, "MM/d");
            // The leading zero of the month is cut so labels take the form "3/5" instead of
            // "03/5", the same form buildDayGraph builds and compares against "1/1".
            if (dateString.startsWith("0")) {
                dateString = dateString.substring(1, dateString.length());
            }
            GraphItemData resultItem = new GraphItemData(0);
            resultItem.date = dateString;
            resultItem.distance = 0;
            resultItem.calories = 0;
            resultItem.time = 0;
            resultItem.millis = lastDate;
            resultItems.add(resultItem);
            lastDate -= ONE_DAY_MILLIS;
        }
        return resultItems;
    }

    /**
     * One zero bar per year from the year of date down to 2015 inclusive, newest first, with
     * millis 0 and no title. Example: a date in 2018 gives "2018","2017","2016","2015". A year
     * before 2015 gives an empty list.
     */
    public static List<GraphItemData> buildYearItems(long date) {
        int MIN_YEAR = 2015;
        Calendar yearCalendar = Calendar.getInstance();
        yearCalendar.setTimeInMillis(date);
        int year = yearCalendar.get(Calendar.YEAR);
        List<GraphItemData> resultItems = new ArrayList<>();
        for (int i = year; i >= MIN_YEAR; i--) {
            GraphItemData resultItem = new GraphItemData(0);
            resultItem.date = i + "";
            resultItem.distance = 0;
            resultItem.time = 0;
            resultItem.calories = 0;
            resultItem.millis = 0;
            resultItems.add(resultItem);
        }
        return resultItems;
    }

    public static List<GraphItemData> buildYearGraph(long millis, SportDisplayYear details) {
        // A null or empty page returns null. loadDisplayData relies on this null to decide whether
        // a load-more page needs padding.
        if (details == null || details.data == null || details.data.size() <= 0) {
            return null;
        }
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(millis);
        int curYear = curCalendar.get(Calendar.YEAR);
        Logger.info("calSportMonth", "当前的年  " + curYear);
        List<GraphItemData> resultItems = new ArrayList<>();
        // Rows are read from the last to the first. Each row either matches the cursor year and
        // becomes a bar, or is older and first gets one zero bar for every skipped year. Example:
        // millis in 2019 and rows [2016, 2018] yield 2019 zero, 2018 data, 2017 zero, 2016 data.
        for (int i = details.data.size(); i > 0; i--) {
            SportSummaryYear detailYear = details.data.get(i - 1);
            // The year string is parsed as a decimal integer, and a non-numeric value throws
            // NumberFormatException.
            int sportYear = Integer.valueOf(detailYear.year);
            if (curYear == sportYear) {
                GraphItemData resultItem = new GraphItemData(0);
                resultItem.date = curYear + "";
                resultItem.distance = detailYear.total_distance;
                resultItem.time = detailYear.total_time;
                resultItem.calories = detailYear.total_calories;
                // year_start_time is multiplied by 1000, converting seconds to milliseconds.
                resultItem.millis = detailYear.year_start_time * 1000L;
                resultItems.add(resultItem);
            } else if (curYear > sportYear) {
                while (curYear > sportYear) {
                    GraphItemData resultItem = new GraphItemData(0);
                    resultItem.date = curYear + "";
                    resultItem.distance = 0;
                    resultItem.time = 0;
                    resultItem.calories = 0;
                    resultItems.add(resultItem);
                    curYear -= 1;
                }
                GraphItemData resultItem = new GraphItemData(0);
                resultItem.date = curYear + "";
                resultItem.distance = detailYear.total_distance;
                resultItem.time = detailYear.total_time;
                resultItem.calories = detailYear.total_calories;
                resultItem.millis = detailYear.year_start_time * 1000L;
                resultItems.add(resultItem);
            }
            // The cursor is set from the row's year in every case, so the next row is compared
            // with the year just below this one.
            curYear = sportYear - 1;
        }
        return resultItems;
    }

    public static List<GraphItemData> buildMonthGraph(long millis, SportDisplayMonth details) {
        // Returns null for a null or empty page, which loadDisplayData uses to choose the padding
        // path.
        if (details == null || details.data == null || details.data.size() <= 0) {
            return null;
        }
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(millis);
        int curYear = curCalendar.get(Calendar.YEAR);
        int curMonth = curCalendar.get(Calendar.MONTH) + 1;
        String date = curYear + "-" + curMonth;
        // startDate is a {year, month} cursor with months 1 to 12. It starts at the month of
        // millis and moves to the month before each processed row.
        int[] startDate = new int[]{curYear, curMonth};
        List<GraphItemData> resultItems = new ArrayList<>();
        for (int i = details.data.size(); i > 0; i--) {
            SportSummaryMonth detailMonth = details.data.get(i - 1);
            // Month strings are split on "-" into year and month numbers. A row without a second
            // part is skipped and does not move the cursor.
            String[] months = detailMonth.month.split("-");
            if (months.length <= 1) {
                continue;
            }
            int[] otherDate = new int[]{Integer.valueOf(months[0]), Integer.valueOf(months[1])};
            // Same year: zero bars are added for each month from the cursor down to the row's
            // month, then the row's bar. Example: cursor May 2018 and row 2018-4 give May zero and
            // April data, leaving the cursor at March.
            if (startDate[0] == otherDate[0]) {
                if (startDate[1] != otherDate[1]) {
                    // When the row's month is later than the cursor, this loop does not run and
                    // the row adds no bar.
                    while (startDate[1] >= otherDate[1]) {
                        if (startDate[1] == otherDate[1]) {
                            GraphItemData resultItem = new GraphItemData(0);
                            resultItem.date = CalendarUtils.getMonthName(otherDate[1]);
                            resultItem.distance = detailMonth.total_distance;
                            resultItem.time = detailMonth.total_time;
                            resultItem.calories = detailMonth.total_calories;
                            resultItem.millis = detailMonth.month_start_time * 1000L;
                            if (startDate[1] == 1) {
                                resultItem.title = otherDate[0] + "";
                            }
                            resultItems.add(resultItem);
                            break;
                        }
                        GraphItemData resultItem = new GraphItemData(0);
                        resultItem.date = CalendarUtils.getMonthName(startDate[1]);
                        resultItem.distance = 0;
                        resultItem.time = 0;
                        resultItem.calories = 0;
                        resultItem.millis = CalendarUtils.getMonthStartMillis(startDate[0], startDate[1]);
                        if (startDate[1] == 1) {
                            resultItem.title = startDate[0] + "";
                        }
                        resultItems.add(resultItem);
                        startDate[1] -= 1;
                    }
                } else {
                    GraphItemData resultItem = new GraphItemData(0);
                    resultItem.date = CalendarUtils.getMonthName(otherDate[1]);
                    resultItem.distance = detailMonth.total_distance;
                    resultItem.time = detailMonth.total_time;
                    resultItem.calories = detailMonth.total_calories;
                    resultItem.millis = detailMonth.month_start_time * 1000L;
                    if (startDate[1] == 1) {
                        resultItem.title = otherDate[0] + "";
                    }
                    resultItems.add(resultItem);
                }
            } else {
                // Different year: the cursor walks back through months, wrapping at zero, until it
                // reaches the row. Example: cursor February 2018 and row 2017-11 give Feb zero,
                // Jan zero titled "2018", Dec zero, then Nov data.
                while (startDate[0] > otherDate[0] || (startDate[0] == otherDate[0] && startDate[1] >= otherDate[1])) {
                    if (startDate[1] > 0) {
                        if (startDate[0] == otherDate[0] && startDate[1] == otherDate[1]) {
                            GraphItemData resultItem = new GraphItemData(0);
                            resultItem.date = CalendarUtils.getMonthName(otherDate[1]);
                            resultItem.distance = detailMonth.total_distance;
                            resultItem.time = detailMonth.total_time;
                            resultItem.calories = detailMonth.total_calories;
                            resultItem.millis = detailMonth.month_start_time * 1000L;
                            if (otherDate[1] == 1) {
                                resultItem.title = otherDate[0] + "";
                            }
                            resultItems.add(resultItem);
                            break;
                        }
                        GraphItemData resultItem = new GraphItemData(0);
                        resultItem.date = CalendarUtils.getMonthName(startDate[1]);
                        resultItem.distance = 0;
                        resultItem.time = 0;
                        resultItem.calories = 0;
                        if (startDate[1] == 1) {
                            resultItem.title = startDate[0] + "";
                        }
                        resultItem.millis = CalendarUtils.getMonthStartMillis(startDate[0], startDate[1]);
                        resultItems.add(resultItem);
                    } else if (startDate[1] == 0) {
                        startDate[1] = 12;
                        startDate[0] -= 1;
                        // The row is December of the prior year, so its bar is added here. No
                        // title is needed because titles mark only January.
                        if (startDate[0] == otherDate[0] && 12 == otherDate[1]) {
                            GraphItemData resultItem = new GraphItemData(0);
                            resultItem.date = CalendarUtils.getMonthName(12);
                            resultItem.distance = detailMonth.total_distance;
                            resultItem.time = detailMonth.total_time;
                            resultItem.calories = detailMonth.total_calories;
                            resultItem.millis = detailMonth.month_start_time * 1000L;
                            resultItems.add(resultItem);
                            break;
                        }
                        GraphItemData resultItem = new GraphItemData(0);
                        resultItem.date = CalendarUtils.getMonthName(12);
                        resultItem.distance = 0;
                        resultItem.time = 0;
                        resultItem.calories = 0;
                        resultItem.millis = CalendarUtils.getMonthStartMillis(startDate[0], 12);
                        resultItems.add(resultItem);
                    }
                    startDate[1] -= 1;
                }
            }
            // The cursor moves to the month before the row. For a January row this is month 0,
            // which the cross-year branch wraps later.
            startDate[0] = otherDate[0];
            startDate[1] = otherDate[1] - 1;
        }
        return resultItems;
    }

    public static List<GraphItemData> buildWeekGraph(long millis, SportDisplayWeek details) {
        // Returns null when the page has no rows. details itself is dereferenced without a null
        // check.
        if (details.data == null || details.data.size() <= 0) {
            return null;
        }
        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(millis);
        int curYear = curCalendar.get(Calendar.YEAR);
        // curMonth holds the week of the year, not a month.
        int curMonth = curCalendar.get(Calendar.WEEK_OF_YEAR);
        String date = curYear + "-" + curMonth;
        // startDate is a {year, week of year, millis} cursor. Its millis field is stepped back a
        // week at a time when filling gaps.
        long[] startDate = new long[]{curYear, curMonth, millis};
        List<GraphItemData> resultItems = new ArrayList<>();
        String[] weeks = CalendarUtils.getWeekStartAndEndShort(startDate[2]);
        // A zero bar for the week of millis is always placed first, so the chart shows the current
        // week even without a row for it.
        GraphItemData currentItem = new GraphItemData(0);
        currentItem.date = weeks[0] + "~" + weeks[1];
        currentItem.distance = 0;
        currentItem.time = 0;
        currentItem.calories = 0;
        currentItem.millis = startDate[2];
        if (startDate[1] == 1) {
            currentItem.title = startDate[0] + "";
        }
        resultItems.add(currentItem);
        for (int i = details.data.size(); i > 0; i--) {
            SportSummaryWeek detailWeek = details.data.get(i - 1);
            String[] weekArray = detailWeek.week.split("-");
            if (weekArray.length <= 1) {
                continue;
            }
            // The row's triple is {year, week, week_start_time converted from seconds to
            // milliseconds}. Both parts of the week string are parsed as integers.
            long[] otherDate = new long[]{Integer.valueOf(weekArray[0]), Integer.valueOf(weekArray[1]), detailWeek.week_start_time * 1000L};
            // Year change: first zero bars for the cursor's remaining weeks down to week 1,
            // titling week 1 with the cursor year. Then zero bars for the row year's trailing
            // weeks above the row's week, then the row. Example: cursor 2019 week 3 and row 2018
            // week 50, with 52 weeks in 2018, give weeks 2 and 1, then 52 and 51, then 50 with
            // data.
            if (startDate[0] != otherDate[0]) {
                long lastWeekDate = startDate[2] - ONE_WEEK_MILLIS;
                for (long j = startDate[1] - 1; j >= 1; j--) {
                    String[] weekDates = CalendarUtils.getWeekStartAndEndShort(lastWeekDate);
                    GraphItemData resultItem = new GraphItemData(0);
                    resultItem.date = weekDates[0] + "~" + weekDates[1];
                    resultItem.distance = 0;
                    resultItem.time = 0;
                    resultItem.calories = 0;
                    resultItem.millis = lastWeekDate;
                    if (j == 1) {
                        resultItem.title = startDate[0] + "";
                    }
                    resultItems.add(resultItem);
                    lastWeekDate -= ONE_WEEK_MILLIS;
                }
                int lastWeeks = CalendarUtils.getWeeksInYear(otherDate[2]);
                for (long m = otherDate[1]; lastWeeks > m; lastWeeks--) {
                    // Trailing weeks are counted forward from the row's own start time, so they
                    // are placed relative to the row and not to the cursor.
                    long nextWeekDate = otherDate[2] + (lastWeeks - m) * ONE_WEEK_MILLIS;
                    String[] weekDates = CalendarUtils.getWeekStartAndEndShort(nextWeekDate);
                    GraphItemData resultItem = new GraphItemData(0);
                    resultItem.date = weekDates[0] + "~" + weekDates[1];
                    resultItem.distance = 0;
                    resultItem.time = 0;
                    resultItem.calories = 0;
                    resultItem.millis = nextWeekDate;
                    if (lastWeeks == 1) {
                        resultItem.title = otherDate[0] + "";
                    }
                    resultItems.add(resultItem);
                }
                String[] weekDates = CalendarUtils.getWeekStartAndEndShort(otherDate[2]);
                GraphItemData resultItem = new GraphItemData(0);
                resultItem.date = weekDates[0] + "~" + weekDates[1];
                resultItem.distance = detailWeek.total_distance;
                resultItem.time = detailWeek.total_time;
                resultItem.calories = detailWeek.total_calories;
                resultItem.millis = detailWeek.week_start_time * 1000L;
                if (otherDate[1] == 1) {
                    resultItem.title = otherDate[0] + "";
                }
                resultItems.add(resultItem);
            } else if (otherDate[1] == startDate[1]) {
                GraphItemData resultItem = new GraphItemData(0);
                String[] weekDates = CalendarUtils.getWeekStartAndEndShort(otherDate[2]);
                resultItem.date = weekDates[0] + "~" + weekDates[1];
                resultItem.distance = detailWeek.total_distance;
                resultItem.time = detailWeek.total_time;
                resultItem.calories = detailWeek.total_calories;
                resultItem.millis = detailWeek.week_start_time * 1000L;
                if (otherDate[1] == 1) {
                    resultItem.title = otherDate[0] + "";
                }
                // While only the seeded current-week bar exists, a row with the same date label
                // replaces it, so that week is not shown twice.
                if (resultItems.size() == 1) {
                    GraphItemData lastItem = resultItems.get(0);
                    if (lastItem != null && !TextUtils.isEmpty(lastItem.date) && lastItem.date.equals(resultItem.date)) {
                        resultItems.remove(0);
                    }
                }
                resultItems.add(resultItem);
            } else if (otherDate[1] < startDate[1]) {
                for (long k = startDate[1] - 1; k > otherDate[1]; k--) {
                    startDate[2] = startDate[2] - ONE_WEEK_MILLIS;
                    String[] weekDates = CalendarUtils.getWeekStartAndEndShort(startDate[2]);
                    GraphItemData resultItem = new GraphItemData(0);
                    resultItem.date = weekDates[0] + "~" + weekDates[1];
                    resultItem.distance = 0;
                    resultItem.time = 0;
                    resultItem.calories = 0;
                    if (k == 1) {
                        resultItem.title = startDate[0] + "";
                    }
                    resultItem.millis = startDate[2];
                    resultItems.add(resultItem);
                }
                String[] weekDates = CalendarUtils.getWeekStartAndEndShort(otherDate[2]);
                GraphItemData resultItem = new GraphItemData(0);
                resultItem.date = weekDates[0] + "~" + weekDates[1];
                resultItem.distance = detailWeek.total_distance;
                resultItem.time = detailWeek.total_time;
                resultItem.calories = detailWeek.total_calories;
                resultItem.millis = detailWeek.week_start_time * 1000L;
                if (otherDate[1] == 1) {
                    resultItem.title = otherDate[0] + "";
                }
                resultItems.add(resultItem);
            }
            // The cursor array is replaced by the row's triple, so the next gap is measured back
            // from this row's week start.
            startDate = otherDate;
        }
        return resultItems;
    }

    public static List<GraphItemData> buildDayGraph(long millis, SportDisplayDay details) {
        // Returns null when the page has no rows. details itself is dereferenced without a null
        // check.
        if (details.data == null || details.data.size() <= 0) {
            return null;
        }
        List<GraphItemData> resultItems = new ArrayList<>();
        long startDate = millis;
        // Rows are read from the end backwards. A row on the cursor's day becomes a bar directly,
        // and otherwise the days in between are filled with zero bars first.
        for (int i = details.data.size(); i > 0; i--) {
            SportSummaryDay detailDay = details.data.get(i - 1);
            long otherDate = detailDay.toTime();
            if (DateUtils.isSameDayMillis(otherDate, startDate)) {
                GraphItemData resultItem = new GraphItemData(0);
                resultItem.date = detailDay.toDate();
                resultItem.distance = detailDay.total_distance;
                resultItem.time = detailDay.total_time;
                resultItem.calories = detailDay.total_calories;
                resultItem.millis = detailDay.toTime();
                if ("1/1".equals(resultItem.date)) {
                    resultItem.title = detailDay.toYear();
                }
                resultItems.add(resultItem);
            } else {
                // The cursor steps back a day while it is more than one day after the row.
                // Example: cursor noon 5 March and a row whose toTime is midnight 2 March give
                // zero bars for 4 and 3 March. The 2 March step matches the row's label and is
                // skipped.
                while (startDate - otherDate > ONE_DAY_MILLIS) {
                    startDate -= ONE_DAY_MILLIS;
                    String lastDate = CommonUtil.formatWithPatternLocale(startDate, "MM/d");
                    if (lastDate.startsWith("0")) {
                        lastDate = lastDate.substring(1, lastDate.length());
                    }
                    if (!TextUtils.isEmpty(lastDate) && lastDate.equals(detailDay.toDate())) {
                        // the day with data is added after the loop
                        continue;
                    }
                    GraphItemData dayItem = new GraphItemData(0);
                    dayItem.date = lastDate;
                    dayItem.distance = 0;
                    dayItem.calories = 0;
                    dayItem.time = 0;
                    dayItem.millis = startDate;
                    if ("1/1".equals(dayItem.date)) {
                        // A zero bar for the first of January takes its year, formatted from the
                        // cursor time, as its title.
                        dayItem.title = CommonUtil.formatWithPatternLocale(startDate, "yyyy");
                    }
                    resultItems.add(dayItem);
                }
                GraphItemData resultItem = new GraphItemData(0);
                resultItem.date = detailDay.toDate();
                resultItem.distance = detailDay.total_distance;
                resultItem.time = detailDay.total_time;
                resultItem.calories = detailDay.total_calories;
                resultItem.millis = detailDay.toTime();
                if ("1/1".equals(resultItem.date)) {
                    resultItem.title = detailDay.toYear();
                }
                resultItems.add(resultItem);
            }
            // The cursor moves to the row's time, so the next row's gap is measured from this day.
            startDate = otherDate;
        }
        return resultItems;
    }

    /**
     * These get* methods only delegate to the build* methods and return the raw List type.
     * loadDisplayData assigns the result to List<GraphItemData> through an unchecked conversion.
     */
    public static List getYearGraph(long dateTime, SportDisplayYear details) {
        return buildYearGraph(dateTime, details);
    }

    public static List getYearItems(long dateTime) {
        return buildYearItems(dateTime);
    }

    public static List getMonthGraph(long dateTime, SportDisplayMonth details) {
        return buildMonthGraph(dateTime, details);
    }

    public static List getMonthItems(long dateTime, boolean isContainSelf) {
        return buildMonthItems(dateTime, isContainSelf);
    }

    public static List getWeekGraph(long dateTime, SportDisplayWeek details) {
        return buildWeekGraph(dateTime, details);
    }

    public static List getWeekItems(long dateTime, boolean isContainSelf) {
        return buildWeekItems(dateTime, isContainSelf);
    }

    public static List getDayGraph(long dateTime, SportDisplayDay details) {
        return buildDayGraph(dateTime, details);
    }

    public static List getDayItems(long dateTime, boolean isContainSelf) {
        return buildDayItems(dateTime, isContainSelf);
    }

    /**
     * Receives locally computed sport rows plus a summary. The summary comes from the server in
     * network mode and is null from the local paths.
     */
    public interface SportDataCallBack{
        void callback(List<SportData> sportData, SportSummaryData sportSummaryData);
    }
}
