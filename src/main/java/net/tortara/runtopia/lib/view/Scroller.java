/*
 * Computes positions over time for an animated scroll in one of two modes. Scroll mode moves from
 * a start point by a fixed delta over a given duration along an easing curve. Fling mode derives
 * distance and duration from a velocity, follows a precomputed spline table and clamps to given
 * bounds. A caller starts a run with startScroll or fling, then calls computeScrollOffset
 * repeatedly and reads getCurrX and getCurrY until it returns false. Time is measured from
 * startTime with AnimationUtils.currentAnimationTimeMillis, and the finished flag is shared by the
 * methods that start, stop or extend a run.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class Scroller {
    //定义了两种模式分别为SCROLL_MODE和FLING_MODE    SCROLL和FLING
    public int mode;

    //现在出现的值-- 不断的改变
    public int currX;
    public int currY;
    //开始值
    public int startX;
    public int startY;
    //最后的值
    public int finalX;
    public int finalY;

    //scroller 是否停止，即移动的距离是否完成
    public boolean finished;

    public Interpolator interpolator;

    public long startTime;
    /**
     * In milliseconds. Fling mode derives it from the velocity instead of taking it as an
     * argument.
     */
    public int duration;

    // Fling模式下有效
    public float deceleration;
    /**
     * Combined speed of the last fling in pixels per second, which getCurrVelocity reduces over
     * time.
     */
    public float velocity;

    /**
     * Pixels per inch, taken as screen density times 160, which scales the deceleration.
     */
    public final float physicalCoeff;

    public static final int DEFAULT_DURATION = 250;
    public static final int SCROLL_MODE = 0;
    public static final int FLING_MODE = 1;
    public static final int NB_SAMPLES = 100;
    /**
     * About 2.73. Together with sFlingThreshold and sSplineP1 it sets the fling duration and
     * distance in fling.
     */
    public static float sDecelerationRate = (float) (Math.log(0.75D) / Math.log(0.9D));
    public static float sFlingThreshold = 800.0F;
    public static float sSplineP1 = 0.4F;
    /**
     * Control values of the curve that is sampled into splinePositions. P2 is 1 - P1, which is
     * 0.6.
     */
    public static float sSplineP2 = 1.0F - sSplineP1;
    /**
     * 101 samples of fling progress, where index i stands for the time fraction i/100. The table
     * is filled once in the static block.
     */
    public static final float[] splinePositions;
    public static float viscousScale = 8.0F;
    /**
     * Declared before the static block with the value 1. Static initializers run in text order, so
     * the block can measure the raw curve with it and then replace it.
     */
    public static float viscousNorm = 1.0F;


    static {

        // 二分查找的下界在各采样点之间保留
        float t1min = 0.0F;
        // i advances only when the bisection converges, so each sample is solved to within 1e-5
        // before the next one starts.
        int i = 0;
        splinePositions = new float[101];

        while( i <= 100 ) {
            float t = i / 100.0F;
            // The upper bound resets to 1 for each sample, while the lower bound keeps its last
            // value.
            float t1max = 1.0F;

            while( true ) {
                float t1 = t1min + (t1max - t1min) / 2.0F;
                float c = 1.0F - t1;
                float coef = 3.0F * t1 * c;
                // Time coordinate of the curve at parameter t1. The bisection searches for the t1
                // whose coordinate equals t.
                float coord = (c * sSplineP1 + sSplineP2 * t1) * coef + t1 * t1 * t1;
                if( Math.abs(coord - t) < 1.0E-5D ) {
                    // Stores the progress coordinate at the t1 found, which is 3t(1-t)+t³, the
                    // cubic with control values 0, 1, 1, 1.
                    splinePositions[i] = coef + t1 * t1 * t1;
                    ++i;
                    break;
                }

                if( coord > t ) {
                    t1max = t1;
                } else {
                    t1min = t1;
                }
            }
        }

        // Pins the last sample to exactly 1, so a fling ends at its full distance.
        splinePositions[100] = 1.0F;
        // viscousNorm is still 1 here, so this makes viscousFluid(1) return exactly 1.
        viscousNorm = 1.0F / viscousFluid(1.0F);
    }

    public Scroller( Context context ) {
        this(context, null);
    }

    public Scroller( Context context, Interpolator interpolator ) {
        // Flywheel defaults to true, which lets a new fling add the speed of a still-running one.
        this(context, interpolator, true);
    }

    /**
     * @param context
     * @param interpolator
     * @param flywheel 显示惯性效果
     */
    public Scroller( Context context, Interpolator interpolator, boolean flywheel ) {
        this.finished = true;
        this.interpolator = interpolator;
        float ppi = context.getResources().getDisplayMetrics().density * 160.0F;
        this.physicalCoeff = ppi;
        // Uses the platform's default scroll friction, and setFriction can replace it later.
        this.deceleration = this.computeDeceleration(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
    }

    private float computeDeceleration( float friction ) {
        // Deceleration grows linearly with both screen density and friction.
        return this.physicalCoeff * 386.0878F * friction;
    }

    public final void setFriction( float friction ) {
        this.deceleration = this.computeDeceleration(friction);
    }

    public final void setFinished( boolean finished ) {
        this.finished = finished;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final int getCurrX() {
        return this.currX;
    }

    public final int getCurrY() {
        return this.currY;
    }

    public float getCurrVelocity() {
        // Example: velocity 2000, deceleration 4000 and 500 ms elapsed give 2000 - 4000 × 500 /
        // 2000 = 1000.
        return this.velocity - this.deceleration * (float)this.timePassed() / 2000.0F;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final int getStartY() {
        return this.startY;
    }

    public final int getFinalX() {
        return this.finalX;
    }

    public final int getFinalY() {
        return this.finalY;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public boolean computeScrollOffset() {
        // Once finished, it returns false without touching currX or currY.
        if( this.finished ) {
            return false;
        } else {
            int systemClock = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
            if( systemClock < this.duration ) {
                switch( this.mode ) {
                    case 0: {
                        // durationReciprocal was set in startScroll or extendDuration, so sc is
                        // the elapsed fraction, from 0 up to just under 1.
                        float sc = (float) systemClock * this.durationReciprocal;
                        float y;
                        if( this.interpolator == null ) {
                            y = viscousFluid(sc);
                        } else {
                            y = this.interpolator.getInterpolation(sc);
                        }

                        this.currX = this.startX + Math.round(this.deltaX * y);
                        this.currY = this.startY + Math.round(y * this.deltaY);
                        break;
                    }
                    case 1: {
                        float p = (float) systemClock / (float) this.duration;
                        // p stays below 1 because elapsed is below duration. So index is at most
                        // 99, and index + 1 stays inside the 101-entry table.
                        int index = (int) (100.0F * p);
                        float x1 = (float) index / 100.0F;
                        float x2 = (float) (index + 1) / 100.0F;
                        float y1 = splinePositions[index];
                        float y2 = splinePositions[index + 1];
                        // Linear interpolation between neighbouring samples. Example: 125 of 250
                        // ms gives p = 0.5 and index 50, so the result is splinePositions[50].
                        p = y1 + (p - x1) / (x2 - x1) * (y2 - y1);

                        this.currX = this.startX + Math.round(p * (float) (this.finalX - this.startX));
                        // Keeps the position inside the bounds that were passed to fling.
                        this.currX = Math.min(this.currX, this.maxX);
                        this.currX = Math.max(this.currX, this.minX);
                        this.currY = this.startY + Math.round(p * (float) (this.finalY - this.startY));
                        this.currY = Math.min(this.currY, this.maxY);
                        this.currY = Math.max(this.currY, this.minY);
                        // A fling can finish before its time runs out if rounding already lands on
                        // the final point.
                        if( this.currX == this.finalX && this.currY == this.finalY ) {
                            this.finished = true;
                        }
                    }
                }
            } else {
                // When time runs out the run snaps to its end. True is still returned for this
                // call, so the caller can apply the final position.
                this.currX = this.finalX;
                this.currY = this.finalY;
                this.finished = true;
            }

            return true;
        }
    }

    public void startScroll( int startX, int startY, int dx, int dy ) {
        // 250 is the same value as DEFAULT_DURATION.
        this.startScroll(startX, startY, dx, dy, 250);
    }

    public void startScroll( int startX, int startY, int dx, int dy, int duration ) {
        this.mode = SCROLL_MODE;
        this.finished = false;
        this.duration = duration;
        // Sets the zero time of the run, so progress is measured from this call.
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        this.finalX = startX + dx;
        this.finalY = startY + dy;
        this.deltaX = (float) dx;
        this.deltaY = (float) dy;
        // A duration of 0 makes this infinite. In that case elapsed is not below the duration, so
        // the first computeScrollOffset jumps straight to the end.
        this.durationReciprocal = 1.0F / (float) this.duration;
    }

    public void fling( int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY ) {
        int velocity = velocityX;
        /**
         * 首先fling方法第一是velocityX的计算
         * 当我们手指抬起的时候就会有变量velocityX 或者是 velocityY
         * velocityX 对应的就是手指滑动的方向，所以传回来时+ -（正负）指定方向
         */
        if( this.flywheel && !this.isFinished() ) {
            // Only while a previous run is still going. Its current speed is split along its
            // direction of travel and added to the new velocity when both axes agree, so repeated
            // flings build up speed.
            float curVel = this.getCurrVelocity();
            //处理finalX startX 得到滑动的X距离的值
            float newVel = (float) (this.finalX - this.startX);
            float dy = (float) (this.finalY - this.startY);
            //distance 两点之间的距离
            float hyp = (float) Math.sqrt(( double) (newVel * newVel + dy * dy));
            //dX、dY滑动中X轴/Y轴变化的百分率
            float ndx = newVel / hyp;
            float ndy = dy / hyp;
            float oldVel = ndx * curVel;
            float oldVelY = ndy * curVel;
            // Both the x and y signs must match. A change of direction on either axis leaves the
            // new velocity as it was passed in.
            if( Math.signum((float) velocity) == Math.signum(oldVel) ) {
                float oldVelX = (float) velocityY;
                if( Math.signum(oldVelX) == Math.signum(oldVelY) ) {
                    velocityX += oldVel;
                    velocityY += oldVelY;
                }
            }
        }

        this.mode = FLING_MODE;
        this.finished = false;
        // Combined speed of both axes. The fling then travels along one straight line at this
        // speed.
        float velocity1 = (float) Math.sqrt((double) (velocityX * velocityX + velocityY * velocityY));
        this.velocity = velocity1;
        double l = Math.log((double) (sSplineP1 * velocity1 / sFlingThreshold));
        // Worked example: a speed of 2000 gives 0.4 × 2000 / 800 = 1, so l is 0. That makes the
        // duration 1000 ms, and the total distance below comes to 800 pixels.
        this.duration = (int) (1000.0D * Math.exp(l / ((double) sDecelerationRate - 1.0D)));
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // At zero velocity this avoids the division by zero. The log is then negative infinity, so
        // both the duration and the distance come out as 0.
        float coeffX = velocity1 == 0.0F?1.0F:(float) velocityX / velocity1;
        float coeffY = velocity1 == 0.0F?1.0F:(float) velocityY / velocity1;
        double totalDistance = (double) sFlingThreshold * Math.exp((double) sDecelerationRate / ((double) sDecelerationRate - 1.0D) * l);
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        int distance = (int) totalDistance;
        // The distance is split between the axes by the velocity direction, and each end point is
        // then clamped to its bounds.
        this.finalX = startX + Math.round((float) distance * coeffX);
        this.finalX = Math.min(this.finalX, this.maxX);
        this.finalX = Math.max(this.finalX, this.minX);
        this.finalY = startY + Math.round((float) distance * coeffY);
        this.finalY = Math.min(this.finalY, this.maxY);
        this.finalY = Math.max(this.finalY, this.minY);
    }

    /**
     * Easing curve for scroll mode. Input 0..1 is stretched by viscousScale and grows as x - (1 -
     * e^-x) up to 1, then approaches its limit exponentially. The two branches meet at 0.36787945,
     * and the result is scaled so that an input of 1 gives 1.
     */
    public static float viscousFluid( float x ) {
        x *= viscousScale;
        float y;
        if( x < 1.0F ) {
            y = x - (1.0F - (float) Math.exp((double) (-x)));
        } else {
            float start = 0.36787945F;
            x = 1.0F - (float) Math.exp((double) (1.0F - x));
            y = start + x * 0.63212055F;
        }

        return y * viscousNorm;
    }

    public void abortAnimation() {
        // Jumps to the end point at once, without waiting for computeScrollOffset.
        this.currX = this.finalX;
        this.currY = this.finalY;
        this.finished = true;
    }

    public void setFinalX( int newX ) {
        this.finalX = newX;
        // Scroll mode moves by deltaX, so a scroll run heads for the new end. Clearing finished
        // makes computeScrollOffset run again even after a run has ended.
        this.deltaX = (float) (this.finalX - this.startX);
        this.finished = false;
    }

    public void setFinalY( int newY ) {
        this.finalY = newY;
        this.deltaY = (float) (this.finalY - this.startY);
        this.finished = false;
    }

    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
    }

    /**
     * The total duration becomes elapsed time plus extend. Example: 100 ms elapsed and extend 50
     * give 150, so 50 ms remain.
     */
    public void extendDuration( int extend ) {
        int passed = this.timePassed();
        this.duration = passed + extend;
        this.durationReciprocal = 1.0F / (float) this.duration;
        this.finished = false;
    }

    public boolean isScrollingInDirection( float xvel, float yvel ) {
        // True only while running and when each velocity sign matches the direction of the run on
        // that axis. A zero component matches only a zero delta.
        return !this.finished && Math.signum(xvel) == Math.signum((float) (this.finalX - this.startX)) && Math.signum(yvel) == Math.signum((float) (this.finalY - this.startY));
    }

    /**
     * Travel per axis in scroll mode, recomputed by setFinalX and setFinalY.
     */
    public float deltaX;
    public float deltaY;
    public float durationReciprocal;
    public boolean flywheel;
    /**
     * Bounds from the last fling. Scroll mode does not use them.
     */
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
}
