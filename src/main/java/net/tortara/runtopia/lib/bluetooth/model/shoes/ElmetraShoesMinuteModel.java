/*
 * Holds one minute of running-shoe sensor data: total steps split two ways (by strike position and
 * by in/out foot placement), plus distance, calories, duration, gait metrics and device frame
 * counters. Minutes can be summed with add, duplicated with cloneMinute, and stretched in place to
 * a full 60 seconds with scaleToOneMinute, which delegates to scaleTo. add and scaleTo both
 * recompute step from the strike split, so the split and the total stay in step. A minute leaves
 * the class either as a row of strings for export or as a RuntopiaGenieRealTimeData built from
 * strike ratios.
 */
package net.tortara.runtopia.lib.bluetooth.model.shoes;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.RuntopiaGenieRealTimeData;

/**
 * Codoon鞋 每分钟跑步 数据模型
 */

public class ElmetraShoesMinuteModel implements Serializable {

    /**
     * add and scaleTo keep this equal to frontOnStep + backOnStep + exceptFrontBackStep, and
     * toGenieData divides by it.
     */
    public int step;
    public float distance;//meter

    /**
     * These three counts partition the minute's steps, and their sum is written back into step.
     */
    public int frontOnStep;
    public int backOnStep;
    public int exceptFrontBackStep;

    /**
     * This is a second split of the same steps; scaleTo forces inFootCount + outFootCount +
     * exceptInOutStep back to step after rounding.
     */
    public int outFootCount;
    public int inFootCount;
    public int exceptInOutStep;

    public float cachPower;//calory
    // seconds; 60 counts as one full minute
    public int duration;

    public int stomp_count;

    /**
     * Epoch milliseconds, as passed to new Date in get_yMdHms_String; add keeps this minute's
     * value rather than the other's.
     */
    public long time_stamp;
    /**
     * Transient, so Java serialization skips it and a deserialized minute has 0 here.
     */
    public transient float calPerMin;


    public int touchDownTimeMs;//触地时间
    public int soaringTimeMs;//腾空时间
    public int overpronation;//过度内旋
    public int internalRotation;//内旋
    public int stride;//步幅

    /**
     * toGenieData converts this through SportStatus.valueOf.
     */
    public int state;

    public int frameH;
    public int frameL;

    public int savedTotalFrameCount;

    public int maxNoBreakCount;
    public int newestNoBreakCount;
    public int avgPower;

    public String startTime;
    public int totalNum;
    public int noBreakTimes;
    public long userId;

    /**
     * Formats in the JVM default time zone; building a formatter per call avoids sharing a
     * SimpleDateFormat, which is not thread-safe.
     */
    private String get_yMdHms_String(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }

    /**
     * A null argument is ignored. Counters, distance, calories, avgPower and duration are summed,
     * so two 30-second halves give duration 60. time_stamp, state and the gait metrics keep this
     * object's values.
     */
    public void add(ElmetraShoesMinuteModel other) {
        if (other == null) {
            return;
        }

        this.distance += other.distance;
        this.frontOnStep += other.frontOnStep;
        this.backOnStep += other.backOnStep;
        this.exceptFrontBackStep += other.exceptFrontBackStep;
        this.outFootCount += other.outFootCount;
        this.inFootCount += other.inFootCount;
        this.exceptInOutStep += other.exceptInOutStep;
        this.stomp_count += other.stomp_count;
        this.duration += other.duration;
        // step is derived from the summed strike counts instead of being added, so it matches the
        // split even if other.step did not.
        this.step = this.frontOnStep + this.backOnStep + this.exceptFrontBackStep;
        this.cachPower += other.cachPower;
        this.avgPower += other.avgPower;
    }

    /**
     * Builds a new minute carrying the counters, timestamp, state and frame fields; fields not set
     * here, such as touchDownTimeMs or userId, stay at their defaults in the result.
     */
    public ElmetraShoesMinuteModel cloneMinute() {
        ElmetraShoesMinuteModel m = new ElmetraShoesMinuteModel();

        m.distance = this.distance;
        m.frontOnStep = this.frontOnStep;
        m.backOnStep = this.backOnStep;
        m.exceptFrontBackStep = this.exceptFrontBackStep;
        m.outFootCount = this.outFootCount;
        m.inFootCount = this.inFootCount;
        m.exceptInOutStep = this.exceptInOutStep;
        m.stomp_count = this.stomp_count;
        m.duration = this.duration;
        m.step = this.step;
        m.time_stamp = this.time_stamp;

        m.state = this.state;

        m.frameH = this.frameH;
        m.frameL = this.frameL;

        m.savedTotalFrameCount = this.savedTotalFrameCount;
        m.cachPower = this.cachPower;
        m.avgPower = this.avgPower;
        return m;
    }

