/*
 * Accumulates a live indoor run from repeated updateDatas calls. Each call adds the increments of
 * steps, calories and distance, then refreshes elapsed time, current speed and pace, the fastest
 * pace and speed, and the averages. It also closes a segment pace whenever enough distance has
 * built up. Separately, calculateStep is polled with the current time, and once more than a minute
 * has passed it appends that minute's step count to a comma-separated cadence string. When
 * CommonUtil's unit preference is 1, speeds are multiplied and paces divided by 0.62137. startTime
 * must be set before the first update, since consuming is measured from it.
 */
package net.tortara.runtopia.lib.model.sport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 室内跑步的数据
 */
public class InDoorSport extends DataSupport implements Serializable {

    /**
     * 60000 ms, the gap calculateStep waits for before writing a cadence entry.
     */
    public static final long MINUTE = 60 * 1000;//毫秒
    public long startTime;
    public float avcSpeed;
    public float cal;
    public float distance;
    public long consuming;
    public String candences = "";//步频分钟数组

    /**
     * Set when the object is built, so the first cadence entry is counted from construction, not
     * from startTime.
     */
    public long laststeprecordtime = System.currentTimeMillis();
    /**
     * Starts at 0, so the first minute entry counts every step added since the object was built.
     */
    public long lastaddminutestep ;//在上一分钟的步数
    public long totalStep;//总得步数

    public float getCurPace() {
        return curpace;
    }

    public float getMaxPace() {
        return maxpace;
    }

    public float curpace = 0;
    public float maxpace = 0;

    /**
     * Filled by calPacesPerM with one pace per segment whose running distance passed 100000;
     * spaces is this list joined by commas.
     */
    public List<Long> paces = new ArrayList<Long>();
    public float  tempdis;
    public long tempconsuming;
    public String spaces;//配速 -->1
    /**
     * Same scheme with a 160934 threshold; spaces_m is its joined form.
     */
    public List<Long> paces_m = new ArrayList<Long>();
    public float  tempdis_m;
    public long tempconsuming_m;
    public String spaces_m;//配速 -->1

    public long getAvgPace() {
        return avgpace;
    }
    public long getDisplayAvgPace(){
        return avgDisplaypace;
    }

    /**
     * Recomputed by calPaceAndSpace from the step count passed in and the accumulated distance.
     */
    public long avgpace;
    public long avgDisplaypace;

    public float maxspeed;
    public float curspeed;

    public InDoorSport() {
    }

    @Override
    public String toString() {
        return "InDoorSport{"+
                "startTime=" + startTime +
                ", avcSpeed=" + avcSpeed +
                ", cal=" + cal +
                ", distance=" + distance +
                ", consuming=" + consuming +
                ", curpace=" + curpace +
                ", maxpace=" + maxpace +
                ", paces=" + paces +
                ", tempdis=" + tempdis +
                ", tempconsuming=" + tempconsuming +
                ", spaces='" + spaces + '\'' +
                ", avgpace=" + avgpace +
                ", maxspeed=" + maxspeed +
                ", curspeed=" + curspeed +
                '}';
    }

    /**
     * 更新数据
     */

    public void updateDatas(long totalStep,float cal,float distance,long duration,long step,long nowTime) {
        // The totalStep parameter shadows the field: the field grows by step, while the parameter
        // goes unchanged to calPaceAndSpace.
        this.totalStep += step;
        this.cal += cal;
        this.distance += distance;
        consuming = nowTime - startTime;
        if(duration!=0) {
            // Speed of this increment only, distance * 60 / duration, e.g. distance 100 over
            // duration 60 gives 100; with duration 0 the previous value stays.
            curspeed = ((distance * 6) / duration) * 10;//单位:km
        }
        if(duration!=0 && CommonUtil.getUnitPreference(MyApplication.getInstance())==1){
            curspeed =(float) (curspeed*0.62137);
        }
        // calPaceAndSpace must run after curspeed is set, because it copies curspeed into maxspeed
        // when it is larger.
        calPacesPerM(distance,duration);
        calPaceAndSpace(totalStep);
        if(distance!=0) {
            // Pace of this increment truncated to a long, e.g. duration 30 over distance 10 gives
            // 300; increments with no distance leave curpace and maxpace unchanged.
            curpace = (long)(duration * 100 * 1 / distance);
            if(CommonUtil.getUnitPreference(MyApplication.getInstance())==1){
                curpace =(long) (curpace/0.62137);
            }
            // maxpace holds the lowest pace: a result seeds it while it is 0, later results
            // replace it only when smaller and above 60.
            if(maxpace==0){
                maxpace = curpace;
            }else if(curpace<maxpace&&curpace >60){
                maxpace = curpace;
            }
        }



    }



