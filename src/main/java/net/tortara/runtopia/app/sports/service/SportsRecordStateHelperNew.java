/*
 * Pages backwards through the server's monthly sport summaries, one month per request, and keeps
 * three shared views of the results: raw day summaries, one DayStats list per fetched month, and
 * the same days regrouped by week. loadCurrentMonth resets the state and requests today's month
 * and the month before it. A successful response goes to applyMonthData, which stores the month,
 * merges its days into summaryDays and calls rebuildWeekStats, which then notifies the registered
 * DataCallback. Older months are requested through onIndexChanged, or at once when a month comes
 * back empty, until a 204 data error sets noMoreData. loadCurrentMonth must run first, because the
 * response handlers add to lists that only it creates.
 */
package net.tortara.runtopia.app.sports.service;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tortara.runtopia.app.sports.net.SportApi;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.SportSummaryData;
import net.tortara.runtopia.lib.model.sport.SportSummaryDay;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

/**
 * 按月加载运动汇总数据 并按周、按月分组
 */
public class SportsRecordStateHelperNew {

    public List<List<SportsRecordStatHelper.DayStats>> getWeekStats() {
        return weekStats;
    }

    /**
     * 是否已没有更多数据
     */
    public boolean noMoreData;
    /**
     * Month string of the latest request; each step back to an earlier month starts from this
     * value.
     */
    public String currentMonth;
    public List<List<SportsRecordStatHelper.DayStats>> weekStats;
    /**
     * One list per fetched month; non-current months are inserted at the front, so earlier months
     * come first.
     */
    public List<List<SportsRecordStatHelper.DayStats>> monthStats;
    /**
     * Every day summary received so far; rebuildWeekStats regroups all of it from scratch.
     */
    public List<SportSummaryDay> summaryDays;

    public int getLastWeekIndex() {
        return weekStats == null ? 0 : weekStats.size() - 1;
    }

    private static class SingletonHolder {
        public static SportsRecordStateHelperNew instance = new SportsRecordStateHelperNew();

        public static SportsRecordStateHelperNew getInstance() {
            return instance;
        }
    }

    public static SportsRecordStateHelperNew getInstance() {
        return SportsRecordStateHelperNew.SingletonHolder.getInstance();
    }

    /**
     * 重新创建周数据
     */
    private void rebuildWeekStats() {
        // Returns before clearing, so an empty summaryDays keeps the old weeks and fires no
        // callback.
        if(summaryDays == null || summaryDays.size() <= 0) return;
        weekStats.clear();
        List<SportsRecordStatHelper.DayStats> weekStatsTemp = new ArrayList<>();
        String lastDate = summaryDays.get(0).day;
        SportsRecordStatHelper.DayStats stats = new SportsRecordStatHelper.DayStats();
        // Each day is compared only with the previous entry, so summaryDays must be in day order
        // for one week to stay in one group.
        for (int i = 0; i < summaryDays.size(); i++) {
            SportSummaryDay summaryDay = summaryDays.get(i);
            Logger.error("hero","  排序后的数据 "+summaryDay);
            if (!DateUtils.isSameWeekFormatted(lastDate, summaryDay.day, DateUtils.dateFormat)) {//本周和上周不同
                Logger.error("hero"," 跟上个日期不是同一周  "  + lastDate + "  "+summaryDay.day);
                if (weekStatsTemp.size() > 0) {//天数不为0
                    weekStats.add(weekStatsTemp);
                    weekStatsTemp = new ArrayList<>();
                }
            }else {
                Logger.error("hero"," 跟上个日期是同一周  "  + lastDate + "  "+summaryDay.day);
            }
            // A day with zero distance is skipped here but still updates lastDate, so it can still
            // mark a week break.
            if (summaryDay.total_distance > 0) {
                stats.loadFromSummaryDay(summaryDay);
                weekStatsTemp.add(stats);
            }
            // A new DayStats is made on every pass because the previous one may already be stored
            // in weekStatsTemp.
            stats = new SportsRecordStatHelper.DayStats();

            lastDate = summaryDay.day;
            if (i == summaryDays.size() - 1) {//最后一天
                if (weekStatsTemp.size() > 0) {//天数不为0
                    weekStats.add(weekStatsTemp);

                }
            }


        }
        // The callback receives the helper's own lists, not copies, so the next rebuild clears and
        // refills what it holds.
        if(dataCallback != null) {
            dataCallback.onDataCallback(weekStats, monthStats);
        }

        Logger.error("hero","  数据重置完毕  "+weekStats.size());

        for(List<SportsRecordStatHelper.DayStats> each : weekStats){
            Logger.error("hero","  周数据 开始 ");
            if(each != null && each.size() > 0){
                for(SportsRecordStatHelper.DayStats other : each){
                    Logger.error("hero"," 周子数据 "+ other.getStartTime() + "  "+other.getTotalDistance());
                }
            }
        }


    }


