/*
 * Estimates energy for a walk, run or ride as weight times 1.05 times distance times a factor
 * worked out from speed. Walking and running use a factor linear in speed; riding uses a flat 4.0
 * below speed 16 and a linear factor above it. A null or unknown sport type counts as running.
 */
package net.tortara.runtopia.lib.common.util.algorithm;

import net.tortara.runtopia.lib.model.sport.SportsDataType;

public class EnergyControler {

    public static final float CALORIE_FACTOR = 1.05f;
    public static final int WALK_TYPE = 0;
    public static final int RUN_TYPE = 1;
    public static final int RIDING_TYPE = 2;

    public static float calcEnergy(SportsDataType type, float weight, float distance, float speed) {
        return computeEnergy(getTypeCode(type), weight, distance, speed);
    }

    public static float calcRunFactor(float speed){
        // Example: speed 10 gives 10.53172 minus 0.474576, about 10.06.
        return (float) (speed * 1.053172 - 0.474576);
    }

    public static float calcWalkFactor(float speed){
        return (float) (speed * 1.242742 - 2.0);
    }

    public static float calcRidingFactor(float speed){
        if (speed < 16){
            return 4.0f;
        } else {
            // speed >= 16
            return (float) (speed * 0.745645 - 8.0);
        }
    }

    public static int getTypeCode(SportsDataType type) {
        if (type == null || type == SportsDataType.Run){
            return RUN_TYPE;
        } else if (type == SportsDataType.Walk){
            return WALK_TYPE;
        } else if (type == SportsDataType.Riding){
            return RIDING_TYPE;
        }
        return RUN_TYPE;
    }

    public static float computeEnergy(int typeCode, float weight, float distance, float speed) {
        // A type code other than the three constants leaves the factor at 0, so the energy is 0.
        float factor = 0;
        switch (typeCode){
            case WALK_TYPE:
                factor = calcWalkFactor(speed);
                break;
            case RUN_TYPE:
                factor = calcRunFactor(speed);
                break;
            case RIDING_TYPE:
                factor = calcRidingFactor(speed);
                break;
        }
        return weight * CALORIE_FACTOR * distance * factor;
    }

    public static float calculateCalories(SportsDataType type, float weight, float distance, float speed) {
        return calcEnergy(type, weight, distance, speed);
    }
}
