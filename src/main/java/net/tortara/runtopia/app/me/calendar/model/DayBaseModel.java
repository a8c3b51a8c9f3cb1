/*
 * Extends the base cell with the data behind one calendar day: its date string, day of week, the
 * SportData done that day and a joined training-plan entry. Attaching sport data or a plan
 * rewrites the inherited distance and icons, and the five-argument constructor builds either a
 * week cell with a weekday title or a month cell whose label is the day number.
 */
package net.tortara.runtopia.app.me.calendar.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Date;

import net.tortara.R;
import net.tortara.runtopia.lib.model.SportData;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;

public class DayBaseModel extends BaseModel{
    public int dayOfWeek; //0-6
    public Date date;
    public SportData sportData;
    public TrainPlanJoinedInfo trainPlan;
    public String dateStr;
    /**
     * 1 when the day belongs to a joined training plan; planFirstDay marks the plan's first day.
     */
    public int planFlag;
    public boolean planFirstDay;

    public int getPlanFlag() {
        return planFlag;
    }

    public void setPlanFlag(int planFlag) {
        this.planFlag = planFlag;
    }

    public void setPlanFirstDay(boolean planFirstDay) {
        this.planFirstDay = planFirstDay;
    }

    public SportData getSportData() {
        return sportData;
    }

    public String getDateStr() {
        return dateStr;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DayBaseModel) {
            DayBaseModel _model = (DayBaseModel) obj;
            int _dayOfWeek = _model.dayOfWeek;
            String _dateStr = _model.dateStr;
            int _dayIndex = _model.getDayIndex();
            int _weekDay = _model.getWeekDay();

            if (_dayOfWeek > -1 && !TextUtils.isEmpty(_dateStr)) {
                // When both sit in the same kind of view, dayOfWeek, date string and dayIndex must
                // match; across views only date string and dayIndex are compared.
                if (getWeekDay() == _weekDay) { //周数据对比
                    return dayOfWeek == _dayOfWeek && _dateStr.equals(dateStr) && getDayIndex() == _dayIndex;
                } else {
                    return _dateStr.equals(dateStr) && getDayIndex() == _dayIndex;
                }
            }
        }
        return false;
    }


    public DayBaseModel(int dayIndex, int weekDay) {
        super(dayIndex, weekDay);
    }

    public DayBaseModel(int dayIndex, int flagIconRes, int dotIconRes, String label) {
        super(dayIndex, 1);
        setFlagIconRes(flagIconRes);
        setDotIconRes(dotIconRes);
        setLabel(label);
    }

    public DayBaseModel(int dayIndex, int flagIconRes, int dotIconRes, String label, int iconRes) {
        super(dayIndex, 0);
        setFlagIconRes(flagIconRes);
        setDotIconRes(dotIconRes);
        setLabel(label);
        setIconRes(iconRes);
    }

    public void setSportData(@Nullable SportData sportData) {
        // Passing null clears the reference but keeps the distance and flag from any earlier
        // activity.
        this.sportData = sportData;
        if (this.sportData != null) {
            setDistance(this.sportData.getTotalDistance());
            setFlagIconRes(R.drawable.ic_calendar_done);
        }
    }

    /**
     * A plan day with a non-negative day index replaces any activity: sport data, distance and
     * flag are cleared, and the icon becomes the gray flag for state 0 or the coloured flag for
     * state 1; other states keep the old icon.
     */
    public void setTrainPlan(@Nullable TrainPlanJoinedInfo trainPlan) {
        this.trainPlan = trainPlan;

        if (trainPlan != null) {
            String date = trainPlan.getDate();
            int day_idx = trainPlan.getDay_idx();
            TextUtils.isEmpty(date);

            if (day_idx >= 0) {
                sportData = null;
                setDistance(0);
                setFlagIconRes(0);
                if (trainPlan.getState() == 0) { //state 0未完成,1完成
                    setIconRes(R.drawable.icon_train_flag_gray); //灰色旗子
                } else if (trainPlan.getState() == 1) {
                    setIconRes(R.drawable.icon_train_flag); //彩色旗子
                }
            }
            // The today flag is set for index 0 only when the plan has a non-negative day index,
            // but for index 2 whatever the plan holds.
            if (getIndex() == 0 && trainPlan.getDay_idx() >= 0) {
                setTodayFlag(true);
            } else if (getIndex() == 2) {
                setTodayFlag(true);
            }
        }
    }

    public DayBaseModel(String label, int weekday, int dayOfMonth, int dayIndex,
                        int isWeekDate) {
        super();
        setIndex(dayOfMonth);
        setDayIndex(dayIndex);
        setWeekDay(isWeekDate);
        //weekday:  0-sun, 1-mon, 2-tue, 3-wed, ...
        if (isWeekDate == 1) {
            switch (weekday) {
                case 0:
                    setTitleRes(R.string.me_sun);
                    break;
                case 1:
                    setTitleRes(R.string.me_mon);
                    break;
                case 2:
                    setTitleRes(R.string.me_tue);
                    break;
                case 3:
                    setTitleRes(R.string.me_wen);
                    break;
                case 4:
                    setTitleRes(R.string.me_tur);
                    break;
                case 5:
                    setTitleRes(R.string.me_fri);
                    break;
                case 6:
                    setTitleRes(R.string.me_sat);
                    break;
            }
        } else if (isWeekDate == 0) {
            setLabel(String.valueOf(weekday)); //显示的天数
        }
        this.dateStr = label;
        this.dayOfWeek = weekday;
        // Every cell built this way gets the selected-day dot drawable.
        setDotIconRes(R.drawable.shape_selected_day_dot);
    }

    public TrainPlanJoinedInfo getTrainPlan() {
        return trainPlan;
    }
}
