/*
 * Draws distance labels along a horizontal strip, each placed in proportion to its value over a
 * shared total. setTotaldis stores the total and rebuilds the label list; both are static, so
 * every instance draws the same values. onDraw maps each value into the width left after the
 * paddings, appending the unit string read from preferences.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.SharePreUtil;

/**
 * 里程碑控件，按总里程在水平方向上绘制里程刻度文字
 */
public class MilepostView extends View {
    private static  float totalDistance = 0;
    static List<Integer> mileposts = new ArrayList<>();

    public MilepostView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public MilepostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MilepostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }


    private int startPadding = 40;
    private int endPadding = 5;
    private Context context;

    private float density;


    public static void setTotaldis(float totaldis){
        totalDistance = totaldis;
        updateMileposts();
    }

    //修改里程碑位置
    private static void updateMileposts(){
        // Splits the whole-number total into three equal steps with the remainder as the first
        // label, so the last label is always the total: 10 gives 1, 4, 7, 10 and 9 gives 0, 3, 6,
        // 9. Totals below 1 leave the list empty.
        mileposts.clear();
        int dis = (int )totalDistance;
        if (dis >= 3){
            int start = dis%3;
            int into = (dis-start)/3;
            mileposts.add(start) ;
            mileposts.add(start+into);
            mileposts.add(start + into * 2);
            mileposts.add(start+ into * 3);
        }else if (dis >=2){
            mileposts.add(1) ;
            mileposts.add(2);
        }else if (dis >=1){
            mileposts.add(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        // Paddings start as dp values and are scaled to pixels here, once per instance.
        startPadding = (int) (startPadding * density);
        endPadding = (int) (endPadding * density);
        unit = SharePreUtil.getInstance(MyApplication.getInstance()).getKmMi();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Right alignment makes each label end at its computed x position.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(0xff646476);
        paint.setTextSize(CommonUtil.dpToPx(MyApplication.getInstance(),10));
    }

    private Paint paint;
    private String unit;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMileposts(canvas);
    }


    private void drawMileposts(Canvas canvas) {
        int availableWidth = getWidth() - startPadding - endPadding;
        for (int n = 0; n < mileposts.size(); n++) {
            int milepostNum = mileposts.get(n);

            // For example, width 400 at density 2 leaves 400 - 80 - 10 = 310, so label 4 of total
            // 10 ends at 310 * 4 / 10 + 80 = 204. The list is empty unless the total is at least
            // 1, so this division never meets a zero total.
            float offset = availableWidth * milepostNum / totalDistance + startPadding;
            canvas.drawText(milepostNum + unit, offset, getHeight()/2, paint);
        }
    }
}
