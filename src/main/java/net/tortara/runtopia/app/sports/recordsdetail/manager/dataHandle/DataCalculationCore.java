/*
 * Computes summary figures for a time section of one recorded sport session and wraps each figure
 * in a DataItem for display. The constructor takes the whole session as the first section and
 * groups the GPS points into 200-second time buckets. setSection then uses those buckets to find
 * the section's first and last point indices, its duration and its distance. refreshOtherData
 * turns those results into shoe-sensor percentages and altitude, pace and speed figures, so
 * setSection must run before refreshOtherData and before the getters that depend on the section.
 * Most getters return null when their figure is zero or missing; distance, calories, cadence and
 * heart rate come from whole-session totals rather than from the section.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager.DataItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.MathExtend;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;
import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 数据计算处理中心 .
 */
public class DataCalculationCore implements DataCoreInterface {

    /**
     * Session being summarised. computeSectionIndices may replace its mGpsPoints list with
     * drawPoints when that list is empty.
     */
    public HistorySportMoreBean sportData;
    public Context context;
    /**
     * Section bounds in the seconds scale returned by parseIsoDateToSeconds. They start as the
     * whole session and are replaced by setSection.
     */
    public long sectionStartTime;
    public long sectionEndTime;

    /**
     * Whole minutes from session start, truncated, used as inclusive indices into shoesRecords. A
     * section starting 150 s after session start gives 150 / 60 = 2.
     */
    public int startMinute;//这两项从只从0开始，和数据库的不同
    public int endMinute;
    /**
     * Duration in seconds and distance in the units of the points' toDistance. Both are written
     * only by computeSectionIndices.
     */
    public long sectionDuration;
    public long sectionDistance;
    public float avgSpeed;

    /**
     * Points whose pace is above 1800 or below 35 are skipped entirely in computeSectionStats, so
     * they affect neither altitude, ascent nor maximum pace.
     */
    public int paceUpperLimit = 1800; // 筛选配速的量程
    public int paceLowerLimit = 35; // 筛选配速的量程
    public String maxPaceText;
    public double maxSpeed;
    /**
     * Reset in computeSectionStats before each scan. The minimum starts at 10000 so the first
     * accepted lower elevation replaces it, and it is set to 0 when no point passes the pace
     * filter.
     */
    public int maxAltitude = 0; // 最大高度
    public int minAltitude = 10000; // 最小高度
    public int totalAscent;
    public int totalDescent;

    /**
     * Key is a point's timestamp in seconds divided by 200, so 1000 s and 1199 s both land in slot
     * 5. Each list keeps the points in mGpsPoints order.
     */
    public Map<Integer, List<GpsPoints>> pointsByTimeSlot = new HashMap<>();

    /**
     * Percentages filled by computeShoeStats. Within each group of three, two values are rounded
     * and the third is the remainder, so each group sums to 100.
     */
    public int heelStrikePercent;
    public int normalFootStrikePercent;
    public int foreFootStrikePercent;
    public int underPronationPercent;
    public int normalPronationPercent;
    public int overPronationPercent;
    public Double groundForce;
    public int strideLength;
    public float groundTouchTime;

    /**
     * Inclusive point range of the current section within mGpsPoints. Both are 0 until setSection
     * runs.
     */
    public int startPointIndex;
    public int endPointIndex;


    /**
     * Section indices are not computed here, so the index fields stay 0 until setSection is
     * called.
     */
    public DataCalculationCore(Context context, HistorySportMoreBean sportData) {
        this.sportData = sportData;
        sectionStartTime = CommonUtil.parseIsoDateToSeconds(this.sportData.historyList.getStart_time());
        sectionEndTime = CommonUtil.parseIsoDateToSeconds(this.sportData.historyList.getEnd_time());
        this.context = context;
        indexGpsPoints();
    }


