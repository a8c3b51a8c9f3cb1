/*
 * Draws a coloured badge circle with text in the view's bottom-left corner and lets the user pull
 * it away on a stretchy neck, firing a dismiss callback if it is released far enough. On
 * touch-down the view swaps to fresh RelativeLayout params sized MATCH_PARENT so the drag can be
 * drawn over the parent, and it tracks the finger in window coordinates. Each move shrinks the
 * anchored circle by drag distance through updateRadius. On release the saved params and size come
 * back, and then either the listener is told and reset hides the view, or the radius bounces back.
 * onSizeChanged must run first, because it captures the size, radii, dismiss distance and layout
 * params that the touch handling uses.
 */
package net.tortara.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import net.tortara.R;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

public class DraggableFlagView extends View {

    private static final String logTag = DraggableFlagView.class.getSimpleName();

    /**
     * Holds the drag vector from the touch-down point: a is the x offset, b is the y offset
     * negated so that upward is positive, and c is the length. onDraw divides a and b by c to get
     * the unit perpendicular used for the neck.
     */
    class Triangle {

        double a;//对边
        double b;//邻边
        double c;//斜边

        @Override
        public String toString() {
            return "Triangle{" +
                    "deltaX=" + a +
                    ", deltaY=" + b +
                    ", hypotenuse=" + c +
                    '}';
        }
    }

    public interface OnDraggableFlagViewListener {//定义一个接口，实现dismiss事件
        void onFlagDismiss(DraggableFlagView view);
    }

    private OnDraggableFlagViewListener listener;

    public void setOnDraggableFlagViewListener(OnDraggableFlagViewListener listener) {
        this.listener = listener;
    }

    private Context context;
    private Paint paint;
    private TextPaint textPaint;
    private Paint.FontMetrics fontMetrics;
    private int width;
    private int height;
    private int color = Color.RED;
    private int initialRadius;
    private int currentRadius;
    /**
     * Half the smaller side of the first measured size, and always the radius of the circle under
     * the finger.
     */
    private int maxRadius;
    private int dismissDistance;//超过此距离视为dismiss
    /**
     * Despite the name, this is the view's bottom-left corner in window coordinates measured below
     * the content top; onDraw offsets it by currentRadius to place the anchored circle.
     */
    private Point flagCenter = new Point();
    private Point touchPoint = new Point();
    private Triangle triangle = new Triangle();
    private String text = "";
    /**
     * Starts true and is cleared on the first non-zero size, so the MATCH_PARENT resize during a
     * drag does not overwrite width, height or the radii.
     */
    private boolean sizeInitialized = true;
    private boolean dragging;
    private boolean dismissReady;//是否准备dismiss
    private int[] windowLocation;

    Path path = new Path();
    /**
     * Float.MAX_VALUE marks that no drag is in progress; these are set on ACTION_DOWN and put back
     * on release.
     */
    float downX = Float.MAX_VALUE;
    float downY = Float.MAX_VALUE;
    RelativeLayout.LayoutParams touchLayoutParams;
    RelativeLayout.LayoutParams normalLayoutParams;

    public DraggableFlagView(Context context) {
        super(context);
        init(context);
    }

