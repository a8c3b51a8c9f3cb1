/*
 * Weight picker built from three wheels: a whole-number wheel, a tenths wheel and a unit wheel
 * whose items are LB (0) and KG (1). isPound selects the whole-number adapter: kgAdapter (30 to
 * 299) when true, lbAdapter (66 to 661) when false. getValue and setValue convert between wheel
 * positions and a float. When the unit wheel stops, the unit preference is saved; if the scale
 * must change, the shown value is reformatted through CommonUtil and applied again.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.view.spinnerwheel.AbstractWheel;
import net.tortara.runtopia.lib.view.spinnerwheel.ArrayWheelAdapter;
import net.tortara.runtopia.lib.view.spinnerwheel.NumericWheelAdapter;
import net.tortara.runtopia.lib.view.spinnerwheel.OnWheelScrollListener;
import net.tortara.runtopia.lib.view.spinnerwheel.WheelVerticalView;

public class WeightSpinnerView extends LinearLayout {
	public Context context;
	public WheelVerticalView numWheel;
	public WheelVerticalView floatWheel;
	public WheelVerticalView unitWheel;
	public NumericWheelAdapter kgAdapter;
	public NumericWheelAdapter decimalAdapter;
	public NumericWheelAdapter lbAdapter;
	public ArrayWheelAdapter<String> unitAdapter;
	// 为 true 时使用公斤刻度
	public boolean isPound = true;
	/**
	 * True only inside setValue while the wheels are repositioned; when the unit listener sees it,
	 * the listener returns early, after saving the preference.
	 */
	public boolean updating = false;
	public int unitType = 0;

	public WeightSpinnerView(Context context) {
		super(context);
		this.context = context;
		View.inflate(context, R.layout.view_weight_spinner, this);
		initWheels();
		initAdapters();
	}
	
	public WeightSpinnerView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		View.inflate(context, R.layout.view_weight_spinner, this);
		initWheels();
		initAdapters();
	}

	/**
	 * Preference 1 selects the lb adapter (isPound false); any other value selects kg.
	 */
	public void getUnitValue(){
		unitType = CommonUtil.getUnitPreference(getContext());
		if (1 == unitType){
			isPound = false;
		}else {
			isPound = true;
		}
	}

	/**
	 * Joins the whole-number item text, a dot and the tenths item text, then parses the result:
	 * "72" and "5" give 72.5.
	 */
	public float getValue() {
		String dec = decimalAdapter.getItemText(floatWheel.getCurrentItem()).toString();
		int mainIndex = numWheel.getCurrentItem();
		float currentValue = 0.0f;
		if (isPound){
			String val = kgAdapter.getItemText(mainIndex).toString();
			currentValue = Float.valueOf(val+"."+dec);
		} else {
			String val = lbAdapter.getItemText(mainIndex).toString();
			currentValue = Float.valueOf(val+"."+dec);
		}
		return currentValue;
	}
	
	/**
	 * Returns the same codes getUnitValue reads: 0 for the kg scale and 1 for lb.
	 */
	public int getisKg() {
		if (isPound) {
			return 0;
		} else {
			return 1;
		}
	}

	
	public void setValue(float value, boolean isPound) {
		this.isPound = isPound;
		int main = (int) (value);
		// Rounding the scaled fraction absorbs float error: 72.3 gives main 72 and dec 3 even if
		// its fraction is stored slightly off 0.3.
		int dec = Math.round((value-main)*10);		
		updating = true;
		if (isPound) {
			numWheel.setViewAdapter(kgAdapter);
			unitWheel.setCurrentItem(1);
			// The wheel index is the value less the adapter's lowest number, so 72 kg goes to
			// index 42 and 160 lb to index 94.
			numWheel.setCurrentItem(main-30);
			floatWheel.setCurrentItem(dec);
		} else {
			numWheel.setViewAdapter(lbAdapter);
			unitWheel.setCurrentItem(0);
			numWheel.setCurrentItem(main-66);
			floatWheel.setCurrentItem(dec);
		}
		updating = false;
	}
	
	public void setKg(boolean isKg) {
		this.isPound = isKg;
	}
	
	/**
	 * Must run before initAdapters, which sets adapters on the wheels found here; getUnitValue
	 * fixes isPound first.
	 */
	private void initWheels() {
		getUnitValue();
		numWheel = (WheelVerticalView) findViewById(R.id.spinner_num);
		floatWheel = (WheelVerticalView) findViewById(R.id.spinner_float);
		unitWheel = (WheelVerticalView) findViewById(R.id.spinner_unit);
		unitWheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {
			}
			public void onScrollingFinished(AbstractWheel wheel) {
				// Item 0 is LB, so the saved preference is 1 for LB and 0 for KG, matching
				// getUnitValue.
				boolean newUnitPound = getUnitWheel(WeightSpinnerView.this).getCurrentItem()==0;
				if(newUnitPound){
					CommonUtil.saveUnitPreference(getContext(), 1);
				}else {
					CommonUtil.saveUnitPreference(getContext(), 0);
				}
				if (isUpdating(WeightSpinnerView.this)) {
					return;
				}
				// Continues only when the chosen unit differs from the scale shown: LB chosen
				// while isPound is true (kg scale), or KG chosen while it is false.
				if (newUnitPound!=isPound(WeightSpinnerView.this)) {
					return;
				}
				// Reads the value in the old scale before isPound flips, then formats it with the
				// CommonUtil method for the new unit and applies it without touching the unit
				// wheel.
				float oldValue = getValue();
				setPound(WeightSpinnerView.this, !newUnitPound);
				if (newUnitPound == false) {
					applyValue(WeightSpinnerView.this, Float.valueOf(CommonUtil.formatWeightKg(oldValue)).floatValue());
				} else {
					applyValue(WeightSpinnerView.this, Float.valueOf(CommonUtil.formatPoundsOneDecimal(oldValue)).floatValue());
				}
			}
		});
	}
	
	private void initAdapters() {
		kgAdapter = new NumericWheelAdapter(context, 30, 299);
		unitAdapter = new ArrayWheelAdapter<String>(context, new String[]{getResources().getString(R.string.LB), getResources().getString(R.string.KG)});
		
		lbAdapter = new NumericWheelAdapter(context, 66, 661);
		decimalAdapter = new NumericWheelAdapter(context, 0, 9);

		kgAdapter.setItemResource(R.layout.layout_spinner_item);
		kgAdapter.setItemTextResource(R.id.text);

		unitAdapter.setItemResource(R.layout.layout_spinner_item_unit);
		unitAdapter.setItemTextResource(R.id.text);
		
		lbAdapter.setItemResource(R.layout.layout_spinner_item);
		lbAdapter.setItemTextResource(R.id.text);
		
		decimalAdapter.setItemResource(R.layout.layout_spinner_item_left);
		decimalAdapter.setItemTextResource(R.id.text);

		unitWheel.setViewAdapter(unitAdapter);
		
		floatWheel.setViewAdapter(decimalAdapter);				
		numWheel.setViewAdapter(kgAdapter);
	}
	
	/**
	 * Same positioning as setValue, but it leaves isPound, the unit wheel and updating as they
	 * are.
	 */
	private void setCurrentValue(float value) {
		int main=(int)(value);
		int dec = Math.round((value-main)*10);
		if (isPound) {
			numWheel.setViewAdapter(kgAdapter);				
			numWheel.setCurrentItem(main-30);
			floatWheel.setCurrentItem(dec);
		} else {
			numWheel.setViewAdapter(lbAdapter);				
			numWheel.setCurrentItem(main-66);
			floatWheel.setCurrentItem(dec);
		}
	}

	public static boolean isPound(WeightSpinnerView view) {
		return view.isPound;
	}

	public static boolean setPound(WeightSpinnerView view, boolean isPound) {
		return view.isPound = isPound;
	}

	public static WheelVerticalView getUnitWheel(WeightSpinnerView view) {
		return view.unitWheel;
	}

	public static boolean isUpdating(WeightSpinnerView view) {
		return view.updating;
	}

	public static void applyValue(WeightSpinnerView view, float value) {
		view.setCurrentValue(value);
	}
}
