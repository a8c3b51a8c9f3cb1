/*
 * Turns live run data into spoken coaching by deciding which prompt is due and calling
 * ISportsSpeechAssistant. Repeatable prompts (pace, cadence, heart rate, shoes) go through
 * playSpeech, which allows each type at most once per five-minute cooldown. One-off announcements
 * (distance milestones, personal bests, goal countdowns, encouragement) go through
 * triggerMilestone, which records each id so it is spoken once. handleSportState runs the goal,
 * personal-best and distance checks in that order, so a personal best is recorded before the
 * matching milestone can mute its own encouragement. Personal bests arrive asynchronously into a
 * static list, and destroy nulls the shared static state so later calls are silently dropped.
 */
package net.tortara.runtopia.app.sports.speech;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.List;

import net.tortara.runtopia.app.me.manager.MeInfoManager;
import net.tortara.runtopia.app.sports.setting.SportsSettingHelper;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MathExtend;
import net.tortara.runtopia.lib.model.MyPersonalBestBean;
import net.tortara.runtopia.lib.model.sport.SportsState;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Smart coach voice prompts: pace, cadence, heart rate, shoes,
 * distance milestones, personal bests and goal countdowns.
 */
public class SmartCoachStrategy implements IRunningStateStrategy, MeInfoManager.OnUserPersonalBestsCallBack {
    public static final String TAG = "SmartCoachStrategy";
    /**
     * Static, so it survives between instances; it stays null until onUserPBestsSuccess runs, and
     * until then collectPbIds returns null and no personal-best prompt is given.
     */
    public static List<MyPersonalBestBean> personalBests;
    /**
     * Keyed by a SPEECH_* type, holding the time in milliseconds the prompt last played; replaced
     * by each constructor and nulled by destroy.
     */
    public static SparseArray<Long> lastSpeechTimes;
    /**
     * MILESTONE_*, PB_*, COUNTDOWN_* and ENCOURAGE_CODE ids already spoken; an id in here is never
     * announced again until a new instance replaces the set.
     */
    public static HashSet<Integer> announcedIds;
    public int unitType;
    public ISportsSpeechAssistant speechAssistant;
    public boolean enabled = false;
    /**
     * Compared against state.duration; pace and cadence checks stay silent while duration is below
     * it.
     */
    public long warmupDuration = 10 * 60L;
    public int paceMinThreshold;
    public int paceMaxThreshold;
    public int cadenceThreshold;
    /**
     * paceSum and paceSampleCount accumulate the current pace bucket and are reset each time
     * checkPaceDeviation closes a bucket.
     */
    public float paceSum = 0f;
    public int paceSampleCount;
    /**
     * The duration at which the last pace bucket closed; starting at 0 means the first check after
     * warm-up closes an empty bucket at once.
     */
    public long lastCheckTime;

    /**
     * Thresholds come from the first three entries of getSpeechCustom2, in the order minimum pace,
     * maximum pace, cadence. enabled is set last so prompts are allowed only once setup has run.
     */
    public SmartCoachStrategy(Context context, ISportsSpeechAssistant speechAssistant) {
        this.speechAssistant = speechAssistant;
        lastSpeechTimes = new SparseArray<>();
        announcedIds = new HashSet<>();
        unitType = CommonUtil.getUnitPreference(context);
        int[] ints = SportsSettingHelper.getInstance().init(context).getSpeechCustom2();
        paceMinThreshold = ints[0];
        paceMaxThreshold = ints[1];
        cadenceThreshold = ints[2];
        // Personal bests are requested only when no earlier instance has already loaded the static
        // list.
        if (personalBests == null) {
            requestPersonalBests(context);
        }
        enabled = true;
    }

    /**
     * Does nothing when there is no logged-in user; otherwise the result comes back through
     * onUserPBestsSuccess or one of the error callbacks.
     */
    private void requestPersonalBests(Context context) {
        if (MyApplication.getUserInfo() != null) {
            MeInfoManager.loadPersonalBestsFor(context, MyApplication.getUserInfo().getUser_id(), MyPersonalBestBean.class, this);
        }
    }

