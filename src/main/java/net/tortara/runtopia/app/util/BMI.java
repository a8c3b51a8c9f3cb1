/*
 * Weight over the square of height/100, rounded half-up to one place: 70 and 175 give 70 / 3.0625
 * = 22.857, so 22.9.
 */
package net.tortara.runtopia.app.util;

import java.math.BigDecimal;

/**
 * BMI 计算，身高为 0 或负数时返回 -1
 */
public class BMI {

    public static float calculateBmi(float weight, float height) {
        if (height <= 0) {
            return -1;
        }
        float h = height / 100;
        return new BigDecimal((float) (weight / Math.pow(h, 2))).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
