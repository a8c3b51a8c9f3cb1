/*
 * Badge that draws a short text in a filled circle and can be dragged away; releasing it beyond a
 * threshold dismisses it and notifies the listener, while a shorter pull makes it spring back.
 * onSizeChanged fixes the radius, the threshold and the layout params once. On touch-down the view
 * takes dragParams stretched to match its parent. onDraw can then draw the original circle
 * shrinking with distance, the circle under the finger and, until the threshold is passed, a
 * curved bridge between them. Release restores the original params and size, and then either reset
 * hides the view or animateRadius bounces the radius back.
 */
package net.tortara.runtopia.lib.view;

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
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

public class DraggableFlagView extends View {

  public static final String TAG = "DraggableFlagView";

  public Context context;
  public int color = Color.RED;
  public TextPaint textPaint;

  public Paint circlePaint;
  /**
   * Bottom-left corner of the view in window coordinates, less the content view top; the big
   * circle is drawn relative to it while dragging.
   */
  public Point anchorPoint = new Point();
  public Point touchPoint = new Point();
  /**
   * Finger offset from the down point, with y negated so that upward moves are positive.
   */
  public Triangle offset = new Triangle();
  // 最大半径、原本半径、当前半径
  public int maxRadius;
  public int radius;
  public int currentRadius;
  // 拖动距离超过该阈值时标记消失
  public int threshold;
  public String text = "";
  public Paint.FontMetrics fontMetrics;
  public boolean needsInit = true;
  public Path path = new Path();
  /**
   * Float.MAX_VALUE marks that no drag is in progress; set on down and restored on release.
   */
  public float downX = Float.MAX_VALUE;
  public float downY = Float.MAX_VALUE;
  public int viewWidth;
  public int viewHeight;
  public boolean isDragging;
  public boolean isDismissing;
  public RelativeLayout.LayoutParams originalParams;
  public RelativeLayout.LayoutParams dragParams;
  public OnDraggableFlagViewListener listener;
  public int[] location;

  public interface OnDraggableFlagViewListener {
    void onFlagDismiss(DraggableFlagView v);
  }

  public DraggableFlagView(Context context) {
    super(context);
    initPaints(context);
  }

