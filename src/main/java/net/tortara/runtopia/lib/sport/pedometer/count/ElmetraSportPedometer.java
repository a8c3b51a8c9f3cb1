/*
 * Adapts a Pedometer to the IElmetraSportPedometer interface. Sensor input is forwarded to the
 * pedometer's Step_Counter, and the getters and setters read or write its currentRecord,
 * totalRecord and userInfo. Accelerometer samples go into a reused three-slot array at the slots
 * named by indexX, indexY and indexZ, so axes can be remapped by changing those indices.
 * setUserInfo also derives the pedometer's stepLength from height. The creator and readFromParcel
 * must mirror writeToParcel.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.os.Parcel;
import android.os.Parcelable;

import net.tortara.runtopia.lib.sport.pedometer.icount.IElmetraSportPedometer;

/**
 * Implements IElmetraSportPedometer by reading and writing fields of the wrapped Pedometer. Parcels
 * indexX, indexY, indexZ, mode and pedometer in that order.
 */
public class ElmetraSportPedometer implements IElmetraSportPedometer, Parcelable {
    /**
     * Reads fields in writeToParcel's order, and changing one side alone would misalign every
     * later field.
     */
    public static final Parcelable.Creator<ElmetraSportPedometer> CREATOR = new Parcelable.Creator<ElmetraSportPedometer>() {
        @Override
        public ElmetraSportPedometer createFromParcel(Parcel parcel) {
            ElmetraSportPedometer elmetraSportPedometer = new ElmetraSportPedometer();
            elmetraSportPedometer.indexX = parcel.readInt();
            elmetraSportPedometer.indexY = parcel.readInt();
            elmetraSportPedometer.indexZ = parcel.readInt();
            elmetraSportPedometer.mode = parcel.readInt();
            // Replaces the Pedometer made by the field initializer, along with its Init_Steps
            // state, with the one from the parcel.
            elmetraSportPedometer.pedometer = (Pedometer) parcel.readParcelable(Pedometer.class.getClassLoader());
            return elmetraSportPedometer;
        }

        @Override
        public ElmetraSportPedometer[] newArray(int size) {
            return new ElmetraSportPedometer[size];
        }
    };
    public int indexX = 0;
    public int indexY = 1;
    public int indexZ = 2;
    public int mode = 0;
    /**
     * The same array instance is passed to Step_Counter on every sample, and its contents are
     * overwritten by the next sample.
     */
    public int[] accelerometerValues = new int[3];
    public Pedometer pedometer = new Pedometer();

    public ElmetraSportPedometer() {
        // Step state is initialised on the field's Pedometer before any sensor data arrives.
        this.pedometer.Init_Steps();
    }

    @Override
    public void CalorieCounter() {
    }

    @Override
    public void CalorieCounter(int x, int y, int z) {
    }

    @Override
    public int InitPedometer() {
        return 0;
    }

    @Override
    public float getCurCalorie() {
        return this.pedometer.currentRecord.calorie;
    }

    @Override
    public float getCurDayTotalCalorie() {
        return this.pedometer.totalRecord.totalCalorie;
    }

    @Override
    public float getCurDayTotalDistance() {
        return this.pedometer.totalRecord.totalDistance;
    }

    @Override
    public int getCurDayTotalSteps() {
        return this.pedometer.totalRecord.totalSteps;
    }

    @Override
    public float getCurDistance() {
        return this.pedometer.currentRecord.dist;
    }

    @Override
    public int getCurSteps() {
        return this.pedometer.currentRecord.steps;
    }

    @Override
    public float getUserHeight() {
        return this.pedometer.userInfo.height;
    }

    @Override
    public float getUserRunLength() {
        return this.pedometer.userInfo.run_length;
    }

    @Override
    public float getUserStepLength() {
        return this.pedometer.userInfo.step_length;
    }

    @Override
    public float getUserWalkLength() {
        return this.pedometer.userInfo.walk_length;
    }

    @Override
    public float getUserWeight() {
        return this.pedometer.userInfo.weight;
    }

    @Override
    public void setCurDayTotalCalorie(int calorie) {
        this.pedometer.totalRecord.totalCalorie = calorie;
    }

    @Override
    public void setCurDayTotalDistance(int distance) {
        this.pedometer.totalRecord.totalDistance = distance;
    }

    @Override
    public void setCurDayTotalSteps(int steps) {
        this.pedometer.totalRecord.totalSteps = steps;
    }

    @Override
    public void setCurSensorAccelerometer(int x, int y, int z, boolean flag) {
        // With the default indices 0, 1 and 2 the axes keep their order. Setting indexX to 1 and
        // indexY to 0 swaps x and y before counting.
        int[] values = this.accelerometerValues;
        values[this.indexX] = x;
        values[this.indexY] = y;
        values[this.indexZ] = z;
        this.pedometer.Step_Counter(values);
    }

    @Override
    public void setCurSensorDetector(int steps) {
        this.pedometer.Step_Counter(steps);
    }

    @Override
    public void setCurrentMode(int currentMode) {
        // The value goes into the pedometer's stepCountBase, not into this object's mode field,
        // which setMode and the parcel use.
        this.pedometer.stepCountBase = currentMode;
    }

    @Override
    public void setUserInfo(float height, float weight, int walk_length, int run_length, int step_length) {
        this.pedometer.userInfo.height = height;
        this.pedometer.userInfo.weight = weight;
        this.pedometer.userInfo.run_length = run_length;
        this.pedometer.userInfo.walk_length = walk_length;
        // walk_length and run_length are stored as given, while stepLength below is derived from
        // height alone.
        this.pedometer.userInfo.step_length = step_length;
        // Step length is estimated as a height-dependent fraction of the user's height
        float factor = 0.507f;
        // Heights of 166 or more use 0.6175, heights from 148 up to 166 use 0.5395, and lower
        // heights use 0.507; a height of 170 gives 170 * 0.6175 = 104.975.
        if (height >= 166.0f) {
            factor = 0.6175f;
        } else if (height >= 148.0f) {
            factor = 0.5395f;
        }
        this.pedometer.stepLength = height * factor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Pedometer getPedometer() {
        return this.pedometer;
    }

    /**
     * Overwrites this instance in the same field order the creator uses, so the indices and mode
     * come back as they were parcelled.
     */
    public void readFromParcel(Parcel parcel) {
        this.indexX = parcel.readInt();
        this.indexY = parcel.readInt();
        this.indexZ = parcel.readInt();
        this.mode = parcel.readInt();
        this.pedometer = (Pedometer) parcel.readParcelable(Pedometer.class.getClassLoader());
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // accelerometerValues is not written, so a restored instance starts with a fresh zeroed
        // array.
        parcel.writeInt(this.indexX);
        parcel.writeInt(this.indexY);
        parcel.writeInt(this.indexZ);
        parcel.writeInt(this.mode);
        parcel.writeParcelable(this.pedometer, flags);
    }

    public int getMode() {
        return this.mode;
    }
}