    //月份 从早到晚
    public List<List<SportsRecordStatHelper.DayStats>> getMonthStats() {
        return monthStats;
    }

    public int getLastMonthIndex() {
        return monthStats == null ? 0 : monthStats.size() - 1;
    }

    /**
     * 观察数据
     */
    public interface DataCallback {
        void onDataCallback(List<List<SportsRecordStatHelper.DayStats>> weekStats, List<List<SportsRecordStatHelper.DayStats>> monthStats);
    }

    public SportsRecordStateHelperNew.DataCallback dataCallback;

    public void setDataCallback(SportsRecordStateHelperNew.DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * 加载周数据和月数据 月份的总数据
     */
    public void loadCurrentMonth() {
       // A local variable; the currentMonth field is set only inside loadMonthSummary, and after
       // the two calls below it holds the previous month.
       String currentMonth = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        weekStats = new ArrayList<>();
        monthStats = new ArrayList<>();
        summaryDays = new ArrayList<>();
        noMoreData = false;
        //加载当前月一次 再加载上个月一次
        loadMonthSummary(true,currentMonth);

        loadMonthSummary(false,getPreviousMonth(currentMonth));


    }

    /**
     * Month paging checks curIndex and any other paging checks maxIndex; an index of 0 requests
     * the month before currentMonth.
     */
    public void onIndexChanged(boolean isMonth, int curIndex, int maxIndex) {
        int index = isMonth ? curIndex : maxIndex;
        Logger.error("hero", "  当前的index = " + index + "  ");
        if (index == 0) {
            //到第一个月了  继续加载之前的月数据
            loadMonthSummary(false,getPreviousMonth(currentMonth));
        }

    }

    /**
     * 获取上个月
     * @return 上个月同一天的日期字符串
     */
    public String getPreviousMonth(String currentMonth) {
        // Months are 1-based: month 5 gives 4 of the same year, and month 1 gives 12 of the year
        // before. The day is kept, capped at the last day of that month, and the output is
        // "yyyy-MM-dd" with zero padding.
        HashMap<String,String> map = DateUtils.getDateInfo(currentMonth);
        int year = Integer.parseInt(map.get("year"));
        int month = Integer.parseInt(map.get("month"));
        int day = Integer.parseInt(map.get("dayOfMonth"));
        // For a valid month curMonth is 0 to 11, so the first branch keeps the year and uses
        // curMonth as the month; only month 1 reaches the else branch, which gives year - 1 and
        // month 12 + 0.
        int curMonth = month -1;
        int resultYear = 0;
        int resultMonth = 0;
        if(curMonth > 0) {
            resultMonth = curMonth % 12;
            if(resultMonth == 0){
                resultYear = year + curMonth/12 - 1;
                resultMonth = 12;
            }else{
                resultYear = year + curMonth/12;
            }
        }else{
            resultYear = year + curMonth/12 - 1;
            resultMonth = 12 + curMonth % 12;
        }

        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Calendar months are 0-based, hence the - 1, and clear() removes leftover fields first.
        // Example: day 31 of month 3 in a leap year gives month 2 with maxDay 29.
        cal.set(resultYear, resultMonth - 1, 1);
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day > maxDay) {
            day = maxDay;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(resultYear);
        if(resultMonth < 10){
            sb.append("-0")
                    .append(resultMonth);
        }else{
            sb.append("-")
                    .append(resultMonth);
        }
        if(day < 10){
            sb.append("-0")
                    .append(day);
        }else{
            sb.append("-")
                    .append(day);
        }
        return sb.toString();
    }


    /**
     * isCurrent only decides where applyMonthData puts the month in monthStats.
     */
    public void loadMonthSummary(final boolean isCurrent, String monthStr) {
        Logger.error("hero", "  加载月汇总数据  "+monthStr);
        if (TextUtils.isEmpty(monthStr) || noMoreData) {
            return;
        }
        currentMonth = monthStr;
        // The API takes seconds, so the value in millis is divided by 1000 and sent as a decimal
        // string.
        long curTimeStamp = CommonUtil.parseDateToMillis(monthStr,"yyyy-MM-dd");
        SportApi.getSportSummary("" + curTimeStamp / 1000, new RespCallback<SportSummaryData>() {
            @Override
            public void onSuccess(String code, SportSummaryData data, String map) {
                if (data != null)
                    applyMonthData(isCurrent, data);
            }

            @Override
            public void onDataError(String code, Object data, String msg) {
                // The error payload is cast to Double. A code of 204 makes every later
                // loadMonthSummary return at once until loadCurrentMonth resets the flag.
                double err = (Double) data;
                Logger.error("hero", "  月汇总数据 错误 " + msg + "  " + err);
                if (err == 204) {
                    noMoreData = true; //没有更多数据
                }
            }

            @Override
            public void onError(RetrofitError error) {
                Logger.error("hero", "  月汇总数据 错误  " + error);
            }
        });
    }

    /**
     * Every entry of every_day_data becomes its own DayStats for the month view, and the raw
     * entries are also merged into summaryDays before the weeks are rebuilt. An empty month stores
     * nothing and requests the month before currentMonth, so empty months are skipped until data
     * or a 204 arrives.
     */
    private void applyMonthData(boolean isCurrent, SportSummaryData content) {//保存月和周
        if (content.every_day_data != null && content.every_day_data.size() > 0) {
            List<SportsRecordStatHelper.DayStats> tempList = new ArrayList<>();
            for (SportSummaryDay summaryDay : content.every_day_data) {
                SportsRecordStatHelper.DayStats dayStats = new SportsRecordStatHelper.DayStats();
                dayStats.loadFromSummaryDay(summaryDay);
                tempList.add(dayStats);
            }
            if (isCurrent) {//如果加载的是当前月 必须最后加
                monthStats.add(tempList);
            } else {
                monthStats.add(0, tempList);
            }
            //添加到周和月数据
            SportSummaryDay latestSummaryDay = content.every_day_data.get(content.every_day_data.size() - 1);
            // otherTime is the earliest stored day, or 0 when nothing is stored, so the first
            // block is appended. Example: stored days start in month 5 and a month-4 block
            // arrives; its last entry is earlier, so the block goes in front.
            long otherTime = summaryDays != null && summaryDays.size() > 0?summaryDays.get(0).toTime():0;//最久的数据
            if (latestSummaryDay.toTime() < otherTime) {//把更早的数据添加到已有数据的前面
                summaryDays.addAll(0, content.every_day_data);
            } else {
                summaryDays.addAll(content.every_day_data);
            }

            rebuildWeekStats();
        }else{//没有数据
            //继续查找之前的数据
            loadMonthSummary(false,getPreviousMonth(currentMonth));
        }


    }

}
