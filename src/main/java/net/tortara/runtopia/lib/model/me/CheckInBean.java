/*
 * Describes one day for check-in display: a date label, plus either check and today flags or a
 * Date, depending on which constructor is used.
 */
package net.tortara.runtopia.lib.model.me;

import java.util.Date;

public class CheckInBean {
    public String dateStr;
    public boolean isCheck;
    public boolean isToday;
    public Date timeDate;

    /**
     * Leaves timeDate null, so getTimeDate returns null for beans built this way.
     */
    public CheckInBean(String dateStr, boolean isCheck, boolean isToday) {
        this.dateStr = dateStr;
        this.isCheck = isCheck;
        this.isToday = isToday;
    }

    /**
     * Leaves isCheck and isToday false until their setters are called.
     */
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

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }
}
