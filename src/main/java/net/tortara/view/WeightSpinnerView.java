/*
 * Shows a weight picker with three wheels: whole number, one decimal digit and unit. The unit flag
 * is read from CommonUtil while the views are set up. When the unit wheel stops, its listener
 * saves the chosen unit and, if the unit changed, converts the shown value. When kgUnit is true,
 * the whole-number wheel uses lbAdapter (30 to 299) and the unit wheel sits on item 1. When it is
 * false, the wheel uses kgAdapter (66 to 661) and the unit wheel sits on item 0.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.tortara.R;
import net.tortara.spinnerwheel.AbstractWheel;
import net.tortara.spinnerwheel.ArrayWheelAdapter;
import net.tortara.spinnerwheel.NumericWheelAdapter;
import net.tortara.spinnerwheel.OnWheelScrollListener;
import net.tortara.spinnerwheel.WheelVerticalView;
import net.tortara.util.CommonUtil;

/**
 * 体重滚轮控件
 */

public class WeightSpinnerView extends LinearLayout {

    private NumericWheelAdapter lbAdapter;// 整数部分(30~299)
    private ArrayWheelAdapter<String> unitAdapter;// 单位
    private NumericWheelAdapter kgAdapter;// 整数部分(66~661)
    private NumericWheelAdapter floatAdapter;// 小数部分
    private WheelVerticalView numWheel;
    private WheelVerticalView floatWheel;
    private WheelVerticalView unitWheel;
    /**
     * A stored unit of 1 maps to false and any other value maps to true; getisKg reports the flag
     * as 0 for true and 1 for false.
     */
    private boolean kgUnit=true;// 默认归一化为KG显示
    /**
     * Raised only while setValueAndUnit moves the wheels, so a scroll-finished call in that window
     * skips unit conversion.
     */
    private boolean isUpdating;
    private int unitValue = 0;
    private Context context;

    public WeightSpinnerView(Context context) {
        super(context);
        this.context = context;
        View.inflate(context, R.layout.view_weight_spinner, this);
        // initViews must run first, because initAdapters attaches adapters to the wheel fields
        // that initViews looks up.
        initViews();
        initAdapters();
    }

    public WeightSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(context, R.layout.view_weight_spinner, this);
        initViews();
        initAdapters();
    }

    private void initAdapters() {
        lbAdapter = new NumericWheelAdapter(context, 30, 299);
        // Index 0 is the LB string and index 1 the KG string, which matches the unit wheel
        // positions used below.
        unitAdapter = new ArrayWheelAdapter<>(context, new String[] { getResources().getString(R.string.LB), getResources().getString(R.string.KG) });
        kgAdapter = new NumericWheelAdapter(context, 66, 661);
        floatAdapter = new NumericWheelAdapter(context, 0, 9);

        lbAdapter.setItemResource(R.layout.layout_spinner_item);
        lbAdapter.setItemTextResource(R.id.text);
        unitAdapter.setItemResource(R.layout.layout_spinner_item_unit);
        unitAdapter.setItemTextResource(R.id.text);
        kgAdapter.setItemResource(R.layout.layout_spinner_item);
        kgAdapter.setItemTextResource(R.id.text);
        floatAdapter.setItemResource(R.layout.layout_spinner_item_left);
        floatAdapter.setItemTextResource(R.id.text);

        unitWheel.setViewAdapter(unitAdapter);
        floatWheel.setViewAdapter(floatAdapter);
        numWheel.setViewAdapter(lbAdapter);
    }

    public void getUnitValue() {
        unitValue = CommonUtil.getBodyUnit(getContext());
        if (1 == unitValue) {
            kgUnit=false;
        } else {
            kgUnit=true;
        }
    }

    private void initViews() {
        getUnitValue();
        numWheel = (WheelVerticalView) findViewById(R.id.spinner_num);
        floatWheel = (WheelVerticalView) findViewById(R.id.spinner_float);
        unitWheel = (WheelVerticalView) findViewById(R.id.spinner_unit);
        unitWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // Item 1 means kgUnit true and item 0 means false; the choice is saved as 0 or 1
                // in the encoding getUnitValue reads back.
                boolean thisItemUnit = unitWheel.getCurrentItem() == 0 ? false : true;

                //保存单位
                if (true == thisItemUnit) {
                    CommonUtil.saveBodyUnit(getContext(), 0);
                } else {
                    CommonUtil.saveBodyUnit(getContext(), 1);
                }
                if (!isUpdating && thisItemUnit != kgUnit) {
                    // 滚动结束时，单位变化了
                    float value = getValue();
                    kgUnit = thisItemUnit;
                    if (!thisItemUnit) {
                        setCurrentValue(CommonUtil.kgToLb(value));
                    } else {
                        setCurrentValue(CommonUtil.lbToKg(value));
                    }
                }
            }
        });
    }

    /**
     * 当前单位（0 是kg; 1 是lb）
     *
     * @return
     */
    public int getisKg() {
        return kgUnit ? 0 : 1;
    }

    /**
     * Changes only the flag; the wheels keep their adapter and position, so getValue then reads
     * the same index through the other adapter.
     */
    public void setKg(boolean kg) {
        this.kgUnit = kg;
    }

    public float getValue() {
        String lfnum = floatAdapter.getItemText(floatWheel.getCurrentItem()).toString();
        int ofnum = numWheel.getCurrentItem();
        // Joins the texts of the two selected items with a dot and parses the result, so both
        // texts must be plain digits; item texts 72 and 5 give 72.5.
        return Float.valueOf(kgUnit ? lbAdapter.getItemText(ofnum).toString() + "." + lfnum : kgAdapter.getItemText(ofnum).toString() + "." + lfnum);
    }

    private void setCurrentValue(float num) {
        // Rounds to tenths once and then splits the result: 72.46 gives 725, so the whole part is
        // 72 and the digit is 5. The wheel index subtracts the adapter's lower bound, so 72 - 30 =
        // 42.
        int trueInt = java.lang.Math.round(num * 10) / 10;
        int trueFloat = java.lang.Math.round(num * 10) % 10;
        if (kgUnit) {
            numWheel.setViewAdapter(lbAdapter);
            numWheel.setCurrentItem(trueInt - 30);
            floatWheel.setCurrentItem(trueFloat);
        } else {
            numWheel.setViewAdapter(kgAdapter);
            numWheel.setCurrentItem(trueInt - 66);
            floatWheel.setCurrentItem(trueFloat);
        }
    }

    /**
     * Sets the flag, the adapter and the unit wheel together, with isUpdating held around the
     * wheel moves.
     */
    public void setValueAndUnit(float cur, boolean kgUnit) {
        this.kgUnit = kgUnit;
        int trueInt = java.lang.Math.round(cur * 10) / 10;
        int trueFloat = java.lang.Math.round(cur * 10) % 10;
        isUpdating = true;
        if (kgUnit) {
            numWheel.setViewAdapter(lbAdapter);
            unitWheel.setCurrentItem(1);
            numWheel.setCurrentItem(trueInt - 30);
            floatWheel.setCurrentItem(trueFloat);
        } else {
            numWheel.setViewAdapter(kgAdapter);
            unitWheel.setCurrentItem(0);
            numWheel.setCurrentItem(trueInt - 66);
            floatWheel.setCurrentItem(trueFloat);
        }
        isUpdating = false;
    }

}
