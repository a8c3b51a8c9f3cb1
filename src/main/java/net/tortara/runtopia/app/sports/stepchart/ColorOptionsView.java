/*
 * Shows a stacked step chart for shoe records above three percentage labels and a two-level
 * progress bar. The constructor reads a layout type, inflates one of two layouts and passes the
 * type to the inner chart as its mode. setData then sends the records to the chart and reads back
 * the chart's three whole-run counts to fill the labels and the bar.
 */
package net.tortara.runtopia.app.sports.stepchart;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.MathExtend;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;

public class ColorOptionsView extends LinearLayout {
	public ColumnarGreenStatisticView chart;
	public static final int TYPE_TOUCHDOWN = 0;
	public static final int TYPE_STEP_SHAPE = 1;
	public int type;
	public ProgressBar progressBar;
	public TextView percentATextView;
	public TextView percentBTextView;
	public TextView percentCTextView;

	public long[] getStepStripes(){
		if(null != chart){
			return chart.getStepStripes();
		}
		return null;
	}
	/**
	 * The chart groups steps by its mode while building sticks, so this relies on the constructor
	 * having set chart.mode. With zero counted steps the labels and bar keep their previous
	 * values.
	 */
	public void setData(List<HistoryShoeRecord> records){
		if(chart != null){
			chart.setData(records);
			int foreFootStep = chart.foreCount;
			int midFootStep = chart.midCount;
			int heelFootStep = chart.heelCount;

			int totalStep = foreFootStep + midFootStep + heelFootStep;
			if (totalStep == 0){
				return;
			}

			int foreFootStepPercent = (int) MathExtend.divideDoubleScaled((foreFootStep*100),totalStep,0);
			int midFootStepPercent = (int) MathExtend.divideDoubleScaled((midFootStep*100),totalStep,0);
			percentATextView.setText(foreFootStepPercent+"%");
			percentBTextView.setText(midFootStepPercent+"%");

			// Taking the third share as the remainder makes the three labels sum to 100; fore 3,
			// mid 5, heel 2 gives 30%, 50%, 20%.
			int percentC = 100-foreFootStepPercent-midFootStepPercent;
			percentCTextView.setText(percentC+"%");
			// Primary progress marks the fore share and secondary the fore plus mid share, both
			// truncated by integer division: 3, 5, 2 gives 30 and 80.
			progressBar.setProgress((foreFootStep*100)/(totalStep));
			progressBar.setSecondaryProgress(((foreFootStep+midFootStep)*100)/(totalStep));

		}
	}

	public ColorOptionsView(Context context){
		this(context, null);
	}
	public ColorOptionsView(Context context,AttributeSet attrs) {
		super(context, attrs);
		//获取自定义属性
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.ColorOptionsView,0,0);
		// Index 0 of the styled array defaults to 0, so a view without the attribute uses
		// TYPE_TOUCHDOWN.
		type=array.getInt(0,0);
		array.recycle();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(type == TYPE_TOUCHDOWN){
			inflater.inflate(R.layout.view_color_optionstouchdown, this, true);
		}else{
			inflater.inflate(R.layout.view_color_optionsstepshape, this, true);
		}
		setBackgroundColor(getResources().getColor(R.color.white));
		int padding = CommonUtil.dpToPxRounded(getContext(),12);
		setPadding(padding,padding,padding,padding);
		chart = (ColumnarGreenStatisticView) findViewById(R.id.columsview);
        // Set before applyColorTheme, which reads mode to pick the palette.
        chart.mode = type;
        chart.applyColorTheme();
		percentATextView = (TextView)findViewById(R.id.percenta);
		percentBTextView = (TextView)findViewById(R.id.percentb);
		percentCTextView = (TextView)findViewById(R.id.percentc);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}
}
