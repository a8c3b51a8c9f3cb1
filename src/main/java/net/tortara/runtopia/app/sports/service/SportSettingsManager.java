/*
 * Holds the sport settings behind one shared instance and reads them from two stores. Goal type,
 * goal value, unit choice, metronome and smart coach flags go straight to SharePreUtil on every
 * call. The checked sport type and one SportGoal per sport type live in a SportsGoalList, which
 * loadSettings reads once and keeps in memory. Changes are made on that cached object and written
 * back whole by saveSettings, so a getter that creates a goal only persists it with the next save.
 * refreshSettings and signing out drop the cache, and the format methods turn a goal code and
 * value into display text.
 */
package net.tortara.runtopia.app.sports.service;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.cache.SportSharePreUtils;
import net.tortara.runtopia.app.home.bean.SportsGoalList;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;

/**
 * 类说明： 跑步单例
 */
public class SportSettingsManager {
    private static SportSettingsManager instance;
    public static final int UNIT_KM = 0, UNIT_MILE = 1;
    public static final int GOAL_NONE = 0, GOAL_DISTANCE = 1, GOAL_DURATION = 2;
    /**
     * Exact marathon distances in meters. A distance goal equal to one of them is shown by name
     * instead of a number.
     */
    public static final int FULL_MARATHON_METERS = 42195;
    public static final int HALF_MARATHON_METERS = 21097;

    /**
     * The signed-in user's sport settings (checked sport type and one SportGoal per type), as
     * stored by SportSharePreUtils. Loaded on first use; refreshSettings reloads it.
     */
    private SportsGoalList sportsGoalList;
    /**
     * Used by getGoalText(Context). refreshUnit sets it from the user's preference; until then it
     * keeps the last value read.
     */
    private int unit = UNIT_KM;
    private boolean needStart;
    private boolean sportRestored;

    /**
     * Receives the goal picked in SportGoalDialog: goal code 0 none, 1 distance (m), 2 duration (s),
     * 3 pace (s per km or mile), 4 speed (m per hour).
     */
    public interface GoalSelectCallBack {
        void handleGoalResult(int goalCode, int value);
    }

