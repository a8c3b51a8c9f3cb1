/*
 * Prepares chart data for a workout detail view from GpsPoints lists and timestamped heart-rate
 * samples. Heart-rate samples inside the start/end window are sorted by time, weighted by the gap
 * since the previous sample and bucketed into zones by five thresholds. Elevation and pace go
 * through a sliding median filter of up to 10 points whose window wraps around the list ends.
 * Large series are then thinned in place by filterAltitudeData to about 200 values, while short
 * speed series are only filtered by a pace range.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.tortara.runtopia.app.sports.service.SportHeartCalcHelper;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.sport.SportUtils;
import net.tortara.runtopia.lib.model.sport.GpsPoints;

public class SportDetailGraphHelper {

    /**
     * Point count above which filterSpeedData smooths and thins pace data; at or below it, points
     * are only kept or dropped by pace range.
     */
    public static final int SPEED_FILTER_THRESHOLD = 100;


    /**
     * 计算 心率值的分布情况
     */
    public static List<Integer>  calculateHeartRateZones(long start, long end, Map<Long, Integer> heartRateData, int[] hearRateAreas) {

        // hearRateAreas needs at least five ascending thresholds, index 4 being the highest zone;
        // samples are collected whatever their source, as long as start <= timestamp <= end.
        List<SportHeartCalcHelper.TmpUnit> validList = new ArrayList<>();
        //无论那种类型的心率 只要 在有效范围内(开始到结束)就统计。
        for (Map.Entry<Long, Integer> ht : heartRateData.entrySet()) {
            if (ht.getKey() >= start && ht.getKey() <= end) {
                validList.add(new SportHeartCalcHelper.TmpUnit(ht.getKey(), ht.getValue()));
            }
        }
        //按时间排序
        Collections.sort(validList);

        long lastHeartRateTimestamp = 0;

        int bpm0 = 0;
        int bpm1 = 0;
        int bpm2 = 0;
        int bpm3 = 0;
        int bpm4 = 0;
        int bpm5 = 0;
        int total = 0;

        for (int i = 0; i < validList.size(); i++) {
            // The first sample counts as 1 unit because lastHeartRateTimestamp starts at 0; later
            // ones add the gap to the previous sample, so timestamps 1000, 1005, 1012 weigh 1, 5
            // and 7, and equal timestamps weigh 0.
            long len = lastHeartRateTimestamp == 0 ? 1 : validList.get(i).timestamp - lastHeartRateTimestamp;
            if (len < 0) len = 1;//防止生成负数
            total += len;

            // The highest threshold reached picks the zone; with thresholds 100, 120, 140, 160,
            // 180 a bpm of 150 goes to bpm3 and 185 to bpm5. A positive bpm below hearRateAreas[0]
            // falls into no branch here.
            if (validList.get(i).bpm >= hearRateAreas[4]) {
                bpm5+= len;

            } else if (validList.get(i).bpm >= hearRateAreas[3]) {
                bpm4+= len;
            } else if (validList.get(i).bpm >= hearRateAreas[2]) {
                bpm3+= len;
            } else if (validList.get(i).bpm >= hearRateAreas[1]) {
                bpm2+= len;
            } else if (validList.get(i).bpm >= hearRateAreas[0]) {
                bpm1+= len;
            }else  if(validList.get(i).bpm <=0){
                bpm0+=len;
            }
            lastHeartRateTimestamp = validList.get(i).timestamp;
        }
        // Replaces the bpm0 summed in the loop, so bpm0 covers every weighted unit not in zones 1
        // to 5, including readings at or below 0 and those below the lowest threshold.
        bpm0 = (total-(bpm1+bpm2+bpm3+bpm4+bpm5));

        Logger.error("hero","   心率数据的分布情况  "+validList.size()+" bpm0:"+bpm0+",bpm1:"+bpm1+",bpm2:"+bpm2+",bpm3:"+bpm3
        +",bpm4:"+bpm4+",bpm5="+bpm5);

        // Order is total first, then bpm0 to bpm5, all in timestamp units.
        return  Arrays.asList(total, bpm0, bpm1, bpm2, bpm3, bpm4, bpm5);
    }

    /**
     * 服务加载的gps 转化为配速值
     */
    public static List<Double> getPaceList(List<GpsPoints> gpsPointsList) {
        // Null input gives null; otherwise there is one speed per point, in input order.
        if (gpsPointsList == null) {
            return null;
        }

        List<Double> paceList = new ArrayList<>();
        for (GpsPoints gpsPoints : gpsPointsList) {
            paceList.add(Double.valueOf(SportUtils.paceSecondsToSpeed(gpsPoints.getPace())));
        }

        return paceList;
    }

    /**
     * 高度点位必须经过中值过滤
     */
    public static List<Double> smoothElevation(List<GpsPoints> gpsPointsList) {

        // Null or fewer than 3 points are returned unsmoothed as plain elevations, null staying
        // null.
        if (gpsPointsList == null || gpsPointsList.size() < 3) {
            return getElevationList(gpsPointsList);//直接转换为Double 类型
        } else {

            try {

                // The window holds half the point count, capped at 10; 7 points give a window of 3
                // and 40 points a window of 10.
                int midValue = gpsPointsList.size() / 2;
                if (midValue > 10) {
                    midValue = 10;
                }
                List<Double> smoothList = new ArrayList<>();

                for (int i = 0; i < gpsPointsList.size(); i++) {
                    //最多 取 左右各5个数字的中值
                    List<GpsPoints> midSortList = new ArrayList<>();
                    midSortList.add(gpsPointsList.get(i));
                    // The window is point i plus midValue-1 neighbours taken alternately as i-1,
                    // i+1, i-2, i+2 and so on; with 10 that is the point, 5 before and 4 after.
                    // Indices past either end wrap to the other end, so the first point's window
                    // holds points from the end of the list.
                    boolean isMinus = true;
                    int tmpFlag = 1;

                    int tmpMidVal = midValue;
                    //左右交替收集相邻点位,越界时从另一端取
                    while (tmpMidVal-- > 1) {
                        int tmpIndex = 0;
                        if (isMinus) {
                            tmpIndex = i - tmpFlag;
                            if (tmpIndex < 0) {
                                tmpIndex = gpsPointsList.size() - Math.abs(tmpIndex);
                            }
                        } else {
                            tmpIndex = i + tmpFlag;
                            if (tmpIndex >= gpsPointsList.size()) {
                                tmpIndex = tmpIndex - gpsPointsList.size();
                            }
                            tmpFlag++;
                        }
                        isMinus = isMinus == false;
                        midSortList.add(gpsPointsList.get(tmpIndex));
                    }

                    //排序 把最小的往前排
                    Collections.sort(midSortList, new Comparator<GpsPoints>() {
                        @Override
                        public int compare(GpsPoints o1, GpsPoints o2) {

                            if (o1.getElevation() < o2.getElevation()) {
                                return -1;
                            } else if (o1.getElevation() == o2.getElevation()) {
                                return 0;
                            } else if (o1.getElevation() > o2.getElevation()) {
                                return 1;
                            }
                            return 0;
                        }
                    });

                    // The window holds exactly midValue points, so a window of 10 averages sorted
                    // positions 4 and 5, while a window of 3 takes position 1.
                    if (midValue % 2 == 0) {//如果是双数,那么取中间两个数值的平均值作为中值
                        smoothList.add(Double.valueOf((midSortList.get(midValue / 2 - 1).getElevation() + midSortList.get(midValue / 2).getElevation()) / 2.0));

                    } else {//单数 ,那么直接去中值
                        smoothList.add(Double.valueOf(midSortList.get(midValue / 2).getElevation()));
                    }


                }
                return smoothList;

            } catch (Exception e) {
                // Any failure during smoothing falls back to the raw elevations.
                e.printStackTrace();
                return getElevationList(gpsPointsList);//直接转换为Double 类型
            }
        }

    }

    /**
     * 对配速进行中值滤波平滑
     */
    public static List<GpsPoints> smoothPace(List<GpsPoints> gpsPointsList) {

        if (gpsPointsList == null || gpsPointsList.size() < 3) {
            // Null or fewer than 3 points come back as the same list instance.
            return gpsPointsList;
        } else {

            try {

                // Same window size, wrap-around gathering and median choice as smoothElevation,
                // applied to pace values.
                int midValue = gpsPointsList.size() / 2;
                if (midValue > 10) {
                    midValue = 10;
                }
                List<GpsPoints> smoothList = new ArrayList<>();

                for (int i = 0; i < gpsPointsList.size(); i++) {
                    //最多 取 左右各5个数字的中值
                    List<GpsPoints> midSortList = new ArrayList<>();
                    midSortList.add(gpsPointsList.get(i));
                    boolean isMinus = true;
                    int tmpFlag = 1;

                    int tmpMidVal = midValue;
                    //左右交替收集相邻点位,越界时从另一端取
                    while (tmpMidVal-- > 1) {
                        int tmpIndex = 0;
                        if (isMinus) {
                            tmpIndex = i - tmpFlag;
                            if (tmpIndex < 0) {
                                tmpIndex = gpsPointsList.size() - Math.abs(tmpIndex);
                            }
                        } else {
                            tmpIndex = i + tmpFlag;
                            if (tmpIndex >= gpsPointsList.size()) {
                                tmpIndex = tmpIndex - gpsPointsList.size();
                            }
                            tmpFlag++;
                        }
                        isMinus = isMinus == false;
                        midSortList.add(gpsPointsList.get(tmpIndex));
                    }

                    //排序 把最小的往前排
                    Collections.sort(midSortList, new Comparator<GpsPoints>() {
                        @Override
                        public int compare(GpsPoints o1, GpsPoints o2) {

                            if (o1.getPace() < o2.getPace()) {
                                return -1;
                            } else if (o1.getPace() == o2.getPace()) {
                                return 0;
                            } else if (o1.getPace() > o2.getPace()) {
                                return 1;
                            }
                            return 0;
                        }
                    });

                    // Each output point is a clone of the input point with only its pace replaced,
                    // so the input points keep their original pace.
                    GpsPoints recPoint = gpsPointsList.get(i).clone();

                    if (midValue % 2 == 0) {//如果是双数,那么取中间两个数值的平均值作为中值
                        recPoint.setPace(Double.valueOf((midSortList.get(midValue / 2 - 1).getPace() + midSortList.get(midValue / 2).getPace()) / 2.0));
                        smoothList.add(recPoint);
                    } else {//单数 ,那么直接去中值
                        recPoint.setPace(Double.valueOf(midSortList.get(midValue / 2).getPace()));
                        smoothList.add(recPoint);
                    }


                }
                return smoothList;

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the input list is returned as is.
                return gpsPointsList;
            }
        }

    }

    /**
     * 解析出高度数据
     */
    public static List<Double> parseAltitudeData(List<GpsPoints> gpsOriPoints) {

        // gpsOriPoints must not be null, since its size is read for logging before smoothing.
        long begin = System.currentTimeMillis();
        Logger.error("GraphHelper", " parseForAttitude 中值滤波前的点位数量 " + gpsOriPoints.size());
        List<Double> dataList = smoothElevation(gpsOriPoints);
        Logger.error("GraphHelper", " parseForAttitude  中值滤波后的点位数量 " + dataList.size());

        // Thins the smoothed list in place, so the returned list has about 200 values at most.
        filterAltitudeData(dataList);

        Logger.error("GraphHelper", " parseForAttitude  过滤消耗时间 " + (System.currentTimeMillis() - begin));
        return dataList;
    }

    /**
     * 解析出速度数据
     */
    public static List<Double> filterSpeedData(int maxPace, int minPace, List<GpsPoints> gpsOriPoints) {

        // Only the other branch filters by the maxPace/minPace range; here every point is
        // median-smoothed by pace, converted to speed and thinned.
        if (gpsOriPoints.size() > SPEED_FILTER_THRESHOLD) {

            Logger.error("GraphHelper", "  parseForSpeed  过滤前的数量  " + gpsOriPoints.size());
            System.currentTimeMillis();
            List<Double> speedList = getPaceList(smoothPace(gpsOriPoints)); //配速中值平滑后转换成速度
            filterAltitudeData(speedList);//抽稀过滤
            return speedList;
        } else {

            List<Double> speedList = new ArrayList<>();
            //点位较少时只保留配速在范围内的点位
            for (GpsPoints gpsPoints : gpsOriPoints) {

                double pace = gpsPoints.getPace();
                // Both bounds are inclusive; points outside the range are dropped, so the output
                // can be shorter than the input.
                if (pace <= maxPace && pace >= minPace) {
                    speedList.add(Double.valueOf(SportUtils.paceSecondsToSpeed(pace)));
                }
            }
            return speedList;
        }
    }

    /**
     * 过滤点位,只画出约200个点位，尽量平均分布
     *
     * @param dataList 原地修改的点位数据
     */
    public static void filterAltitudeData(List<Double> dataList) {

        if (dataList == null) {
            return ;
        }

        // The loop finds the i with (i-1)*200 < size <= i*200, i.e. size divided by 200 rounded
        // up; 450 values give 3, 200 give 1 and an empty list gives 0.
        int filterParam = 0;
        int alSize = dataList.size();

        for (int i = 0; ; i++) {
            if (alSize >= i * 200 - 199 && alSize <= i * 200) {
                filterParam = i;
                break;
            }
        }

        Logger.error("GraphHelper", " filterAltitudeData N= " + filterParam + "  size=" + alSize);
        Logger.error("GraphHelper", "filterAltitudeData  过滤前的点位数量 " + dataList.size());
        // Lists of 200 or fewer values are left untouched.
        if (filterParam > 1) {
            List<Double> fList = new ArrayList<>();

            // Keeps every filterParam-th value starting with the filterParam-th; with 450 values
            // and a step of 3, indices 2, 5, …, 449 remain, 150 values in all.
            int fKey = filterParam;
            for (Double a : dataList) {
                if (fKey == 1) {
                    fKey = filterParam;
                    fList.add(a);
                } else fKey--;
            }

            // The caller's list is rewritten in place rather than replaced, so references held by
            // callers see the thinned data.
            dataList.clear();
            dataList.addAll(fList);

            Logger.error("GraphHelper", "filterAltitudeData  过滤后的点位数量 " + dataList.size());
        }

    }

    /**
     * 服务加载的gps 转化为高度数组
     */
    public static List<Double> getElevationList(List<GpsPoints> gpsPointsList) {
        // Null input gives null; otherwise elevations are copied as Doubles in point order.
        if (gpsPointsList == null) {
            return null;
        }

        List<Double> elevationList = new ArrayList<>();
        for (GpsPoints gpsPoints : gpsPointsList) {
            elevationList.add(Double.valueOf(gpsPoints.getElevation()));
        }

        return elevationList;
    }




}
