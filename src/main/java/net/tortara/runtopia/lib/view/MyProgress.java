/*
 * Draws the TextView's own text, then a grey bar along the bottom edge with a blue fill for the
 * progress percent and a white percent label above the end of the fill. setProgress stores the
 * value and invalidates, and onDraw reads it.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

public class MyProgress extends TextView {

    public MyProgress(Context context) {
        super(context);
        this.context = context;
    }

    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
    /**
     * Progress in percent.
     */
    public int progress;

    /**
     * Height of a line of text drawn with the given paint.
     */
    private int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }


    public Context context;
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画灰色线条
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#7f7f7f"));
        paint.setStrokeWidth(CommonUtil.dpToPxRounded(context, 6));
        Logger.debug("progress", "height=" + getHeight()  +" width="+getWidth());
        // The 6 dp stroke is centred on y = getHeight(), so only its upper half lies inside the
        // view.
        canvas.drawLine(0, getHeight(),getWidth(), getHeight(),paint);

        // When progress is 0 or negative, only the grey bar is drawn.
        if (progress > 0) {
            paint.setColor(Color.parseColor("#58b6ff"));
            float  ratio = progress/100f;
           canvas.drawLine(0, getHeight(), (int)(getWidth() * ratio), getHeight(),paint);
            Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            txtPaint.setColor(context.getResources().getColor(R.color.white));
            // The label size is in raw pixels and is not scaled by density.
            txtPaint.setTextSize(28);

            String txt = progress  + "%";
            Logger.debug("progress", "ratio=" + ratio +"text="+ txt +  " startX="+(int)(getWidth() * ratio - txtPaint.measureText(txt)/2) +" startY="+(getHeight() - CommonUtil.dpToPxRounded(context, 6)) + " textWidth="+txtPaint.measureText(txt) + "height=" + getTextHeight(txtPaint));
            if (progress == 0) {
                canvas.drawText(txt, 0, getHeight() - CommonUtil.dpToPxRounded(context, 6), txtPaint);
            } else if(progress == 100) {
                canvas.drawText(txt, getWidth() -  txtPaint.measureText(txt), getHeight() - CommonUtil.dpToPxRounded(context, 6), txtPaint);
            } else {
                // Otherwise the label is centred on the end of the fill: width 1000, progress 40
                // and text width 50 give x = 400 - 25 = 375, with the baseline 6 dp above the
                // bottom.
                canvas.drawText(txt, (int)(getWidth() * ratio - txtPaint.measureText(txt)/2), getHeight() - CommonUtil.dpToPxRounded(context, 6), txtPaint);
            }

        }


    }


    public void setProgress(int progress) {
        this.progress = progress;
        Logger.debug("progress", "========================progress==" + progress);
        this.invalidate();
    }
}
