package net.tortara.runtopia.app.me.calendar.model;

/**
 * A footer total: title, total distance, start and end strings and a current flag. Month totals
 * carry the query range, while week totals pass empty strings and current true.
 */
public class TotalInfoBean {
    public String title; //标题
    public float total; //总距离
    public String startDate;
    public String endDate;
    public boolean current = false;

    public TotalInfoBean(String title, float total, String startDate, String endDate, boolean current) {
        this.title = title;
        this.total = total;
        this.startDate = startDate;
        this.endDate = endDate;
        this.current = current;
    }

    public float getTotal() {
        return total;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isCurrent() {
        return current;
    }
}