    public DraggableFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only index 0 of the styleable is read, as the circle colour; this must come before init,
        // because init copies color into paint.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DraggableFlagView);
        final int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0: {
                    color = typedArray.getColor(attr, Color.RED);
                    break;
                }
            }
        }
        typedArray.recycle();
        init(context);
    }

    public DraggableFlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(CommonUtil.spToPx(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = textPaint.getFontMetrics();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeInitialized && w > 0 && h > 0) {
            sizeInitialized = false;
            width = w;
            height = h;
            maxRadius = Math.min(width, height) / 2;
            currentRadius = maxRadius;
            initialRadius = maxRadius;
            // One sixth of the screen width, e.g. 180 px on a 1080 px wide screen.
            dismissDistance = CommonUtil.getScreenWidth(context) / 6;

            updateLocation();

            // normalLayoutParams is kept only when the current params are RelativeLayout ones, and
            // release restores them.
            if (RelativeLayout.LayoutParams.class.isAssignableFrom(getLayoutParams().getClass())) {
                normalLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            }

            //如果当前的layoutParams不是RelativeLayout.LayoutParams，touchLayoutParams就不对
            touchLayoutParams = new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Every params change re-reads the window position, so flagCenter follows each swap the
        // touch handler makes.
        updateLocation();
    }

    private void updateLocation() {
        windowLocation = new int[2];
        getLocationInWindow(windowLocation);
        //actionbar以下的高度
        try {
            // Any exception here, such as a context that is not an Activity, is swallowed and
            // leaves the raw window y in place.
            windowLocation[1] -= CommonUtil.getContentTop((Activity) context);
        } catch (Exception e) {
        }
        flagCenter.set(windowLocation[0], windowLocation[1] + getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (dragging) {
            //画点
            int x1 = this.flagCenter.x + currentRadius;
            int y1 = this.flagCenter.y - currentRadius;
            canvas.drawCircle(x1, y1, currentRadius, paint);

            int x2 = touchPoint.x;
            int y2 = touchPoint.y;
            canvas.drawCircle(x2, y2, maxRadius, paint);

            //画path
            if (!dismissReady) {
                path.reset();
                // a/c and b/c form a unit vector perpendicular to the drag. For example, a=30 and
                // b=40 give c=50, so with radius 10 the tangent points are x1∓8, y1∓6. The outline
                // crosses the anchor circle, curves through the midpoint to the finger circle,
                // crosses it and curves back, which makes a pinched neck.
                double arcSin = triangle.b / triangle.c;
                double arcCos = triangle.a / triangle.c;
                path.moveTo((float) (x1 - currentRadius * arcSin), (float) (y1 - currentRadius * arcCos));
                path.lineTo((float) (x1 + currentRadius * arcSin), (float) (y1 + currentRadius * arcCos));
                path.quadTo((x1 + x2) / 2, (y1 + y2) / 2, (float) (x2 + maxRadius * arcSin), (float) (y2 + maxRadius * arcCos));
                path.lineTo((float) (x2 - maxRadius * arcSin), (float) (y2 - maxRadius * arcCos));
                path.quadTo((x1 + x2) / 2, (y1 + y2) / 2, (float) (x1 - currentRadius * arcSin), (float) (y1 - currentRadius * arcCos));
                canvas.drawPath(path, paint);
            }
            //画text
            //align=centre时,baseline=(球心垂直方向)-(字体高度-2*descent)
            float outY = -fontMetrics.ascent - fontMetrics.descent;// 计算文字高度
            canvas.drawText(text, x2, y2 + outY / 2, textPaint);
        } else {
            // When idle the circle is drawn in local coordinates at the bottom-left, and a radius
            // of 0 draws nothing.
            if (currentRadius > 0) {
                int x1 = currentRadius;
                int y1 = height - currentRadius;
                canvas.drawCircle(x1, y1, currentRadius, paint);
                // Text is shown only at full size, so it stays hidden while the bounce animation
                // is still growing the circle.
                if (currentRadius == maxRadius) {
                    //画text
                    //align=centre时,baseline=(球心垂直方向)-(字体高度-2*descent)
                    float outY = -fontMetrics.ascent - fontMetrics.descent;// 计算文字高度
                    canvas.drawText(text, x1, y1 + outY / 2, textPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                dragging = true;
                // touchLayoutParams carries none of the RelativeLayout rules of the normal params.
                // The following -1 (MATCH_PARENT) size lets the view cover its parent, so the
                // pulled circle can be drawn anywhere in it. The down point is stored in window
                // coordinates to match flagCenter.
                setLayoutParams(touchLayoutParams);
                downX = event.getX() + windowLocation[0];
                downY = event.getY() + windowLocation[1];
                touchPoint.x = (int) downX;
                touchPoint.y = (int) downY;
                setViewSize(DraggableFlagView.this, -1, -1);
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                triangle.a = event.getX() - downX;
                // b is negated so that an upward drag is positive, which keeps the perpendicular
                // in onDraw consistent; c is the straight-line drag distance.
                triangle.b = -1.0000f * (event.getY() - downY);
                triangle.c = Math.sqrt(triangle.a * triangle.a + triangle.b * triangle.b);
                updateRadius((int) triangle.c);

                touchPoint.x = (int) event.getX();
                touchPoint.y = (int) event.getY();
                postInvalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                // Release restores the saved params and original size whether or not it dismisses.
                setLayoutParams(normalLayoutParams);
                // dismissReady reflects only the last ACTION_MOVE, so dragging out and back inside
                // the distance cancels the dismiss.
                if (dismissReady) {
                    setViewSize(DraggableFlagView.this, width, height);
                    postInvalidate();
                    if (listener != null) {
                        listener.onFlagDismiss(DraggableFlagView.this);//实现dismiss接口
                    }
                    Logger.log(logTag, "触发事件...");
                    // reset hides the view, so it shows again only after a later setText.
                    reset();
                } else {
                    setViewSize(DraggableFlagView.this, width, height);
                    startBounceAnimation(500);
                }
                downX = Float.MAX_VALUE;
                downY = Float.MAX_VALUE;
                break;
            }
        }
        // Returning true consumes ACTION_DOWN, so MOVE and UP keep arriving here.
        return true;
    }

    private void reset() {
        setVisibility(GONE);
        text = "";
        dismissReady = false;
        // Restoring the full radius lets the idle branch of onDraw draw the text again once the
        // view is shown.
        currentRadius = maxRadius;
        postInvalidate();
    }

    /**
     * Shrinks the anchored circle linearly with drag distance and floors it at 2 dp. Example with
     * maxRadius 20 and dismissDistance 180: a distance of 90 gives (1 - 0.5) * 20 = 10; a distance
     * of 175 gives about 0.56, which is raised to 2 dp; a distance of 181 sets dismissReady and
     * radius 0.
     */
    private void updateRadius(int radius) {
        if (radius > dismissDistance) {
            dismissReady = true;
            currentRadius = 0;
        } else {
            dismissReady = false;
            currentRadius = (int) Math.max((1.0f - radius * 1.0f / dismissDistance) * maxRadius, CommonUtil.dpToPx(context, 2.0f));
        }
    }

    /**
     * Falls back to normalLayoutParams when the view has none. It sets width and height on that
     * params object and reapplies it, which also runs updateLocation through the override.
     */
    private void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = normalLayoutParams;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    private void startBounceAnimation(long duration) {
        // Animates currentRadius from its dragged value back to maxRadius with a bounce; the
        // duration argument is handed to anim.a.
        ValueAnimator anim = ValueAnimator.ofFloat(currentRadius, maxRadius);
        anim.a(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame truncates the animated Float to int and redraws; the text reappears
                // once the value equals maxRadius.
                float value = (Float) animation.b_2();
                currentRadius = (int) value;
                postInvalidate();
            }
        });
        anim.setInterpolator(new BounceInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clearAnimation();
            }
        });

        anim.a(duration);
        anim.start();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Setting text also makes the view visible again after a dismiss.
        this.text = text;
        setVisibility(VISIBLE);
        postInvalidate();
    }
}
