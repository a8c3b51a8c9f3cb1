/*
 * Computes a running-form score for one run by averaging the per-row sensor readings stored for
 * the run's start time and user, then scoring each average with the clamped formulas inherited
 * from ShoesScoreHelper. startCal loads the rows from the database unless realDataList is already
 * set, which scoreWithRealData does before delegating to it. The run's HistoryList row supplies
 * the average speed and pace. The result is a GenieScore holding the total, the averages and the
 * pace score, or null when rows or history are missing.
 */
package net.tortara.runtopia.app.sports.score;

import java.util.List;

import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.GenieRealData;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

public class GenieScoreHelper extends ShoesScoreHelper<GenieScoreHelper.GenieScore> {
    public static final String TAG = GenieScoreHelper.class.getSimpleName();
    public String startTime;
    public String userId;
    /**
     * Rows used by startCal; when non-null they are used as-is instead of being queried, and once
     * loaded they stay on this instance for later calls.
     */
    public List<GenieRealData> realDataList;

    public GenieScoreHelper(String startTime) {
        this.startTime = startTime;
        // Kept as a string because both LitePal queries bind their arguments as strings.
        this.userId = MyApplication.getUserId() + "";
    }


    @Override
    public GenieScore startCal() {
        if (realDataList == null) {
            realDataList = DataSupport.where("startTime = ? and userId = ?", startTime, userId).find(GenieRealData.class);
        }
        // The history lookup matches on start time only, not on user id.
        HistoryList history = DataSupport.where("start_time = ? ", startTime)
                .findFirst(HistoryList.class);
        Logger.error(TAG, "  当前跑步数据的啧啧啧 " + history);
        // A null or empty row list, or no history row, falls through to return null, so every
        // division by realDataSize below has a divisor of at least 1.
        if (realDataList != null && realDataList.size() > 0 && history != null) {
            //整个过程的总和
            float totalOverpronation = 0;//累加内外翻
            int totalStep = 0;//累加所有步数
            float totalHindfootPercent = 0;//累加足跟着地比例
            float totalHorizontalPercent = 0;
            float totalFrontSolePercent = 0;
            float totalImpact = 0;//累加冲击力总和
            int totalTouchTimes = 0;
            int totalAirTime = 0;//累加所有的腾空时间
            float totalDistance = 0;
            for (GenieRealData data : realDataList) {
                Logger.error(TAG, "   当前分钟的数值 " + data);
                totalOverpronation += data.overpronation;
                totalStep += data.steps;
                totalHindfootPercent += data.hellPer;
                totalHorizontalPercent += data.horizontalPer;
                totalFrontSolePercent += data.frontSolePer;
                totalImpact += data.impactForce;
                totalTouchTimes += data.touchDownTime;
                totalAirTime += data.soaringTime;
                totalDistance += data.distance;
            }
            int realDataSize = realDataList.size();
            // Total length over total time, in whatever units HistoryList stores; this speed feeds
            // the heel, pace and impact formulas.
            float avgSpeed = history.getTotal_length() / history.getTotal_time();//平均速度
            // Integer division gives the mean steps per row, truncated: 1000 steps over 6 rows
            // gives 166.
            int stepFrequency = totalStep / realDataSize;
            Logger.error(TAG, "计算跑姿得分" +
                    " totalOverpronation=" + totalOverpronation +
                    ",totalStep=" + totalStep +
                    ",totalHindfootPercent=" + totalHindfootPercent +
                    ",totalImpact=" + totalImpact +
                    ",totalTouchTimes=" + totalTouchTimes +
                    ",totalDistance=" + totalDistance +
                    ",avgSpeed=" + avgSpeed +
                    ",stepFrequency=" + stepFrequency +
                    ",size=" + realDataSize);

            //开始计算
            float avgHindfootPercent = totalHindfootPercent / realDataSize;

            // The five part scores are clamped to 0..10 (heel), 0..15 (overpronation), 0..10
            // (pace), 0..10 (impact) and 0..15 (touch), so with the base of 40 the total always
            // lies between 40 and 100.
            int hellScore = countHellScore(avgHindfootPercent, avgSpeed);

            // Receives the per-row average overpronation, truncated to int.
            int overPronationScore = countOverPronationScore((int) (totalOverpronation / realDataSize));

            int paceScore = countPaceScore(stepFrequency, avgSpeed);

            float avgImpact = totalImpact / realDataSize;
            int impactScore = countImpacetScore(avgImpact, avgSpeed);

            // Integer mean contact time: 1003 over 4 rows gives 250, which countTouchScore turns
            // into 2625/250 = 10.5, truncated to 10.
            int avgTouchTime = totalTouchTimes / realDataSize;
            int touchScore = countTouchScore(avgTouchTime);
            //基础分40
            int totalScore = 40 + hellScore + overPronationScore + paceScore + impactScore + touchScore;

            Logger.error(TAG, " 跑姿总得分  " + totalScore
                    + ",着地比=" + hellScore
                    + ",内外翻=" + overPronationScore
                    + ",配速步频=" + paceScore
                    + ",缓冲技术=" + impactScore
                    + ",触地腾空=" + touchScore);

            //配速= 时间/里程
            int pace = (int) (history.getTotal_time() / (history.getTotal_length() / 1000f));
            // The pace above is time per 1000 units of total_length, truncated to int; stepPace
            // joins the mean step count and that pace, formatted by CommonUtil for the user's
            // unit, with a slash.
            String stepPace = stepFrequency + "/" + CommonUtil.formatPaceByUnit(MyApplication.getInstance(), pace);


            //触地腾空周期
            float downFly = (totalAirTime == 0) ? 0 : (float) (totalTouchTimes) / (float) totalAirTime;

            float avgFrontSolePercent = totalFrontSolePercent / realDataSize;
            float avgHorizontalPercent = totalHorizontalPercent / realDataSize;
            // Unlike the truncated value passed to the overpronation score, this keeps the
            // fractional average.
            float avgOverPronation = totalOverpronation / realDataSize;
            float avgImpact2 = avgImpact;
            String stepPace2 = stepPace;
            float downFly2 = downFly;
            int avgTouchTime2 = avgTouchTime;
            // Integer mean of air time per row, truncated like avgTouchTime.
            int avgAirTime = totalAirTime / realDataSize;
            // Arguments are positional: avgTouchTime fills downTime, avgAirTime fills flyTime and
            // paceScore fills the last field.
            GenieScore result = new GenieScore(totalScore, avgFrontSolePercent, avgHorizontalPercent,
                    avgHindfootPercent, avgOverPronation, avgImpact2, stepPace2, downFly2, avgTouchTime2, avgAirTime, paceScore);

            return result;
        }
        return null;
    }

