/*
 * Accumulates one workout's running totals from successive segments and derives speeds and paces
 * from them, as a LitePal DataSupport record that is also Serializable. Each call to add adds a
 * segment's calories, distance, steps and elapsed time, then calPacesPerM sorts distance into
 * per-kilometre and per-mile splits, and generate recomputes the averages and the top speed.
 * calStep, called with the current time, records steps per minute into a comma-separated cadence
 * string. setStartTime must be called before add, because consuming is measured from startTime.
 * When CommonUtil reports unit type 1, speeds and displayed paces are converted to miles.
 */
package net.tortara.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

public class InDoorSport extends DataSupport implements Serializable {

    public static final long MINUTE = 1000L * 60L;
    private long totalStep; // 这阶段的总步数
    private float cal;  // 卡路里
    private float distance; // 厘米
    private long startTime; // 开始时间
    private long consuming; // 总耗时所用

    private  String candences = ""; // 步频列表
    private float avcSpeed; // 平均速度
    private float curspeed; // 当前速度
    private float curpace = 0; // 当前配速
    private float maxpace = 0; // 最快配速
    /**
     * Completed kilometre splits in the order they closed; calPacesPerM rebuilds spaces from the
     * whole list after every segment.
     */
    private List<Long> paces = new ArrayList<>();

    /**
     * Completed mile splits, rebuilt into spaces_m the same way after every segment.
     */
    private List<Long> paces_m = new ArrayList<>();


    private float tempdis; // 临时距离,每1 km合并一次
    private long tempconsuming;// 临时耗时,每1km合并一次

    private float tempdis_m; // 临时距离,每1英里合并一次
    private long tempconsuming_m;// 临时耗时,每1英里合并一次

    /**
     * Stays null until the first add, then holds the splits joined by commas with no trailing
     * comma, or an empty string while no split has closed.
     */
    private String spaces; // 配速列表,每1km合并1次

    private String spaces_m; // 每一英里合并一次


    private long avgpace; // 平均配速
    private long avgDisplaypace;
    private float maxspeed; // 最高速度

    /**
     * Set when the object is created, so the first cadence entry covers the time since
     * construction, not since startTime.
     */
    private long laststeprecordtime = System.currentTimeMillis(); // 上次步频记录时间
    private long lastaddminutestep = 0; //  上次记录时的总步数