    /**
     * duration, state, stomp_count and the frame fields take no part in equality; for any other
     * type, super.equals returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ElmetraShoesMinuteModel) {
            ElmetraShoesMinuteModel other = (ElmetraShoesMinuteModel)o;
            return this.step == other.step &&
                    this.distance == other.distance &&
                    this.frontOnStep == other.frontOnStep &&
                    this.backOnStep == other.backOnStep &&
                    this.exceptFrontBackStep == other.exceptFrontBackStep &&
                    this.cachPower == other.cachPower &&
                    this.inFootCount == other.inFootCount &&
                    this.outFootCount == other.outFootCount &&
                    this.exceptInOutStep == other.exceptInOutStep &&
                    this.time_stamp == other.time_stamp &&
                    this.touchDownTimeMs == other.touchDownTimeMs &&
                    this.soaringTimeMs == other.soaringTimeMs &&
                    this.overpronation == other.overpronation &&
                    this.internalRotation == other.internalRotation &&
                    this.stride == other.stride;
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses only int and long fields compared in equals; the floats are left out so that
        // values equal under == (such as 0.0f and -0.0f) still hash alike.
        int result = step;
        result = 31 * result + frontOnStep;
        result = 31 * result + backOnStep;
        result = 31 * result + exceptFrontBackStep;
        result = 31 * result + inFootCount;
        result = 31 * result + outFootCount;
        result = 31 * result + exceptInOutStep;
        // Folds the long into an int by XOR of its high and low 32 bits, the same scheme as
        // Long.hashCode.
        result = 31 * result + (int) (time_stamp ^ (time_stamp >>> 32));
        result = 31 * result + touchDownTimeMs;
        result = 31 * result + soaringTimeMs;
        result = 31 * result + overpronation;
        result = 31 * result + internalRotation;
        result = 31 * result + stride;
        return result;
    }

    /**
     * Mutates this object and returns it. A negative percent returns null, and 100 returns it
     * untouched. Integer fields truncate, e.g. frontOnStep 45 at percent 133 gives 5985 / 100 =
     * 59.
     */
    public ElmetraShoesMinuteModel scaleTo(int percent) {
        if (percent < 0) {
            return null;
        }
        if (percent == 100) {
            return this;
        }

        // Caps growth at three times, the percent scaleToOneMinute gets for a 20-second minute
        // (6000 / 20).
        if (percent >= 300) {
            percent = 300;
        }

        this.distance = (this.distance * percent) / 100.0f;
        this.frontOnStep = (this.frontOnStep * percent) / 100;
        this.backOnStep = (this.backOnStep * percent) / 100;
        this.exceptFrontBackStep = (this.exceptFrontBackStep * percent) / 100;
        this.outFootCount = (this.outFootCount * percent) / 100;
        this.inFootCount = (this.inFootCount * percent) / 100;
        this.exceptInOutStep = (this.exceptInOutStep * percent) / 100;
        this.stomp_count = (this.stomp_count * percent) / 100;
        this.duration = (this.duration * percent) / 100;
        this.cachPower = (this.cachPower * percent) / 100.0f;
        this.avgPower = (this.avgPower * percent) / 100;

        this.step = this.frontOnStep + this.backOnStep + this.exceptFrontBackStep;

        // keep the in/out split consistent with the total step count after rounding
        if (this.outFootCount + this.inFootCount + this.exceptInOutStep != this.step) {
            // Example at 150%: strike counts 10/10/10 become 15/15/15, so step is 45, while in/out
            // counts 11/11/11 become 16/16/16 for a sum of 48, so exceptInOutStep becomes 45 - 32
            // = 13.
            this.exceptInOutStep = this.step - (this.outFootCount + this.inFootCount);
        }

        return this;
    }