    /**
     * Finds the section's first and last points by starting in the time bucket of each bound
     * instead of scanning the whole list, then derives duration and distance. pointsByTimeSlot
     * holds only the list present when indexGpsPoints ran, so after the drawPoints substitution no
     * bucket may match and the fallbacks below pick the first and last points.
     */
    private void computeSectionIndices() {
        if (sportData.mGpsPoints != null) {

            if (this.sportData.mGpsPoints.size() == 0) {
                this.sportData.mGpsPoints = this.sportData.drawPoints;
            }

            if (sportData.mGpsPoints != null && sportData.mGpsPoints.size() > 0) {
                startPointIndex = 0;
                endPointIndex = 0;
                int totalPoints = sportData.mGpsPoints.size();
                // 先找第一点，分区后计算比较快
                int firstSlot = (int) (sectionStartTime / 200);
                int endSlot = (int) (sectionEndTime / 200);
                List<GpsPoints> firstFloder = pointsByTimeSlot.get(firstSlot);
                if (firstFloder == null) {
                    // The upper bound is inclusive, so a start with no bucket up to endSlot falls
                    // through to index 0.
                    for (int i = firstSlot; i <= endSlot; i++) {
                        firstFloder = pointsByTimeSlot.get(i);
                        if (firstFloder != null) {
                            break;
                        }
                    }
                }

                // Takes the first point in the bucket at or after the section start. If none
                // qualifies, it takes the bucket's last point. nIndex, stamped by indexGpsPoints,
                // turns the bucket entry back into a position in the full list.
                if (firstFloder != null) {
                    int size = firstFloder.size();
                    for (int index = 0; index < size; index++) {
                        GpsPoints point = firstFloder.get(index);
                        if (CommonUtil.parseIsoDateToSeconds(point.getTime_stamp()) >= sectionStartTime) {
                            startPointIndex = point.getnIndex();
                            break;
                        }
                        if (index == size - 1) {
                            startPointIndex = point.getnIndex();
                        }
                    }
                } else {
                    // 找不到？从第一点开始
                    startPointIndex = 0;
                }
                // 找最后一点，先找endSlot
                List<GpsPoints> endFloder = pointsByTimeSlot.get(endSlot);
                // With no bucket at the end slot, the search moves forward up to the slot of
                // session start plus total_time. If endSlot is already past that slot the loop
                // does not run and the last point is used.
                if (endFloder == null) {
                    long maxSeconds = CommonUtil.parseIsoDateToSeconds(sportData.historyList.getStart_time()) + sportData.historyList.getTotal_time();
                    int endSlotTemp = (int) maxSeconds / 200;

                    for (int i = endSlot; i <= endSlotTemp; i++) {
                        endFloder = pointsByTimeSlot.get(i);
                        if (endFloder != null) {
                            break;
                        }
                    }
                }
                // Uses the same rule as for the start point: the first point at or after
                // sectionEndTime, or else the bucket's last point.
                if (endFloder != null) {
                    int size = endFloder.size();
                    for (int index = 0; index < size; index++) {
                        GpsPoints point = endFloder.get(index);
                        if (CommonUtil.parseIsoDateToSeconds(point.getTime_stamp()) >= sectionEndTime) {
                            endPointIndex = point.getnIndex();
                            break;
                        }
                        if (index == size - 1) {
                            endPointIndex = point.getnIndex();
                        }
                    }
                } else {
                    // 找不到：超出时间了，只能取最后一个点
                    endPointIndex = totalPoints - 1;
                }

                // An end index of 0 is treated as not found and widened to the last point, so a
                // section never ends on point 0 unless the start is also 0 and the clamp below
                // applies.
                if (endPointIndex == 0) {
                    endPointIndex = sportData.mGpsPoints.size() - 1;
                }

                // Clamping keeps the range non-empty and ordered for the loops in
                // computeSectionStats and getAvgAtitude.
                if (endPointIndex < startPointIndex) {
                    endPointIndex = startPointIndex;
                }

                sectionDuration = sectionEndTime - sectionStartTime;
                // Cumulative distance at the end point minus that at the start point, plus the
                // start point's own distance. For example, toDistance 1500 and 500 with a start
                // distance of 20 give 1020.
                sectionDistance = (long) (sportData.mGpsPoints.get(endPointIndex).toDistance - sportData.mGpsPoints.get(startPointIndex).toDistance + sportData.mGpsPoints.get(startPointIndex).getDistance());

                // 兼容被分割运动 超出总距离的问题
                if(sectionDistance > sportData.historyList.getTotal_length()){
                    sectionDistance = (long) sportData.historyList.getTotal_length();
                }
                // 对于未被分割运动 距离还原问题
                if (startPointIndex == 0 && endPointIndex == sportData.mGpsPoints.size() - 1) {//最后
                    sectionDistance = (long) sportData.historyList.getTotal_length();
                }
            }
        }
        // Runs even when there are no points, because computeShoeStats needs the minute range
        // without GPS data.
        startMinute = (int) (sectionStartTime - CommonUtil.parseIsoDateToSeconds(sportData.historyList.getStart_time())) / 60;
        endMinute = (int) (sectionEndTime - CommonUtil.parseIsoDateToSeconds(sportData.historyList.getStart_time())) / 60;

    }