    @Override
    public void reloadParam() {
        // When the helper returns null or an empty array the previous thresholds are kept.
        int[] ints = SportsSettingHelper.getInstance().getSpeechCustom2();
        if (ints != null && ints.length > 0) {
            paceMinThreshold = ints[0];
            paceMaxThreshold = ints[1];
            cadenceThreshold = ints[2];
        }
    }

    /**
     * Keys for playSpeech and its cooldown map; they only need to be distinct from one another.
     */
    public static final int SPEECH_PACE_MIN = 0;
    public static final int SPEECH_PACE_MAX = 1;
    public static final int SPEECH_CADENCE_SLOW = 2;
    public static final int SPEECH_HEART_RATE_ZONE_1 = 3;
    public static final int SPEECH_HEART_RATE_ZONE_2 = 4;
    public static final int SPEECH_HEART_RATE_ZONE_4 = 5;
    public static final int SPEECH_HEART_RATE_ZONE_5 = 6;
    public static final int SPEECH_HEART_RATE_ZONE_3 = 7;
    public static final int SPEECH_SHOE_OUT_FOOT = 8;
    public static final int SPEECH_SHOE_OVER_BACK_ON_STEP = 9;

    /**
     * MILESTONE_*, PB_*, ENCOURAGE_CODE and COUNTDOWN_* share announcedIds, so their values must
     * stay distinct across all four groups (0 to 18 here).
     */
    public static final int MILESTONE_0 = 0;
    public static final int MILESTONE_1 = 1;
    public static final int MILESTONE_2 = 2;
    public static final int MILESTONE_3 = 3;
    public static final int MILESTONE_4 = 4;
    public static final int MILESTONE_5 = 5;
    public static final int MILESTONE_6 = 6;

    public static final int PB_3K = 7;
    public static final int PB_5K = 8;
    public static final int PB_10K = 9;
    public static final int PB_HALF_MARATHON = 10;//半程马拉松
    public static final int PB_MARATHON = 11;//马拉松
    public static final int PB_DISTANCE = 12;//距离
    public static final int PB_DURATION = 13;

    public static final int ENCOURAGE_CODE = 14;

    public static final int COUNTDOWN_2 = 15;
    public static final int COUNTDOWN_3 = 16;
    public static final int COUNTDOWN_0 = 17;
    public static final int COUNTDOWN_1 = 18;

    /**
     * Five minutes in milliseconds, matched against System.currentTimeMillis in playSpeech.
     */
    public static final int SPEECH_COOLDOWN_MILLIS = 5 * 60 * 1000;
    /**
     * Six bounds forming five heart-rate bands; both ends of each band are exclusive.
     */
    public static final int[] heartRateZones = {95, 114, 133, 152, 172, 190};

    @Override
    public void overOutFoot(int value) {
        playSpeech(SPEECH_SHOE_OUT_FOOT);
    }

    @Override
    public void overBackOnStep(int value) {
        playSpeech(SPEECH_SHOE_OVER_BACK_ON_STEP);
    }


    @Override
    public void destroy() {
        // Clearing the static collections makes playSpeech and triggerMilestone return without
        // speaking, even for instances still holding a reference.
        enabled = false;
        if (speechAssistant != null) {
            speechAssistant.destroy();
        }
        personalBests = null;
        lastSpeechTimes = null;
        announcedIds = null;
    }

