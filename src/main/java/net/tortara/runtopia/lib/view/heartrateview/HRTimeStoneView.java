/*
 * Draws minute labels across the same 120-second window as HRCurveView, which sets the window
 * start through setCurTime. Each draw labels the last whole minute at or before the window's end
 * and, when that minute is above 1, also the minute before it.
 */
package net.tortara.runtopia.lib.view.heartrateview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.tortara.R;

public class HRTimeStoneView extends  View{
	/**
	 * Window start in seconds. At -120 the window ends at 0, so minute 0 is drawn at viewWidth -
	 * margin.
	 */
	public long curTime = -120;
	public int viewWidth;
	public int viewHeight;
	public int margin = 40;
	public float strokeWidth = 1;
	public Paint textPaint = null;
	public float textSize = 10;
	public String minuteUnit;
	
	
	public HRTimeStoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density=getResources().getDisplayMetrics().density;
		minuteUnit = getResources().getString(R.string.minute);
		margin = (int) (margin * density);
		strokeWidth = strokeWidth * density;
		if (!isInEditMode()) {
			//initialize our pens and stuff
			textSize = textSize * getResources().getDisplayMetrics().scaledDensity;
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(textSize);
			textPaint.setStrokeWidth(strokeWidth);
			textPaint.setColor(Color.WHITE);
		}
	}

	private void drawTimeLabel(Canvas canvas,long timeStone){
		long timeAt = timeStone*60;
		float x = timeToX(timeAt);
		canvas.drawText(timeStone + minuteUnit, x, viewHeight/2, textPaint);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		viewHeight=getHeight();
		viewWidth=getWidth();
		// Integer division gives the minute. For a start of 130 the window ends at 250, so stone1
		// is 4 and the labels sit at 240 s and 180 s, 110/120 and 50/120 of the way across.
		long stone1 = (curTime+HRCurveView.TIME_WINDOW)/60;
		drawTimeLabel(canvas,stone1);
		if(stone1 > 1){
			drawTimeLabel(canvas,stone1-1);
		}
		
	}
	
	private float timeToX(long time){
		float x = (viewWidth-margin)*((time-curTime)/(float)HRCurveView.TIME_WINDOW);
		return x;
	}
	public void setCurTime(long curT){
		curTime = curT;
		invalidate();
	}

}
