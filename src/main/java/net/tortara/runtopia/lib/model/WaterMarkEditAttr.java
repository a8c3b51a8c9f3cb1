/*
 * Carries the on-screen edit state of a watermark: its rotation, its scale and its center point.
 * Being Parcelable, it can be passed in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR is what Android calls to rebuild it.
 */
package net.tortara.runtopia.lib.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

public class WaterMarkEditAttr implements Parcelable {

    public float mDegree = 0;
    /**
     * Defaults to 0, not 1, when the field initializers are used.
     */
    public float mScale = 0;
    public PointF mCenterPoint = new PointF();

    public WaterMarkEditAttr(float mDegree, float mScale, PointF mCenterPoint) {
        this.mDegree = mDegree;
        this.mScale = mScale;
        this.mCenterPoint = mCenterPoint;
    }

    public PointF getmCenterPoint() {
        return mCenterPoint;
    }

    public float getmDegree() {
        return mDegree;
    }

    public float getmScale() {
        return mScale;
    }

    public void setmCenterPoint(PointF mCenterPoint) {
        this.mCenterPoint = mCenterPoint;
    }

    public void setmDegree(float mDegree) {
        this.mDegree = mDegree;
    }

    public void setmScale(float mScale) {
        this.mScale = mScale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in WaterMarkEditAttr(Parcel), or the fields are
        // restored into the wrong slots.
        dest.writeFloat(mDegree);
        dest.writeFloat(mScale);
        dest.writeParcelable(mCenterPoint, flags);
    }

    public WaterMarkEditAttr(Parcel in) {
        mDegree = in.readFloat();
        mScale = in.readFloat();
        mCenterPoint = in.readParcelable(PointF.class.getClassLoader());
    }

    public static final Creator<WaterMarkEditAttr> CREATOR = new Creator<WaterMarkEditAttr>() {
        @Override
        public WaterMarkEditAttr createFromParcel(Parcel in) {
            return new WaterMarkEditAttr(in);
        }

        @Override
        public WaterMarkEditAttr[] newArray(int size) {
            return new WaterMarkEditAttr[size];
        }
    };
}