    /**
     * Scans the section's points, clamped to the list end, and keeps only those whose pace is
     * within the limits. It tracks highest and lowest elevation, the smallest pace, and climb and
     * drop as the sum of positive and negative elevation steps between accepted points. For
     * example, elevations 10, 15 and 12 give ascent 5 and descent 3.
     */
    private void computeSectionStats() {
        totalAscent = 0;
        totalDescent = 0;
        maxAltitude = 0;
        minAltitude = 10000;
        int mLastHeight = 0;
        double maxPace = 0;
        int realI = 0;
        if (sportData != null && sportData.mGpsPoints != null) {
            if (sportData.mGpsPoints.size() - 1 < endPointIndex) {
                realI = sportData.mGpsPoints.size() - 1;
            } else {
                realI = endPointIndex;
            }
        }
        for (int i = startPointIndex; i <= realI; i++) {
            if (sportData == null) {
                break;
            }
            if (sportData.mGpsPoints == null || sportData.mGpsPoints.size() == 0) {
                break;
            }
            if (sportData.mGpsPoints.get(i).getPace() > paceUpperLimit || sportData.mGpsPoints.get(i).getPace() < paceLowerLimit) {

            } else {
                // A previous height of 0 counts as unset, so the first accepted point seeds it and
                // adds no change. A point at exactly 0 m also causes the next point to re-seed.
                if (mLastHeight == 0)
                    mLastHeight = (int) sportData.mGpsPoints.get(i).getElevation();
                if (maxAltitude < sportData.mGpsPoints.get(i).getElevation()) {
                    maxAltitude = (int) sportData.mGpsPoints.get(i).getElevation();
                }
                if (minAltitude > sportData.mGpsPoints.get(i).getElevation()) {
                    minAltitude = (int) sportData.mGpsPoints.get(i).getElevation();
                }
                // Keeps the smallest pace value, using 0 as "none yet". Paces 300, 280 and 320
                // leave 280.
                if (maxPace > sportData.mGpsPoints.get(i).getPace()) {
                    maxPace = sportData.mGpsPoints.get(i).getPace();
                } else if (maxPace == 0) {
                    maxPace = sportData.mGpsPoints.get(i).getPace();
                }

                int change = (int) sportData.mGpsPoints.get(i).getElevation() - mLastHeight;
                mLastHeight = (int) sportData.mGpsPoints.get(i).getElevation();

                if (change > 0) {
                    totalAscent += change;
                } else {
                    // A change of 0 also lands here but adds nothing.
                    totalDescent -= change;
                }
            }


        }

        // With no accepted point, the text is cleared and minAltitude is set to 0 so the 10000
        // start value is never shown. maxAltitude is already 0 in that case.
        if (maxPace != 0) {
            maxPaceText = CommonUtil.formatPaceMinSec((long) maxPace);
        } else {
            maxPaceText = null;
            minAltitude = 0;
        }
        if (sectionDuration == 0) {
            avgSpeed = 0;
        } else {
            // Distance per second times 3.6, floored to two decimals. For example, 5000 over 1800
            // s gives 10.0.
            avgSpeed = sectionDistance * 3.6f / sectionDuration;
            BigDecimal b = new BigDecimal(avgSpeed);
            avgSpeed = b.setScale(2, BigDecimal.ROUND_FLOOR).floatValue();
        }

        if (maxPace != 0) {
            // 3600 divided by the smallest pace, floored to two decimals. A pace of 300 gives
            // 12.0.
            BigDecimal b = new BigDecimal(3600.0 / maxPace);
            maxSpeed = b.setScale(2, BigDecimal.ROUND_FLOOR).doubleValue();
        } else {
            maxSpeed = 0;
        }

    }


