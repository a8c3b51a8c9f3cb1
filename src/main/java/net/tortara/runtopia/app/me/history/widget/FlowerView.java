/*
 * Full-view particle animation backed by an array of Flower objects. The styleable mode picks both
 * the Flower type and how many are created. start builds them at the current size, onDraw draws
 * each one and reposts invalidate for the next frame, and stop recycles them and drops the array.
 * In color mode frames keep being requested even after stop, and the flowers are rebuilt on every
 * size change.
 */
package net.tortara.runtopia.app.me.history.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;

public class FlowerView extends View {


    public static final int DEFAULT_COUNT = 70;
    public static final int MEDIUM_COUNT = 40;
    public static final int SMALL_COUNT = 20;
    public static final int TINY_COUNT = 16;  // we don't use it.

    public Flower[] flowers = null;
    public int mode = 0;
    public boolean stopped = true;

    public FlowerView(Context context) {
        this(context, null);
    }

    public FlowerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        init();
    }

    private void init() {

    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FlowerView);

        if (array != null) {
            // Reads the first FlowerView styleable attribute, defaulting to TYPE_COLOR (0).
            mode = array.getInt(0, Flower.TYPE_COLOR);
            array.recycle();
        }
    }

    /**
     * Mode doubles as the Flower type: 0 (color) gives 70, 1 (coin) gives 40, and anything else,
     * including 2 (flower), gives 20.
     */
    private int getNums() {
        switch (mode) {
            case 0:
                return DEFAULT_COUNT;
            case 1:
                return MEDIUM_COUNT;
            default:
                return SMALL_COUNT;
        }
    }

    public Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * Uses the current size, so a call before layout passes a zero width to Flower, and
     * Random.nextInt throws.
     */
    public void start() {
        stopped = false;
        createFlowers(getWidth(), getHeight());
    }

    public void stop() {
        stopped = true;
        // Setting flowers to null makes onDraw draw nothing on later frames.
        if (flowers != null && flowers.length > 0) {
            for (int i = 0; i < flowers.length; i++) {
                flowers[i].recycle();
            }
            flowers = null;
        }
    }

    public boolean isRunning() {
        return !stopped;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long t = System.currentTimeMillis();
        if (flowers != null) {
            for (Flower flower : flowers) {
                flower.draw(canvas);
            }
        }
        // Logs how many milliseconds this frame's drawing took.
        Logger.error("hero","   绘制耗费的时间 " + (System.currentTimeMillis() - t));
        // Each frame queues the next one through post, so the loop ends only after stop and only
        // outside color mode.
        if(!stopped || mode==Flower.TYPE_COLOR){
            post(invalidateRunnable);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if((w != oldw || h != oldh) && mode == Flower.TYPE_COLOR){
            createFlowers(w, h);
        }
    }

    public void createFlowers(int w, int h){
        flowers = new Flower[getNums()];
        for (int i = 0; i < flowers.length; i++) {
            flowers[i] = Flower.create(w, h, mode);
        }
        invalidate();
    }
}
