/*
 * Static formulas that turn running measurements into scores, mostly on a 0..100 scale, by
 * evaluating polynomials whose coefficients live in the nested Parameter interface and clamping
 * the result. Invalid or too-short input is signalled by returning -1, which totalScore counts as
 * 0 when it averages five parts. Pace stability chains standardDeviation into
 * stabilityPolynomialScore. The list overload of paceFastScore averages speeds before the
 * single-value overload picks a coefficient row by age and sex.
 */
package net.tortara.runtopia.app.sports.score;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class ShoesScoreAlgorithm {

    //配速稳定得分
    public static  double getPaceStabilityScore(ArrayList<Double> speedList, int purePaceUnit)
    {

        // Filled only when 200 m data is merged into 400 m segments.
        ArrayList<Double> speedListCache = new ArrayList<Double>();

        int pace_unit;
        if (speedList == null) {
            return -1;
        } else {

            // 200 m input: fewer than 5 values gives -1, 5 to 9 values are scored as they are, and
            // 10 or more are averaged in adjacent pairs; with 11 values, 5 pairs are built and the
            // last value is dropped.
            if (200 == purePaceUnit) { //200米的速度数据，不稳定，需要换成400米的
                if (speedList.size() < 5) {
                    return -1;
                } else if(speedList.size() >= 10) {
                    pace_unit = 400;
                    for (int i = 0; i < (speedList.size() / 2); i++) {

                        speedListCache.add(i, (speedList.get(2 * i) + speedList.get(2 * i + 1)) / 2);
                    }
                } else {
                    pace_unit = 200;
                }
            } else if(1000 == purePaceUnit)
            {
                //一公里的可信度好低，只选择千米大于等于3的数据
                if (speedList.size() < 3) {
                    return -1;
                } else {
                    pace_unit = 1000;
                }
            } else {
                // Only 200 and 1000 are accepted; 1000 m input also needs at least 3 values, and
                // 400 arises only from merging 200 m data.
                return -1;
            }

            // Merged 400 m data is scored from the cache, every other case from the original list.
            return  (pace_unit == 400) ? stabilityPolynomialScore(standardDeviation(speedListCache)): stabilityPolynomialScore(standardDeviation(speedList));

        }
    }

    //步频得分
    /**
     * 步频得分
     * @param steps:步频，例如：180
     * @param stride_length：平均步幅
     * @return
     */
    public static double strideFrequencyScore(int steps, int stride_length){
        // -1 in either input returns -1; otherwise the product is clamped to 0..100. Example: 180
        // steps and stride 100 give (100/200*100) * (18000/20000) = 50 * 0.9 = 45.
        double result = -1;
        if(steps == -1 || stride_length == -1) result = -1;
        else{
            result = ((1.0 * stride_length / 200) * 100) * (1.0 * (steps * stride_length) / 20000);
            if(result < 0) result = 0;

            if(result > 100) result = 100;
        }

        return result;
    }

    /*
    *步速得分，参数为平均速度（km/h）
    */
    public static  double paceFastScore(double pace, @Parameter.Sex String sex, int age, double vo2max)
    {
        double result = -1;
        // Maps age onto the eight coefficient rows; any age below 13, negatives included, uses row
        // 0, and 50 or more uses row 7.
        int position = 0;
        if (age < 13) {
            position = 0;
        } else if (age < 15 && age >= 13) {
            //13-14
            position = 1;
        } else if (age < 17 && age >= 15){
            //15-16
            position = 2;
        } else if (age < 20 && age >= 17) {
            //17-19
            position = 3;
        } else if (age < 30 && age >= 20) {
            //20-29
            position = 4;
        } else if (age < 40 && age >= 30) {
            //30-39
            position = 5;
        } else if (age < 50 && age >= 40) {
            //40-49
            position = 6;
        } else if (age >= 50) {
            //50-
            position = 7;
        }

        // Any sex other than MALE, null included, uses the female table.
        if (Parameter.MALE.equals(sex)) {
            result = 0;
            // Evaluates a cubic with coefficients from the highest power down. Male, age 20-29,
            // speed 10: -94.6 + 369.8 - 490.4 + 239.7 = 24.5.
            for(int k = 0, m = Parameter.PARA_PACE_FAST_MALE[position].length; k < m; k++) {
                result += Parameter.PARA_PACE_FAST_MALE[position][k] * Math.pow(pace, m - k - 1);
            }
        } else {
            result = 0;
            for(int k = 0, m = Parameter.PARA_PACE_FAST_FEMALE[position].length; k < m; k++) {
                result += Parameter.PARA_PACE_FAST_FEMALE[position][k] * Math.pow(pace, m - k - 1);
            }
        }

        //计算系数
        result = result * (1 + 0.015 * vo2max);

        // The vo2max factor above scales that 24.5 by 1.6 at vo2max 40, giving 39.2; the result is
        // then clamped to 0..100.
        result = (result > 100) ? 100 : result;
        result = (result < 0) ? 0 : result;

        return result;
    }

    /**
     * 步速得分，取速度集合的平均值计算
     * @param paceList：速度集合
     * @param sex：性别
     * @param age：年龄
     * @param vo2max：VO2MAX
     * @return
     */
    public static double paceFastScore(ArrayList<Double> paceList, String sex, int age, double vo2max){
        // A null or empty list returns -1; otherwise the plain mean of the values is scored.
        if(paceList == null || paceList.size() < 1) return -1;

        double pace = 0L;
        for(int i = 0; i < paceList.size(); i++){
            pace += paceList.get(i);
        }
        pace /= paceList.size();

        return paceFastScore(pace, sex, age, vo2max);
    }

    /**
     *
     * @param vertical_displacement_scale 标准化后垂直领姿幅度
     * @param touchdown_heel_percent 0~1
     * @param standardized_impact_acc （冲击加速度/跑速）的比值
     * @param standardized_step_len 标准化后步长
     * @return
     */
    public static double landingScore(double vertical_displacement_scale, double touchdown_heel_percent, double standardized_impact_acc, double standardized_step_len) {
        // A non-positive step length returns -1.00 before the -1 checks on the other three inputs.
        if (standardized_step_len <= 0) {
            return -1.00;
        }
        if (vertical_displacement_scale == -1 || standardized_impact_acc == -1 || touchdown_heel_percent == -1) {
            return -1;
        }

        //两部分各占50分
        double landing = (1 - vertical_displacement_scale * 2) * 50 * (1 - touchdown_heel_percent / 2);
        if (landing < 0) {
            landing = 0;
        }
        if (landing > 50) {
            landing = 50;
        }

        // Impact part: impact 0.5 and step length 1 give (1-0.25)*50*(1-0.5) = 18.75; it is
        // clamped to 0..50 before being added, so the sum lies in 0..100.
        double impact = (1 - standardized_impact_acc / 2) * 50 * (1 - standardized_impact_acc / standardized_step_len);
        if (impact < 0) {
            impact = 0;
        }

        return landing + ((impact > 50) ? 50 : impact);

    }


    /**
     * 总分更新
     * @param gait
     * @param step
     * @param time
     * @param pace
     * @param stability
     * @return
     */
    public static double totalScore(double gait, double step, double time, double pace, double stability){
        double result = 0;
        // Negative parts, such as -1 returns, count as 0 instead of lowering the mean: 80, 60, -1,
        // 70 and 90 give 0.2*300 = 60.
        if(gait < 0) gait = 0;
        if(step < 0) step = 0;
        if(time < 0) time = 0;
        if(pace < 0) pace = 0;
        if(stability < 0) stability = 0;

        //make it every score item's weight is 1/5
        result = gait * 0.2 + step * 0.2 + time * 0.2 +  pace * 0.2 + stability * 0.2 ;
        return result;
    }

    /**
     * Population standard deviation, dividing by n rather than n-1: [3, 5] has mean 4, variance 1
     * and result 1.
     */
    public static double standardDeviation(ArrayList<Double> array) {
        double sum = 0;

        for (int i = 0; i < array.size(); i++) {
            sum += array.get(i);
        }

        double average = sum / array.size();
        double reducibleNum = 0;
        for (int i = 0; i < array.size(); i++) {
            reducibleNum += Math.pow(array.get(i) - average, 2);
        }
        return Math.sqrt(reducibleNum / array.size());
    }

    public static double stabilityPolynomialScore(double standard_deviation) {

        double result = 0;
        // Quintic in the deviation, highest power first. A deviation of 0 gives 108.9, clamped to
        // 100; a deviation of 1 gives the coefficient sum, 33.46.
        for(int k = 0, m = Parameter.PARA_PACE_STABILITY.length; k < m; k++) {
            result += Parameter.PARA_PACE_STABILITY[k] * Math.pow(standard_deviation, m - k - 1);
        }

        result = (result > 100) ? 100 : result;
        result = (result < 0) ? 0 : result;
        return result;
    }


    /*
     * 触地腾空时间的得分
     * @param fly_time 腾空时间
     * @param contact_time 触地时间
     *@return double
     */
    public static double contactAirScore(int fly_time, int contact_time) {
        double para_contact_air[] = Parameter.PARA_CONTACT_AIR;
        double result = -1;
        double contact_air_ratio = 0;
        // Non-positive fly_time returns -1, which also keeps the 15000 / fly_time division below
        // from dividing by zero.
        if (fly_time <= 0) {
            return -1;
        }

        //有数据的话，用这个
        if(contact_time >= 10) {
            // Ratio 5 gives 0.3196 + 18.6 - 75.95 + 124.9 = 67.87; polynomial results are clamped
            // to 50..100, and ratios above 10 score a flat 50.
            contact_air_ratio = 1.00 * fly_time / contact_time;
            if( contact_air_ratio <= 10) {

                result = 0;
                for(int i = 0, j = para_contact_air.length; i < j; i++) {
                    result += para_contact_air[i] * Math.pow(contact_air_ratio, j - i - 1);
                }
                result = result < 100 ? result : 100;
                result = result > 50 ? result : 50;
            } else {
                result = 50;
            }
        } else {
            //缺少数据，用这个
            result = 15000 / fly_time;
            if(result > 50) {
                result = 50;
            }
        }
        return result;
    }


    
    /**
     * Fields declared in an interface are implicitly public static final, so these tables are
     * shared constants.
     */
    public static interface Parameter {
        /**
         * Source-retention marker annotations: they are discarded at compile time and check
         * nothing at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Sex {};

        public static final String MALE = "male";
        public static final String FEMALE = "female";

        //多项式系数，按幂次从高到低排列
        final double[] PARA_PACE_STABILITY = {
                -68.44, 311.1, -502.2, 358.8, -174.7, 108.9
        };

        //这个系数是根据公式“y=ax^3+bx^2+cx+d”形式来配置的，系数有四个，依次为a,b,c,d.分别表示8组人群的系数
        //0(<13),(13-14),(15-16),(17-19),(20-29),(30-39),(40-49),(50+)
        //分性别
        final double[][] PARA_PACE_FAST_MALE = {
                {-0.0576, 2.622, -40.39, 229.8},
                {-0.0981, 3.935, -52.63, 254.8},
                {-0.1326, 4.908, -60.66, 270.2},
                {-0.1452, 5.167, -61.22, 261.5},
                {-0.0946, 3.698, -49.04, 239.7},
                {-0.0724, 3.002, -42.79, 227.2},
                {-0.0593, 2.664, -40.72, 230.6},
                {-0.0439, 2.116, -35.06, 217.9},
        };

        /**
         * Same layout as the male table: four cubic coefficients per row, in the same eight age
         * bands.
         */
        final double[][] PARA_PACE_FAST_FEMALE = {
                {-0.0363, 2.017, -38.67, 268.9},
                {-0.0442, 2.271, -40.18, 258.8},
                {-0.0674, 3.145, -49.72, 284.0},
                {-0.0785, 3.425, -50.72, 272.6},
                {-0.0650, 2.796, -41.09, 223.1},
                {-0.0536, 2.455, -38.70, 225.2},
                {-0.0209, 1.242, -25.59, 192.7},
                {-0.0096, 0.7589, -19.58, 175.8},
        };

        //触地腾空比的多项式系数，形式为“y=ax^3+bx^2+cx+d”,依次为a,b,c,d
        final double[] PARA_CONTACT_AIR = {
                0.002557, 0.744, -15.19, 124.9
        };

        //配速单位;表示配速稳定性等计算的最小单位，包括200米，400米，1000米

        @Retention(RetentionPolicy.SOURCE)
        public @interface PaceUnit {};

        /**
         * getPaceStabilityScore compares against the literals 200 and 1000 rather than these
         * constants.
         */
        public static final int PACE_UNIT_200 = 200;
        public static final int PACE_UNIT_400 = 400;
        public static final int PACE_UNIT_1000 = 1000;

    }



}