    /**
     * Sums the per-minute shoe records from startMinute to endMinute, skipping minutes past the
     * end of the list. It averages stride and cushioning force over the minutes used and turns
     * step counts into strike and pronation percentages. Each early return leaves the shoe fields
     * holding whatever values earlier calls gave them.
     */
    private void computeShoeStats() {
        if (sportData != null && sportData.shoesRecords != null && sportData.historyList != null) {

            if (sportData.shoesRecords.size() == 0) {
                return;
            }

            int totalSteps = 0;
            int heelStrike = 0;

            int heelStrike2 = 0;
            int normalStrike = 0;
            int forefootStrike = 0;

            double calibrationPressure = 0;
            float strideLengh = 0;
            int calibrationPressureCount = 0;

            int talipesVarusSteps = 0;
            int talipesValgusSteps = 0;
            int totalSteps2 = 0;
            long avgGroundTime = 0;
            // Ground contact time is the whole-session value, not one derived from the section's
            // minutes.
            avgGroundTime = sportData.historyList.getTouch_ground_time();

            for (int i = startMinute; i <= endMinute; i++) {
                if (i < sportData.shoesRecords.size()) {
                    HistoryShoeRecord index=sportData.shoesRecords.get(i);
                    calibrationPressure += index.getCushioning_force();

                    heelStrike += index.getFore_foot_steps();
                    // The middle strike count is what remains after fore-foot and heel steps are
                    // subtracted from the minute's total.
                    heelStrike2 += index.getTotal_steps() - index.getFore_foot_steps() - index.getHeel_foot_steps();
                    strideLengh += index.getStride();

                    forefootStrike += index.getHeel_foot_steps();

                    talipesVarusSteps += index.getTalipes_varus_steps();
                    normalStrike += (index.getTotal_steps() - index.getTalipes_varus_steps() - index.getTalipes_valgus_steps());
                    talipesValgusSteps += index.getTalipes_valgus_steps();
                    calibrationPressureCount++;
                    // Recomputed on every iteration as the sum of the three strike counters, so
                    // after the loop it equals their total.
                    totalSteps = heelStrike + heelStrike2 + forefootStrike;
                }
            }


            if (calibrationPressureCount == 0) {
                return;
            }
            // Average stride per minute used, times 100 and truncated. Strides 1.1 and 1.2 over
            // two minutes give 115.
            strideLength = (int) (strideLengh * 100 / calibrationPressureCount);
            if (calibrationPressure != 0)
                calibrationPressure = MathExtend.divideDoubleScaled(calibrationPressure, calibrationPressureCount, 2);

            if (totalSteps == 0) {
                return;
            }

            int FootStrikeHeelStrikeHeelPint= (int) MathExtend.divideDoubleScaled(heelStrike * 100, (double) totalSteps, 0);
            int FootStrikeHeelStrikeHeelPint2= (int) MathExtend.divideDoubleScaled(heelStrike2 * 100, (double) totalSteps, 0);
            // This local is reused to hold the remainder percentage, which becomes
            // heelStrikePercent. For example, counts of 30, 60 and 10 out of 100 give 30, 60 and
            // 10.
            forefootStrike=100-FootStrikeHeelStrikeHeelPint2-FootStrikeHeelStrikeHeelPint;


            totalSteps2 = talipesVarusSteps + normalStrike + talipesValgusSteps;
            if (totalSteps2 == 0) {
                return;
            }

            int talipesVarusSteps2=(int)MathExtend.divideDoubleScaled(talipesVarusSteps * 100, (double) totalSteps2, 0);
            int normalStrike2=(int)MathExtend.divideDoubleScaled(normalStrike * 100, (double) totalSteps2, 0);
            // The valgus share is the remainder, so the three pronation percentages always sum to
            // 100 despite rounding.
            int talipesValgusSteps2=100-normalStrike2-talipesVarusSteps2;

            foreFootStrikePercent = FootStrikeHeelStrikeHeelPint;
            normalFootStrikePercent = FootStrikeHeelStrikeHeelPint2;
            heelStrikePercent = forefootStrike;

            overPronationPercent= talipesValgusSteps2;
            normalPronationPercent=normalStrike2;
            underPronationPercent=talipesVarusSteps2;

            groundForce = calibrationPressure;
            groundTouchTime = avgGroundTime;


        }
    }

