/*
 * A square frame that draws the chosen watermark over its content in one of two ways. A mark with
 * run history but no data shows an inflated layout with distance and start time, placed near the
 * lower left. Any other mark is drawn by the inner WaterImageView. If the mark carries data items,
 * they are also rendered as white text onto a 1080x1080 bitmap used as this view's background.
 */
package net.tortara.ui.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.modle.NewWaterMark;
import net.tortara.modle.WaterDataBean;
import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;
import net.tortara.util.Constans;

public class WaterView extends FrameLayout {
    private WaterImageView waterImage;
    private ViewStub markStub;

    private RelativeLayout container;
    private TextView kmText;
    private TextView startTimeText;

    private TextView unitText;
    /**
     * Side length from the last measure. It is 0 before the first pass, and then the screen width
     * stands in.
     */
    private int measuredSize = 0;

    public WaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout as children of this frame. The image and stub lookups depend on the
        // ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.waterviewlayout, this, true);
        waterImage = (WaterImageView) findViewById(R.id.watermarkimg);
        markStub = (ViewStub) findViewById(R.id.markstub);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int size = width <= height ? width : height;
        measuredSize = size;
        setMeasuredDimension(size, size);
    }
	
	 
	public void setWaterMark(NewWaterMark mark) {
		if(waterImage != null){
            // Clears any text bitmap left by an earlier mark before choosing a path.
            setBackgroundResource(0);
            if(mark.getmHistory() != null&&mark.getDatas()==null){
                showHistoryLayout(mark);
            }else {
                if(container!= null){
                    container.setVisibility(GONE);
                }
                waterImage.setVisibility(VISIBLE);

                waterImage.setWaterMark(mark);
                if(mark.getDatas()!=null) {
                    drawTexts(mark);
                    // The shared bitmap is wrapped again on each call. Since drawTexts redraws the
                    // same bitmap, the new text replaces the old.
                    BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        setBackgroundDrawable(drawable);
                    } else {
                        setBackground(drawable);
                    }
                }
            }
		}
	}

    Bitmap bitmap = null;
    Canvas canvas = null;
    /**
     * Reuses one bitmap and canvas, cleared to transparent before each draw. Each item's left and
     * top are percentages of 1080, so a left of 10 gives x = 108. Adding the text bounds height
     * puts the top of the glyphs near y, because drawText places text by its baseline. A null
     * string draws nothing visible, and the font size string is truncated to an int.
     */
    private void drawTexts(NewWaterMark mark){
        if(bitmap == null) {
            bitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        for(WaterDataBean bean: mark.getDatas()){
            String showStr = bean.getStingByHistory(mark.getmHistory(),getContext(),bean.isUpper());
            if(showStr == null){
                showStr = "";
            }
            Paint paint = new Paint();
            paint.setTextSize((int) Float.parseFloat(bean.getFont_size()));
            paint.setColor(Color.WHITE);
            paint.setTypeface(bean.getTypeFace(getContext()));
            paint.setTextAlign(Paint.Align.LEFT);
            Rect bounds = new Rect();
            paint.getTextBounds(showStr, 0, showStr.length(), bounds);
            paint.getFontMetricsInt();
            float x =  bean.getLeft()*1080/100;
            float y =  bean.getTop()*1080/100;
            canvas.drawText(showStr, x, y+bounds.height(), paint);
        }
    }
    private void showHistoryLayout(NewWaterMark mark) {
        waterImage.setVisibility(GONE);
        // The history layout is inflated only once and then just shown again.
        if(container == null) {
            container = (RelativeLayout) markStub.inflate();
            markStub = (ViewStub) findViewById(R.id.markstub);
            kmText = (TextView) findViewById(R.id.mTvKm);
            unitText = (TextView) findViewById(R.id.mTvDistanceUnit);
            startTimeText = (TextView) findViewById(R.id.mTvStartTime);
        }else{
            container.setVisibility(VISIBLE);
        }
        if(measuredSize == 0){
            measuredSize = MyApplication.getInstance().getScreenWidth();
        }
        // Places the history block 75% down and 5% across; for a size of 1080 that is translationY
        // 810 and translationX 54.
        container.setTranslationY((float) (measuredSize * 0.75));
        container.setTranslationX((float) (measuredSize*0.05));
        // A distance-unit setting of 1 shows miles; otherwise kilometres from total_length / 1000.
        if(1 == CommonUtil.getDistanceUnit(MyApplication.getInstance())) {
            kmText.setText(CommonUtil.formatDistance(Constans.kmToMile(mark.getmHistory().getTotal_length() / 1000f)));
            unitText.setText(R.string.mile);
        }else{
            kmText.setText(CommonUtil.formatDistance((double)(mark.getmHistory().getTotal_length() / 1000f)));
            unitText.setText(R.string.km);
        }
        startTimeText.setText(CommonUtil.formatTime(CommonUtil.parseSeconds(mark.getmHistory().getStart_time()) * 1000L));
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @NonNull
    public WaterImageView getImageView() {
        return waterImage;
    }
}
