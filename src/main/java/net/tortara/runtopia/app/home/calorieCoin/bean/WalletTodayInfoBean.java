/*
 * Holds today's earned amount, the limit and an over-limit flag as separate values. Nothing ties
 * the flag to the two numbers, and setToday_earned has long and double overloads that both store a
 * double.
 */
package net.tortara.runtopia.app.home.calorieCoin.bean;

public class WalletTodayInfoBean {
    public double today_earned;
    public double today_limit;
    public boolean exceed_limit;

    public double getToday_earned() {
        return today_earned;
    }

    public double getToday_limit() {
        return today_limit;
    }

    public boolean isExceed_limit() {
        return exceed_limit;
    }

    public void setExceed_limit(boolean exceed_limit) {
        this.exceed_limit = exceed_limit;
    }

    /**
     * An int or long argument selects this overload, so setToday_earned(5) lands here and stores
     * 5.0.
     */
    public void setToday_earned(long todayEarned) {
        this.today_earned = todayEarned;
    }

    public void setToday_limit(double today_limit) {
        this.today_limit = today_limit;
    }

    public void setToday_earned(double today_earned) {
        this.today_earned = today_earned;
    }
}