    public long getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(long totalStep) {
        this.totalStep = totalStep;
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


    /**** 计算每1km的每公里配速和每英里配速
     * @param deltavalue float   距离
     * @param deltavalueserconds long  耗时
     */
    private void calPacesPerM(float deltavalue, long deltavalueserconds){
        // 公制单位配速
        tempdis+=deltavalue;
        tempconsuming +=deltavalueserconds;
        // Strictly greater: the split closes on the first segment that pushes the running distance
        // past the mark. Both accumulators then reset to zero, so any overshoot is not carried
        // into the next split.
        if(tempdis>100000){ //  每100000 对应1km

            // Time times 100 over distance, in float. For example, tempconsuming 300000 and
            // tempdis 100500 give 30000000 / 100500 = 298.5, stored as 298.
            long ps = (long) (tempconsuming *100/tempdis);
            paces.add(ps);
            tempdis=0;
            tempconsuming=0;
        }

        // 拼成一条通用标准字串
        int size = paces.size();
        StringBuilder sb = new StringBuilder();
        for(int i =0; i<size; i++){
            sb.append(paces.get(i));
            if(i<size-1){
                sb.append(",");
            }
        }
        spaces = sb.toString();


        // 英制单位配速
        tempdis_m+=deltavalue;
        tempconsuming_m +=deltavalueserconds;
        if(tempdis_m>160934){ //  每160934 对应每英里
            // The mile entry is the split's accumulated time divided by 1000 and truncated; the
            // distance does not enter it.
            long pm = (long) (tempconsuming_m /1000);
            paces_m.add(pm);
            tempdis_m=0;
            tempconsuming_m=0;
        }

        // 拼成一条英制标准字串
        int sizem = paces_m.size();
        StringBuilder sb_m = new StringBuilder();
        for(int i =0; i<sizem; i++){
            sb_m.append(paces_m.get(i));
            if(i<sizem-1){
                sb_m.append(",");
            }
        }
        spaces_m = sb_m.toString();
    }

    /**
     * @return spaces
     */
    public String getPaces(){
        return spaces;
    }

    public String getMPaces() {
        return spaces_m;
    }


    /**** 累加一段运动数据
     * @param caltemp float
     * @param deltavalue float
     * @param deltavalueseconds long
     * @param steptemp long
     * @param endTime long
     */
    public void add(float caltemp, float deltavalue, long deltavalueseconds, long steptemp,long endTime) {
        totalStep+= steptemp;
        cal += caltemp;
        distance += deltavalue;


        // consuming is replaced, not accumulated: it is the whole span from startTime to this
        // segment's end, and generate uses it for the averages.
        consuming = endTime - startTime;
        if (deltavalueseconds!=0) { // deltavalueseconds 耗时   deltavalue 距离
            // Float arithmetic. For example, deltavalue 500 over 1000 gives 6 * 500 / 1000 * 10 =
            // 30. A segment with zero time keeps the previous speed.
            curspeed = 6 * deltavalue / deltavalueseconds * 10;
        }
        // The conversion runs only when the speed was just recomputed, so an unchanged speed is
        // not scaled a second time.
        if(deltavalueseconds!=0 && CommonUtil.getUnitType(MyApplication.getInstance())== 1){
            curspeed*=0.62137;
        }

        // Splits are updated first, and generate runs before the pace update below, so maxspeed
        // sees this segment's speed.
        calPacesPerM(deltavalue,deltavalueseconds);
        generate();


        if (deltavalue != 0) {
            // For example, 1000 over 500 gives 200; in miles, 200 / 0.62137 ≈ 321.9, truncated to
            // 321. The long cast truncates even though curpace is a float.
            curpace = (long) (100 * deltavalueseconds / deltavalue);
            if(CommonUtil.getUnitType(MyApplication.getInstance())== 1){ // 英里
                curpace = (long) (curpace / 0.62137);
            }
            // maxpace keeps the lowest pace seen, which is the fastest. The first segment with
            // non-zero distance sets it unconditionally; later ones replace it only when lower and
            // above 60.
            if (maxpace == 0) {
                maxpace = curpace;
            } else if (curpace < maxpace && curpace> 60) {
                maxpace = curpace;
            }

        }
    }

    public void calStep(long currenttime){
        // Fires only after strictly more than 60000 ms since the last entry. The entry holds all
        // steps gained since then, however long the gap was.
        if(currenttime- laststeprecordtime >MINUTE){
            addStepMinute(getTotalStep()- lastaddminutestep);
            lastaddminutestep = getTotalStep();
            laststeprecordtime = currenttime;
        }
    }

    public void addStepMinute(long step){
        // The first entry gets a 0 in front, so after 120 and then 130 steps the string reads
        // 0,120,130.
        if("".equals(candences)){
            candences += "0,"+step;
        }else{
            candences += "," +step;
        }
        Logger.debug("dsfs","cadences "+candences);
    }

    /**** 
     * speed
     * pace
     * avcSpeed
     */
    public void generate(){
        if (distance != 0) {
            // A long times 100 divided by the float distance, then truncated; a zero distance
            // leaves the previous averages in place.
            avgpace = (long) (consuming * 100 / distance);
            avgDisplaypace = avgpace;
            if(CommonUtil.getUnitType(MyApplication.getInstance())== 1){
                // Compound assignment on a long narrows the double result back to long, so the
                // value is truncated.
                avgDisplaypace  /=0.62137;
            }
        }

        if (curspeed > maxspeed) {
            maxspeed = curspeed;
        }

        // 计算平均速度
        if(consuming!=0) {
            // Uses the same times-60 formula as the current speed, but over the whole workout. For
            // example, distance 3000 and consuming 6000 give 30.
            avcSpeed = distance * 6 / consuming * 10;
        }
        if(CommonUtil.getUnitType(MyApplication.getInstance())== 1){
            avcSpeed*=0.62137;
        }
    }

    public long getDisplayAvgPace(){
        return avgDisplaypace;
    }
    public long getAvgPace(){
        return avgpace;
    }

    public float getCurSpeed() {
        return this.curspeed;
    }

    public float getCurPace() {
        return this.curpace;
    }

    public float getMaxSpeed() {
        return this.maxspeed;
    }

    public float getMaxPace() {
        return this.maxpace;
    }


    @Override
    public String toString() {
        return "InDoorSport{" +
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

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getAvcSpeed() {
        return avcSpeed;
    }

    public String getCandences() {
        return candences;
    }
}