    @Override
    public void handleSportState(SportsState state) {
        if (speechAssistant == null || state == null) {
            return;
        }
        // Both the strategy and the current state must allow smart coaching before any check runs.
        if (!enabled || !state.enableSmartCoach) {
            return;
        }
        // States 3 and 4 produce no prompts at all.
        if (state.state == 3 || state.state == 4) {
            return;
        }
        checkPaceDeviation(state);
        checkGoalMilestone(state);
        checkPbMilestones(state);
        checkDistanceMilestone(state);
        // Encouragement is a one-off: once duration passes 20000 or distance passes 4500 it is
        // spoken, and announcedIds blocks it afterwards.
        if (state.duration > 20 * 1000 || state.distance > 4500) {
            triggerMilestone(ENCOURAGE_CODE);
        }
    }

    /**
     * Only the largest threshold reached is tried on each call, so a lower milestone skipped by a
     * jump in distance is never spoken. The three longest thresholds use the raw distance; the
     * shorter ones use a value scaled by 0.62137 when unitType is 1.
     */
    private void checkDistanceMilestone(SportsState state) {
        int distance = state.distance;
        if (distance >= 42195) {
            triggerMilestone(MILESTONE_0);
            return;
        }
        if (distance >= 21097.5) {
            triggerMilestone(MILESTONE_1);
            return;
        }
        if (distance >= 15600) {
            triggerMilestone(MILESTONE_2);
            return;
        }
        // Example with unitType 1: distance 8000 gives dis 4970, which passes 3000 but not 5000,
        // so MILESTONE_4 fires; distance 9700 gives 6027, which reaches MILESTONE_6.
        int dis = unitType == 0 ? distance : (int) (distance * 0.62137);
        if ((unitType == 1 && dis >= 6000) || (unitType == 0 && dis >= 10000)) {
            triggerMilestone(MILESTONE_6);
            return;
        }
        if (dis >= 5000) {
            triggerMilestone(MILESTONE_5);
            return;
        }
        if (dis >= 3000) {
            triggerMilestone(MILESTONE_4);
            return;
        }
        if (dis >= 2000) {
            triggerMilestone(MILESTONE_3);
        }
    }


    /**
     * Unlike handleSportState, this path applies no enabled or smart-coach gate; triggerMilestone
     * still blocks repeats.
     */
    @Override
    public void reachMileStone(SportsState state) {
        checkGoalMilestone(state);
        checkDistanceMilestone(state);
    }

    @Override
    public void handelHeartR(int heartR) {
        if (!enabled) {
            return;
        }
        // Example: 120 lies between 114 and 133 and plays variant 1; 140 plays variant 3, 160
        // variant 4 and 180 variant 2. Values of 95 or less, 190 or more, or equal to a bound
        // match no branch and play nothing.
        if ((heartRateZones[0] < heartR && heartR < heartRateZones[1])) {
            playSpeech(SPEECH_HEART_RATE_ZONE_1);
        } else if ((heartRateZones[1] < heartR && heartR < heartRateZones[2])) {
            playSpeech(SPEECH_HEART_RATE_ZONE_2);
        } else if ((heartRateZones[2] < heartR && heartR < heartRateZones[3])) {
            playSpeech(SPEECH_HEART_RATE_ZONE_4);
        } else if ((heartRateZones[3] < heartR && heartR < heartRateZones[4])) {
            playSpeech(SPEECH_HEART_RATE_ZONE_5);
        } else if ((heartRateZones[4] < heartR && heartR < heartRateZones[5])) {
            playSpeech(SPEECH_HEART_RATE_ZONE_3);
        }

    }

    /**
     * Reads state directly with no null or enabled check; below the cadence threshold after
     * warm-up it asks for a slow-cadence prompt, which the cooldown limits to one per five
     * minutes.
     */
    @Override
    public void handleCadence(SportsState state) {
        if (state.duration < warmupDuration) {
            return;
        }
        if (state.cadence < cadenceThreshold) {
            playSpeech(SPEECH_CADENCE_SLOW);
        }
    }

