/*
 * Turns lists of speed samples into scores clamped to 0..100, using coefficient tables from
 * Parameter. calculatePace measures how much the samples vary (population standard deviation) and
 * feeds that into a fifth-degree polynomial. calculateAveragePace averages the samples and feeds
 * the mean into a cubic chosen by age band and gender. Both return -1 when the list is null, has
 * too few samples, or, for calculatePace, the distance is not accepted.
 */
package net.tortara.util.algorithm;

import java.util.ArrayList;

public class PaceManager {

    private static PaceManager instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static PaceManager getInstance() {
        if (instance == null) {
            instance = new PaceManager();
        }
        return instance;
    }

    public double calculatePace(ArrayList<Double> arr, int distance) {
        double pace = -1;

        ArrayList<Double> selectSpeeds = new ArrayList<>();
        if (arr != null) {
            // For 200, fewer than 5 samples returns -1. With 5 to 9 samples the distance stays 200
            // and the raw list is scored. With 10 or more, samples are averaged in adjacent pairs
            // and scored as 400.
            if (Parameter.DISTANCE_200 == distance) {
                if (arr.size() < 5) {
                    return pace;
                }
                if (arr.size() >= 10) {
                    // Pairs are (0,1), (2,3) and so on; for example, 3.0 and 5.0 become 4.0. With
                    // 11 samples, 5 pairs are made and the last sample is dropped.
                    for (int i = 0; i < arr.size() / 2; i++) {
                        //平均
                        double temp = (arr.get(i * 2) + arr.get(i * 2 + 1)) / 2;
                        selectSpeeds.add(temp);
                    }

                    distance = Parameter.DISTANCE_400;
                }
            } else if (Parameter.DISTANCE_1000 != distance || arr.size() < 3) {
                return pace;
            }

            if (Parameter.DISTANCE_400 == distance) {
                pace = evaluatePolynomial(calculateStandardDeviation(selectSpeeds));
            } else {
                pace = evaluatePolynomial(calculateStandardDeviation(arr));
            }
        }
        return pace;
    }


    /**
     * Needs at least 3 samples. For example, 4.0, 5.0 and 6.0 average to 5.0 before the age and
     * gender curve is applied.
     */
    public double calculateAveragePace(ArrayList<Double> arr, String gender, int age) {
        double pace = -1;
        double temp = 0;
        if (arr != null) {
            if (arr.size() >= 3) {
                for (int i = 0; i < arr.size(); i++) {
                    temp += arr.get(i);
                }
                temp = temp / arr.size();
                pace = evaluateAgeGenderCurve(temp, gender, age);
            }
        }
        return pace;
    }


    /**
     * 标准差
     */
    private double calculateStandardDeviation(ArrayList<Double> arr) {
        double mean = 0;
        double temp = 0;
        for (int i = 0; i < arr.size(); i++) {
            temp += arr.get(i);
        }
        mean = temp / arr.size();
        temp = 0;
        for (int i = 0; i < arr.size(); i++) {
            temp += (Math.pow(arr.get(i) - mean, 2));
        }
        // Divides by n, not n - 1. Every caller passes a non-empty list.
        return Math.sqrt(temp / arr.size());
    }

    /**
     * a0x^n + a1x^(n-1) + ..... + an-1x + an
     */
    private double evaluatePolynomial(double standard_deviation) {
        double pace = 0;
        int order = Parameter.PACE_COEFFICIENTS.length;
        // Coefficients run from the highest power down; with 6 of them, i = 0 uses x^5 and i = 5
        // is the constant term. At x = 1 the result is the sum of the coefficients, 33.46. At x =
        // 0 it is 108.9, which is clamped to 100.
        for (int i = 0; i < order; i++) {
            pace += Parameter.PACE_COEFFICIENTS[i] * Math.pow(standard_deviation, order - i - 1);
        }
        if (pace > 100) {
            pace = 100;
        }
        if (pace < 0) {
            pace = 0;
        }
        return pace;
    }

    private double evaluateAgeGenderCurve(double speed, String gender, int age) {
        double pace = 0;
        int index = 0;
        // Bands are half-open: age 13 gives index 1 and age 25 gives index 4. Any age below 13,
        // negatives included, gives 0.
        if (age < 13) {
            index = 0;
        } else if (age < 15 && age >= 13) {
            index = 1;
        } else if (age < 17 && age >= 15) {
            index = 2;
        } else if (age < 20 && age >= 17) {
            index = 3;
        } else if (age < 30 && age >= 20) {
            index = 4;
        } else if (age < 40 && age >= 30) {
            index = 5;
        } else if (age < 50 && age >= 40) {
            index = 6;
        } else if (age >= 50) {
            index = 7;
        }
        // Only an exact GENDER_MALE match selects the male table; any other string, null included,
        // uses the female table.
        if (Parameter.GENDER_MALE.equals(gender)) {
            int order = Parameter.MALE_COEFFICIENTS[index].length;
            for (int i = 0; i < order; i++) {
                pace += Parameter.MALE_COEFFICIENTS[index][i] * Math.pow(speed, order - i - 1);
            }
        } else {
            int order = Parameter.FEMALE_COEFFICIENTS[index].length;
            for (int i = 0; i < order; i++) {
                pace += Parameter.FEMALE_COEFFICIENTS[index][i] * Math.pow(speed, order - i - 1);
            }
        }
        if (pace > 100) {
            pace = 100;
        }
        if (pace < 0) {
            pace = 0;
        }

        return pace;
    }

}
