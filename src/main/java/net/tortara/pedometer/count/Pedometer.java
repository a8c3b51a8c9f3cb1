/*
 * Detects steps from three-axis accelerometer samples and adds steps, distance and calories to a
 * per-session record (oneRecord) and a running total (totalRecord). Step_Counter(int[]) keeps a
 * 50-sample window per axis to derive a midpoint threshold and a noise band, and marks an axis
 * when its smoothed signal crosses the midpoint. For the axis with the widest swing, it passes the
 * event to processInterval, a small state machine that credits steps only once several arrive at a
 * plausible spacing. Step_Counter(int) instead adds counts from a hardware detector, using
 * height-based factors that updateStride tunes.
 */
package net.tortara.pedometer.count;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import net.tortara.pedometer.icount.IPedometer;
import net.tortara.util.Logger;

public class Pedometer implements Parcelable, IPedometer
{
    /**
     * Used only by stepsToDistance. The default equals 0.6175 × 170.
     */
    public float stepLength = 104.97501f;

    private int axisX = 0;
    private int axisY = 1;
    private int axisZ = 2;

    /**
     * Valid spacing between two step events, counted in samples via interval. processInterval
     * overwrites this bound on every call.
     */
    private int minStepInterval = 10;

    private int maxStepInterval = 100;

    private int minStepCount = 5;

    /**
     * After this many too-close events in a row, the pending count is reset (state 0, or state 1
     * through maxInvalidStepsOther).
     */
    private int maxInvalidSteps = 15;

    private int maxInvalidStepsOther = 15;

    private int[] axisGain = new int[3];

    private int[] axisDivisor = new int[3];

    private int[] axisOffset = new int[3];

    private int[] axisBias = new int[3];

    public int[] axisMax = new int[3];

    public int[] axisMin = new int[3];

    public int[] axisPeak = new int[3];

    public int[] axisValley = new int[3];

    private int[] axisThreshold = new int[3];

    private int[] prevPeak = { 0, 0, 0 };

    /**
     * Hysteresis tracker. lastValue moves only when a sample differs from it by at least the axis
     * step threshold, and prevPeak keeps the value it moved from. Together they hold the last
     * significant swing.
     */
    private int[] lastValue = { 0, 0, 0 };

    /**
     * A nonzero value means the axis had a very small range in the last window and cannot produce
     * a step.
     */
    private int[] runFlag = { 0, 0, 0 };

    private boolean[] axisTriggered = { false, false, false };

    private boolean[] axisEnabled = { false, false, false };

    /**
     * Counts samples up to 50, when the per-axis thresholds are recomputed.
     */
    private int sampleCount = 0;

    private int pendingCount = 0;

    private int[] axisRange = new int[3];

    private int[] axisStepThreshold = new int[3];

    public interface OnTimeWindowListener {
        void onTimeWindow();
    }

    /**
     * Samples since the last processed step event. Step_Counter raises it and processInterval
     * judges and clears it.
     */
    public int interval = 0;

    private int stepCount = 0;

    private int invalidCount = 0;

    /**
     * 2 means just initialised, 1 means collecting candidate steps and 0 means steady walking with
     * steps credited one by one.
     */
    private int state = 0;

    private String tag = Pedometer.class.getName();

    private OnTimeWindowListener timeWindowListener;

    private long lastTime = 0;

    private int stepBuffer = 0;

    private boolean calibrated = false;

    public float distanceScale;

    public _USER_INFO userInfo = new _USER_INFO();

    public _ONE_RECORD oneRecord = new _ONE_RECORD();

    public _TOTAL_RECORD totalRecord = new _TOTAL_RECORD();

    public int mode = 0;

    private int runCounter = 0;

    /**
     * Divides height (as metres) to give distance per detector step. calorieFactor scales the
     * calorie estimate. Both are set by updateStride.
     */
    private float strideFactor = 2.6f;
    private float calorieFactor = 1.1f;
    private int lastIndex = -1;

