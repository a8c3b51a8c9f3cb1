/*
 * Facade over a Pedometer that feeds it accelerometer samples or batched detector steps, exposes
 * its session and daily records, and sets user body data. setUserInfo also derives the
 * height-based step length. The object and its pedometer can travel in a Parcel: the three axis
 * indices, the sensor mode and the nested Pedometer are written and read back in one fixed order.
 */
package net.tortara.pedometer.count;

import android.os.Parcel;
import android.os.Parcelable;

import net.tortara.pedometer.icount.IElmetraSportPedometer;

public class ElmetraSportPedometer implements Parcelable, IElmetraSportPedometer {
    private int sensorMode = 0;
    private int[] axisValues;
    public Pedometer pedometer;
    int axisX;
    int axisY;
    int axisZ;

    /**
     * The axis indices 0, 1 and 2 pick the slots of axisValues. Init_Steps resets detector state
     * that the Pedometer constructor has also set.
     */
    public ElmetraSportPedometer() {
        this.axisX = 0;
        this.axisY = 1;
        this.axisZ = 2;
        this.pedometer = new Pedometer();
        this.sensorMode = 0;
        this.axisValues = new int[3];
        this.pedometer.Init_Steps();
    }

    public Pedometer getPedometer() {
        return this.pedometer;
    }

    public int InitPedometer() {
        return 0;
    }

    /**
     * The sample array is reused and passed by reference. Pedometer.Step_Counter halves its
     * entries in place, so axisValues holds the shifted values after each call. The isX argument
     * is not read.
     */
    public void setCurSensorAccelerometer(int x, int y, int z, boolean isX) {
        this.axisValues[this.axisX] = x;
        this.axisValues[this.axisY] = y;
        this.axisValues[this.axisZ] = z;
        this.pedometer.Step_Counter(this.axisValues);
    }

    /**
     * Adds steps already counted by a hardware detector, bypassing the accelerometer algorithm.
     */
    public void setCurSensorDetector(int steps) {
        this.pedometer.Step_Counter(steps);
    }

    public void setCurrentMode(int mode) {
        this.pedometer.mode = mode;
    }

    public void CalorieCounter() {
    }

    public void CalorieCounter(int mode, int normalCnt, int indoorCnt) {
    }

    public float getCurCalorie() {
        return this.pedometer.oneRecord.calorie;
    }

    public int getCurSteps() {
        return this.pedometer.oneRecord.steps;
    }

    public float getCurDistance() {
        return this.pedometer.oneRecord.dist;
    }

    public float getCurDayTotalCalorie() {
        return this.pedometer.totalRecord.calorie;
    }

    public int getCurDayTotalSteps() {
        return this.pedometer.totalRecord.steps;
    }

    public float getCurDayTotalDistance() {
        return this.pedometer.totalRecord.dist;
    }

    /**
     * The setters for the daily totals take ints and widen them to float, so fractional totals
     * cannot be restored through them.
     */
    public void setCurDayTotalCalorie(int total) {
        this.pedometer.totalRecord.calorie = (float) total;
    }

    public void setCurDayTotalSteps(int steps) {
        this.pedometer.totalRecord.steps = steps;
    }

    public void setCurDayTotalDistance(int total) {
        this.pedometer.totalRecord.dist = (float) total;
    }

    /**
     * walkStep, runStep and drivenStep are stored as walk_length, run_length and step_length. The
     * step length is a fraction of height chosen by tier. At 170 it is 0.6175 × 170 = 104.975,
     * matching Pedometer's default stepLength. At 150 it is 0.5395 × 150 = 80.925, and at 140 it
     * is 0.507 × 140 = 70.98.
     */
    public void setUserInfo(float height, float weight, int walkStep, int runStep, int drivenStep) {
        this.pedometer.userInfo.height = height;
        this.pedometer.userInfo.weight = weight;
        this.pedometer.userInfo.run_length = runStep;
        this.pedometer.userInfo.walk_length = walkStep;
        this.pedometer.userInfo.step_length = drivenStep;
        float factor = 0.507f;
        if (height >= 166.0f) {
            factor = 0.6175f;
        } else if (height >= 148.0f) {
            factor = 0.5395f;
        }
        this.pedometer.stepLength = factor * height;
    }

    public float getUserWeight() {
        return this.pedometer.userInfo.weight;
    }

    public float getUserWalkLength() {
        return this.pedometer.userInfo.walk_length;
    }

    public float getUserRunLength() {
        return this.pedometer.userInfo.run_length;
    }

    public float getUserStepLength() {
        return this.pedometer.userInfo.step_length;
    }

    public float getUserHeight() {
        return this.pedometer.userInfo.height;
    }

    public void setSensorMode(int mode) {
        this.sensorMode = mode;
    }

    public int getSensorMode() {
        return this.sensorMode;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match readFromParcel and CREATOR.createFromParcel, which read the
     * same five values in the same sequence.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.axisX);
        parcel.writeInt(this.axisY);
        parcel.writeInt(this.axisZ);
        parcel.writeInt(this.sensorMode);
        parcel.writeParcelable(this.pedometer, flags);
    }

    public void readFromParcel(Parcel parcel) {
        this.axisX = parcel.readInt();
        this.axisY = parcel.readInt();
        this.axisZ = parcel.readInt();
        this.sensorMode = parcel.readInt();
        this.pedometer = (Pedometer) parcel.readParcelable(Pedometer.class.getClassLoader());
    }

    public static final Creator<ElmetraSportPedometer> CREATOR = new Creator<ElmetraSportPedometer>() {
        @Override
        public ElmetraSportPedometer[] newArray(int size) {
            return new ElmetraSportPedometer[size];
        }

        @Override
        public ElmetraSportPedometer createFromParcel(Parcel source) {
            // The constructor builds a fresh Pedometer, which is then replaced by the one read
            // from the parcel.
            ElmetraSportPedometer codoonsportpedometer = new ElmetraSportPedometer();
            codoonsportpedometer.axisX = source.readInt();
            codoonsportpedometer.axisY = source.readInt();
            codoonsportpedometer.axisZ = source.readInt();
            codoonsportpedometer.sensorMode = source.readInt();
            codoonsportpedometer.pedometer = (Pedometer) source.readParcelable(Pedometer.class.getClassLoader());
            return codoonsportpedometer;
        }
    };
}
