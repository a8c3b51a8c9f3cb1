/*
 * Draws a stacked bar chart of step shares over a list of shoe records, with record-index labels
 * underneath and 100% and 50% marks at the left. setData groups consecutive records into sticks
 * through buildSticks. buildSticks also fills the whole-run counts foreCount, midCount and
 * heelCount and the per-record stepStripes array. onDraw paints only once records is non-null.
 * Each record gets an equal slot of width stickWidth, so a stick's x range is its start and span
 * times that width. mode picks which step counts are stacked and must be set before setData.
 */
package net.tortara.runtopia.app.sports.stepchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;

public class ColumnarGreenStatisticView extends View {

	public int greenHigh = getResources().getColor(R.color.greenh);
	public int greenMid = getResources().getColor(R.color.greenm);
	public int greenLow = getResources().getColor(R.color.greenl);

	public Paint paint;
	/**
	 * Given in dp and turned into pixels once by scaleForDensity in the constructor, as are
	 * strokeGap, textSize and bottomHeight.
	 */
	public int axisWidth = 35;
	public  int baseY = 0;
	public int viewHeight = 0;
	public int viewWidth = 0;
	public List<RectF> rects;
	public int textColor = getResources().getColor(R.color.c79798e);
	public List<Stick> sticks;
	public float stickWidth;
	public float weight = 0;
	public float density = 0;
	public int strokeGap = 1;
	public Context context;
	public int textSize = 10;
	public final int spacing = 5;
	public int dashColor = getResources().getColor(R.color.yellow1);
	public int bottomHeight = 26;
	public HorizontalScrollView scrollParent;

	public int foreCount;
	public int midCount;
	public int heelCount;
	public int mode;
	/**
	 * Each record's stride times 100, truncated to a long, in record order.
	 */
	public long[] stepStripes;

	public boolean showLastLabel = true;

	public List<HistoryShoeRecord> records;

	public long[] getStepStripes() {
		return stepStripes;
	}

