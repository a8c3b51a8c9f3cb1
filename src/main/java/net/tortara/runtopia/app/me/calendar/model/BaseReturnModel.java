/*
 * Carries a built month back to CalendarNetDataManager, which copies count and days into its
 * CalendarSportData.
 */
package net.tortara.runtopia.app.me.calendar.model;

import java.util.List;

public class BaseReturnModel {
    public int count; //总天数
    public List<DayBaseModel> days; //数据集合
    public DayBaseModel todayModel; //今天日期对应的数据Model

    public BaseReturnModel() {
    }

    public BaseReturnModel(int count, DayBaseModel todayModel) {
        this.count = count;
        this.todayModel = todayModel;
    }
}
