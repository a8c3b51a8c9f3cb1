/*
 * Derives workout figures from the signed-in user's profile. Calories come from the energy model,
 * given sport type, weight, duration and average speed. Step distance uses a stride of 0.45 times
 * the height in meters, and both step distance and height return 0 when no user info is loaded.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager;

import net.tortara.runtopia.lib.common.util.UserUtil;
import net.tortara.runtopia.lib.common.util.algorithm.EnergyControler;
import net.tortara.runtopia.lib.ui.MyApplication;

public class SportDataCalculator {
    public static float calculateCalories(float duration, float distance, int sportType) {
        float weight = UserUtil.getUserWeight();
        // Duration is taken in seconds and distance in meters, so averageSpeed is in km/h; e.g.
        // 1800 s and 5000 m give 0.5 h and 10 km/h.
        float durationHour = duration / 3600;
        float averageSpeed = distance / 1000 / durationHour;

        return Math.abs(EnergyControler.computeEnergy(sportType, weight, durationHour, averageSpeed));
    }

    /**
     * 根据步数计算运动距离
     */
    public static float getDistanceBySteps(int steps) {
        if (MyApplication.getUserInfo() == null) {
            return 0;
        }
        return steps * (getHeightMeters() * 0.45f);
    }

    /**
     * 得到以米为单位的身高
     */
    public static float getHeightMeters() {

        if (MyApplication.getUserInfo() == null) {
            return 0;
        }
        float height = 0;
        // Height is read as centimeters or inches depending on this flag; 39.37 inches make a
        // meter, so 70 in gives about 1.78 m.
        if (MyApplication.isGoogleServicesAvailable())//身高以厘米保存
            height = MyApplication.getUserInfo().getHeight() / 100.0f;
        else//身高以英寸保存
            height = (float) (MyApplication.getUserInfo().getHeight() / 39.37);

        return height;
    }
}
