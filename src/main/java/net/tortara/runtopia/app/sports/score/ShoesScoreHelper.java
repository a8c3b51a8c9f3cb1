/*
 * Base class for shoe-based running score helpers. It implements ScoreHelper with integer formulas
 * clamped by getCheckedScore, and with delegations to ShoesScoreAlgorithm whose double results are
 * truncated to int, so -1 returns stay -1. Subclasses supply startCal(), and startCal(int) runs it
 * only for the two supported sport type codes, returning null otherwise.
 */
package net.tortara.runtopia.app.sports.score;

import java.util.ArrayList;

public abstract class ShoesScoreHelper<T> implements ScoreHelper {

    @Override
    public int countContactAirScore(int contactTimeMs, int flightTimeMs) {
        double result = ShoesScoreAlgorithm.contactAirScore(contactTimeMs, flightTimeMs);
        return (int) result;
    }



    /**
     * Heel 30 at speed 3 gives 10*(1 - 0.3/3) = 9; a heel share above 100 times the speed goes
     * negative and clamps to 0.
     */
    @Override
    public int countHellScore(float hellPercent, float avgSpeed) {
        //着地比得分：10*(1-着地比/100/速度)
        return getCheckedScore((int) (10 * (1 - hellPercent / 100f / avgSpeed)), 0, 10);
    }


    /**
     * At speed 3 the expected force is 3.083; a force of 3.2 gives 10 - 0.117*20 = 7.66, truncated
     * to 7, and any force below the expected value exceeds 10 and clamps to 10.
     */
    @Override
    public int countImpacetScore(float impactForce, float speed) {
        //期望冲击力 e=-0.1031*s^2+1.1207*s+0.6488，s=speed；超出期望每0.1扣2分
        double s = (double) speed;
        double x = (double) impactForce;
        double exp = -0.1031 * s * s + s * 1.1207 + 0.6488;
        return getCheckedScore((int) (10 - (x - exp) * 20), 0, 10);
    }

    /**
     * Values from 5 to 25 score 15; 3 gives 13, 30 gives 10, and 40 or more gives 0 after
     * clamping.
     */
    @Override
    public int countOverPronationScore(int overPronation) {
        //内外翻：5-25 满分，多一个扣一个分
        int normal = 15;
        int fixedOverPronation = overPronation;
        int score;
        if (fixedOverPronation < 5) {
            int distance = (5 - fixedOverPronation);
            score = normal - distance;
        } else if (fixedOverPronation > 25)
        {
            int distance = fixedOverPronation - 25;
            score = normal - distance;
        } else {
            score = normal;
        }
        return getCheckedScore(score, 0, 15);
    }

    @Override
    public int countPaceFastScore(ArrayList<Double> paceList, String sex, int age, double vo2max) {
        return (int) ShoesScoreAlgorithm.paceFastScore(paceList, sex, age, vo2max);
    }

    /**
     * At speed 3 the expected frequency is 176.73; 170 steps give 3.27, truncated to 3, and 177 or
     * more clamps to 10.
     */
    @Override
    public int countPaceScore(int stepFrequency, float avgSpeed) {
        double avgStepF = stepFrequency;
        //期望步频 =-2.1084*平均速度^2+23.155*平均速度+126.24
        double s = (double) avgSpeed;
        double s1 = -2.1084 * s * s;
        double s2 = 23.155 * s;
        double stepScore = (avgStepF - (s1 + s2 + 126.24) + 10);
        return getCheckedScore((int) stepScore, 0, 10);
    }

    @Override
    public int countPaceStabilityScore(ArrayList<Double> paceList, int paceUnit) {
        double paceStabilityScore = ShoesScoreAlgorithm.getPaceStabilityScore(paceList, paceUnit);
        return (int) paceStabilityScore;
    }

    @Override
    public int countStrideFrequencyScore(int stepFrequency, int stepDistance) {
        //步频步幅得分
        double result = ShoesScoreAlgorithm.strideFrequencyScore(stepFrequency, stepDistance);
        return (int) result;
    }

    /**
     * Contact time 250 gives 10.5, truncated to 10, and 175 or less reaches 15. Zero gives
     * Infinity, which casts to Integer.MAX_VALUE and clamps to 15.
     */
    @Override
    public int countTouchScore(int touchDownTime) {
        //触地得分 = 2625/触地时间
        double score = 2625.0 / touchDownTime;
        return getCheckedScore((int) score, 0, 15);
    }

    /**
     * Returns null for unsupported sport types without touching any data.
     */
    public T startCal(int sportType) {
        if (!supportRunScore(sportType)) {
            return null;
        }

        return startCal();
    }

    /** 支持跑姿评分的运动类型 */
    private boolean supportRunScore(int sportType) {
        if (sportType == 189
                || sportType == 191) {
            return true;
        }
        return false;
    }

    public abstract T startCal();


    /** 保证得分的有效性 */
    public int getCheckedScore(int score, int min, int max) {
        if (score > max) {
            return max;
        }
        if (score < min) {
            return min;
        }

        return score;
    }

}
