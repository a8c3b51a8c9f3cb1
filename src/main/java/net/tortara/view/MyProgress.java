/*
 * Draws a percentage bar along the bottom edge of a TextView: a grey track across the full width,
 * then a blue segment and a white label once setProgress has stored a value above zero.
 * setProgress takes a percent and triggers a redraw; onDraw builds new paints on each pass.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

public class MyProgress extends TextView {
    private int progress;
    private Context context;

    public MyProgress(Context context) {
        super(context);
        this.context = context;
    }

    public MyProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public MyProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setProgress(int ratio) {
        progress = ratio;
        Logger.b("progress","========================progress=="+ratio);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 设置画笔
        Paint paint = new Paint();
        // Both lines are stroked along y = getHeight(), the bottom edge, with a 6dp width.
        paint.setColor(Color.parseColor("#7f7f7f"));
        // 设置线宽
        paint.setStrokeWidth(CommonUtil.dpToPx(context,6));
        // 根据起点和终点坐标画直线
        Logger.b("progress","height="+getHeight()+" width="+getWidth());
        canvas.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight(), paint);

        if(progress>0){
            paint.setColor(Color.parseColor("#58b6ff"));
            // Converts the percent to a fraction; for example 40 on a 300px-wide view ends the
            // blue segment at x = 120.
            float fprogress=progress/(float)100;
            canvas.drawLine(0, this.getHeight(), (int)(this.getWidth()*fprogress),  this.getHeight(), paint);

            Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintText.setColor(context.getResources().getColor(R.color.white));
            paintText.setTextSize(28);
            String lable=progress+"%";
            Logger.b("progress","ratio="+fprogress+"text="+lable+" startX="+(int)(this.getWidth()*fprogress-(paintText.measureText(lable))/2)+" startY="+(this.getHeight()-CommonUtil.dpToPx(context,6))+" textWidth="+paintText.measureText(lable)+"height="+getTextHeight(paintText));
            if(progress==0){
                canvas.drawText(lable, 0, this.getHeight()-CommonUtil.dpToPx(context,6), paintText);
            }else if(progress==100){
                // At 100 the label is shifted left by its own width so that it ends at the right
                // edge of the view.
                canvas.drawText(lable, this.getWidth()-paintText.measureText(lable), this.getHeight()-CommonUtil.dpToPx(context,6), paintText);
            }else{
                // Otherwise the label is centred on the end of the blue segment: a 30px-wide label
                // at x = 120 starts at 105. Its baseline sits 6dp above the bottom edge.
                canvas.drawText(lable, (int)(this.getWidth()*fprogress-((paintText.measureText(lable)))/2), this.getHeight()-CommonUtil.dpToPx(context,6), paintText);
            }
        }
    }

    private int getTextHeight(Paint paint){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Height runs from ascent to descent, rounded up; it is used only in the log output above.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }
}
