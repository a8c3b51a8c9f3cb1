/*
 * Plain serializable value for one cut of a route: day and start point as strings, distance in km,
 * time in seconds, calories and a start time.
 */
package net.tortara.runtopia.lib.model.sport;

import java.io.Serializable;

/**
 * 切割数据
 */

public class RouteSlice implements Serializable {

    public String cur_day;//切割日期
    public String cur_index;//切割开始点
    public float distance;  //单位：km (显示单位)
    public int time;        //单位：s  (显示单位)
    public float calories;
    public long startTime;
    public RouteSlice() {

    }

    @Override
    public String toString() {
        return "[ RouteSlice startTime = "+startTime+",cur_day="+cur_day+",cur_index="+cur_index+",distance="+distance+",time="+time+",calories="+calories+" ]";
    }
}
