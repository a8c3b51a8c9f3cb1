/*
 * Describes one bucket of sport statistics for a day, week, month, year or free range. It holds
 * date parts, start and end text, the label shown for the bucket, and totals of runs, duration,
 * distance, calories and steps. dataType selects the grouping style, and isHaveRecord says whether
 * any data fell in the bucket. The constructors differ only in which of dateStr and dataType they
 * fill; everything else comes through setters. toString prints the date parts, range, label and
 * totals but leaves out dataType and isHaveRecord.
 */
package net.tortara.runtopia.lib.model;

public class SportData {

    @Override
    public String toString() {
        return "[SportData " +
                " year="+year +
                ",month="+month+
                ",week="+week+
                ",yearDay="+yearDay+
                ",monthDay="+monthDay+
                ",weekDay="+weekDay+
                ",start="+start+
                ",end="+end+
                ",dateStr="+dateStr+
                ",runs="+runs+
                ",totalDuration="+totalDuration+
                ",totalDistance="+totalDistance+
                ",totalCalories="+totalCalories+
                ",totalSteps="+totalSteps+
                " ]";
    }

    /**
     * The grouping styles a bucket can take. dataType stays null when the empty or one-argument
     * constructor is used and setDataType is never called, so a switch on it must handle null.
     */
    public enum DataType{
        DAY_DATE,WEEK_DATA,MONTH_DATA,YEAR_DATA,FREE_DATA
    }

    /**
     * 日期 year
     */
    public int year ;
    /**
     * 日期 month
     */
    public int month ;
    /**
     * 日期 week
     */
    public int week ;
    /**
     * 日期 yearDay
     */
    public int yearDay  ;
    /**
     * 日期 monthDay
     */
    public int monthDay  ;
    /**
     * 日期 weekDay
     */
    public int weekDay  ;

    /** 时间范围 start */
    public String start ;
    /**
     * Closes the range opened by start; both are free text, so their format is whatever the caller
     * wrote.
     */
    public String end ;

    /** 对应不同显示的分组风格 */
    public DataType dataType ;
    /** 日期文本，单个日期或开始-结束日期 */
    public String dateStr ;
    /**  totalData相关*/
    /**  是不是有data数据 */
    public boolean isHaveRecord = false;
    /**
     * The totals all start at zero and are never checked against isHaveRecord, so the flag must be
     * set by hand to match them.
     */
    public int runs;
    public long totalDuration;
    public float totalDistance;
    public float totalCalories;
    public int totalSteps;


    /**
     * Sets only the label; dataType stays null.
     */
    public SportData(String dateStr) {
        this.dateStr = dateStr;
    }

    /**
     * Sets the label and grouping style together, the usual choice when the bucket's display style
     * is already known.
     */
    public SportData(String dateStr,DataType dataType) {
        this.dateStr = dateStr;
        this.dataType = dataType;
    }

    public boolean isHaveRecord() {
        return isHaveRecord;
    }

    public void setHaveRecord(boolean haveRecord) {
        isHaveRecord = haveRecord;
    }

    public int getRuns() {
        return runs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    /**
     * Leaves dateStr, dataType, start and end null and every number at zero.
     */
    public SportData() {
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getYearDay() {
        return yearDay;
    }

    public void setYearDay(int yearDay) {
        this.yearDay = yearDay;
    }

    public int getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(int monthDay) {
        this.monthDay = monthDay;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public float getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(float totalCalories) {
        this.totalCalories = totalCalories;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
