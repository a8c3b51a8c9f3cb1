/*
 * Draws a segmented recording progress bar that grows with elapsed wall-clock time while in START
 * and reports recording transitions to a listener. onDraw repaints the kept segments from stored
 * end positions, adds the width earned since the previous frame, and invalidates itself so it
 * redraws continuously. setCurrentState moves between START, PAUSE and STOP, deciding whether a
 * take is kept as a segment and rescaling the time-to-pixel ratio; once STOP is reached only reset
 * brings the view back to PAUSE.
 */
package net.tortara.runtopia.lib.view.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.LinkedList;

public class ProgressView extends View {

    /**
     * Width in pixels of the white divider drawn after every kept segment, which onDraw also adds
     * to the running position.
     */
    public static final float LINE_WIDTH = 3.0f;

    // 录制状态监听器
    public RecordStatusListener recordStatusListener;

    /**
     * 录制状态
     */
    public enum State {

        START(1),
        PAUSE(2),
        STOP(3);

        public int mIntValue;

        State(int value) {
            mIntValue = value;
        }

        // 根据int值查找对应的状态，找不到时返回PAUSE
        public static State mapIntToValue(final int stateInt) {
            for (State value : State.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }

            return PAUSE;
        }

        public int getIntValue() {
            return mIntValue;
        }


    }

    /**
     * Called from setCurrentState; onRecordShortDel receives true when a pause ends a take shorter
     * than minRecordTime and false when a stop ends one shorter than 1000 ms.
     */
    public interface RecordStatusListener {
        void onRecordResume();

        void onRecordPause();

        void onRecordStop();

        void onRecordShortDel(boolean ifPause);
    }

    public static final String TAG = "ProgressView";
    // 进度条画笔
    public Paint progressPaint;
    // 末尾分割线画笔
    public Paint dividerPaint;
    // 当前进度 像素单位
    public float pastWidth;
    // 上次绘制的时间
    public long lastDrawTime;
    // 存储末尾位置 像素单位
    public final LinkedList<Float> segments = new LinkedList<Float>();
    // 一屏幕的时间对应的像素 像素单位
    public float pixelsPerMillis;
    // 录制的进度条最大值 毫秒
    public float totalTime = 8000;
    // 当前的录制状态
    public volatile State state = State.PAUSE;
    // 开始录制的时间
    public long startTime = 0;
    // 最短录制时间
    public int minRecordTime = 2 * 1000;
    // 屏幕宽度  像素单位
    public int screenWidth;
    // 当前正在录制的长度
    public float recordingWidth;

