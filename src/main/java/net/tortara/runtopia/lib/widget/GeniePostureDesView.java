/*
 * Draws a horizontal score scale: a bar split into five colored segments with rounded ends, four
 * labels (60 to 90) centered over the gaps between segments, and an arrow image placed along the
 * bar by score. init loads dimensions and colors into the shared Paint, and it must run before
 * measuring because onMeasure reads the paint's font metrics to size the view. onDraw works out
 * the segment layout from the measured width on each frame and fills segmentCenters, which the
 * label pass then reads, so the bar has to be drawn before the labels.
 */
package net.tortara.runtopia.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.tortara.R;

public class GeniePostureDesView extends View {

    public Paint paint;

    public float textSize;
    public float strokeWidth;
    public float segmentGap;
    public float barTop;
    public float arrowWidth;
    public float arrowHeight;
    public int textColor;

    /**
     * Five segment colors; the first and last also color the round end caps drawn in onDraw.
     */
    public int[] segmentColors;
    /**
     * Midpoints of the four gaps between segments, rewritten in every onDraw before the labels use
     * them; labels must not have more entries than this array holds.
     */
    public float[] segmentCenters;
    public String[] labels;

    /**
     * Score mapped onto the bar, where 50 is the left edge and 100 the right; setScore only stores
     * it, so it shows on the next draw.
     */
    public int score;

    public GeniePostureDesView(Context context) {
        super(context);
        init();
    }


    private void init() {
        segmentColors = new int[5];
        segmentCenters = new float[4];
        labels = new String[]{"60", "70", "80", "90"};
        paint = new Paint();
        textColor = Color.parseColor("#343434");
        score = 0;


        textSize = this.getResources().getDimension(R.dimen.sp_12);
        strokeWidth = this.getResources().getDimension(R.dimen.dp_4);
        segmentGap = this.getResources().getDimension(R.dimen.dp_1);
        barTop = this.getResources().getDimension(R.dimen.dp_10);
        arrowWidth = this.getResources().getDimension(R.dimen.dp_9);
        arrowHeight = this.getResources().getDimension(R.dimen.dp_6);


        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        segmentColors[0] = Color.parseColor("#ff5e5e");
        segmentColors[1] = Color.parseColor("#fc8b4c");
        segmentColors[2] = Color.parseColor("#fcb64c");
        segmentColors[3] = Color.parseColor("#57aeff");
        segmentColors[4] = Color.parseColor("#02cf95");
    }

    @Override
    public void onDraw(Canvas canvas) {

        int width = getMeasuredWidth();

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;

        // Four gaps share the width with five equal segments, e.g. width 300 and gap 2 give (300 -
        // 8) / 5 = 58.4 per segment.
        float segmentWidth = (width - 4 * segmentGap) / 5;
        // Half the stroke width insets the bar's ends so the end circles of radius offset fit
        // inside the view.
        float offset = strokeWidth / 2;
        float startX = offset;

        // The bar's centerline sits below the label row (text height), then the barTop spacing,
        // then half the stroke.
        float barY = textHeight + barTop + offset;
        for (int index = 0; index < segmentColors.length; index++) {
            paint.setColor(segmentColors[index]);

            float stopX = startX + segmentWidth;
            // The last segment is stretched to the inset right edge so that rounding in
            // segmentWidth leaves no gap at the end.
            if (index == segmentColors.length - 1) {
                stopX = width - offset;
            }

            canvas.drawLine(startX, barY, stopX, barY, paint);

            startX = stopX + segmentGap;

            if (index < 4) {
                // After startX moves past the gap, stepping back half a gap gives the gap's
                // midpoint, which is the x where a label is centered.
                segmentCenters[index] = startX - segmentGap / 2;
            }

        }

        paint.setColor(segmentColors[0]);
        // Circles of radius offset at both ends round off the flat stroke ends of the first and
        // last segments.
        canvas.drawCircle(offset, barY, offset, paint);

        paint.setColor(segmentColors[4]);
        canvas.drawCircle(width - offset, barY, offset, paint);

        paint.setColor(textColor);

        for (int index = 0; index < labels.length; index++) {
            // Text is center-aligned on x, and y = textHeight serves as the baseline of the label
            // row.
            canvas.drawText(labels[index], segmentCenters[index], textHeight, paint);
        }

        // Score 50 maps to x 0 and 100 to the full width, which lines up with the labels at the
        // gap midpoints near each fifth, e.g. score 70 on width 300 gives 0.4 * 300 = 120; this is
        // the arrow's left edge, not its center.
        float arrowLeft = (score - 50) * 1.0f / 50 * width;
        // The arrow's bottom sits 4 px above the top edge of the bar stroke.
        float arrowBottom = barY - (offset + 4);

        RectF destRect = new RectF(arrowLeft, arrowBottom - arrowHeight, arrowLeft + arrowWidth, arrowBottom);
        Bitmap scaledBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_genie_posture_des_arrow);
        // A null source rect scales the whole bitmap into destRect, so the arrow is always drawn
        // arrowWidth by arrowHeight.
        canvas.drawBitmap(scaledBitmap, null, destRect, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = 300;
        int minHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact width, the view takes a fixed 300 px.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            // Without an exact height, the view is just tall enough for the label row, the barTop
            // spacing and the full stroke, truncated to whole pixels.
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            minHeight = (int) (textHeight + barTop + strokeWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScore(int score) {
        this.score = score;
    }

    public GeniePostureDesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GeniePostureDesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