  public DraggableFlagView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DraggableFlagView);
    final int N = a.getIndexCount();
    for (int i = 0; i < N; i++) {
      int attr = a.getIndex(i);
      switch (attr) {
        // first attribute of the DraggableFlagView styleable: the flag color
        case 0:
          color = a.getColor(attr, Color.RED);
          break;
      }
    }
    a.recycle();
    initPaints(context);
  }

  public DraggableFlagView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // This constructor does not read attrs, so color stays Color.RED.
    initPaints(context);
  }

  private void initPaints(Context context) {
    this.context = context;
    setBackgroundColor(Color.TRANSPARENT);
    circlePaint = new Paint();
    circlePaint.setColor(color);
    circlePaint.setAntiAlias(true);
    textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(CommonUtil.spToPxScaled(context, 12));
    textPaint.setTextAlign(Paint.Align.CENTER);
    fontMetrics = textPaint.getFontMetrics();
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // On the initialization viewWidth = W, viewHeight = H.
    if (needsInit && w > 0 && h > 0) {
      needsInit = false;
      viewWidth = w;
      viewHeight = h;
      // Example: a 40 by 30 view gives radius 15, and a 1080-pixel-wide screen gives threshold
      // 180.
      radius = Math.min(viewWidth, viewHeight) / 2;
      maxRadius = radius;
      currentRadius = radius;
      // 阈值为屏幕宽度的1/6
      threshold = CommonUtil.getScreenWidth(context) / 6;
      // 初始化位置
      updateLocation();
      // 原本位置的布局参数
      ViewGroup.LayoutParams params = getLayoutParams();
      // Only RelativeLayout params are kept as originalParams; otherwise it stays null.
      if (RelativeLayout.LayoutParams.class.isAssignableFrom(params.getClass())) {
        originalParams = (RelativeLayout.LayoutParams) params;
      }
      // 拖动时使用的布局参数
      dragParams = new RelativeLayout.LayoutParams(params.width, params.height);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Clear canvas.
    canvas.drawColor(Color.TRANSPARENT);


    if (!isDragging) {
      // 未拖动时在原位置绘制圆和文字
      if (currentRadius > 0) {
        float x = currentRadius;
        // The circle touches the left and bottom edges, so on a non-square view it sits in the
        // bottom-left corner.
        float y = viewHeight - currentRadius;
        canvas.drawCircle(x, y, currentRadius, circlePaint);
        // Text appears only at the full resting radius, so it is hidden while the circle is shrunk
        // or bouncing below that size.
        if (currentRadius == radius) {
          // Half of -ascent - descent moves the baseline so the glyphs are centred on y; with
          // ascent -11 and descent 3 the baseline sits 4 pixels below y.
          float textOffsetY = -fontMetrics.ascent - fontMetrics.descent;
          canvas.drawText(text, x, y + textOffsetY / 2, textPaint);
        }
      }
      return;
    }

    int cx = anchorPoint.x + currentRadius;
    int cy = anchorPoint.y - currentRadius;
    int tx = touchPoint.x;
    int ty = touchPoint.y;

    // Draw big circle.(ori view对应的个体区域)
    canvas.drawCircle(cx, cy, currentRadius, circlePaint);

    // Draw small circle.(点击的小区域,手控制的区域)
    canvas.drawCircle(tx, ty, radius, circlePaint);

    // 未超过阈值时绘制连接两圆的路径
    if (!isDismissing) {
      // (ratioCos, ratioSin) is a unit vector across the drag direction, so p1 to p4 are the ends
      // of each circle's diameter across the drag. Dragging straight right by 100 gives ratioCos 0
      // and ratioSin 1, so the points are the circles' tops and bottoms.
      double ratioCos = offset.deltaY / offset.hypotenuse;
      double ratioSin = offset.deltaX / offset.hypotenuse;

      path.reset();
      // p1: 大圆边上一点
      path.moveTo((float) (cx - currentRadius * ratioCos), (float) (cy - currentRadius * ratioSin));
      // p2: 大圆边上对侧一点
      path.lineTo((float) (cx + currentRadius * ratioCos), (float) (cy + currentRadius * ratioSin));
      // p3: 动圆边上一点
      path.quadTo((cx + tx) / 2, (cy + ty) / 2, (float) (tx + radius * ratioCos), (float) (ty + radius * ratioSin));
      // p4: 动圆边上对侧一点
      path.lineTo((float) (tx - radius * ratioCos), (float) (ty - radius * ratioSin));
      // p5: 回到p1
      path.quadTo((cx + tx) / 2, (cy + ty) / 2, (float) (cx - currentRadius * ratioCos), (float) (cy - currentRadius * ratioSin));
      canvas.drawPath(path, circlePaint);
    }

    // Draw text centered in the small circle.
    float textOffsety = -fontMetrics.ascent - fontMetrics.descent;
    canvas.drawText(text, tx, ty + textOffsety / 2, textPaint);
  }


  public void setOnDraggableFlagViewListener(OnDraggableFlagViewListener listener) {
    this.listener = listener;
  }


  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
    // Recomputes location and anchorPoint whenever params change, including the swaps made on
    // touch-down and release.
    updateLocation();
  }

  private void updateLocation() {
    location = new int[2];
    getLocationInWindow(location);
    // 减去状态栏高度，计算顶端
    try {
      // If context is not an Activity the cast throws, the exception is swallowed and the raw
      // window y is kept.
      location[1] -= CommonUtil.getContentViewTop((Activity) context);
    } catch (Exception ignored) {

    }
    anchorPoint.set(location[0], location[1] + getMeasuredHeight());
  }


  private void updateRadius(int distance) {
    if (distance > threshold) {
      isDismissing = true;
      currentRadius = 0;
    } else {
      isDismissing = false;
      // Example: radius 15, threshold 180 and distance 90 give 15 × 0.5 = 7.5, which beats a 2 dp
      // floor of 6 pixels and is truncated to 7.
      currentRadius = (int) Math.max(radius * (1 - distance * 1.0f / threshold), CommonUtil.dpToPxRounded(context, 2.0F));
    }
  }

  private void reset() {
    setVisibility(GONE);
    text = "";
    isDismissing = false;
    currentRadius = radius;
    postInvalidate();
  }

  private void animateRadius(long duration) {
    // Animates from the shrunken currentRadius back to radius; the bounce interpolator makes it
    // reach radius and rebound a few times before settling.
    ValueAnimator va = ValueAnimator.ofFloat(currentRadius, radius);
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        currentRadius = (int) value;
        postInvalidate();
      }
    });
    va.setInterpolator(new BounceInterpolator());
    va.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        clearAnimation();
      }
    });
    va.setDuration(duration);
    va.start();
  }

  /**
   * 设置展示的文本并显示
   */
  public void setText(String text) {
    this.text = text;
    setVisibility(VISIBLE);
    postInvalidate();
  }

  public String getText() {
    return text;
  }

  public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        isDragging = true;
        setLayoutParams(dragParams);
        // Down coordinates are in the small view's frame, so location is added to match the move
        // events, which arrive after the view has been resized to fill its parent.
        downX = event.getX() + location[0];
        downY = event.getY() + location[1];
        touchPoint.x = (int) downX;
        touchPoint.y = (int) downY;
        setViewSize(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        postInvalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        // 触点偏移量横纵
        offset.deltaX = event.getX() - downX;
        offset.deltaY = (event.getY() - downY) * -1;
        // 斜边长度
        offset.hypotenuse = Math.sqrt(offset.deltaX * offset.deltaX + offset.deltaY * offset.deltaY);
        // 更新半径dismiss、当前半径current
        updateRadius((int)offset.hypotenuse);
        touchPoint.x = (int) event.getX();
        touchPoint.y = (int) event.getY();
        postInvalidate();
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // 手指放开，还原view
        isDragging = false;
        // After originalParams is restored, setViewSize sets its width and height to the first
        // measured size in pixels.
        setLayoutParams(originalParams);
        if (isDismissing) {
          setViewSize(this, viewWidth, viewHeight);
          postInvalidate();
          if (listener != null) {
            listener.onFlagDismiss(this);
          }
          Logger.debug(TAG, "触发事件...");
          reset();
        } else {
          setViewSize(this, viewWidth, viewHeight);
          animateRadius(500);
        }
        downX = Float.MAX_VALUE;
        downY = Float.MAX_VALUE;


        break;
    }
    return true;
  }

  private void setViewSize(View view, int w, int h) {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp == null) {
      lp = originalParams;
    }
    lp.width = w;
    lp.height = h;
    view.setLayoutParams(lp);
  }

  class Triangle {
    public double deltaX;
    public double deltaY;
    public double hypotenuse;

    @Override
    public String toString() {
      return "Triangle{"
          + "deltaX="
          + deltaX
          + ", deltaY="
          + deltaY
          + ", hypotenuse="
          + hypotenuse
          + '}';
    }
  }
}