	public ColumnarGreenStatisticView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		rects = new ArrayList<RectF>();
		scaleForDensity(context);
		paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setColor(dashColor);
		DashPathEffect effects = new DashPathEffect(new float[] { 6, 6, 6, 6},1);
		paint.setPathEffect(effects);
	}
	
	/**
	 * Multiplies the dp defaults in place, so a second call would scale them twice.
	 */
	private void scaleForDensity(Context context) {
		DisplayMetrics dm = CommonUtil.getDisplayMetrics2(context);
		density = dm.density;
		axisWidth = (int) (axisWidth * density);
		strokeGap = (int) (strokeGap * density);
		textSize = (int) (textSize * density);
		bottomHeight = (int) (bottomHeight*density);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewHeight = getHeight();
		viewWidth = getWidth();
		// baseY is the bottom of the bars; the bottomHeight strip below it holds the stick labels.
		baseY = getHeight() - bottomHeight;

		if(null != records){
			// Each draw adds three rectangles per stick to rects, so the list is emptied first.
			rects.clear();
			drawScaleLabels(canvas);
			drawLabels(canvas);
			drawSticks(canvas,viewHeight);
		}
	}
	
	private void drawBackground(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(0xff32323c);
		canvas.drawRect(0, 0, getWidth(), baseY, paint);
	}
	
	private void drawScaleLabels(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextAlign(Align.RIGHT);
		paint.setTextSize(textSize);
		// Both marks are right-aligned 8dp left of where the bars begin.
		int paddingDP = CommonUtil.dpToPxRounded(getContext(),8);
		canvas.drawText("100%", axisWidth - paddingDP, textSize - CommonUtil.dpToPxRounded(getContext(),2), paint);
		canvas.drawText("50%", axisWidth - paddingDP, (viewHeight-bottomHeight)/2, paint);
	}
	
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		if (getParent() instanceof HorizontalScrollView) {
			scrollParent = (HorizontalScrollView) getParent();
		}
	}
	
	
	public void setData(List<HistoryShoeRecord> recordItems){
		records = recordItems;
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int widthScreen =  display.getWidth() - CommonUtil.dpToPxRounded(getContext(),24);
		sticks = buildSticks(records);
		// Slot width is (display width - 24dp - axisWidth) / record count; a 1000px display with
		// axisWidth 105 and 24dp = 48px over 20 records gives 42.35px, and a stick of 3 records
		// spans 3 slots.
		stickWidth = (widthScreen - axisWidth) / (float) records.size();

		postInvalidate();
	}

	private void drawLabels(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Align.CENTER);
		drawStickTexts(canvas, paint);
	}

	private void drawStickTexts(Canvas canvas, Paint paint) {
		Rect bounds = new Rect();
		int count = sticks.size();
		float left;
		String text;
		CurvePoint location = null;
		paint.getTextBounds("0", 0, 1, bounds);
		bounds.height();
		for (int i = 0; i < count; ++i) {
			Stick stick = sticks.get(i);
			// Each stick is labelled with the index of its first record, centred on its left edge,
			// 18dp below baseY.
			left = axisWidth + stick.start * stickWidth;
			text = "" + stick.start;
			location = new CurvePoint();
			paint.setTextSize(textSize);
			location.x = left;
			location.y = this.baseY + 18 * density;
			paint.setColor(textColor);
			drawTextAt(canvas, text,location, paint);
		}
		// The closing label is the record count, right-aligned on the last stick's right edge;
		// chooseColumnCount turns it off when the last stick is short.
		if(showLastLabel){
			Stick stick = sticks.get(sticks.size()-1);
			text = "" + (stick.start+stick.span);
			left = axisWidth + (stick.start + stick.span) * stickWidth;
			location = new CurvePoint();
			paint.setTextAlign(Align.RIGHT);
			paint.setTextSize(textSize);
			location.x = left;
			location.y = this.baseY + 18 * density;
			paint.setColor(textColor);
			drawTextAt(canvas, text,location, paint);
		}

	}

	private void drawTextAt(Canvas canvas, String text, CurvePoint location, Paint paint) {
		canvas.drawText(text, location.x, location.y, paint);
	}
	
	private void drawRectangle(Canvas canvas, RectF rect, Paint paint) {
		canvas.drawRect(rect, paint);
	}

	private void drawSticks(Canvas canvas,int height) {
		float stickLeft, stickRight;
		int yTop;
		int greenValue;
		int stickCount = sticks.size();
		for (int i = 0; i < stickCount; ++i) {
			yTop = 0;
			greenValue = greenHigh;
			stickLeft = axisWidth + sticks.get(i).start * stickWidth;
			stickRight = stickLeft + sticks.get(i).span * stickWidth;
			float center = (stickLeft + stickRight) / 2;
			// The bar is narrowed by strokeGap around its centre, leaving a gap between
			// neighbouring sticks.
			float width = sticks.get(i).span * stickWidth - strokeGap;
			stickLeft = center - width / 2;
			stickRight = center + width / 2;

			// Three rectangles share the bottom at baseY and are drawn tallest first: full height,
			// then the non-heel share, then the fore share. The bands therefore read fore at the
			// bottom, mid above it and heel on top. With totalSteps 0, yTop stays 0, all three
			// fill the whole bar and only the last colour shows.
			RectF rect = new RectF(stickLeft, yTop, stickRight, baseY);
			rects.add(rect);
			drawFilledRect(canvas, rect,greenValue,i);

			greenValue = greenMid;
			// Integer arithmetic: baseY 200, nonHeelSteps 7, totalSteps 10 gives yTop 200 - 140 =
			// 60.
			if (sticks.get(i).totalSteps > 0)
				yTop = baseY - baseY * sticks.get(i).nonHeelSteps / sticks.get(i).totalSteps;
			rect = new RectF(stickLeft, yTop, stickRight, baseY);
			rects.add(rect);
			drawFilledRect(canvas, rect,greenValue,i);

			greenValue = greenLow;
			if (sticks.get(i).totalSteps > 0)
				yTop = baseY - baseY * sticks.get(i).foreSteps / sticks.get(i).totalSteps;
			rect = new RectF(stickLeft, yTop, stickRight, baseY);
			rects.add(rect);
			drawFilledRect(canvas, rect,greenValue,i);
		}

	}

	private void drawFilledRect(Canvas canvas, RectF rect,int greenValue,int stickIndex) {
		int fillColor = greenValue;
		Paint paint = new Paint();
		paint.setColor(fillColor);
		paint.setAntiAlias(true);

		drawRectangle(canvas, rect, paint);
	}

	/**
	 * Walks the records once and closes a stick after maxSampleCount records or at the last
	 * record. For 20 records chooseColumnCount gives 6, so maxSampleCount is 3. That yields six
	 * sticks of 3 and a seventh of 2, starting at 0, 3, ..., 18. An empty list builds no sticks.
	 */
	private List<Stick> buildSticks(List<HistoryShoeRecord> records) {
		sticks = new ArrayList<Stick>();
		int index = 0;
		int foreFootSteps = 0;
		int nonHeelFootSteps = 0;
		int totalSteps = 0;
		foreCount = 0;
		midCount = 0;
		heelCount = 0;
		int sampleCount = 0;

		int expandFactor = chooseColumnCount(records.size());
		int maxSampleCount = records.size();
		maxSampleCount = maxSampleCount / expandFactor;
		stepStripes = new long[records.size()];
		int stridePos = 0;
		for (HistoryShoeRecord item : records) {//每maxSampleCount个点合成一根柱子
			sampleCount++;
			stepStripes[stridePos] = (long) (item.getStride()*100);
			// Mode 1 puts varus steps in the fore slot and valgus steps in the heel slot. Any mode
			// other than 0 or 1 adds nothing, so every count stays zero.
			if(mode == 0){
				foreFootSteps += item.getFore_foot_steps();
				nonHeelFootSteps += (item.getTotal_steps() - item.getHeel_foot_steps());
				totalSteps += item.getTotal_steps();
				foreCount+=item.getFore_foot_steps();
				midCount+= (item.getTotal_steps() - item.getFore_foot_steps() - item.getHeel_foot_steps());
				heelCount+=item.getHeel_foot_steps();
			}else if(mode == 1){
				foreFootSteps += item.getTalipes_varus_steps();
				nonHeelFootSteps += (item.getTotal_steps() - item.getTalipes_valgus_steps());
				totalSteps += item.getTotal_steps();
				foreCount+=item.getTalipes_varus_steps();
				midCount+= (item.getTotal_steps() - item.getTalipes_varus_steps()-item.getTalipes_valgus_steps());
				heelCount+=item.getTalipes_valgus_steps();
			}


			if (sampleCount == maxSampleCount || stridePos == records.size() - 1) {
				Stick stick = new Stick();
				stick.start = index;
				stick.span = sampleCount;
				index+=stick.span;
				stick.foreSteps = foreFootSteps;
				stick.nonHeelSteps = nonHeelFootSteps;
				stick.totalSteps = totalSteps;

				sticks.add(stick);
				sampleCount = 0;
				nonHeelFootSteps = foreFootSteps = totalSteps = 0;
			}
			stridePos++;
		}

		return sticks;
	}
	
	
	/**
	 * Picks the largest d from 6 down to 2 with n % d < n / d, else n (at least 1), so n / d
	 * records per stick is at least 1 for any n > 0. The last label is hidden when the remainder r
	 * is nonzero and 2r < n / d. For n = 25, d is 6, r is 1 and b is 4, so it is hidden. For n =
	 * 20, r is 2 and b is 3, so it stays.
	 */
	private int chooseColumnCount(int n){
		showLastLabel = n > 0;
		int result = 6;
		if(isRemainderLarge(n,6)){
			result = 6;
		}else if(isRemainderLarge(n,5)){
			result = 5;
		}else if(isRemainderLarge(n,4)){
			result = 4;
		}else if(isRemainderLarge(n,3)){
			result = 3;
		}else if(isRemainderLarge(n,2)){
			result = 2;
		}else{
			result = Math.max(n, 1);
		}
		int r = n%result;//余数很小时不画最后一个刻度
		int b = n/result;
		if(r!=0 && r*2<b){
			showLastLabel = false;
		}
		return result;
	}


	private boolean isRemainderLarge(int n,int d){
		return n%d<n/d;
	}

	/**
	 * Counts for records start to start + span - 1; foreSteps and nonHeelSteps are the heights of
	 * the lower two bands out of totalSteps.
	 */
	public class Stick {
		public int start;
		public int span;
		public int foreSteps;
		public int nonHeelSteps;
		public int totalSteps;

	}
	
	public class CurvePoint{
		public float x;
		public float y;
	}

	/**
	 * Only mode 1 changes the palette, so mode must be set first; otherwise the green colours from
	 * field initialisation stay.
	 */
	public void applyColorTheme() {
		if (mode == 1) {
			greenHigh = getResources().getColor(R.color.blueh);
			greenMid = getResources().getColor(R.color.bluem);
			greenLow = getResources().getColor(R.color.bluel);
		}
	}

}
