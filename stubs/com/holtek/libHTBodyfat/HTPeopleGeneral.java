/*
 * Stand-in written for this project: replaces HTPeopleGeneral of Holtek's body-fat library (shipped
 * only with the scale maker's SDK, not served by any registry). The maker's formulas are not
 * available, so this works from general published estimates:
 *   BMI = weight / height^2; BMR by Mifflin-St Jeor;
 *   fat-free mass from the two-leg impedance by the single-frequency BIA equation of Sun et al.
 *   (2003), men: -10.678 + 0.652 H^2/R + 0.262 W + 0.015 R, women: -9.529 + 0.696 H^2/R + 0.168 W
 *   + 0.016 R (H in cm, W in kg, R in ohm);
 *   fat-free mass split as water 73.2 %, mineral (bone) 6.8 %, the rest protein; muscle is the
 *   fat-free mass less bone.
 * The impedance is taken in ohm as the scale reports it. Visceral fat level and body age have no
 * public formula: the level is left at 0 and the body age is the given age.
 */
package com.holtek.libHTBodyfat;

import java.util.Locale;

public class HTPeopleGeneral {

    public static final int ERROR_NONE = 0;
    public static final int ERROR_AGE = 1;
    public static final int ERROR_HEIGHT = 2;
    public static final int ERROR_WEIGHT = 3;
    public static final int ERROR_SEX = 4;
    public static final int ERROR_IMPEDANCE = 5;

    private static final double WATER_SHARE_OF_FFM = 0.732;
    private static final double MINERAL_SHARE_OF_FFM = 0.068;

    private final double weightKg;
    private final double heightCm;
    private final int sex;
    private final int age;

    public double htZTwoLegs;
    public double htBMI;
    public int htBMR;
    public double htBodyfatPercentage;
    public double htWaterPercentage;
    public double htBoneKg;
    public double htMuscleKg;
    public double htProteinPercentage;
    public int htVFAL;
    public int htBodyAge;

    /**
     * @param sex 1 for male, 0 for female
     * @param impedance two-leg impedance in ohm
     */
    public HTPeopleGeneral(double weightKg, double heightCm, int sex, int age, int impedance) {
        this.weightKg = weightKg;
        this.heightCm = heightCm;
        this.sex = sex;
        this.age = age;
        this.htZTwoLegs = impedance;
    }

    /**
     * Checks the inputs and, when they are valid, fills the result fields.
     *
     * @return ERROR_NONE, or the ERROR_ code of the first input out of range (results then stay 0)
     */
    public int getBodyfatParameters() {
        int error = checkInputs();
        if (error != ERROR_NONE) {
            return error;
        }
        boolean male = sex == 1;
        double heightM = heightCm / 100.0;
        double r = htZTwoLegs;

        htBMI = weightKg / (heightM * heightM);
        htBMR = (int) Math.round(10.0 * weightKg + 6.25 * heightCm - 5.0 * age + (male ? 5.0 : -161.0));

        double index = heightCm * heightCm / r;
        double ffm = male
                ? -10.678 + 0.652 * index + 0.262 * weightKg + 0.015 * r
                : -9.529 + 0.696 * index + 0.168 * weightKg + 0.016 * r;
        ffm = Math.max(0.0, Math.min(weightKg, ffm));

        double water = WATER_SHARE_OF_FFM * ffm;
        double mineral = MINERAL_SHARE_OF_FFM * ffm;
        htBodyfatPercentage = (weightKg - ffm) / weightKg * 100.0;
        htWaterPercentage = water / weightKg * 100.0;
        htBoneKg = mineral;
        htMuscleKg = ffm - mineral;
        htProteinPercentage = (ffm - water - mineral) / weightKg * 100.0;
        htVFAL = 0;
        htBodyAge = age;
        return ERROR_NONE;
    }

    private int checkInputs() {
        if (age < 6 || age > 99) {
            return ERROR_AGE;
        }
        if (heightCm < 90 || heightCm > 220) {
            return ERROR_HEIGHT;
        }
        if (weightKg < 10 || weightKg > 250) {
            return ERROR_WEIGHT;
        }
        if (sex != 0 && sex != 1) {
            return ERROR_SEX;
        }
        if (htZTwoLegs < 100 || htZTwoLegs > 1500) {
            return ERROR_IMPEDANCE;
        }
        return ERROR_NONE;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "HTPeopleGeneral{weight=%.2fkg, height=%.1fcm, sex=%d, age=%d, impedance=%.0f}",
                weightKg, heightCm, sex, age, htZTwoLegs);
    }
}