    /**
     * Buckets every point by timestamp seconds divided by 200 and stamps each point's position as
     * nIndex for computeSectionIndices. The map is never cleared, so a second call adds each point
     * to its bucket again.
     */
    public void indexGpsPoints() {
        if (sportData != null && sportData.mGpsPoints != null && sportData.mGpsPoints.size() > 0) {
            int totalPoints = sportData.mGpsPoints.size();
            for (int i = 0; i < totalPoints; i++) {
                GpsPoints point = sportData.mGpsPoints.get(i);
                int timeSlot = (int) (CommonUtil.parseIsoDateToSeconds(point.getTime_stamp()) / 200);
                List<GpsPoints> floder = pointsByTimeSlot.get(timeSlot);
                if (floder == null) {
                    floder = new ArrayList<>();
                    pointsByTimeSlot.put(timeSlot, floder);
                }
                point.setnIndex(i);
                floder.add(point);
            }
        }
    }

    @Override
    public DataItem getAvgAtitude() {
        double sum2 = 0;
        int count = 0;
        if (sportData.mGpsPoints != null && sportData.mGpsPoints.size() > 0) {

            for (int i = startPointIndex; i <= endPointIndex; i++) {
                // Readings above 10000 are left out of both the sum and the divisor.
                // 100, 200 and 20000 give 300 / 2 = 150.
                if (sportData.mGpsPoints.get(i).getElevation() > 10000) {
                    continue;
                }
                sum2 += sportData.mGpsPoints.get(i).getElevation();
                count++;
            }

        }
        // Dividing only when count is nonzero keeps a section with every reading over 10000 at 0
        // instead of NaN.
        double avgAtitude = count == 0 ? 0 : sum2 / count;

        if (avgAtitude == 0) {
            return null;
        }

        String unitAltitude = MyApplication.getInstance().getString(R.string.unit_meter);
        int unit = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit == 1) {
            unitAltitude = MyApplication.getInstance().getString(R.string.unit_ft);
        }
        return new DataItem(String.valueOf(Math.round(avgAtitude)), context.getString(R.string.avg_alititude) + "(" + unitAltitude + ")", null);
    }

    @Override
    public DataItem getAvgGroundTime() {
        if (!hasShoeData()) {
            return null;
        }

        if (groundTouchTime == 0) {
            return null;
        }
        return new DataItem(groundTouchTime + "", context.getString(R.string.summery_touchdown) + "(MS)", null);
    }

    @Override
    public DataItem getAvgHeartRate() {
        sportData.historyList.fetchHeartRates();
        int[] heartRate = sportData.historyList.getOldHeartRate();
        if (heartRate != null && heartRate.length > 0) {
            int sum = 0;
            int count = 0;
            for (int i = 0; i < heartRate.length; i++) {
                int bit = heartRate[i];
                // Zero samples are skipped, so the average is over non-zero readings only. The sum
                // == 0 guard keeps count above 0.
                if (bit != 0) {
                    sum += bit;
                    count++;
                }
            }
            if (sum == 0) {
                return null;
            }
            int avg = sum / count;
            return new DataItem(avg + "", context.getString(R.string.summery_avghr) + "(BPM)", null);
        }
        return null;
    }


    @Override
    public DataItem getAvgPace() {
        if (sectionDistance == 0) {
            return null;
        }
        long pace;
        if (sportData.mGpsPoints != null && sportData.mGpsPoints.size() != 0) {
            if (startPointIndex == 0 && endPointIndex == sportData.mGpsPoints.size() - 1) {//最后
                pace = sportData.historyList.getAverage_pace();
            } else {
                pace = (long) (sectionDuration / (sectionDistance / 1000f));
            }
        } else {
            pace = sportData.historyList.getAverage_pace();
        }

        if (pace == 0) {
            return null;
        }

        String paceText = CommonUtil.formatPaceMinSec(pace);
        return new DataItem(paceText, context.getString(R.string.avg_pace), null);
    }

    @Override
    public DataItem getAvgSpeed() {
        if (avgSpeed == 0) {
            return null;
        }

        String unitSpeed = MyApplication.getInstance().getString(R.string.unit_km);
        int unit = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit == 1) {
            unitSpeed = MyApplication.getInstance().getString(R.string.unit_mile);
        }
        return new DataItem(avgSpeed + "", context.getString(R.string.avg_speed) + " (" + unitSpeed + "/H)", null);
    }

    @Override
    public DataItem getCadence() {
        if (sportData.historyList.getSteps() > 0) {
            int stepcount1 = (int) ((int) sportData.historyList.getSteps() * 60 / sportData.historyList.getTotal_time());
            return new DataItem(stepcount1 + "", context.getString(R.string.stride_rate) + "(STEP/MIN)", null);
        }

        int stepcount = 0;
        long[] cadences = CommonUtil.parseLongArray(sportData.historyList.getCadences());
        if (cadences != null) {
            for (int i = 0; i <= cadences.length - 1; i++) {
                stepcount += cadences[i];
            }
        }
        if (stepcount == 0) {
            return null;
        }
        stepcount = (int) (stepcount * 60 / sportData.historyList.getTotal_time());
        return new DataItem(stepcount + "", context.getString(R.string.stride_rate) + "(STEP/MIN)", null);

    }

    @Override
    public DataItem getCalorie() {
        float calorie;
        calorie = sportData.historyList.getTotal_calories();
        if (calorie == 0) {
            return null;
        }
        return new DataItem(String.valueOf(CommonUtil.roundToInt(calorie)), context.getString(R.string.Calories), null);
    }

    @Override
    public DataItem getDistance() {
        float distance = sportData.historyList.getTotal_length();

        BigDecimal b = new BigDecimal(distance / 1000 + "");
        distance = b.setScale(2, BigDecimal.ROUND_FLOOR).floatValue();

        String unitDistance = MyApplication.getInstance().getString(R.string.unit_km);
        int unit = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit == 1) {
            unitDistance = MyApplication.getInstance().getString(R.string.unit_mile);
        }
        return new DataItem(String.valueOf(distance), context.getString(R.string.distance) + "(" + unitDistance + ")", null);
    }

    @Override
    public DataItem getDuration() {
        String time = CommonUtil.formatElapsedHms(sectionEndTime - sectionStartTime);
        return new DataItem(time, context.getString(R.string.duration), null);
    }

    @Override
    public int getEndPointIndex() {
        return endPointIndex;
    }

    @Override
    public DataItem getForeFootStrike() {
        if (!hasShoeData()) {
            return null;
        }
        if (foreFootStrikePercent == 0) {
            return null;
        }
        return new DataItem(foreFootStrikePercent + "", context.getString(R.string.frontfootdown), "%");
    }

    @Override
    public DataItem getGroundForce() {


        if (!hasShoeData()) {
            return null;
        }

        if (groundForce == null || groundForce == 0) {
            return null;
        }
        return new DataItem( groundForce +"", context.getString(R.string.summery_catchforce), null);
    }

    @Override
    public DataItem getHeelStrike() {
        if (!hasShoeData()) {
            return null;
        }
        if (heelStrikePercent == 0) {
            return null;
        }
        return new DataItem(heelStrikePercent + "", context.getString(R.string.backfootdown), "%");
    }

    @Override
    public DataItem getMaxAltitude() {
        if (maxAltitude == 0) {
            return null;
        }
        String unit = MyApplication.getInstance().getString(R.string.unit_meter);
        int unit2 = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit2 == 1) {
            unit = MyApplication.getInstance().getString(R.string.unit_ft);
        }
        return new DataItem(maxAltitude + "", context.getString(R.string.max_atitude) + " (" + unit + ")", null);
    }

    @Override
    public DataItem getMaxHeartRate() {
        sportData.historyList.fetchHeartRates();
        int[] heartRate = sportData.historyList.getOldHeartRate();
        if (heartRate != null && heartRate.length > 0) {
            int heartMaxrate = 0;
            for (int i = 0; i < heartRate.length; i++) {
                int h = heartRate[i];
                if (h > heartMaxrate) {
                    heartMaxrate = h;
                }
            }
            if (heartMaxrate == 0) {
                return null;
            }
            return new DataItem(heartMaxrate + "", context.getString(R.string.summery_maxhr) + "(BPM)", null);
        }
        return null;
    }

    @Override
    public DataItem getMaxPace() {
        if (TextUtils.isEmpty(maxPaceText)) {
            return null;
        }
        String unitDistance = MyApplication.getInstance().getString(R.string.unit_km);
        int unit = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit == 1) {
            unitDistance = MyApplication.getInstance().getString(R.string.unit_mile);
        }
        return new DataItem(maxPaceText + "", context.getString(R.string.max_pace) + " (MIN/" + unitDistance + ")", null);
    }

    @Override
    public DataItem getMaxSpeed() {
        if (maxSpeed == 0) {
            return null;
        }

        String unitSpeed = MyApplication.getInstance().getString(R.string.unit_km);
        int unit = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit == 1) {
            unitSpeed = MyApplication.getInstance().getString(R.string.unit_mile);
        }

        return new DataItem(maxSpeed + "", context.getString(R.string.max_speed) + " (" + unitSpeed + "/H)", null);
    }

    @Override
    public DataItem getMinAltitude() {
        if (minAltitude == 0) {
            return null;
        }
        String unit = MyApplication.getInstance().getString(R.string.unit_meter);
        int unit2 = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit2 == 1) {
            unit = MyApplication.getInstance().getString(R.string.unit_ft);
        }
        return new DataItem(minAltitude + "", context.getString(R.string.min_altitude) + " (" + unit + ")", null);
    }

    @Override
    public DataItem getNormalFootStricke() {
        if (!hasShoeData()) {
            return null;
        }
        if (normalFootStrikePercent == 0) {
            return null;
        }
        return new DataItem(normalFootStrikePercent + "", context.getString(R.string.normalfootdown), "%");
    }

    @Override
    public DataItem getNormalPronation() {
        if (!hasShoeData()) {
            return null;
        }
        if (normalPronationPercent == 0) {
            return null;
        }
        return new DataItem(normalPronationPercent + "", context.getString(R.string.normalstepshape), "%");
    }

    @Override
    public DataItem getOverPronation() {
        if (!hasShoeData()) {
            return null;
        }
        if (overPronationPercent == 0) {
            return null;
        }
        return new DataItem(overPronationPercent + "", context.getString(R.string.outerstepshape), "%");
    }

    @Override
    public int getStartPointIndex() {
        return startPointIndex;
    }

    @Override
    public DataItem getStrideLength() {
        if (strideLength == 0) {
            return null;
        }
        String unit = MyApplication.getInstance().getString(R.string.unit_cm);
        int unit2 = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit2 == 1) {
            unit = MyApplication.getInstance().getString(R.string.unit_inch);
        }
        return new DataItem(strideLength + "", context.getString(R.string.steplength_upper) + " (" + unit + ")", null);
    }

    @Override
    public DataItem getTotalAscent() {
        if (totalAscent == 0) {
            return null;
        }
        String unit = MyApplication.getInstance().getString(R.string.unit_meter);
        int unit2 = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit2 == 1) {
            unit = MyApplication.getInstance().getString(R.string.unit_ft);
        }
        return new DataItem(totalAscent + "", context.getString(R.string.total_acent) + " (" + unit + ")", null);
    }

    @Override
    public DataItem getTotalDescent() {
        if (totalDescent == 0) {
            return null;
        }
        String unit = MyApplication.getInstance().getString(R.string.unit_meter);
        int unit2 = CommonUtil.getUnitPreference(MyApplication.getInstance());
        if (unit2 == 1) {
            unit = MyApplication.getInstance().getString(R.string.unit_ft);
        }
        return new DataItem(totalDescent + "", context.getString(R.string.total_decent) + " (" + unit + ")", null);
    }

    @Override
    public DataItem getUnderPronation() {
        if (!hasShoeData()) {
            return null;
        }
        if (underPronationPercent == 0) {
            return null;
        }
        return new DataItem(underPronationPercent + "", context.getString(R.string.innerstep), "%");
    }

    @Override
    public void refreshOtherData() {
        computeShoeStats();
        computeSectionStats();

    }

    @Override
    public void setSection(long start, long end) {
        sectionStartTime = start;
        sectionEndTime = end;
        computeSectionIndices();
    }

    private GpsPoints getStartPoint() {
        return null;
    }

    private GpsPoints getEndPoint() {
        return null;
    }


    /**
     * 当有鞋数据时
     *
     * @return 是否有鞋数据
     */
    private boolean hasShoeData() {
        if (sportData != null && sportData.shoesRecords != null && sportData.historyList != null) {
            if (sportData.shoesRecords.size() != 0) {
                return true;
            }
        }
        return false;
    }
}
