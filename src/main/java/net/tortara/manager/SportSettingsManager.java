package net.tortara.manager;

import java.text.DecimalFormat;

import net.tortara.R;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.SharePreUtil;

/**
 * 类说明： 跑步单例
 */
public class SportSettingsManager {
    private static SportSettingsManager instance;
    public static final int UNIT_KM = 0, UNIT_MILE = 1;
    /**
     * These values match the cases 0, 1 and 2 in getGoalName.
     */
    public static final int GOAL_NONE = 0, GOAL_DISTANCE = 1, GOAL_DURATION = 2;
    public static final int FULL_MARATHON_METERS = 42195;
    public static final int HALF_MARATHON_METERS = 21097;

    private SportSettingsManager() {
    }

    /**
     * The whole method is synchronized, so only one instance is ever created.
     */
    public static synchronized SportSettingsManager getInstance() {
        if (instance == null) {
            synchronized (SportSettingsManager.class) {
                if (instance == null)
                    instance = new SportSettingsManager();
            }
        }
        return instance;
    }

    public void setGoalValue(int value) {
        SharePreUtil.getInstance(MyApplication.getContext()).setGoalValue(value);
    }

    public int getGoalType() {
        return SharePreUtil.getInstance(MyApplication.getContext()).getGoalType();
    }

    public int getGoalValue() {
        return SharePreUtil.getInstance(MyApplication.getContext()).getGoalValue();
    }

    /**
     * An unknown goal type yields an empty name.
     */
    public String getGoalName() {
        String name = "";
        switch (getGoalType()) {
            case 0:
                name = MyApplication.getContext().getString(R.string.no_goal);
                break;
            case 1:
                name = MyApplication.getContext().getString(R.string.ldistance);
                break;
            case 2:
                name = CommonUtil.formatTitle(MyApplication.getContext().getString(R.string.duration));
                break;
            default:
                break;
        }
        return name;
    }

    private String formatNumber(float number) {
        // This keeps at most one decimal: 3.0 gives "3" and 3.14 gives "3.1".
        return new DecimalFormat("#.#").format(number);
    }

    public String formatDistance(int meters) {
        // Exact marathon distances show their names before any unit conversion.
        if (meters == HALF_MARATHON_METERS)
            return CommonUtil.formatTitle(MyApplication.getContext().getResources().getString(R.string.halfma));
        if (meters == FULL_MARATHON_METERS)
            return CommonUtil.formatTitle(MyApplication.getContext().getResources().getString(R.string.fullma));
        if (CommonUtil.getDistanceUnit(MyApplication.getContext()) == UNIT_MILE)
            return formatNumber(1.0f * meters / 1608) + MyApplication.getContext().getResources().getString(R.string.mi);
        // The km branch has no rounding and prints the float as-is: 5000 gives "5.0", and 1500
        // gives "1.5".
        return meters / 1000f + MyApplication.getContext().getResources().getString(R.string.km);
    }

    public String formatDuration(int seconds) {
        // Integer division truncates: 90 s shows 1 minute, and anything under 60 s shows 0.
        int minutes = seconds / 60;
        return minutes + MyApplication.getContext().getResources().getString(R.string.minute);
    }

    public String getGoalText() {
        int goalType = getGoalType();
        int goalValue = getGoalValue();
        String result = "";
        if (goalType == GOAL_DISTANCE) {
            result = formatDistance(goalValue);
        } else if (goalType == GOAL_DURATION) {
            // Duration goal values are stored in seconds; distance goals are stored in meters.
            result = formatDuration(goalValue);
        } else {
            result = MyApplication.getContext().getString(R.string.nogoalvalue);
        }
        return result;
    }

    public void setGoalType(int goalType) {
        SharePreUtil.getInstance(MyApplication.getContext()).setGoalType(goalType);
    }

    public void setUnit(int unit) {
        SharePreUtil.getInstance(MyApplication.getContext()).setUnit(unit);
    }

    public int getUnit() {
        return SharePreUtil.getInstance(MyApplication.getContext()).getUnit();
    }

    public String getGoalSummary() {
        // The result is the goal name, a colon, then the goal text.
        return getGoalName() + ":" + getGoalText();
    }
}
