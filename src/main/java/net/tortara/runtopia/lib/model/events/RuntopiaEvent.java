/*
 * Models an event whose start and end times arrive in seconds, and derives a time state, a series
 * type and a user state from its fields. getState scales both times to milliseconds, passes them
 * through DateUtils.toGmtTime and compares them with the clock. enable falls back on getState when
 * available is false. equals checks id plus the status fields, while hashCode uses only id, so
 * equal objects share a hash.
 */
package net.tortara.runtopia.lib.model.events;

import java.io.Serializable;

import net.tortara.runtopia.lib.common.util.DateUtils;

/**
 * Des:  后台下发的  新的活动 结构
 * ===============================
 */
public class RuntopiaEvent {
    public static final int ACT_UP_COMING = 0;// 未开始
    public static final int ACT_ON_GOING = 1;// 进行中
    public static final int ACT_ENDED = 2;// 已结束

    public static final int USER_NO_ATTEND = 1;//未参与
    public static final int USER_ATTEND = 2;//参赛
    public static final int USER_FINISH = 3;//已完赛

    public static final int SERIES_NONE = 0;
    public static final int SERIES_NORMAL = 1;// 系列赛事
    public static final int SERIES_TOP_SPECIAL = 2;// top专属赛事

    public long id;
    public String name;
    public String pic;
    public EventDes activity_group;//: 赛事系列  nullable
    public long start_time; // 秒
    public long end_time;   // 秒
    public String ref_url;  //详情url

    public RaceDes race_top;
    public long modify_time;

    public boolean available;
    public int activity_state; //[0:未开始,1进行中, 2.已结束]
    public int is_joined;  //活动认领状态，  [1:是，0：否]

    public int finish_state;  //  活动完赛状态  [1:是，0：否]

    /**
     * Returns true whenever available is set. Otherwise it returns true until the end time has
     * passed, so an unavailable upcoming or ongoing event still counts as enabled.
     */
    public boolean enable() { //活动未关闭
        if (available) return true;
        else return getState() != ACT_ENDED;
    }

    @Override
    public boolean equals(Object o) {
        // A copy with the same id is still unequal if its modify_time, is_joined, finish_state or
        // activity_state differs.
        return o != null && o instanceof RuntopiaEvent
                && ((RuntopiaEvent) o).id == id
                && ((RuntopiaEvent) o).modify_time == modify_time
                && ((RuntopiaEvent) o).is_joined == is_joined
                && ((RuntopiaEvent) o).finish_state == finish_state
                && ((RuntopiaEvent) o).activity_state == activity_state;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public long getLocalStartTime(){
        //修改时区，都要 * 1000
        return DateUtils.toGmtTime(start_time * 1000L);
    }

    public long getLocalEndTime(){
        return  DateUtils.toGmtTime(end_time * 1000L);
    }

    /**
     * Reads the clock once, so both comparisons use the same instant. The bounds are inclusive: a
     * now exactly equal to the start or end instant gives ACT_ON_GOING.
     */
    public int getState() {
        long now = System.currentTimeMillis();
        if (getLocalStartTime() > now) return ACT_UP_COMING;
        else if(getLocalEndTime() < now) return ACT_ENDED;
        else return ACT_ON_GOING;
    }

    public String getSeriesLabel() {
        return activity_group == null ? null : activity_group.name;
    }

    public int getSeriesType(){
        // race_top is checked first, so an event with both race_top and activity_group reports
        // SERIES_TOP_SPECIAL.
        if (race_top != null) return SERIES_TOP_SPECIAL;
        else if (activity_group != null) return SERIES_NORMAL;
        else return SERIES_NONE;
    }

    public int getUserState(){
        // finish_state wins over is_joined, so a finished event is USER_FINISH even if is_joined
        // is 0. Any value other than 1 counts as no.
        if (finish_state == 1){
            return USER_FINISH;
        }else if (is_joined == 1){
            return USER_ATTEND;
        }
        return USER_NO_ATTEND;
    }

    public static class EventDes implements Serializable{
        public long id;
        public String name;
        public String pic;
        public String desc;
        public int type;
    }

    public static class RaceDes implements Serializable {
        public long id;
        public String name;
        public String pic;
        public String rank;
        public String detail;
        public String score;
    }
}