    public ProgressView(Context context) {
        super(context);
        initView(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Requires an Activity context, since it is cast to reach the display metrics; the ratio is
     * based on screen width, not the view's own width.
     */
    private void initView(Context context) {
        progressPaint = new Paint();
        dividerPaint = new Paint();
        setBackgroundColor(Color.parseColor("#e6e6e6"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor("#ff3a5c"));
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(Color.parseColor("#ffffff"));
        // 获取屏幕大小 目的是设置时间分辨率
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // For a 1080 px screen and 8000 ms this gives 0.135 px per ms, so the whole screen width
        // stands for totalTime.
        pixelsPerMillis = screenWidth / totalTime;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 已录制的进度条
        float lastPoint = 0;
        // 已经录制好的长度
        pastWidth = 0;
        // segments holds cumulative end positions that already include earlier dividers, so each
        // slice is point - lastPoint wide (lastPoint past the previous divider) and is followed by
        // a LINE_WIDTH divider. For [100, 253] the rects are 0..100, divider 100..103,
        // slice 103..253, divider 253..256.
        if (!segments.isEmpty()) {
            for (float point : segments) {
                float start = pastWidth;
                pastWidth += point - lastPoint;
                canvas.drawRect(start, 0, pastWidth, getMeasuredHeight(), progressPaint);
                canvas.drawRect(pastWidth, 0, pastWidth + LINE_WIDTH, getMeasuredHeight(), dividerPaint);
                pastWidth += LINE_WIDTH;
                lastPoint = point + LINE_WIDTH;
            }
        }
        long now = System.currentTimeMillis();
        // lastDrawTime is refreshed on every frame, even while paused, so the first START frame
        // adds only one frame's worth; 16 ms at 0.135 px/ms adds about 2.2 px.
        if (state == State.START) {
            // 在此加上上次和当前时间差对应的长度
            recordingWidth += pixelsPerMillis * (now - lastDrawTime);
            // 当前录制的线不超出总长度的情况下
            if (pastWidth + recordingWidth <= getMeasuredWidth()) {
                canvas.drawRect(pastWidth, 0, pastWidth + recordingWidth, getMeasuredHeight(), progressPaint);
                // Landing exactly on the width stops here; overshooting takes the else branch,
                // which clamps the bar to the right edge before stopping.
                if (pastWidth + recordingWidth == getMeasuredWidth()) {
                    setCurrentState(State.STOP);
                }
            } else {
                // 当前的录制长度已经超出总长度
                canvas.drawRect(pastWidth, 0, getMeasuredWidth(), getMeasuredHeight(), progressPaint);
                setCurrentState(State.STOP);
            }
        }
        lastDrawTime = System.currentTimeMillis();
        // Requesting another frame from inside onDraw keeps the bar redrawing in every state, not
        // only while recording.
        invalidate();
    }

    public void setCurrentState(State state) {
        // Repeating the current state is ignored, and STOP rejects every request until reset
        // changes the field directly.
        if (this.state == state || this.state == State.STOP) {
            return;
        }
        if (state == State.PAUSE) {
            this.state = state;
            if (recordStatusListener != null) {
                recordStatusListener.onRecordPause();
            }
            // 结束时候判断是否符合最短录制要求
            if (System.currentTimeMillis() - startTime < minRecordTime) {
                if (recordStatusListener != null) {
                    recordStatusListener.onRecordShortDel(true);
                }
            } else {
                addSegment(pastWidth + recordingWidth);
                totalTime += 1000;
                pixelsPerMillis = screenWidth / totalTime;
            }
            recordingWidth = 0;
        } else if (state == State.START) {
            if (recordStatusListener != null) {
                recordStatusListener.onRecordResume();
            }
            this.startTime = System.currentTimeMillis();
            this.state = state;
        } else if (state == State.STOP) {
            this.state = state;
            if (recordStatusListener != null) {
                recordStatusListener.onRecordPause();
            }
            // Unlike a pause, a stop stores the segment whatever its length and uses the 1000 ms
            // threshold only to decide whether to send the short-take callback.
            if (System.currentTimeMillis() - startTime < 1000) {
                if (recordStatusListener != null) {
                    recordStatusListener.onRecordShortDel(false);
                }
            }
            addSegment(pastWidth + recordingWidth);
            recordingWidth = 0;
            totalTime = 8 * 1000 + 1000;
            if (recordStatusListener != null) {
                recordStatusListener.onRecordStop();
            }
        }
    }

    public void setOnRecordStatusListener(RecordStatusListener listener) {
        this.recordStatusListener = listener;
    }

    /**
     * pixelsPerMillis is not recomputed here, so the new total reaches the ratio only at the next
     * kept pause, after 1000 ms is added to it.
     */
    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }

    public void addSegment(float segment) {
        segments.add(segment);
    }

    /**
     * Writes state directly instead of going through setCurrentState, so it leaves STOP without
     * firing any callback; 9000 ms on a 1080 px screen gives 0.12 px per ms.
     */
    public void reset() {
        segments.clear();
        pastWidth = 0;
        recordingWidth = 0;
        totalTime = 8 * 1000 + 1000;
        pixelsPerMillis = screenWidth / totalTime;
        state = State.PAUSE;
    }
}