    public Pedometer() {
        Init_Steps();
    }
    /**
     * Sets neutral gains and offsets. Max starts at 0 and min at 1023, so the first sample
     * replaces both. The threshold starts at 500, the range at 30 and the step threshold at 5
     * until the first 50-sample window completes.
     */
    public void Init_Steps() {
        int axis_x;
        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisGain[axis_x] = 1;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisDivisor[axis_x] = 1;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisOffset[axis_x] = 0;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisBias[axis_x] = 0;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisMax[axis_x] = 0;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisMin[axis_x] = 1023;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisPeak[axis_x] = 0;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisValley[axis_x] = 1023;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisThreshold[axis_x] = 500;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisRange[axis_x] = 30;
        }

        for (axis_x = 0; axis_x < 3; ++axis_x) {
            this.axisStepThreshold[axis_x] = 5;
        }

        this.interval = 0;
        this.stepCount = 0;
        this.invalidCount = 0;
        // State 2 makes the first detected event only arm the counter without crediting a step.
        this.state = 2;
    }

    /**
     * axisIndex is not read, so every axis is judged the same way. The listener is told about
     * every step event, including rejected ones.
     */
    void processInterval(int axisIndex) {
        if (this.timeWindowListener != null) {
            this.timeWindowListener.onTimeWindow();
        }

        // The lower spacing bound is 4 samples below Honeycomb and 10 otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.minStepInterval = 4;
        } else {
            this.minStepInterval = 10;
        }
        Logger.log("steps", "ReReg:" + String.valueOf(this.state));
        if (this.state == 2) {
            this.stepCount = 0;

            this.interval = 0;

            this.state = 1;
            this.invalidCount = 0;
        } else {
            Logger.log("steps", "Interval:" + String.valueOf(this.interval));
            // Out-of-range spacing resets pending progress. Too close counts as noise, and too far
            // apart means walking was interrupted.
            if ((this.interval < this.minStepInterval) || (this.interval > this.maxStepInterval)) {
                if (this.interval < this.minStepInterval) {
                    if (this.state == 0) {
                        // The cap keeps invalidCount within 0–255.
                        if (this.invalidCount < 255) {
                            this.invalidCount += 1;
                        }
                        // In steady walking, 15 too-close events in a row clear stepCount, and the
                        // state remains 0.
                        if (this.invalidCount >= this.maxInvalidSteps) {
                            this.invalidCount = 0;
                            this.state = 0;

                            this.stepCount = 0;

                            this.interval = 0;
                        } else {
                            this.interval = 0;
                        }
                    } else if (this.state == 1) {
                        if (this.invalidCount < 255) {
                            this.invalidCount += 1;
                        }
                        // In the candidate state, the limit restarts the candidate count at 1.
                        // interval is cleared on every too-close event, so the next spacing is
                        // measured from this event.
                        if (this.invalidCount >= this.maxInvalidStepsOther) {
                            this.invalidCount = 0;
                            this.state = 1;

                            this.stepCount = 1;
                        }
                        this.interval = 0;
                    }


                } else if (this.interval > this.maxStepInterval) {
                    Logger.log("janedoe2", "step 13");
                    // A long gap drops back to collecting candidates, and this event counts as the
                    // first one.
                    this.invalidCount = 0;
                    this.state = 1;

                    this.stepCount = 1;

                    this.interval = 0;
                }

            } else {
                // With good spacing, any run of too-close events is cleared.
                this.invalidCount = 0;
                if (this.state == 1) {
                    this.stepCount += 1;

                    // Candidates are credited all at once when the 5th well-spaced event arrives,
                    // and counting then moves to state 0. With walk_length 70, distance grows by 5
                    // × 70 / 100 = 3.5.
                    if (this.stepCount >= this.minStepCount) {
                        this.state = 0;
                        this.oneRecord.steps += this.stepCount;
                        this.oneRecord.dist = (float) (this.oneRecord.dist + this.stepCount * this.userInfo.walk_length / 100.0);
                        this.totalRecord.steps += this.stepCount;
                        this.totalRecord.dist = (float) (this.totalRecord.dist + this.stepCount * this.userInfo.walk_length / 100.0);
                        this.stepCount = 0;
                    }

                    this.interval = 0;
                } else if (this.state == 0) {
                    // Once walking is established, each well-spaced event adds one step and
                    // walk_length / 100 of distance.
                    this.oneRecord.steps += 1;

                    this.totalRecord.steps += 1;
                    this.oneRecord.dist = (float) (this.oneRecord.dist + this.userInfo.walk_length / 100.0);
                    this.totalRecord.dist = (float) (this.totalRecord.dist + this.userInfo.walk_length / 100.0);

                    this.stepCount = 0;

                    this.interval = 0;
                    Logger.log("gsensor", String.valueOf(this.userInfo.walk_length / 100.0));
                }

            }

        }
        Logger.log("steps", "InvalidSteps:" + String.valueOf(this.invalidCount));
    }

    /**
     * The array is modified in place: each value is halved and the caller sees the change.
     * Tracking runs first, then window recalibration, then crossing detection per axis, then the
     * dominant-axis decision.
     */
    public void Step_Counter(int[] acceleration)
    {
        for (int axis = this.axisX; axis <= this.axisZ; ++axis) {
            // An arithmetic shift, so odd values round down (7 becomes 3, -3 becomes -2).
            acceleration[axis] >>= 1;
            if (acceleration[axis] > this.axisMax[axis]) {
                this.axisMax[axis] = acceleration[axis];
            }
            if (acceleration[axis] < this.axisMin[axis]) {
                this.axisMin[axis] = acceleration[axis];
            }
        }
        this.sampleCount += 1;
        this.interval += 1;
        // Once every 50 samples, each axis's threshold is set to the midpoint of its window. With
        // min 400 and max 520, the range is 120 and the threshold 400 + 60 = 460.
        if (this.sampleCount == 50) {
            this.sampleCount = 0;
            for (int axis = this.axisX; axis <= this.axisZ; ++axis) {
                this.axisRange[axis] = (this.axisMax[axis] - this.axisMin[axis]);
                this.axisThreshold[axis] = (this.axisMin[axis] + (this.axisRange[axis] >> 1));
                Logger.log(this.tag, "dis" + String.valueOf(axis) + ":" + String.valueOf(this.axisRange[axis]));
                Logger.log("dis", String.valueOf(axis) + ":" + String.valueOf(this.axisRange[axis]));
                // Restoring the sentinels makes the next window start fresh.
                this.axisMax[axis] = 0;
                this.axisMin[axis] = 1023;
                this.runFlag[axis] = 0;

                // The noise band scales with the swing. A range of 320 gives 10, a range from 20
                // to 159 gives 5, one from 5 to 19 gives 3 and one under 5 gives 2.
                if (this.axisRange[axis] >= 160) {
                    this.axisStepThreshold[axis] = (this.axisRange[axis] / 32);
                } else if ((this.axisRange[axis] < 20) || (this.axisRange[axis] >= 160)) {
                    // This branch is reached for ranges under 20. Under 5 the axis is treated as
                    // still and runFlag blocks it, while 5 to 19 stays usable.
                    if ((this.axisRange[axis] < 5) || (this.axisRange[axis] >= 20)) {
                        this.axisStepThreshold[axis] = 2;
                        this.runFlag[axis] = 1;
                    } else {
                        this.axisStepThreshold[axis] = 3;
                        this.runFlag[axis] = 0;
                    }
                } else {
                    this.axisStepThreshold[axis] = 5;
                }
            }

        }

        // A change smaller than the axis step threshold is ignored, so small jitter never moves
        // the tracked pair.
        for (int axis = this.axisX; axis <= this.axisZ; ++axis) {
            if (acceleration[axis] >= this.lastValue[axis]) {
                if (acceleration[axis] - this.lastValue[axis] >= this.axisStepThreshold[axis]) {
                    this.prevPeak[axis] = this.lastValue[axis];
                    this.lastValue[axis] = acceleration[axis];
                }
            } else if (acceleration[axis] < this.lastValue[axis]) {
                if (this.lastValue[axis] - acceleration[axis] >= this.axisStepThreshold[axis]) {
                    this.prevPeak[axis] = this.lastValue[axis];
                    this.lastValue[axis] = acceleration[axis];
                }
            }
            // The Z axis triggers only on a downward crossing, from at or above the threshold to
            // below it.
            if (axis == this.axisZ) {
                if ((this.prevPeak[axis] < this.axisThreshold[axis]) || (this.lastValue[axis] >= this.axisThreshold[axis]))
                    continue;
                this.axisTriggered[axis] = true;
            } else {
                // X and Y trigger on a strict crossing in either direction (prevPeak above and
                // lastValue below, or the reverse). Equal values never trigger.
                if ((this.prevPeak[axis] <= this.axisThreshold[axis]) || (this.lastValue[axis] >= this.axisThreshold[axis])) {
                    if ((this.prevPeak[axis] >= this.axisThreshold[axis]) || (this.lastValue[axis] <= this.axisThreshold[axis]))
                    continue;
                }
                this.axisTriggered[axis] = true;
            }
        }

        // Only the axis with the largest range decides, and ties favour X, then Y. If that axis
        // has not triggered or has runFlag set, nothing happens, and the flags set on other axes
        // stay set.
        if ((this.axisRange[this.axisX] >= this.axisRange[this.axisY]) && (this.axisRange[this.axisX] >= this.axisRange[this.axisZ])) {
            if ((!this.axisTriggered[this.axisX]) || (this.runFlag[this.axisX] != 0))
                return;
            Logger.log(this.tag, "typerun:" + String.valueOf(0));
            Logger.log("test", String.valueOf(this.runCounter));


            // All flags are cleared so that a single crossing produces at most one step event.
            this.axisTriggered[this.axisX] = false;
            this.axisTriggered[this.axisY] = false;
            this.axisTriggered[this.axisZ] = false;

            processInterval(0);
        } else if ((this.axisRange[this.axisY] >= this.axisRange[this.axisX]) && (this.axisRange[this.axisY] >= this.axisRange[this.axisZ])) {
            if ((!this.axisTriggered[this.axisY]) || (this.runFlag[this.axisY] != 0))
                return;
            Logger.log(this.tag, "typerun:" + String.valueOf(1));
            // Counts consecutive Y-dominant events. A Z event clears it, and the value is only
            // logged.
            this.runCounter += 1;
            Logger.log("test", String.valueOf(this.runCounter));


            this.axisTriggered[this.axisY] = false;
            this.axisTriggered[this.axisX] = false;
            this.axisTriggered[this.axisZ] = false;
            processInterval(1);

        } else if ((this.axisRange[this.axisZ] >= this.axisRange[this.axisY]) && (this.axisRange[this.axisZ] >= this.axisRange[this.axisX]) && (this.axisTriggered[this.axisZ]) && (this.runFlag[this.axisZ] == 0)) {
            Logger.log("typerun:", String.valueOf(2));
            this.runCounter = 0;
            Logger.log(this.tag, "typerun:" + String.valueOf(2));
            Logger.log("janedoe2", "step 5-Z");

            this.axisTriggered[this.axisZ] = false;
            this.axisTriggered[this.axisX] = false;
            this.axisTriggered[this.axisY] = false;
            processInterval(2);
        }
    }

    public void setOnTimeWindowListener(OnTimeWindowListener listener){
        this.timeWindowListener = listener;
    }

    /**
     * Credits detector steps directly. With height 170 and strideFactor 2.6, each step adds 1.7 /
     * 2.6 ≈ 0.654 of distance. Clearing stepCount and interval drops any partly counted
     * accelerometer progress.
     */
    public void Step_Counter(int detectorSteps) {

        this.oneRecord.steps += detectorSteps;
        this.totalRecord.steps += detectorSteps;
        this.oneRecord.dist += calculateDistance(detectorSteps);
        this.totalRecord.dist += calculateDistance(detectorSteps);
        // Calories are added to the total record only, and oneRecord.calorie is not changed here.
        this.totalRecord.calorie += calculateCalorie(detectorSteps);
        this.stepCount = 0;
        this.interval = 0;

    }

    /**
     * A stepRate of 0 or below leaves both factors unchanged. Slow speed (2 or less) with a
     * stepRate of 10 or more sets strideFactor 2.6 and keeps calorieFactor. Otherwise both come
     * from stepRate tiers, for example 14 gives stride 1.5 and calorie 0.92, and 6 gives 3.0 and
     * 1.1.
     */
    public void updateStride(int stepRate, int speed)
    {
        if (stepRate > 0) {
            if ((speed <= 2) && (stepRate >= 10))
            {
                this.strideFactor = 2.6F;
            }
            else
            {
                if ((stepRate > 0) && (stepRate <= 5))
                    this.strideFactor = 4.0F;
                else if ((6 <= stepRate) && (stepRate <= 7))
                    this.strideFactor = 3.0F;
                else if ((8 <= stepRate) && (stepRate <= 9))
                    this.strideFactor = 2.6F;
                else if ((10 <= stepRate) && (stepRate <= 12))
                    this.strideFactor = 2.2F;
                else if ((13 <= stepRate) && (stepRate <= 15))
                    this.strideFactor = 1.5F;
                else if ((16 <= stepRate) && (stepRate <= 19))
                    this.strideFactor = 1.2F;
                else if (20 <= stepRate)
                    this.strideFactor = 1.1F;
                if (stepRate <= 9)
                {
                    this.calorieFactor = 1.1F;
                }
                else if ((10 <= stepRate) && (stepRate <= 12))
                {
                    this.calorieFactor = 1.0F;
                }
                else if (13 <= stepRate)
                {
                    this.calorieFactor = 0.92F;
                }
            }
        }
    }

    /**
     * Weight × (height / 100 / strideFactor × calorieFactor × steps) / 1000. With weight 60,
     * height 170, stride 2.6, factor 1.1 and 10 steps: 0.6538 × 11 × 60 / 1000 ≈ 0.43.
     */
    public float calculateCalorie(int stepCount) {
        return this.userInfo.weight * (this.userInfo.height / 100.0F / this.strideFactor * (this.calorieFactor * stepCount)) / 1000.0F;
    }

    /**
     * The distance per step is height (divided by 100) over strideFactor, and weight does not
     * enter the result. With height 180 and stride 2.2, 10 steps give 8.18.
     */
    public float calculateDistance(int stepCount) {
        float weight = this.userInfo.weight;
        float c = this.userInfo.height / 100.0F;
        float distace = (1.0F * stepCount) * (c / this.strideFactor);
        return distace;
    }

    /**
     * Uses the fixed stepLength rather than strideFactor. The default gives 10 steps ≈ 1049.75.
     */
    public float stepsToDistance(int steps)
    {
        return steps * this.stepLength * 1.0F;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Only the axis indices and the total record are carried. After unparcelling, oneRecord,
     * userInfo, thresholds and factors come fresh from the constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.axisX);
        parcel.writeInt(this.axisY);
        parcel.writeInt(this.axisZ);
        parcel.writeParcelable(this.totalRecord, flags);
    }

    public void readFromParcel(Parcel parcel) {
        this.axisX = parcel.readInt();
        this.axisY = parcel.readInt();
        this.axisZ = parcel.readInt();
        this.totalRecord = (_TOTAL_RECORD) parcel.readParcelable(_TOTAL_RECORD.class.getClassLoader());
    }

    public static final Creator<Pedometer> CREATOR = new Creator<Pedometer>() {
        @Override
        public Pedometer[] newArray(int size) {
            return new Pedometer[size];
        }

        @Override
        public Pedometer createFromParcel(Parcel source) {
            // The read order must match writeToParcel: X, Y, Z, then totalRecord.
            Pedometer pedometer = new Pedometer();
            pedometer.axisX = source.readInt();
            pedometer.axisY = source.readInt();
            pedometer.axisZ = source.readInt();
            pedometer.totalRecord = (_TOTAL_RECORD) source.readParcelable(_TOTAL_RECORD.class.getClassLoader());
            return pedometer;
        }
    };
}
