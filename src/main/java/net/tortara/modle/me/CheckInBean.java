/*
 * Holds one day of a check-in calendar: a date label plus either check/today flags or a Date,
 * depending on the constructor used. The flag constructor leaves timeDate null. The Date
 * constructor leaves both flags false. So callers should read only the fields their constructor
 * filled, or set the rest through the setters.
 */
package net.tortara.modle.me;

import java.util.Date;

/*
* 签到 Bean
* */
public class CheckInBean {
    private boolean isCheck;
    private boolean isToday;
    private String dateStr;
    private Date timeDate;


    public CheckInBean(String dateStr, boolean isCheck, boolean isToday) {
        this.dateStr = dateStr;
        this.isCheck = isCheck;
        this.isToday = isToday;
    }
    public CheckInBean(String dateStr, Date timeDate) {
        this.dateStr = dateStr;
        this.timeDate = timeDate;
    }

    public Date getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(Date timeDate) {
        this.timeDate = timeDate;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setIsToday(boolean today) {
        isToday = today;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }
}
