/*
 * Turns a stream of three-axis sensor samples into step, distance and calorie totals.
 * Step_Counter(int[]) tracks per-axis extremes, refreshes amplitude, midpoint threshold and
 * hysteresis step every 50 samples, and marks an axis pending when its smoothed level crosses the
 * threshold; only the largest-amplitude axis may then fire handleRunType. handleRunType runs a
 * state machine on runState, using intervalCount (samples since the last event) to defer, accept
 * or reject steps before adding them to currentRecord and totalRecord. Step_Counter(int) instead
 * adds a known count through calcDistance and calcCalories, whose factors updateStepFactors sets.
 * Only the axis indices and totalRecord cross a Parcel.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.sport.pedometer.icount.IPedometer;

public class Pedometer implements IPedometer, Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them; the new instance comes from the
     * constructor, so every other field, including counting state and userInfo, starts at its
     * defaults rather than the sender's values.
     */
    public static final Parcelable.Creator<Pedometer> CREATOR = new Parcelable.Creator<Pedometer>() {
        @Override
        public Pedometer createFromParcel(Parcel in) {
            Pedometer res = new Pedometer();
            res.startIndex = in.readInt();
            res.middleIndex = in.readInt();
            res.endIndex = in.readInt();
            res.totalRecord = in.readParcelable(_TOTAL_RECORD.class.getClassLoader());
            return res;
        }

        @Override
        public Pedometer[] newArray(int size) {
            return new Pedometer[size];
        }
    };

    /**
     * Called from handleRunType on every fired step event, before the interval checks decide
     * whether it counts; may be null.
     */
    public OnTimeWindowListener timeWindowListener;
    
    public interface OnTimeWindowListener {
        /**
         * 计时窗口的回调，由pedometer调用，通知其它单元 当前时间窗口内容已生成
         */
        void onTimeWindow();
    }

    /**
     * Fixed per-step distance used only by stepsToDistance, independent of userInfo.
     */
    public float stepLength = 104.97501f;

    /* pedometer parameter */
    public int startIndex = 0;
    /**
     * Axis indices into the per-axis arrays; loops run from startIndex to endIndex inclusive, so
     * all three must lie in 0..2, and the defaults cover every axis once.
     */
    public int middleIndex = 1;
    public int endIndex = 2;

    /**
     * Both bounds are counted in calls to Step_Counter(int[]) through intervalCount; handleRunType
     * overwrites minInterval with 4 or 10 on every call.
     */
    public int minInterval = 10;    // minimal interval of valid steps
    public int maxInterval = 100;    // maximal interval of valid steps
    /**
     * In state 1, accepted intervals accumulate until this many, then are credited together and
     * the state becomes 0.
     */
    public int minRunSteps = 5;    // minimal qualified run steps

    /**
     * stopCountLimit applies to too-short intervals in state 0, runCountLimit to those in state 1;
     * both are compared with invalidCount.
     */
    public int stopCountLimit = 15;
    public int runCountLimit = 15;

    public int[] peakValues = new int[3];
    public int[] valleyValues = new int[3];
    public int[] peakTimes = new int[3];
    public int[] peakCounts = new int[3];
    /**
     * Running extremes of the halved samples for the current 50-sample block; reset to 0 and 1023
     * at each block end so the next sample replaces them.
     */
    public int[] maxValues = new int[3];
    public int[] minValues = new int[3];
    public int[] lowCounts = new int[3];
    public int[] highValues = new int[3];
    /**
     * Midpoint between min and max of the last block, 500 until the first block ends.
     */
    public int[] thresholds = new int[3];

    /**
     * currentValues holds each axis's smoothed level, which moves only by at least minAmplitudes;
     * lastPeakValues holds the level it replaced, so the pair spans the latest move.
     */
    public int[] lastPeakValues = new int[]{0, 0, 0};
    public int[] currentValues = new int[]{0, 0, 0};

    /**
     * 1 when the last block's amplitude was below 5; a flagged axis cannot fire even if it
     * dominates.
     */
    public int[] noiseFlags = new int[]{0, 0, 0};
    /**
     * Set by a threshold crossing and cleared for all three axes only when the dominant axis
     * fires, so a crossing on another axis can stay pending.
     */
    public boolean[] stepPending = new boolean[]{false, false, false};
    public boolean[] windowFlags = new boolean[]{false, false, false};

    /**
     * Counts 0..49 within the current block; at 50 the per-axis statistics are recomputed.
     */
    public int sampleCount = 0;
    public int frameCount = 0;
    /**
     * amplitudes is max minus min of the last block (30 before the first) and decides the dominant
     * axis; minAmplitudes is the hysteresis step derived from it.
     */
    public int[] amplitudes = new int[3];
    public int[] minAmplitudes = new int[3];

    /* dynamic running parameters */

    public int intervalCount = 0;
    public int runStepCount = 0;
    /**
     * invalidCount counts consecutive too-short intervals, capped at 255; runState is 2 after
     * Init_Steps, 1 while collecting candidate steps and 0 while crediting each step directly.
     */
    public int invalidCount = 0;
    public int runState = 0;

    public String logTag = Pedometer.class.getName();
    public long lastTimestamp = 0;

    public int sessionSteps = 0;

    public boolean initialized = false;

    /* public data for algorithm */
    public _USER_INFO userInfo = new _USER_INFO();

    // 计步器生成的步数与距离
    public _ONE_RECORD currentRecord = new _ONE_RECORD();

    public int stepCountBase = 0;

    /**
     * 步数记录
     */
    public _TOTAL_RECORD totalRecord = new _TOTAL_RECORD();

    /**
     * Incremented when the middle axis fires, zeroed when the end axis fires, unchanged by the
     * start axis; only logged.
     */
    public int runRepeatCount = 0;

    /* pedometer self algorithm */
    public float heightFactor = 2.6f;
    /**
     * heightFactor divides height / 100 to give the per-step length in calcDistance and
     * calcCalories; speedFactor scales calories only.
     */
    public float speedFactor = 1.1f;

    public int lastRunType = -1;
    public float unitFactor;

    public Pedometer() {
        Init_Steps();
    }

    @Override
    public void Init_Steps() {
        // Extremes are primed so the first sample replaces them, thresholds return to 500,
        // amplitudes to 30 and the hysteresis step to 5; sampleCount, currentValues, stepPending,
        // noiseFlags and both records are left as they are.
        for (int i = 0; i < 3; i++) {
            this.peakValues[i] = 1;
            this.valleyValues[i] = 1;
            this.peakTimes[i] = 0;
            this.peakCounts[i] = 0;
            this.maxValues[i] = 0;
            this.minValues[i] = 1023;
            this.lowCounts[i] = 0;
            this.highValues[i] = 1023;
            this.thresholds[i] = 500;
            this.amplitudes[i] = 30;
            this.minAmplitudes[i] = 5;
        }

        this.intervalCount = 0;
        this.runStepCount = 0;
        this.invalidCount = 0;

        // State 2 makes the next fired event only restart collection, without counting it.
        this.runState = 2;
    }

    /**
     * 计步器
     */
    @Override
    public void Step_Counter(int[] param) {
        for (int nAxi = startIndex; nAxi <= endIndex; ++nAxi) {
            // Halves the caller's array in place, so any later reader of param sees halved values;
            // e.g. 801 becomes 400.
            param[nAxi] >>= 1;
            if (param[nAxi] > maxValues[nAxi]) {
                maxValues[nAxi] = param[nAxi];
            }
            if (param[nAxi] < minValues[nAxi]) {
                minValues[nAxi] = param[nAxi];
            }
        }

        // 计满50次 计算放大领，波峰阈值
        this.sampleCount++;
        this.intervalCount++;
        // Example block: max 600 and min 400 give amplitude 200, threshold 400 + 100 = 500, and
        // since 200 >= 160 the step becomes 200 / 32 = 6.
        if (sampleCount == 50) {
            this.sampleCount = 0;

            for (int nAxi = startIndex; nAxi <= endIndex; ++nAxi) {
                this.amplitudes[nAxi] = maxValues[nAxi] - minValues[nAxi];
                this.thresholds[nAxi] = this.minValues[nAxi] + (this.amplitudes[nAxi] >> 1);
                Logger.debug(logTag, "dis" + String.valueOf(nAxi) + ":" + String.valueOf(this.amplitudes[nAxi]));

                Logger.debug("dis", String.valueOf(nAxi) + ":" + String.valueOf(this.amplitudes[nAxi]));

                this.maxValues[nAxi] = 0;
                this.minValues[nAxi] = 1023;

                this.noiseFlags[nAxi] = 0;
                // The step scales with amplitude from 160 up and is fixed at 5, 3 or 2 below;
                // amplitude 12 gives step 3, amplitude 4 gives step 2 and flags the axis as noise.
                if (this.amplitudes[nAxi] >= 160) {
                    this.minAmplitudes[nAxi] = this.amplitudes[nAxi] / 32;
                } else if (this.amplitudes[nAxi] >= 20 && this.amplitudes[nAxi] < 160) {
                    this.minAmplitudes[nAxi] = 5;
                } else if (this.amplitudes[nAxi] >= 5 && this.amplitudes[nAxi] < 20) {
                    this.minAmplitudes[nAxi] = 3;
                    this.noiseFlags[nAxi] = 0;
                } else {
                    this.minAmplitudes[nAxi] = 2;
                    this.noiseFlags[nAxi] = 1;
                }
            }
        }

        for (int nAxi = startIndex; nAxi <= endIndex; ++nAxi) {

            // Hysteresis: a sample within minAmplitudes of the current level is ignored. With step
            // 5 and level 480, 483 leaves it, while 490 sets lastPeakValues to 480 and
            // currentValues to 490.
            if (param[nAxi] >= currentValues[nAxi]) {

                if ((param[nAxi] - currentValues[nAxi]) >= this.minAmplitudes[nAxi]) {

                    this.lastPeakValues[nAxi] = this.currentValues[nAxi];
                    this.currentValues[nAxi] = param[nAxi];
                }
            } else if (param[nAxi] < this.currentValues[nAxi]) {

                if ((this.currentValues[nAxi] - param[nAxi]) >= this.minAmplitudes[nAxi]) {

                    this.lastPeakValues[nAxi] = this.currentValues[nAxi];
                    this.currentValues[nAxi] = param[nAxi];
                }
            }

            // The endIndex axis counts only a fall from at or above the threshold to below it; the
            // other axes count a strict crossing in either direction, so a level exactly at the
            // threshold marks nothing on them.
            if (nAxi == endIndex) {
                if (this.lastPeakValues[nAxi] >= this.thresholds[nAxi]
                        && this.currentValues[nAxi] < this.thresholds[nAxi]) {
                    this.stepPending[nAxi] = true;
                }
            } else if (this.lastPeakValues[nAxi] > this.thresholds[nAxi]
                    && this.currentValues[nAxi] < this.thresholds[nAxi]) {
                this.stepPending[nAxi] = true;
            } else if (this.lastPeakValues[nAxi] < this.thresholds[nAxi]
                    && this.currentValues[nAxi] > this.thresholds[nAxi]) {
                this.stepPending[nAxi] = true;
            }
        }

        /* 折叠方式，只算最大值的那个算法 */
        if (amplitudes[startIndex] >= amplitudes[middleIndex]
                && amplitudes[startIndex] >= amplitudes[endIndex]) {
            // Clearing all three pending flags makes one crossing produce one event and drops
            // crossings seen on the other axes.
            if (stepPending[startIndex] == true && noiseFlags[startIndex] == 0) {
                Logger.debug(logTag, "typerun:" + String.valueOf(0));
                Logger.debug("test", String.valueOf(runRepeatCount));

                stepPending[startIndex] = false;
                stepPending[middleIndex] = false;
                stepPending[endIndex] = false;

                handleRunType(0);
            }
        } else if (amplitudes[middleIndex] >= amplitudes[startIndex]
                && amplitudes[middleIndex] >= amplitudes[endIndex]) {
            if (stepPending[middleIndex] == true && noiseFlags[middleIndex] == 0) {
                Logger.debug(logTag, "typerun:" + String.valueOf(1));
                runRepeatCount += 1;
                Logger.debug("test", String.valueOf(runRepeatCount));
                stepPending[middleIndex] = false;
                stepPending[startIndex] = false;
                stepPending[endIndex] = false;
                handleRunType(1);
            }
        } else if (amplitudes[endIndex] >= amplitudes[middleIndex]
                && amplitudes[endIndex] >= amplitudes[startIndex]) {
            if (stepPending[endIndex] == true && noiseFlags[endIndex] == 0) {
                Logger.debug("typerun:", String.valueOf(2));
                runRepeatCount = 0;
                Logger.debug(logTag, "typerun:" + String.valueOf(2));
                Logger.debug("stepdebug2", "step 5-Z");
                stepPending[endIndex] = false;
                stepPending[startIndex] = false;
                stepPending[middleIndex] = false;
                handleRunType(2);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startIndex);
        dest.writeInt(middleIndex);
        dest.writeInt(endIndex);
        dest.writeParcelable(totalRecord, flags);
    }

    /**
     * Called once per fired crossing. State 2 starts collection; otherwise an interval between
     * minInterval and maxInterval is accepted, a shorter one counts as invalid, and a longer one
     * restarts collection at one candidate step.
     */
    public void handleRunType(int type) {
        if (timeWindowListener != null) {
            timeWindowListener.onTimeWindow();
        }

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            minInterval = 4;
        } else {
            minInterval = 10;
        }

        Logger.debug("steps", "ReReg:" + String.valueOf(runState));

        // The event that leaves state 2 is not counted; it only zeroes the counters and enters
        // state 1.
        if (runState == 2) {

            runStepCount = 0;
            intervalCount = 0;
            runState = 1;
            invalidCount = 0;

        } else {
            Logger.debug("steps", "Interval:" + String.valueOf(intervalCount));
            // With defaults an interval of 10 to 100 samples is valid; both bounds are inclusive.
            if (intervalCount >= minInterval && intervalCount <= maxInterval) {
                invalidCount = 0;

                if (runState == 1) {
                    runStepCount++;

                    // With minRunSteps 5 and walk_length 70, the fifth valid interval adds 5 steps
                    // and 5 × 70 / 100 = 3.5 distance to both records; afterwards each valid step
                    // in state 0 adds 1 and 0.7.
                    if (runStepCount >= minRunSteps) {
                        runState = 0;
                        currentRecord.steps += runStepCount;
                        currentRecord.dist = (float) (currentRecord.dist + runStepCount * userInfo.walk_length / 100.0);
                        totalRecord.totalSteps += runStepCount;
                        totalRecord.totalDistance = (float) (totalRecord.totalDistance + runStepCount * userInfo.walk_length / 100.0);

                        runStepCount = 0;
                    }
                    intervalCount = 0;
                } else if (runState == 0) {

                    currentRecord.steps += 1;
                    totalRecord.totalSteps += 1;
                    currentRecord.dist = (float) (currentRecord.dist + userInfo.walk_length / 100.0);
                    totalRecord.totalDistance = (float) (totalRecord.totalDistance + userInfo.walk_length / 100.0);

                    runStepCount = 0;
                    intervalCount = 0;
                    Logger.debug("gsensor", String.valueOf(userInfo.walk_length / 100.0));
                }

            } else {
                // In state 0, reaching stopCountLimit only clears the counters and stays in state
                // 0; in state 1, reaching runCountLimit restarts collection at one candidate step.
                if (intervalCount < minInterval) {
                    if (runState == 0) {
                        if (invalidCount < 255) invalidCount++;

                        if (invalidCount >= stopCountLimit) {
                            invalidCount = 0;
                            runState = 0;
                            runStepCount = 0;
                            intervalCount = 0;
                        } else {
                            intervalCount = 0;
                        }
                    } else if (runState == 1) {
                        if (invalidCount < 255) invalidCount++;

                        if (invalidCount >= runCountLimit) {
                            invalidCount = 0;
                            runState = 1;
                            runStepCount = 1;
                        }

                        intervalCount = 0;
                    }
                } else if (intervalCount > maxInterval) {
                    Logger.debug("stepdebug2", "step 13");

                    invalidCount = 0;
                    runState = 1;
                    runStepCount = 1;
                    intervalCount = 0;
                }
            }
        }
        Logger.debug("steps", "InvalidSteps:" + String.valueOf(invalidCount));
    }


    /**
     * Per-step length is height / 100 / heightFactor: height 170 with factor 2.6 gives about
     * 0.654, so 10 steps give about 6.54.
     */
    public float calcDistance(int steps) {

        float weight = userInfo.weight;
        float walkLength = ((userInfo.height / 100.0f) / heightFactor);
        float distance = steps * walkLength;

        return distance;
    }

    /**
     * 根据步数，设置身高因子，速度系数
     */
    public void updateStepFactors(int steps, int runType) {
        // Non-positive counts leave both factors unchanged.
        if (steps <= 0) return;

        // For runType 2 or below with 10 or more steps only heightFactor is set, to 2.6, and
        // speedFactor keeps its previous value; otherwise the tables below apply, e.g. 14 steps
        // with runType 3 give 1.5 and 0.92.
        if (runType <= 2 && steps >= 10) {
            heightFactor = 2.6f;
            return;
        }

        if (steps > 0 && steps <= 5) {
            heightFactor = 4.0f;
        } else if (6 <= steps && steps <= 7) {
            heightFactor = 3.0f;
        } else if (8 <= steps && steps <= 9) {
            heightFactor = 2.6f;
        } else if (10 <= steps && steps <= 12) {
            heightFactor = 2.2f;
        } else if (13 <= steps && steps <= 15) {
            heightFactor = 1.5f;
        } else if (16 <= steps && steps <= 19) {
            heightFactor = 1.2f;
        } else if (20 <= steps) {
            heightFactor = 1.1f;
        }

        if (steps <= 9) {
            speedFactor = 1.1f;
        } else if (10 <= steps && steps <= 12) {
            speedFactor = 1.0f;
        } else if (13 <= steps) {
            speedFactor = 0.92f;
        }
    }

    /**
     * Uses the same per-step length as calcDistance: speedFactor 1.1, 10 steps, length 0.654 and
     * weight 60 give 1.1 × 10 × 0.654 × 60 / 1000 ≈ 0.43.
     */
    public float calcCalories(int steps) {

        float weight = this.userInfo.weight;
        float walkLength = (this.userInfo.height / 100.0f) / heightFactor;

        return speedFactor * steps * walkLength * weight / 1000.0f;
    }

    /**
     * 步数转距离
     */
    public float stepsToDistance(int steps) {
        return stepLength * steps;
    }


    /**
     * Adds a count obtained elsewhere; distance uses calcDistance rather than walk_length,
     * calories go only to totalRecord, and zeroing runStepCount and intervalCount makes the next
     * fired event measure its interval from here without changing runState.
     */
    @Override
    public void Step_Counter(int param) {
        currentRecord.steps += param;
        totalRecord.totalSteps += param;
        currentRecord.dist += calcDistance(param);
        totalRecord.totalCalorie += calcCalories(param);
        totalRecord.totalDistance += calcDistance(param);

        runStepCount = 0;
        intervalCount = 0;
    }

    public void setTimeWindowListener(OnTimeWindowListener listener) {
        this.timeWindowListener = listener;
    }

    /**
     * Must read in the same order as writeToParcel and CREATOR.
     */
    public void readFromParcel(Parcel source) {
        startIndex = source.readInt();
        middleIndex = source.readInt();
        endIndex = source.readInt();
        totalRecord = source.readParcelable(_TOTAL_RECORD.class.getClassLoader());
    }
}