    public void addStepMinute(long step) {
        // The first entry gets a leading 0, so a call with 85 gives "0,85" and a following call
        // with 90 gives "0,85,90".
        if("".equals(candences)){
            candences += 0 + ","+step;
        }else{
            candences += ","+step;
        }
    }

    public long calculateStep(long nowTime){
        //每隔一分钟再更新一次步频列表
        long differ = 0;
        // More than MINUTE must pass, otherwise nothing is written and 0 is returned; e.g.
        // totalStep 1200 and lastaddminutestep 1050 append and return 150.
        if ((nowTime - laststeprecordtime) > MINUTE) {//一分钟
            differ = getTotalStep() - lastaddminutestep;
            addStepMinute(differ);
            // Moving both markers forward makes the next entry count only the steps added after
            // this one.
            lastaddminutestep = getTotalStep();
            laststeprecordtime = nowTime;
        }
        return differ;
    }

    /**
     * 获取步频
     */
    public String getCandences() {
        return candences;
    }

    /**
     * The stored float is widened to double on return.
     */
    public double getAvcSpeed() {
        return avcSpeed;
    }

    public float getCal() {
        return cal;
    }

    public void setCal(float cal) {
        this.cal = cal;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getConsuming() {
        return consuming;
    }

    public void setConsuming(long consuming) {
        this.consuming = consuming;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(long totalStep) {
        this.totalStep = totalStep;
    }

    public float getMaxSpeed() {
        return maxspeed;
    }

    public float getCurSpeed(){
        return curspeed;
    }
    /**
     * 累计距离和时长，满一段后记录该段配速，并生成逗号分隔的配速列表
     */
    private void calPacesPerM(float distance, long duration) {
        {
            tempdis += distance;
            tempconsuming += duration;
            // Pace is 100 * time / distance, e.g. time 300000 over distance 100500 gives 298 after
            // truncation; both totals then reset to 0, so the distance past the threshold is not
            // carried over.
            if(tempdis > 100000){
                long temppaces = (long)(100 * tempconsuming / tempdis);
                paces.add(Math.abs(temppaces));
                tempdis = 0;
                tempconsuming = 0;
            }
            int size_laps = paces.size();
            // The whole list is joined again on every call, without a trailing comma; with no
            // segments yet, spaces becomes an empty string.
            StringBuilder allPaces = new StringBuilder();
            for (int index = 0 ; index < size_laps ; index ++){
                allPaces.append(paces.get(index));
                if(index < size_laps -1) {
                    allPaces.append(",");
                }
            }
            spaces = allPaces.toString();
        }
        {
            tempdis_m += distance;
            tempconsuming_m += duration;
            // This segment records only its elapsed time divided by 1000 with integer division,
            // e.g. 480500 gives 480, not a ratio to distance.
            if(tempdis_m > 160934){
                long temppaces_m = tempconsuming_m/1000;
                paces_m.add(Math.abs(temppaces_m));
                tempdis_m = 0;
                tempconsuming_m = 0;
            }
            int size_laps = paces_m.size();
            StringBuilder allPaces = new StringBuilder();
            for (int index = 0 ; index < size_laps ; index ++){
                allPaces.append(paces_m.get(index));
                if(index < size_laps -1) {
                    allPaces.append(",");
                }
            }
            spaces_m = allPaces.toString();
        }

    }

    public String getMPaces() {
        return spaces_m;
    }
    /**
     *  cal really pace and space
     */

    public void calPaceAndSpace(long totalstep) {
        if(distance!=0) {
            // Divides the step count by distance, not time, e.g. 5000 steps over distance 4000000
            // gives 125; with distance 0 it keeps its old value.
            avgpace = (long)(totalstep * 100 * 1000 / distance);
            if(CommonUtil.getUnitPreference(MyApplication.getInstance())==1){
                avgDisplaypace =(long) (avgpace/0.62137);
            }else{
                avgDisplaypace = avgpace;
            }
        }

        if(curspeed>maxspeed){
            maxspeed = curspeed;
        }

        if(consuming !=0) {
            // Average over the whole session, distance * 60 / consuming, recomputed only when
            // consuming is nonzero.
            this.avcSpeed = (distance * 6 / (float) consuming) * 10;//km
        }
        if(CommonUtil.getUnitPreference(MyApplication.getInstance())==1){
            avcSpeed =(float) (avcSpeed*0.62137);
        }

    }

    public String getPaces() {
        return spaces;
    }

}
