/*
 * Lays a draggable range selector over the StepRateView inflated from its layout. On touch-down,
 * the touch position picks one of three drag modes: left handle, right handle, or the band between
 * them. Each move shifts the pixel insets leftOffset and rightOffset, clamps them, and turns them
 * into start and end fractions of the view width. Those fractions go to the StepRateView's clip
 * range and to the listener's movePosition, and release reports moveEnd only when the range
 * changed. drawChild paints the handles, border bars and mask from the same offsets, using sizes
 * cached in onSizeChanged.
 */
package net.tortara.runtopia.app.sports.recordsdetail.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class SportCutView extends FrameLayout {

    /**
     * Drag modes; dragMode holds one of these from a touch-down until the next touch-down decides
     * again.
     */
    public int modeNone = 0 ;
    public int modeLeft = 1;
    public int modeRight = 2;
    public int modeMove = 3;

    public float touchDownX;
    public float lastTouchX ;

    /**
     * Pixel width of each handle, set in onSizeChanged; it is zero before the first size change,
     * so touch zones and clamps depend on layout having happened.
     */
    public float handleWidth ;

    public int dragMode = modeNone;

    public Bitmap leftIcon;
    public Bitmap rightIcon;

    /**
     * Inset in pixels from the left edge to the left handle's outer edge; rightOffset is the inset
     * from the right edge to the right handle's outer edge. Both start at zero, so the full width
     * is selected.
     */
    public float leftOffset ;
    public float rightOffset;



    public Paint fillPaint;
    public Paint maskPaint;

    public float borderWidth;

    public float viewWidth;
    public float viewHeight;

    public StepRateView stepRateView;


    /**
     * Range last reported through moveEnd; it starts at the full range 0..1, so releasing without
     * any change sends nothing.
     */
    public float lastStart = 0;
    public float lastEnd = 1f;
    public float startRatio = 0 ;
    public float endRatio = 1f ;
    public CutListener cutListener  ;

    public SportCutView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SportCutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Used for band drags, where the two insets move by equal and opposite amounts. Whatever one
     * side overshoots past zero is taken back from the other, so the band width stays fixed: left
     * 5, right 30, dx -15 gives left -10, right 45, then right 35, left 0.
     */
    private void clampOffsets() {
        if (leftOffset < 0) {
            rightOffset = rightOffset + leftOffset;
            leftOffset = 0;
        }

        if (rightOffset < 0) {
            leftOffset = leftOffset + rightOffset;
            rightOffset = 0;
        }
    }

    /**
     * Keeps the left handle inside the view and stops it at the right handle, so the handles may
     * touch but never overlap. With width 1000, handleWidth 36 and rightOffset 20, a leftOffset of
     * 950 sums to 1042 and is pulled back to 908.
     */
    private void clampLeftHandle() {
        if (leftOffset < 0) {
            leftOffset = 0;
        }

        if (leftOffset + rightOffset + 2 * handleWidth > viewWidth) {
            leftOffset = viewWidth - rightOffset - 2 * handleWidth;
        }
    }

    /**
     * Mirror of clampLeftHandle for the right inset, with the left inset held fixed.
     */
    private void clampRightHandle() {
        if (rightOffset < 0) {
            rightOffset = 0;
        }
        if (leftOffset + rightOffset + 2 * handleWidth > viewWidth) {
            rightOffset = viewWidth - leftOffset - 2 * handleWidth;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight =getHeight();
        // The handle width is re-derived on every size change, together with the cached view size.
        handleWidth = CommonUtil.dpToPxRounded(getContext(), 12);
    }

    public void setCutListener(CutListener cutListener){
        this.cutListener = cutListener;
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sport_cut_view_layout,this,true);
        //确保自身的绘制被调用
        setWillNotDraw(false);

        borderWidth = CommonUtil.dpToPxRounded(getContext(), 5);

        leftIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sport_cut_left_icon);
        rightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sport_cut_right_icon);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xff89e9f9);

        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0x1132373D);

        findViews();
    }

    /**
     * Bounds are strict, so a touch exactly on a zone boundary, or left or right of both handles,
     * yields modeNone.
     */
    private void checkTouchArea(float touchX) {
        if (touchX > leftOffset && touchX < leftOffset + handleWidth) {
          dragMode = modeLeft;
        } else if (touchX > viewWidth - rightOffset - handleWidth && touchX < viewWidth - rightOffset) {
          dragMode = modeRight;
        } else if (touchX > leftOffset + handleWidth && touchX < viewWidth - rightOffset - handleWidth) {
            dragMode = modeMove;
        } else { // 拖动非正常位置开始
          dragMode = modeNone;
        }

        // 拖动时禁止外层拦截触摸事件
        if(dragMode == modeNone) {
          // The view three levels up is told to stop intercepting while a handle or the band is
          // dragged, and may intercept again otherwise; this needs at least three ancestors.
          getParent().getParent().getParent().requestDisallowInterceptTouchEvent(false);
        } else {
          getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }

    }

    public void findViews(){
        stepRateView = findViewById(R.id.step_view);
    }

    /**
     * Handles the whole gesture itself and always returns true. super is never called, so child
     * views and onTouchEvent receive no touch events from here. invalidate runs after every event
     * so the overlay follows the offsets.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                checkTouchArea(touchDownX);
                lastTouchX = touchDownX;

                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured from the previous event rather than the touch-down point,
                // so each move applies only its own increment.
                float dx = event.getX() - lastTouchX;
                lastTouchX = event.getX();
                if (dragMode != modeNone) {
                    if (dragMode == modeMove) { // drag inside of area
                          leftOffset += dx;
                          rightOffset -= dx;
                          clampOffsets();
                    } else if (dragMode == modeLeft) { // drag the left handle
                          leftOffset += dx;
                          clampLeftHandle();
                    } else if (dragMode == modeRight) { // drag the right handle
                          rightOffset -= dx;
                          clampRightHandle();
                    }
                    // The ratios use the handles' outer edges: width 1000, leftOffset 100 and
                    // rightOffset 200 give start 0.1 and end 0.8.
                    startRatio = leftOffset / viewWidth;
                    endRatio = (viewWidth - rightOffset) / viewWidth;
                    stepRateView.setClipRange(startRatio,endRatio);

                    if (cutListener != null){
                        cutListener.movePosition(startRatio,endRatio);
                        Log.e("testcut" ,"start"+startRatio+" end: " + endRatio);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reported only when the range differs from the last moveEnd, so a tap or a drag
                // back to the same spot sends nothing.
                if (cutListener != null && (startRatio != lastStart || endRatio != lastEnd)) {
                    lastStart = startRatio;
                    lastEnd = endRatio;
                    cutListener.moveEnd(lastStart, lastEnd);
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Paints the overlay after each child so it sits on top. It draws both handle bitmaps
     * stretched to handleWidth by full height, and top and bottom bars of borderWidth between the
     * handles' inner edges. It then draws a mostly transparent mask over the area between those
     * bars.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawChild = super.drawChild(canvas, child, drawingTime);

        canvas.drawBitmap(leftIcon, new Rect(0, 0, leftIcon.getWidth(), leftIcon.getHeight()), new RectF(leftOffset, 0, leftOffset + handleWidth, viewHeight), fillPaint);
        canvas.drawBitmap(rightIcon, new Rect(0, 0, leftIcon.getWidth(), leftIcon.getHeight()), new RectF(viewWidth - rightOffset - handleWidth, 0, viewWidth - rightOffset, viewHeight), fillPaint);

        canvas.drawRect(new RectF(leftOffset + handleWidth, 0, viewWidth - rightOffset - handleWidth, borderWidth), fillPaint);
        canvas.drawRect(new RectF(leftOffset + handleWidth, viewHeight - borderWidth, viewWidth - rightOffset - handleWidth, viewHeight), fillPaint);

        canvas.drawRect(new RectF(leftOffset + handleWidth, borderWidth, viewWidth - rightOffset - handleWidth, viewHeight-borderWidth), maskPaint);
        return drawChild;
    }

    public void setData(long[] arrays){
        if (stepRateView != null) {
            stepRateView.setData(arrays);
        }
    }

    /**
     * movePosition fires on every move while a drag mode is active; moveEnd fires on release with
     * the new fractions of the view width.
     */
    public interface CutListener{
        public void movePosition(float start,float end);
        public void moveEnd(float start,float end);
    }
}
