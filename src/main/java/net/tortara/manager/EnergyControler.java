/*
 * Estimates energy as a linear factor of the steps argument multiplied by 1.05 × steplength ×
 * weight. Type 0 and type 1 use different linear factors; any other type leaves the factor, and so
 * the result, at 0.
 */
package net.tortara.manager;

public class EnergyControler {
    public static final int TYPE_DEFAULT = 0;

    private static final float scale = 1.05F;

    /**
     * For example, type 0 with steps 2, steplength 0.7 and weight 60 gives a factor of
     * 1.242742×2−2 = 0.485484, times 44.1, which is about 21.41.
     */
    public static float calculateEnergy(int type, float steplength, float weight, float steps) {
        float factor = 0;
        switch (type) {
            case TYPE_DEFAULT:
                factor = calcFactorType0(steps);
                break;
            case 1:
                factor = calcFactorType1(steps);
                break;
            default:
                break;
        }
        float rs = factor * (scale * steplength * weight);
        return rs;
    }

    private static float calcFactorType1(float stepLength) {
        return (float) (1.053172 * stepLength - 0.474576);
    }

    private static float calcFactorType0(float stepLength) {
        return (float) (1.242742 * stepLength - 2);
    }
}