    private SportSettingsManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later one.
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
        SharePreUtil.getInstance(MyApplication.getContext()).saveGoalValue(value);
    }

    public int getGoalType() {
        return SharePreUtil.getInstance(MyApplication.getContext()).getGoalType();
    }

    public int getGoalValue() {
        return SharePreUtil.getInstance(MyApplication.getContext()).getGoalValue();
    }

    /**
     * Names goal types 0 to 2 from the SharePreUtil value. Any other type yields an empty string.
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
                name = CommonUtil.capitalizeFirst(MyApplication.getContext().getString(R.string.duration));
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Allows at most one decimal digit and drops a trailing zero: 3.1055 gives "3.1" and 5.0 gives
     * "5". Symbols follow the default locale.
     */
    private String formatNumber(float number) {
        return new DecimalFormat("#.#").format(number);
    }

    /**
     * Marathon values win over the unit setting. Otherwise a mile preference divides by 1610 and
     * rounds to one decimal, so 5000 gives "3.1" plus the mile label. Kilometers print the raw
     * float quotient: 5000 gives "5.0" and 1500 gives "1.5".
     */
    public String formatDistance(int meters) {
        if (meters == HALF_MARATHON_METERS)
            return CommonUtil.capitalizeFirst(MyApplication.getContext().getResources().getString(R.string.halfma));
        if (meters == FULL_MARATHON_METERS)
            return CommonUtil.capitalizeFirst(MyApplication.getContext().getResources().getString(R.string.fullma));
        if (CommonUtil.getUnitPreference(MyApplication.getContext()) == UNIT_MILE)
            return formatNumber(1.0f * meters / 1610) + MyApplication.getContext().getResources().getString(R.string.mi);
        return meters / 1000f + MyApplication.getContext().getResources().getString(R.string.km);
    }

    /**
     * Counts whole minutes only, truncated, so 90 seconds shows as 1.
     */
    public String formatDuration(int seconds) {
        int minutes = seconds / 60;
        return minutes + MyApplication.getContext().getResources().getString(R.string.minute);
    }

    /**
     * Reads the SharePreUtil goal, not the per-sport SportsGoalList. Distance values are meters
     * and duration values are seconds; any other type shows the no-goal text.
     */
    public String getGoalText() {
        int goalType = getGoalType();
        int goalValue = getGoalValue();
        String result = "";
        if (goalType == GOAL_DISTANCE) {
            result = formatDistance(goalValue);
        } else if (goalType == GOAL_DURATION) {
            result = formatDuration(goalValue);
        } else {
            result = MyApplication.getContext().getString(R.string.nogoalvalue);
        }
        return result;
    }

    public void setGoalType(int goalType) {
        SharePreUtil.getInstance(MyApplication.getContext()).saveGoalType(goalType);
    }

    public void setUnit(int unit) {
        SharePreUtil.getInstance(MyApplication.getContext()).setLastUnit(unit);
    }

    /**
     * Reads the lastIsEn flag that setUnit writes. formatDistance instead reads
     * CommonUtil.getUnitPreference.
     */
    public int getUnit() {
        return SharePreUtil.getInstance(MyApplication.getContext()).lastIsEn() ? UNIT_MILE : UNIT_KM;
    }

    public String getGoalSummary() {
        return getGoalName() + ":" + getGoalText();
    }

    /**
     * Reads the store only while the cache is empty, then returns the same object each time. A
     * missing goal list is replaced by an empty one, so callers can iterate and add without null
     * checks.
     */
    private SportsGoalList loadSettings(Context context) {
        if (sportsGoalList == null) {
            sportsGoalList = SportSharePreUtils.getInstance(context).getSportsTarget();
        }
        if (sportsGoalList.getSportGoalList() == null) {
            sportsGoalList.setSportGoalList(new ArrayList<SportsGoalList.SportGoal>());
        }
        return sportsGoalList;
    }

    /**
     * Writes the whole cached list, including goals that were created but not yet saved. With
     * nothing cached, it loads first.
     */
    public void saveSettings(Context context) {
        SportSharePreUtils.getInstance(context).setSportsTarget(loadSettings(context));
    }

    /**
     * Clearing the cache first forces a fresh read from SportSharePreUtils.
     */
    public void refreshSettings(Context context) {
        sportsGoalList = null;
        loadSettings(context);
        refreshUnit(context);
    }

    public void applyUnitSetting(Context context) {
        refreshSettings(context);
    }

    public void refreshUnit(Context context) {
        unit = CommonUtil.getUnitPreference(context);
    }

    /**
     * The checked sport type; Run until one is chosen.
     */
    public SportsDataType getSportsDataType(Context context) {
        SportsDataType type = loadSettings(context).getHasCheckedSportsType();
        return type == null ? SportsDataType.Run : type;
    }

    public SportsDataType getSportsType(Context context) {
        return getSportsDataType(context);
    }

    public SportsDataType getSportType(Context context) {
        return getSportsDataType(context);
    }

    public void setSportType(int sportType) {
        // Changes only the cached type; it is stored at the next saveSettings call.
        loadSettings(MyApplication.getInstance()).setHasCheckedSportsType(SportsDataType.getValue(sportType));
    }

    public void setSportsType(Context context, SportsDataType sportsType) {
        loadSettings(context).setHasCheckedSportsType(sportsType);
        saveSettings(context);
    }

    public void saveSportsType(Context context, SportsDataType sportsType) {
        setSportsType(context, sportsType);
    }

    /**
     * The stored goal of the given type; a type without one gets a new goal with the defaults.
     */
    public SportsGoalList.SportGoal getSportGoal(Context context, SportsDataType sportsType) {
        // Returns the first non-null goal of the type as the live cached object, so changes made
        // to it reach the next save.
        for (SportsGoalList.SportGoal goal : loadSettings(context).getSportGoalList()) {
            if (goal != null && goal.getSportsType() == sportsType) {
                return goal;
            }
        }
        // A missing goal is added to the cache but is not stored until saveSettings runs.
        SportsGoalList.SportGoal goal = new SportsGoalList.SportGoal(sportsType);
        loadSettings(context).getSportGoalList().add(goal);
        return goal;
    }

    /**
     * The goal of the checked sport type.
     */
    public SportsGoalList.SportGoal getSportGoal(Context context) {
        return getSportGoal(context, getSportsDataType(context));
    }

    public SportsGoalList.SportGoal getCurrentSportGoal(Context context) {
        return getSportGoal(context);
    }

    public SportsGoalList.SportGoal getSportSetting(Context context) {
        return getSportGoal(context);
    }

    public SportsGoalList.SportGoal getSportSettings(Context context) {
        return getSportGoal(context);
    }

    public SportsGoalList.SportGoal getVoiceSettings(Context context) {
        return getSportGoal(context);
    }

    public void saveSportGoal(Context context, SportsDataType sportsType, SportsGoalList.SportGoal sportGoal) {
        List<SportsGoalList.SportGoal> goals = loadSettings(context).getSportGoalList();
        // Walking from the end keeps the indices valid while removing. Nulls and every goal of the
        // type are removed, so duplicates collapse into one: saving Run into [Run, null, Walk,
        // Run] leaves [Walk, new Run].
        for (int i = goals.size() - 1; i >= 0; i--) {
            if (goals.get(i) == null || goals.get(i).getSportsType() == sportsType) {
                goals.remove(i);
            }
        }
        // The passed goal is tagged with the type it is saved under, whatever type it carried
        // before.
        sportGoal.setSportsType(sportsType);
        goals.add(sportGoal);
        saveSettings(context);
    }

    /**
     * Edits the found or newly created goal in place, then stores the whole list.
     */
    public void saveGoal(Context context, SportsDataType sportsType, int goalCode, int value) {
        SportsGoalList.SportGoal goal = getSportGoal(context, sportsType);
        goal.setTargetType(goalCode);
        goal.setValue(value);
        saveSettings(context);
    }

    /**
     * Removes the goal of the checked sport type.
     */
    public void clearGoal(Context context) {
        saveGoal(context, getSportsDataType(context), GOAL_NONE, 0);
    }

    /**
     * Checks the per-sport goal of the checked type, not the SharePreUtil goal type.
     */
    public boolean hasGoal(Context context) {
        return getSportGoal(context).getTargetType() != GOAL_NONE;
    }

    /**
     * {goal code, value} of the given sport type.
     */
    public int[] getGoalSettings(Context context, SportsDataType sportsType) {
        SportsGoalList.SportGoal goal = getSportGoal(context, sportsType);
        return new int[]{goal.getTargetType(), goal.getValue()};
    }

    public void setVoiceIndex(Context context, SportsDataType sportsType, int voiceIndex) {
        getSportGoal(context, sportsType).setVoiceIndex(voiceIndex);
        saveSettings(context);
    }

    /**
     * Voice prompts of the checked sport type.
     */
    public boolean isSpeechEnabled() {
        // Uses the application instance as the context, so it can be called without one.
        return getSportGoal(MyApplication.getInstance()).isHasOpenVoice();
    }

    public boolean isMetronomeEnabled() {
        return SharePreUtil.getInstance(MyApplication.getInstance()).getMetroEnable();
    }

    public void setMetronomeEnabled(boolean enabled) {
        SharePreUtil.getInstance(MyApplication.getInstance()).saveMetroEnable(enabled);
    }

    public void setSmartCoachEnabled(boolean enabled) {
        SharePreUtil.getInstance(MyApplication.getInstance()).setEnableSmartCoach(enabled);
    }

    /**
     * The sport counts for the training plan when the plan page picked today's task for it
     * (TrainingDayPresenter sets it as the current plan task before opening the sport screen).
     */
    public boolean isJoinTraining() {
        return MyApplication.getAppComponent(MyApplication.getInstance()).getTrainingManager().isTodayTraining();
    }

    public boolean isJoinTrainPlan() {
        return isJoinTraining();
    }

    /**
     * True while a started sport is stored (its start time, or the indoor flag).
     */
    public boolean isSportInProgress(Context context) {
        // Either a stored start time above zero or the indoor flag counts. Both are read on every
        // call.
        return CommonUtil.getSportStartTime(context) > 0 || SportSharePreUtils.getInstance(context).isSportingIndoor();
    }

    public void setNeedStart(boolean needStart) {
        this.needStart = needStart;
    }

    public void setSportRestored(boolean sportRestored) {
        this.sportRestored = sportRestored;
    }

    /**
     * Signing out drops the loaded settings, so the next user's are read from their own keys.
     */
    public void setUserLoggedIn(boolean userLoggedIn) {
        if (!userLoggedIn) {
            sportsGoalList = null;
        }
    }

    /**
     * {value text, unit text} of a goal; the unit text is empty where the value carries its name.
     */
    public String[] formatGoalText(Context context, int goalCode, int value, int unit) {
        // unit is compared only with UNIT_MILE, so any other value formats in kilometers.
        // GOAL_NONE and unknown codes fall through to default.
        boolean imperial = unit == UNIT_MILE;
        switch (goalCode) {
            case GOAL_DISTANCE:
                // Marathon values give their name with an empty unit. Otherwise 10000 gives {"10",
                // km label} in kilometers, and 16100 gives {"10", mi label} in miles.
                if (value == HALF_MARATHON_METERS)
                    return new String[]{CommonUtil.capitalizeFirst(context.getString(R.string.halfma)), ""};
                if (value == FULL_MARATHON_METERS)
                    return new String[]{CommonUtil.capitalizeFirst(context.getString(R.string.fullma)), ""};
                return imperial ? new String[]{formatNumber(value / 1610f), context.getString(R.string.mi)}
                        : new String[]{formatNumber(value / 1000f), context.getString(R.string.km)};
            case GOAL_DURATION:
                return new String[]{String.valueOf(value / 60), context.getString(R.string.min)};
            // Pace is in seconds per unit: 330 gives 5'30", and seconds below ten get a leading
            // zero, so 65 gives 1'05". The unit text is a slash before the km or mi label.
            case 3:
                String seconds = String.valueOf(value % 60);
                if (seconds.length() == 1) {
                    seconds = "0" + seconds;
                }
                return new String[]{value / 60 + "'" + seconds + "\"",
                        "/" + context.getString(imperial ? R.string.mi : R.string.km)};
            case 4:
                // Speed is in meters per hour, cut to whole units: 12500 gives "12" KM/H, and 3219
                // in miles gives "1" MI/H.
                return imperial ? new String[]{String.valueOf(value / 1610), "MI/H"}
                        : new String[]{String.valueOf(value / 1000), "KM/H"};
            default:
                return new String[]{context.getString(R.string.nogoalvalue), ""};
        }
    }

    public String[] getGoalText(Context context, SportsDataType sportsType, int unit) {
        SportsGoalList.SportGoal goal = getSportGoal(context, sportsType);
        return formatGoalText(context, goal.getTargetType(), goal.getValue(), unit);
    }

    /**
     * The checked sport type's goal in one string, in the unit the user chose.
     */
    public String getGoalText(Context context) {
        // Refreshing first keeps the unit field in step with the current preference. The two parts
        // are joined without a space, so a 30-minute goal reads "30" followed directly by the
        // minute label.
        refreshUnit(context);
        String[] text = getGoalText(context, getSportsDataType(context), unit);
        return text[0] + text[1];
    }
}