    /**
     * Goal type 1 counts down near a distance goal and type 2 near a duration goal; any other type
     * does nothing.
     */
    private void checkGoalMilestone(SportsState state) {
        switch (state.goalType) {
            case 1:
                // Reads the unit preference afresh from the application rather than using
                // unitType.
                int unitPreference = CommonUtil.getUnitPreference(MyApplication.getInstance());
                // Example: goal 5000 with unit 0 fires COUNTDOWN_2 once distance exceeds 4500.
                // Goals under 2000 fall through to the unit 1 test, which a unit 0 user never
                // passes.
                if (unitPreference == 0 && state.goalValue >= 2000) {
                    if (state.distance > state.goalValue - 500) {
                        triggerMilestone(COUNTDOWN_2);
                    }
                    return;
                }
                if (unitPreference == 1 && MathExtend.multiplyDouble(state.goalValue, 0.62137) > 2000) {
                    // The margin is MathExtend.divideDefault(500.0, 0.62137) rather than a flat
                    // 500, and this branch fires COUNTDOWN_3.
                    if (state.distance > state.goalValue - MathExtend.divideDefault(500.0, 0.62137)) {
                        triggerMilestone(COUNTDOWN_3);
                    }
                }
                break;
            case 2:
                // Only goals of 1800 or more get countdowns. Example with goal 1800: at duration
                // 1250 there are 550 left, so COUNTDOWN_0 plays; at 1550 there are 250 left, so
                // COUNTDOWN_1 plays. If the remainder first appears under 300, COUNTDOWN_0 is
                // never spoken.
                if (state.goalValue >= 30 * 60) {
                    if (state.goalValue - state.duration < 5 * 60) {
                        triggerMilestone(COUNTDOWN_1);
                    } else {
                        if (state.goalValue - state.duration < 10 * 60) {
                            triggerMilestone(COUNTDOWN_0);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Gate for repeatable prompts: a type that played within the last SPEECH_COOLDOWN_MILLIS is
     * dropped.
     */
    private void playSpeech(int type) {
        if (lastSpeechTimes == null) {
            return;
        }
        // SparseArray.get gives null for a type that has never played, which skips the cooldown
        // test.
        Long lastTime = lastSpeechTimes.get(type);
        if (lastTime != null) {
            if ((System.currentTimeMillis() - lastTime) < SPEECH_COOLDOWN_MILLIS) {
                return;
            }
        }
        boolean play = true;
        switch (type) {
            case SPEECH_PACE_MIN:
                speechAssistant.paceMin();
                break;
            case SPEECH_PACE_MAX:
                speechAssistant.paceMax();
                break;
            case SPEECH_CADENCE_SLOW:
                speechAssistant.cadenceSlow();
                break;
            case SPEECH_HEART_RATE_ZONE_1:
                speechAssistant.playHeartRSpeech(0);
                break;
            case SPEECH_HEART_RATE_ZONE_2:
                speechAssistant.playHeartRSpeech(1);
                break;
            case SPEECH_HEART_RATE_ZONE_3:
                speechAssistant.playHeartRSpeech(2);
                break;
            case SPEECH_HEART_RATE_ZONE_4:
                speechAssistant.playHeartRSpeech(3);
                break;
            case SPEECH_HEART_RATE_ZONE_5:
                speechAssistant.playHeartRSpeech(4);
                break;
            case SPEECH_SHOE_OUT_FOOT:
                speechAssistant.playShoesSpeech(0);
                break;
            case SPEECH_SHOE_OVER_BACK_ON_STEP:
                speechAssistant.playShoesSpeech(1);
                break;
            default:
                play = false;
        }
        // The timestamp is stored only for a recognised type, so an unknown code neither speaks
        // nor starts a cooldown.
        if (play) {
            lastSpeechTimes.put(type, System.currentTimeMillis());
        }
    }

    /**
     * Each id is spoken at most once. It is added to announcedIds even when the call to the
     * assistant is skipped.
     */
    private void triggerMilestone(int type) {
        if (announcedIds == null || announcedIds.contains(type)) {
            return;
        }
        boolean play;
        switch (type) {
            case PB_HALF_MARATHON:
                speechAssistant.reachPB(4);
                play = true;
                break;
            case PB_MARATHON:
                speechAssistant.reachPB(3);
                play = true;
                break;
            case PB_DISTANCE:
                speechAssistant.reachPB(5);
                play = true;
                break;
            case PB_DURATION:
                speechAssistant.reachPB(6);
                play = true;
                break;
            // If the matching personal best (here PB_10K) was already announced on this run, the
            // milestone cheer is not spoken but the milestone is still recorded; MILESTONE_4, 5, 0
            // and 1 follow the same rule with their own personal best.
            case MILESTONE_6:
                if (!announcedIds.contains(PB_10K)) {
                    speechAssistant.milestoneEncourage(3);
                }
                play = true;
                break;
            case PB_3K:
                speechAssistant.reachPB(0);
                play = true;
                break;
            case PB_5K:
                speechAssistant.reachPB(1);
                play = true;
                break;
            case PB_10K:
                speechAssistant.reachPB(2);
                play = true;
                break;
            case ENCOURAGE_CODE:
                speechAssistant.encourage();
                play = true;
                break;
            case MILESTONE_3:
                speechAssistant.milestoneEncourage(0);
                play = true;
                break;
            case MILESTONE_4:
                if (!announcedIds.contains(PB_3K)) {
                    speechAssistant.milestoneEncourage(1);
                }
                play = true;
                break;
            case MILESTONE_5:
                if (!announcedIds.contains(PB_5K)) {
                    speechAssistant.milestoneEncourage(2);
                }
                play = true;
                break;
            case MILESTONE_0:
                if (!announcedIds.contains(PB_MARATHON)) {
                    speechAssistant.milestoneEncourage(6);
                }
                play = true;
                break;
            case MILESTONE_1:
                if (!announcedIds.contains(PB_HALF_MARATHON)) {
                    speechAssistant.milestoneEncourage(5);
                }
                play = true;
                break;
            case MILESTONE_2:
                speechAssistant.milestoneEncourage(4);
                play = true;
                break;
            case COUNTDOWN_0:
                speechAssistant.countingDown(0);
                play = true;
                break;
            case COUNTDOWN_1:
                speechAssistant.countingDown(1);
                play = true;
                break;
            case COUNTDOWN_2:
                speechAssistant.countingDown(2);
                play = true;
                break;
            case COUNTDOWN_3:
                speechAssistant.countingDown(3);
                play = true;
                break;
            default:
                play = false;
        }
        if (play) {
            announcedIds.add(type);
        }
    }

    /**
     * Translates the rank codes from collectPbIds into PB_* ids: 1 to PB_5K, 2 to PB_10K, 3 to
     * half marathon, 4 to marathon, 5 to distance, 6 to PB_3K and 7 to duration; any other code is
     * ignored.
     */
    private void checkPbMilestones(SportsState state) {
        HashSet<Integer> ids = collectPbIds(personalBests, state.distance, state.duration);
        if (ids == null || ids.size() == 0) {
            return;
        }
        for (int code : ids) {
            int type = -1;
            switch (code) {
                case 1:
                    type = PB_5K;
                    break;
                case 2:
                    type = PB_10K;
                    break;
                case 3:
                    type = PB_HALF_MARATHON;
                    break;
                case 4:
                    type = PB_MARATHON;
                    break;
                case 5:
                    type = PB_DISTANCE;
                    break;
                case 6:
                    type = PB_3K;
                    break;
                case 7:
                    type = PB_DURATION;
                    break;
                default:
                    break;

            }
            if (type != -1) {
                triggerMilestone(type);
            }
        }
    }

    /**
     * Returns null until personal bests have loaded, otherwise a set of rank codes; -1 from
     * MeInfoManager means no record was matched.
     */
    private HashSet<Integer> collectPbIds(List<MyPersonalBestBean> personalBests, int distance, long duration) {
        if (personalBests == null) {
            return null;
        }
        HashSet<Integer> hashSet = new HashSet<>();
        int distanceType = -1;
        // Picks only the longest race distance reached whose personal best is not yet announced.
        // Example: at 12000 with PB_10K unannounced this gives type 2; once PB_10K is announced
        // the same distance falls through to type 1 for 5K.
        if (distance >= 42195 && !announcedIds.contains(PB_MARATHON)) {
            distanceType = 4;
        } else if (distance >= 21097.5 && !announcedIds.contains(PB_HALF_MARATHON)) {
            distanceType = 3;
        } else if (distance >= 10000 && !announcedIds.contains(PB_10K)) {
            distanceType = 2;
        } else if (distance >= 5000 && !announcedIds.contains(PB_5K)) {
            distanceType = 1;
        } else if (distance >= 3000 && !announcedIds.contains(PB_3K)) {
            distanceType = 6;
        }
        if (distanceType != -1) {
            int durationRank = MeInfoManager.findRecordRank(personalBests, duration, distanceType);
            if (durationRank != -1) {
                hashSet.add(durationRank);
            }
        }
        // Duration and overall distance records are checked separately, only after duration passes
        // 180 and distance passes 1000.
        if (!announcedIds.contains(PB_DURATION) && duration > 3 * 60) {
            int durationRank = MeInfoManager.findRecordRank(personalBests, duration, 7);
            if (durationRank != -1) {
                hashSet.add(durationRank);
            }
        }
        if (!announcedIds.contains(PB_DISTANCE) && distance > 1000) {
            int distanceRank = MeInfoManager.findDistanceRank(personalBests, distance);
            if (distanceRank != -1) {
                hashSet.add(distanceRank);
            }
        }
        return hashSet;
    }


    @Override
    public void onDataErr(String msg) {
        Logger.error(TAG, "get pb onDataErr" + msg);
    }

    @Override
    public void onNoNet(String msg) {
        Logger.error(TAG, "get pb onNoNet" + msg);
    }

    @Override
    public void onNetErr(String msg) {
        Logger.error(TAG, "get pb onNetErr" + msg);
    }

    @Override
    public void onUserPBestsSuccess(List<MyPersonalBestBean> arr) {
        // Stored in the static field, so later instances reuse the list and skip the request.
        personalBests = arr;
    }


    /**
     * Averages pace in buckets that close once more than 30 has passed since lastCheckTime, then
     * compares the average with the two thresholds.
     */
    private void checkPaceDeviation(SportsState state) {
        long sec = state.duration;
        if (sec < warmupDuration) {
            return;
        }
        float pace = state.currentPace;
        // A zero pace is left out, so it cannot pull the average down.
        if (pace == 0) {
            return;
        }
        long elapsed = sec - lastCheckTime;
        // A second call at the same duration is ignored so one reading is not counted twice.
        if (elapsed == 0) {
            return;
        }
        if (elapsed > 30) {//30s bucket
            // The sample arriving on the closing call is not added to any bucket; the new bucket
            // starts empty.
            lastCheckTime = sec;
            if (paceSampleCount == 0) {
                return;
            }
            // The average is paceSum over paceSampleCount, worked out by
            // MathExtend.divideDoubleScaled; paceSampleCount is always above zero here because of
            // the check just before.
            double avgPace = MathExtend.divideDoubleScaled(paceSum, paceSampleCount, 1);
            //超过阈值报警且默认锻炼前10分钟不播报
            if (avgPace > paceMaxThreshold) {
                //配速过快
                playSpeech(SPEECH_PACE_MAX);
            } else if (avgPace < paceMinThreshold) {
                //配速过慢
                playSpeech(SPEECH_PACE_MIN);
            }
            // Resetting here starts the next bucket, whether or not a prompt was spoken.
            paceSum = 0;
            paceSampleCount = 0;
            return;
        }
        paceSampleCount++;
        paceSum += pace;
    }

}
