/*
 * Holds one chart point: its y value, an optional label, its screen point and an animation
 * progress. animate drives progress from 0 to 1 through the unit's own ValueAnimator, and reset
 * cancels it and restores 1. Units order by value while equality and hashing follow the label, and
 * they travel through a Parcel as value, label, point and progress in a fixed order.
 */
package net.tortara.runtopia.lib.view.chart;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Abstraction to encapsulate all information for each point of the chart.
 * Also provides a way to interpolate the y value of each point.
 * 每个点的抽象，包括label和垂直方向点坐标
 *
 */
public class Unit implements Comparable<Unit>, Cloneable ,Parcelable{

    /**
     * Shared by every unit; a change applies to animations started afterwards.
     */
    public static long ANIMATION_DURATION = 800;

    /**
     * Anything can be used to mark a unit as meaningful to decorate but unrelated to its value(x, y).
     * Example are allowed float or character.
     * 唯一标志，可以为空, 标签字符串
     */
    public String label;

    /**
     * The y value. 对应y值
     */
    public float value;

    /**
     * x， y坐标点
     */
    public PointF point;

    /**
     * The y value modification step managed by the animation's draw.
     */
    public float progress = 1.0f;

    /**
     * The animator that will interpolate progress value in time.
     */
    public ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

    public Unit(float value) {
        this.value = value;
    }

    public Unit(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public void setPoint(PointF point) {
        this.point = point;
    }

    public PointF getPoint() {
        return point;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void reset() {
        if (animator.isRunning())
            animator.cancel();
        this.progress = 1.0f;
    }

    public void animate(TimeInterpolator interpolator) {
        // Animation starts only when progress has been set to 0 or below and nothing is running,
        // so callers lower progress first. The cast truncates, so 0.9 or any negative value jumps
        // straight to 1 while 1.2 animates.
        if (progress > 0.0f || animator.isRunning())
            return;
        if ((int)value < 0.1) {
            progress = 1.0f;
            return;
        }
        animator.setFloatValues(0.0f, 1.0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(interpolator);

        // Clearing earlier listeners keeps repeated animate calls from stacking updates on this
        // unit's animator.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress(Unit.this, (float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static float updateProgress(Unit unit, float value) {
        unit.setProgress(value);
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Unit))
            return false;

        // Equal when values match and labels are the same reference, or when the non-null labels
        // are equal regardless of value; Unit(1, "a") equals Unit(5, "a").
        return value == ((Unit) o).value && label == ((Unit) o).label
                || label != null && label.equals(((Unit) o).label);
    }

    @Override
    public int hashCode() {
        return label == null ? 0 : label.hashCode();
    }

    @Override
    public int compareTo(Unit another) {
        // Orders by value alone, so Unit(1, "a") and Unit(1, "b") compare as 0 without being
        // equal.
        return value == another.value ? 0 : value > another.value ? 1 : -1;
    }

    @Override
    public Unit clone() {
        Unit clonedUnit = null;
        try {
            // Object.clone copies fields by reference, so the clone shares point and animator with
            // the original.
            clonedUnit = (Unit) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clonedUnit;
    }

    @Override
    public String toString() {
        return "Unit{" +
                "xy=" + point +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor; the animator is not written, and the
        // reading side gets a fresh one from the field initializer.
        dest.writeFloat(value);
        dest.writeString(label);
        dest.writeParcelable(point, flags);
        dest.writeFloat(progress);
    }

    public static final Creator<Unit> CREATOR = new Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel source) {
            return new Unit(source);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    public Unit(Parcel source) {
               this.value=source.readFloat();
               this.label=source.readString();
               this.point=source.readParcelable(PointF.class.getClassLoader());
               this.progress=source.readFloat();
    }
}
