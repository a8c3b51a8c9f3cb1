/*
 * Models one bar of a clickable histogram: it owns a custom View that fills its own height with a
 * centred rectangle of the chosen color and writes its label near the bottom. The bar's on-screen
 * height lives in its LinearLayout params. updateColumnHeight maps a progress value to a pixel
 * height and stores it, and refreshHeight then writes that stored height into the layout and
 * requests a relayout, so the two must be called in that order.
 */
package net.tortara.view.clickablehistogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;

public class ChartColumn {

	 private ClickableHistogram histogram;
	 private int color;
	 private String label;
	 private float columnWidth;
	 private float minHeight;
	 private int spacingPx;   //轴文字和底部距离
	 private int spacingDp = 3;
	 private int columnHeight = 0;  //当前柱子的高度
	 private Context context;

	public ChartColumn(Context context, int columnWidth, int margin, int color,
                       ClickableHistogram histogram, String label) {
		this.context = context;
		this.color=color;
		columnView=new ColumnView(context);
		// The given width and a weight of 1.0 share the row with the other bars, and the height
		// stays 0 until setHeight runs.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(columnWidth,0,1.0f);
		params.setMargins(margin, 0, margin, 0);
		columnView.setLayoutParams(params);
		this.histogram = histogram;
		this.label=label;

		spacingPx = CommonUtil.dpToPx(context,spacingDp);
		// Overwrites the width with a fixed 26dp used only for drawing, apart from the layout
		// width passed in.
		this.columnWidth = CommonUtil.dpToPx(context,26f);
		this.minHeight = CommonUtil.dpToPx(context,15);
	}
	
	/**设置柱状的颜色*/
	public void setColor(int color){
		this.color=color;
		columnView.barPaint.setColor(color);		
	}

	public int getHeight2() {
		return columnView.getLayoutParams().height;
	}

	public void setHeight(int height) {
		columnView.getLayoutParams().height=height;
		columnView.requestLayout();
	}
	/**得到柱状的实例*/
	public View getColumnView(){
		return columnView;
	}

	/**柱状视图*/
	ColumnView columnView;

	public void updateColumnHeight(int progress) {

		// Maps progress linearly onto minHeight..maxHeight: with minHeight 30px and maxHeight 300,
		// progress 0 gives 30, 150 gives 30 + 150*270/300 = 165, and 300 gives 300, and the cast
		// truncates the result.
		columnHeight = (int) (minHeight + (progress * (ClickableHistogram.maxHeight-minHeight) / (ClickableHistogram.maxHeight)));
	}

	/**刷新高度*/
	public void refreshHeight(int progress) {
		setHeight(columnHeight);
	}

	/**自定义View*/
	class ColumnView extends View{
		/**画笔*/
		public Paint barPaint;
		/**文字画笔*/
		Paint textPaint=new Paint();


		public ColumnView(Context context) {
			super(context);
			textPaint.setColor(0xff4b4b56);
			textPaint.setTextSize(CommonUtil.dpToPx(MyApplication.getInstance(),9f));
			textPaint.setAntiAlias(true);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.getFontMetricsInt();

			//画柱状的画笔画笔
			barPaint = new Paint();
			barPaint.setColor(color);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int barTop = 0;

			// Centres a bar columnWidth wide on the view's midline and runs it from top to bottom,
			// so the drawn height always equals the layout height.
			float left = getWidth() / 2 - columnWidth / 2;//在中线左边 宽度的一半
			float right = getWidth() / 2;//中线位置
			canvas.drawRect(left, barTop, right+columnWidth / 2, getHeight(), barPaint);
			drawLabel(canvas);

		}



		private void drawLabel(Canvas canvas){
			int baseX = getWidth()/2;
			// The label is drawn after the bar, so it sits on top of it, centred, with its
			// baseline 3dp above the bottom edge.
			int baseY = getHeight()-CommonUtil.dpToPx(context,3);

			canvas.drawText(label, baseX, baseY, textPaint);
		}

	}
}
