/*
 * Declares the integer scoring contract: the first five methods rate heel strike, impact,
 * overpronation, step frequency and contact time from averages, and the last four rate pace, pace
 * stability, stride and contact/air time.
 */
package net.tortara.runtopia.app.sports.score;

import java.util.ArrayList;

public interface ScoreHelper {
    int countHellScore(float hellPercent,float avgSpeed);
    int countImpacetScore(float impacet, float avgSpeed);
    int countOverPronationScore(int overPronation);
    int countPaceScore(int stepFrequency,float avgSpeed);
    int countTouchScore(int touchTime);

    int countPaceFastScore(ArrayList<Double> paceList,
                           String sex, int age, double vo2max);//步速得分
    int countPaceStabilityScore(ArrayList<Double> paceList, int paceUnit);//配速稳定度得分
    int countStrideFrequencyScore(int stepFrequency, int strideLength);//频率
    int countContactAirScore(int contactTimeMs, int flightTimeMs);// 触地时间和腾空时间

}