    /**
     * percent is 6000 / duration with integer division: 45 seconds gives 133 and 90 seconds gives
     * 66. A zero or negative duration, or exactly 60, returns this unchanged, which also keeps the
     * division from hitting zero. Truncation means the result may not reach 60, e.g. 45 * 133 /
     * 100 = 59.
     */
    public ElmetraShoesMinuteModel scaleToOneMinute() {
        if (this.duration > 0 && this.duration != 60) {
            int percent = 6000 / this.duration;
            return this.scaleTo(percent);
        }

        return this;
    }

    /**
     * Column order is timestamp, then front, other, back strike counts, then in, other, out
     * placement counts, then calories; each middle column is the leftover category.
     */
    public List<String> toArray() {
        List<String> array = new ArrayList<>();
        array.add(get_yMdHms_String(time_stamp));
        array.add(String.valueOf(frontOnStep));
        array.add(String.valueOf(exceptFrontBackStep));
        array.add(String.valueOf(backOnStep));

        array.add(String.valueOf(inFootCount));
        array.add(String.valueOf(exceptInOutStep));
        array.add(String.valueOf(outFootCount));
        array.add(String.valueOf(cachPower));
        return array;
    }

    /**
     * Each ratio is a strike count over step, and all three are 0 when step is 0. With front 30,
     * other 20, back 10 and step 60, falsFootDistribution is 0.5, trueFootDistribution about 0.333
     * and inFootDistribution about 0.167. The step count sent is recomputed from the split, and
     * distance is truncated to whole meters.
     */
    public RuntopiaGenieRealTimeData toGenieData(String macAddress) {
        int stepCount = frontOnStep + backOnStep + exceptFrontBackStep;
        float falsFootDistribution = step == 0 ? 0.0f : ((float)frontOnStep / step);
        float trueFootDistribution = step == 0 ? 0.0f : ((float)exceptFrontBackStep / step);
        float inFootDistribution = step == 0 ? 0.0f : ((float)backOnStep / step);

        RuntopiaGenieRealTimeData data = new RuntopiaGenieRealTimeData(
                macAddress,
                RuntopiaGenieRealTimeData.SportStatus.valueOf(this.state),
                falsFootDistribution,
                trueFootDistribution,
                inFootDistribution,
                this.cachPower,
                this.touchDownTimeMs,
                this.soaringTimeMs,
                this.avgPower,
                this.overpronation,
                stepCount,
                (int) this.distance,
                this.internalRotation
        );
        return data;
    }

    /**
     * The overpronation value is labelled overpRonation in this output, so log searches need that
     * spelling; startTime, totalNum, noBreakTimes, userId and the no-break counters are not
     * printed.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("step=");
        sb.append(step);

        sb.append(", distance=");
        sb.append(distance);

        sb.append(", frontOnStep=");
        sb.append(frontOnStep);

        sb.append(", backOnStep=");
        sb.append(backOnStep);

        sb.append(", exceptFrontBackStep=");
        sb.append(exceptFrontBackStep);

        sb.append(", outFootCount=");
        sb.append(outFootCount);

        sb.append(", inFootCount=");
        sb.append(inFootCount);

        sb.append(", exceptInOutStep=");
        sb.append(exceptInOutStep);

        sb.append(", cachPower=");
        sb.append(cachPower);

        sb.append(", stomp_count=");
        sb.append(stomp_count);

        sb.append(", time_stamp=");
        sb.append(time_stamp);

        sb.append(", touchDownTimeMs=");
        sb.append(touchDownTimeMs);

        sb.append(", soaringTimeMs=");
        sb.append(soaringTimeMs);

        sb.append(", overpRonation=");
        sb.append(overpronation);

        sb.append(", internalRotation=");
        sb.append(internalRotation);

        sb.append(", state=");
        sb.append(state);
        sb.append(", stride=");
        sb.append(stride);

        sb.append(", frameH=");
        sb.append(frameH);

        sb.append(", frameL=");
        sb.append(frameL);

        sb.append(", savedTotalFrameCount=");
        sb.append(savedTotalFrameCount);

        sb.append(", duration=");
        sb.append(duration);

        sb.append(", avgPower=");
        sb.append(avgPower);

        sb.append("}");
        return sb.toString();
    }
}
