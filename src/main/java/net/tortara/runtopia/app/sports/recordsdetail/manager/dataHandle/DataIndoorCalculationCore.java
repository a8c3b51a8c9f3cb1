/*
 * Turns one indoor workout record into labelled summary items for the record detail screen. Totals
 * such as pace, speed, cadence, distance, calories and heart rate are read from the bean's
 * historyList on every getter call. Shoe-sensor figures come instead from public fields that
 * computeShoeStats fills when setSection is called. Each getter returns null when its source is
 * absent or zero, and the handles in this package skip null items. While those fields keep their
 * default of zero, every shoe-derived getter returns null, so setSection must run before they show
 * anything.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle;

import android.content.Context;

import java.math.BigDecimal;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.MathExtend;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;

public class DataIndoorCalculationCore implements DataCoreInterface {
    /**
     * Record being shown. Every getter reads from it, and hasShoeData and computeShoeStats also
     * require its shoesRecords and historyList to be non-null.
     */
    public HistorySportMoreBean sportMoreBean;
    public Context context;
    /**
     * Average stride of the shoe records multiplied by 100 and truncated to an int. Zero means it
     * was never computed.
     */
    public int strideLength;
    /**
     * Foot-strike percentages. They are assigned together and sum to 100 because the heel share is
     * taken as the remainder.
     */
    public int foreFootStrike;
    public int normalFootStrike;
    public int heelStrike;
    /**
     * Pronation percentages. overPronation holds the share left after the varus and normal shares,
     * and underPronation holds the varus share.
     */
    public int overPronation;
    public int normalPronation;
    public int underPronation;
    /**
     * Copied from historyList.getTouch_ground_time(). It is stored only when both the shoe step
     * total and the angle step total are non-zero.
     */
    public float avgGroundTime;
    /**
     * Sum of cushioning force over the shoe records divided by the record count, kept to two
     * decimals.
     */
    public Double cushioningForce;

    /**
     * Only stores the references. Nothing is computed until setSection is called.
     */
    public DataIndoorCalculationCore(Context context, HistorySportMoreBean sportMoreBean) {
        this.sportMoreBean = sportMoreBean;
        this.context = context;
    }
    @Override
    public void refreshOtherData() {}

    /**
     * Uses the same guards as the top of computeShoeStats, so the shoe getters return null
     * whenever those stats could not come from this record.
     */
    private boolean hasShoeData(){
        return (sportMoreBean != null && sportMoreBean.shoesRecords != null && sportMoreBean.historyList != null && sportMoreBean.shoesRecords.size() != 0);
    }
    @Override
    public DataManager.DataItem getAvgGroundTime() {
        if (!hasShoeData()) return null;
        if (avgGroundTime==0){
            return null;
        }else {
            return new DataManager.DataItem(avgGroundTime+"",context.getString(R.string.summery_touchdown)+"(MS)",null);
        }
    }

    @Override
    public DataManager.DataItem getAvgHeartRate() {
        // fetchHeartRates is called before every read of getOldHeartRate, and getMaxHeartRate
        // repeats the same pair.
        sportMoreBean.historyList.fetchHeartRates();
        int[] heartRate = sportMoreBean.historyList.getOldHeartRate();
        if (heartRate!=null&&heartRate.length>0) {
            int totalheart = 0;
            int reliableNumberOfHeartRate = 0;
            // Zero samples count as missing and are left out of both the sum and the count. For
            // example, [0, 120, 130] gives 250 / 2 = 125 BPM with integer division.
            for (int i = 0;i<heartRate.length;i++) {
                if (heartRate[i] != 0) {
                    totalheart += heartRate[i];
                    reliableNumberOfHeartRate++;
                }
            }
            // When every sample is zero the count is zero as well, so this check also prevents a
            // division by zero below.
            if (totalheart == 0) {
                return null;
            }
            totalheart = totalheart / reliableNumberOfHeartRate;
            return new DataManager.DataItem(totalheart+ "", context.getString(R.string.summery_avghr)+"(BPM)", null);
        }
        return null;
    }

    @Override
    public int getEndPointIndex() {
        return 0;
    }

    @Override
    public DataManager.DataItem getAvgAtitude() {
        return null;
    }

    @Override
    public DataManager.DataItem getAvgPace() {
        // Zero means no pace was recorded. A stored value is formatted as a pace string by
        // CommonUtil.formatPaceMinSec.
        if (sportMoreBean.historyList.getAverage_pace()==0){
            return null;
        }
        String pace = CommonUtil.formatPaceMinSec(sportMoreBean.historyList.getAverage_pace());
        return new DataManager.DataItem(pace, context.getString(R.string.avg_pace), null);
    }
    @Override
    public DataManager.DataItem getAvgSpeed() {
        // A missing historyList or a zero total time returns null, which also guards the division
        // below.
        if (sportMoreBean.historyList ==null|| sportMoreBean.historyList.getTotal_time()==0l){
            return null;
        }
        // getDistance treats the length as metres and getCadence treats the time as seconds, so
        // the factor 3.6 yields km/h to match the label. The number is not converted for miles
        // here; MoreDataHandle.convertUnits does that by matching the avg_speed label.
        double avgspeed = (sportMoreBean.historyList.getTotal_length() / sportMoreBean.historyList.getTotal_time())*(3.6f);
        if (avgspeed == 0l) {
            return null;
        }
        // The double goes straight into BigDecimal, so its exact binary value is floored to two
        // decimals.
        float avgSpeed = new BigDecimal(avgspeed).setScale(2, BigDecimal.ROUND_FLOOR).floatValue();
        String unitLength = MyApplication.getInstance().getString(R.string.unit_km);
        // A preference of 1 selects the imperial label; only the label text changes here.
        if (CommonUtil.getUnitPreference(MyApplication.getContext()) == 1){
            unitLength= MyApplication.getInstance().getString(R.string.unit_mile);
        }
        return  new DataManager.DataItem(avgSpeed+"", context.getString(R.string.avg_speed)+" ("+unitLength+"/H)",null);
    }

    @Override
    public DataManager.DataItem getCadence() {
        // Every entry of the parsed cadences array is summed, then scaled to steps per minute over
        // the whole workout time.
        long[] steps =  CommonUtil.parseLongArray(sportMoreBean.historyList.getCadences());
        if (steps!=null&&steps.length>0) {
            long totalStep = 0;
            for (int i = 0; i < steps.length; i++) {
                totalStep += steps[i];
            }
            if (totalStep == 0l) {
                return  null;
            }
            if (sportMoreBean.historyList.getTotal_time() == 0l) {
                return null;
            }
            // Integer arithmetic truncates the result. For example, 3000 steps over 1200 s gives
            // 3000 * 60 / 1200 = 150 STEP/MIN.
            totalStep =totalStep*60/sportMoreBean.historyList.getTotal_time();
            return new DataManager.DataItem( (int) totalStep + "", context.getString(R.string.stride_rate)+"(STEP/MIN)", null);
        }
        return null;
    }

    @Override
    public DataManager.DataItem getCalorie() {
        if (sportMoreBean.historyList.getTotal_calories()==0) {
            return  null;
        }
        // Rounded to a whole number by CommonUtil.roundToInt.
        String calorie = String.valueOf(CommonUtil.roundToInt(sportMoreBean.historyList.getTotal_calories()));
        return new DataManager.DataItem(String.valueOf(calorie), context.getString(R.string.Calories), null);
    }

    @Override
    public DataManager.DataItem getDistance() {
        // Metres become kilometres, floored to two decimals. Passing through Float.toString keeps
        // the float's short decimal form, so 5238 becomes 5.238 and then 5.23. There is no zero
        // check, so this item is produced even for a zero distance.
        BigDecimal distance = new BigDecimal(Float.toString(sportMoreBean.historyList.getTotal_length()/1000.0f)).setScale(2,BigDecimal.ROUND_FLOOR);
        String unitLength = MyApplication.getInstance().getString(R.string.unit_km);
        if (CommonUtil.getUnitPreference(MyApplication.getContext()) == 1){
            unitLength= MyApplication.getInstance().getString(R.string.unit_mile);
        }
        return new DataManager.DataItem(distance.floatValue()+"", context.getString(R.string.distance)+"("+unitLength+")",null);
    }

    @Override
    public DataManager.DataItem getDuration() {
        // Never returns null, even when the total time is zero.
        return new DataManager.DataItem(CommonUtil.formatElapsedHms(sportMoreBean.historyList.getTotal_time()),context.getString(R.string.duration),null);
    }


    @Override
    public DataManager.DataItem getForeFootStrike() {
        if (!hasShoeData())return null;
        // Zero is treated as no data, so a real 0% share is hidden the same way as a missing one.
        // The other shoe getters follow the same rule.
        if (foreFootStrike==0){
            return  null;
        }else {
            return new DataManager.DataItem(foreFootStrike+"",context.getString(R.string.frontfootdown),"%");
        }
    }
    @Override
    public DataManager.DataItem getGroundForce() {
        if (!hasShoeData())return null;
        // Shows the under-pronation share
        if (underPronation==0){
            return null;
        }else {
            return new DataManager.DataItem(underPronation+"",context.getString(R.string.summery_catchforce),"%");
        }
    }

    @Override
    public DataManager.DataItem getHeelStrike() {
        if (!hasShoeData())return null;
        if (heelStrike==0){
            return null;
        }else {
            return new DataManager.DataItem(heelStrike+"",context.getString(R.string.backfootdown),"%");
        }
    }

    @Override
    public DataManager.DataItem getMaxAltitude() {
        return null;
    }

    @Override
    public DataManager.DataItem getMinAltitude() {
        return null;
    }

    @Override
    public DataManager.DataItem getMaxHeartRate() {
        sportMoreBean.historyList.fetchHeartRates();
        int[] heartRate = sportMoreBean.historyList.getOldHeartRate();
        if (heartRate!=null&&heartRate.length>0) {
            // The maximum starts at 0, so only positive samples count. A record with no positive
            // sample returns null.
            int maxHeart = 0;
            for (int i = 0;i<heartRate.length;i++) {
                if (heartRate[i] > maxHeart) {
                    maxHeart = heartRate[i];
                }
            }
            if (maxHeart == 0) {
                return null;
            }
            return new DataManager.DataItem(maxHeart+ "", context.getString(R.string.summery_maxhr)+"(BPM)", null);
        }
        return null;
    }

    @Override
    public DataManager.DataItem getMaxPace() {
        return null;
    }

    @Override
    public DataManager.DataItem getMaxSpeed() {
        // The stored whole number is shown without rounding. As in getAvgSpeed, only the label
        // switches to miles here.
        long maxSpeed = sportMoreBean.historyList.getHighest_speed_perkm();
        if (maxSpeed == 0l) {
            return null;
        }
        String unitLength = MyApplication.getInstance().getString(R.string.unit_km);
        if (CommonUtil.getUnitPreference(MyApplication.getContext()) == 1){
            unitLength= MyApplication.getInstance().getString(R.string.unit_mile);
        }
        return  new DataManager.DataItem(maxSpeed+"", context.getString(R.string.max_speed)+" ("+unitLength+"/H)",null);
    }

    @Override
    public DataManager.DataItem getNormalFootStricke() {
        if (!hasShoeData())return null;
        if (normalFootStrike==0){
            return null;
        }else {
            return new DataManager.DataItem(normalFootStrike+"",context.getString(R.string.normalfootdown),"%");
        }
    }

    @Override
    public DataManager.DataItem getNormalPronation() {
        if (!hasShoeData())return null;
        if (normalPronation==0){
            return null;
        }else {
            return new DataManager.DataItem(normalPronation+"",context.getString(R.string.normalstepshape),"%");
        }
    }

    @Override
    public DataManager.DataItem getOverPronation() {
        if (!hasShoeData())return null;
        if (overPronation==0){
            return null;
        }else {
            return new DataManager.DataItem(overPronation+"",context.getString(R.string.outerstepshape),"%");
        }
    }

    @Override
    public DataManager.DataItem getStrideLength() {
        // There is no hasShoeData check here, but strideLength is only set after computeShoeStats
        // passes the same guards. The value is the stride times 100, which
        // MoreDataHandle.convertUnits divides back by 100 before converting.
        if(strideLength==0){
            return null;
        }else {
            String unitLength = MyApplication.getInstance().getString(R.string.unit_cm);
            if (CommonUtil.getUnitPreference(MyApplication.getContext()) == 1) {
                unitLength = MyApplication.getInstance().getString(R.string.unit_inch);
            }
            return new DataManager.DataItem(strideLength + "", context.getString(R.string.steplength_upper) + " (" + unitLength + ")", null);
        }
    }

    @Override
    public int getStartPointIndex() {
        return 0;
    }

    @Override
    public DataManager.DataItem getTotalAscent() {
        return null;
    }

    @Override
    public DataManager.DataItem getTotalDescent() {
        return null;
    }

    @Override
    public DataManager.DataItem getUnderPronation() {
        if (!hasShoeData())return null;
        if (underPronation==0){
            return null;
        }else {
            return new DataManager.DataItem(underPronation+"",context.getString(R.string.innerstep),"%");
        }
    }

    @Override
    public void setSection(long starttime, long endtime) {
        // Both bounds are ignored. The shoe figures always cover the whole record, and each call
        // simply recomputes them.
        computeShoeStats();
    }

    private void computeShoeStats(){
        // If the record, its shoe list or historyList is missing, or the shoe list is empty, the
        // method returns with every field unchanged.
        if (sportMoreBean == null) return;
        if (sportMoreBean.shoesRecords == null) return;
        if (sportMoreBean.historyList == null) return;
        if (sportMoreBean.shoesRecords.size() == 0) return;
        // Ground time comes from the whole-workout totals, not from the shoe records.
        long avgGroundTime = sportMoreBean.historyList.getTouch_ground_time();
        float strideLength = 0;
        int stepDifferenceCount = 0;
        Double cushioningForce = 0.0;

        int forestep = 0;
        int normalstep = 0;
        int laststep = 0;
        int legStrike_over = 0;
        int legStrike_normal = 0;
        int legStrike_under = 0;

        for (int i = 0;i<sportMoreBean.shoesRecords.size();i++){
            if (i>=sportMoreBean.shoesRecords.size()) break;
            HistoryShoeRecord historyShoeRecord = sportMoreBean.shoesRecords.get(i);
            cushioningForce+=(double)historyShoeRecord.getCushioning_force();
            forestep +=historyShoeRecord.getFore_foot_steps();
            // Steps that are neither fore-foot nor heel strikes count as normal strikes.
            normalstep +=(historyShoeRecord.getTotal_steps()-historyShoeRecord.getFore_foot_steps()-historyShoeRecord.getHeel_foot_steps());
            laststep +=historyShoeRecord.getHeel_foot_steps();

            legStrike_over+=historyShoeRecord.getTalipes_varus_steps();
            // In the same way, steps with neither a varus nor a valgus count are counted as normal
            // angle steps.
            legStrike_normal+=(historyShoeRecord.getTotal_steps()-historyShoeRecord.getTalipes_varus_steps()-historyShoeRecord.getTalipes_valgus_steps());
            legStrike_under+=historyShoeRecord.getTalipes_valgus_steps();

            stepDifferenceCount++;
            strideLength+=historyShoeRecord.getStride();
        }
        if (stepDifferenceCount==0) return;
        // This is stored before the step-count checks below, so the stride length is kept even if
        // those checks return early. For example, strides of 1.0 and 1.5 give 2.5 * 100 / 2 = 125.
        this.strideLength = (int) (strideLength*100/stepDifferenceCount);
        // The division is skipped when the sum is zero, leaving 0.0.
        if (cushioningForce!=0)
            cushioningForce = MathExtend.divideDoubleScaled(cushioningForce,stepDifferenceCount,2);
        int step_count = forestep+normalstep+laststep;
        if (step_count==0) return;
        // MathExtend rounds the fore and normal shares to whole percents, and heel takes the
        // remainder. For example, 250, 600 and 150 steps out of 1000 give 25, 60 and 15.
        int forePercent = (int) MathExtend.divideDoubleScaled(forestep*100,step_count,0);
        int normalPercent = (int) MathExtend.divideDoubleScaled(normalstep*100,step_count,0);
        int heelPercent = 100-normalPercent-forePercent;
        int angle_count = legStrike_over+legStrike_normal+legStrike_under;
        // If no angle steps were counted, the method returns before any percentage, cushioning
        // force or ground time field is assigned.
        if (angle_count==0) return;
        int varusPercent = (int) MathExtend.divideDoubleScaled(legStrike_over*100,angle_count,0);
        int normalAnglePercent = (int) MathExtend.divideDoubleScaled(legStrike_normal*100,angle_count,0);
        // The valgus share is the remainder, so the three pronation values also sum to 100.
        int restPercent = 100-varusPercent-normalAnglePercent;
        this.foreFootStrike = forePercent;
        this.normalFootStrike = normalPercent;
        this.heelStrike = heelPercent;
        // The remainder (valgus) share is stored as overPronation, and the varus share is stored
        // as underPronation.
        this.overPronation = restPercent;
        this.normalPronation = normalAnglePercent;
        this.underPronation = varusPercent;
        this.cushioningForce = cushioningForce;
        // The long becomes a float, so the text built in getAvgGroundTime carries a decimal point;
        // for example, 250 is shown as "250.0".
        this.avgGroundTime = avgGroundTime;
    }
}