    public GenieScore scoreWithRealData(List<GenieRealData> dataList) {
        // Setting the list first makes startCal skip its database query and score exactly these
        // rows; passing null makes it query again.
        this.realDataList = dataList;
        return startCal();
    }

    /**
     * Non-static inner class, so each instance needs an enclosing GenieScoreHelper; startCal
     * creates it.
     */
    public class GenieScore {

        public int score;
        public float frontSolePercent;//前掌的比例
        public float horizontalPercent;//水平跑的比例
        public float heelPercent;//后跟的比例
        public float overPronation;//内外翻
        public float impactForce;//缓冲技术
        public String stepPace;//步频/配速
        public float downFly;//触地腾空周期
        public int downTime;//触地时间
        public int flyTime;//腾空时间
        /**
         * Holds the int result of countPaceScore, widened to float.
         */
        public float paceScore;  //配速和节奏的分数

        public GenieScore(int totalScore, float frontSolePercent, float horizontalPercent, float heelPercent,
                          float overPronation, float impactForce, String stepPace, float downFly2, int avgTouchTime, int avgAirTime, int paceStamina) {
            this.score = totalScore;
            this.frontSolePercent = frontSolePercent;
            this.horizontalPercent = horizontalPercent;
            this.heelPercent = heelPercent;
            this.overPronation = overPronation;
            this.impactForce = impactForce;
            this.stepPace = stepPace;
            this.downFly = downFly2;
            this.downTime = avgTouchTime;
            this.flyTime = avgAirTime;
            this.paceScore = paceStamina;
        }

        @Override
        public String toString() {
            return "[GenieScore score=" + score + ",frontSolePercent=" + frontSolePercent
                    + ",horizontalPercent=" + horizontalPercent + ",heelPercent=" + heelPercent + ",overPronation=" + overPronation
                    + ",impactForce=" + impactForce + ",stepPace=" + stepPace + ",downFly=" + downFly
                    + ",downTime=" + downTime + ",flyTime=" + flyTime + " ]";
        }
    }
}
