/*
 * Lets the user pick a height on two wheels. The value wheel shows either whole centimetres from
 * 100 to 250 or a fixed list of feet-and-inches labels. The unit wheel has feet at index 0 and
 * centimetres at index 1. The starting unit comes from the stored preference. When the user
 * settles the unit wheel on the other unit, the preference is saved and the shown height is
 * converted and animated onto the other adapter. The isCm flag decides which adapter every getter
 * reads.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.view.spinnerwheel.AbstractWheel;
import net.tortara.runtopia.lib.view.spinnerwheel.ArrayWheelAdapter;
import net.tortara.runtopia.lib.view.spinnerwheel.NumericWheelAdapter;
import net.tortara.runtopia.lib.view.spinnerwheel.OnWheelScrollListener;
import net.tortara.runtopia.lib.view.spinnerwheel.WheelVerticalView;

public class HeightSpinnerView extends LinearLayout {

    public WheelVerticalView valueWheel;
    public WheelVerticalView unitWheel;
    public NumericWheelAdapter cmAdapter;
    public ArrayWheelAdapter<String> feetInchesAdapter;
    public ArrayWheelAdapter<String> unitAdapter;
    public Context context;

    public boolean isCm = true;
    public boolean isSettingValue;
    /**
     * Holds the 60 labels shown in feet mode, from 3'3" to 8'2" in one-inch steps. A label's list
     * index equals its wheel index, which setValue and setCurrentValue rely on.
     */
    public ArrayList<String> feetInchesList = new ArrayList<>();
    public boolean isScrolling = false;
    /**
     * Stored unit preference: 1 means feet and inches, and any other value means centimetres.
     */
    public int unitType = 0;

    public HeightSpinnerView(Context context) {
        super(context);
        this.context = context;
        // Inflating comes first so initViews can find the wheels. initViews must then run before
        // setupAdapters, which reads isCm, the label list and both wheels.
        inflate(context, R.layout.view_height_spinner, this);
        initViews();
        setupAdapters();
    }

    public HeightSpinnerView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.view_height_spinner, this);
        initViews();
        setupAdapters();
    }

    private void initViews() {
        unitType = CommonUtil.getUnitPreference(getContext());
        if (1 == unitType) {
            isCm = false;
        } else {
            isCm = true;
        }

        // Builds the labels in three runs: 3'3" to 3'11" (9 labels), 4'0" to 7'11" (48 labels),
        // then 8'0" to 8'2" (3 labels).
        for (int i = 3; i <= 11; i++) {
            feetInchesList.add(String.format("%d'%d\"", 3, i));
        }
        for (int i = 4; i <= 7; i++) {
            for (int j = 0; j <= 11; j++) {
                feetInchesList.add(String.format("%d'%d\"", i, j));
            }
        }
        for (int i = 0; i <= 2; i++) {
            feetInchesList.add(String.format("%d'%d\"", 8, i));
        }

        valueWheel = findViewById(R.id.spinner_num);
        unitWheel = findViewById(R.id.spinner_unit);
        valueWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                isScrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                isScrolling = false;
            }
        });


        unitWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {

                // Index 0 is the feet entry, so any other index counts as centimetres.
                boolean isCmSelected = (unitWheel.getCurrentItem() != 0);

                // The preference is written before the guards below, so it is saved even when no
                // conversion follows.
                if (isCmSelected)
                    CommonUtil.saveUnitPreference(getContext(), 0);
                else
                    CommonUtil.saveUnitPreference(getContext(), 1);

                if (isSettingValue) {
                    return;
                }

                if (isCmSelected == isCm) {
                    return;
                }

                // Converts the label read from the adapter that was showing, then setCurrentValue
                // swaps adapters and looks the result up again on the new scale.
                isCm = isCmSelected;
                if (!isCm) {
                    String txtValue = cmAdapter.getItemText(valueWheel.getCurrentItem()).toString();
                    setCurrentValue(CommonUtil.cmToFeetInchesString(Float.valueOf(txtValue)));
                } else {
                    String txtValue = feetInchesAdapter.getItemText(valueWheel.getCurrentItem()).toString();
                    setCurrentValue(String.valueOf(CommonUtil.feetInchesStringToCm(txtValue)));
                }
            }
        });
    }

    private void setupAdapters() {

        // A numeric range starting at 100 means wheel index = centimetres − 100. For example, 170
        // cm sits at index 70.
        cmAdapter = new NumericWheelAdapter(context, 100, 250);
        unitAdapter = new ArrayWheelAdapter<>(context, new String[]{getResources().getString(R.string.ft), getResources().getString(R.string.CM)});

        String strFeetInches[] = new String[feetInchesList.size()];
        feetInchesList.toArray(strFeetInches);
        feetInchesAdapter = new ArrayWheelAdapter<>(context, strFeetInches);

        cmAdapter.setItemResource(R.layout.layout_spinner_item);
        cmAdapter.setItemTextResource(R.id.text);
        feetInchesAdapter.setItemResource(R.layout.layout_spinner_item);
        feetInchesAdapter.setItemTextResource(R.id.text);
        unitAdapter.setItemResource(R.layout.layout_spinner_item_unit);
        unitAdapter.setItemTextResource(R.id.text);

        unitWheel.setViewAdapter(unitAdapter);
        unitWheel.setCurrentItem(isCm ? 1 : 0);
        valueWheel.setViewAdapter(isCm ? cmAdapter : feetInchesAdapter);
    }

    public void hideUnitWheel(boolean hide){
        unitWheel.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Positions both wheels for a known height. While isSettingValue is true, the unit listener
     * skips conversion. In feet mode, value must match a label exactly, because indexOf returns -1
     * otherwise.
     */
    public void setValue(String value, boolean isCm) {
        this.isCm = isCm;
        isSettingValue = true;
        if (isCm) {
            valueWheel.setViewAdapter(cmAdapter);
            unitWheel.setCurrentItem(1);
            float temp = Float.valueOf(value);
            // The float is truncated toward zero, so "172.8" selects index 72, which is 172 cm.
            valueWheel.setCurrentItem((int) (temp- 100));
        } else {
            valueWheel.setViewAdapter(feetInchesAdapter);
            unitWheel.setCurrentItem(0);
            int index = feetInchesList.indexOf(value);
            valueWheel.setCurrentItem(index);
        }
        isSettingValue = false;
    }

    /**
     * Swaps in the adapter for the current isCm and scrolls to value with animation. In cm mode,
     * value must parse as an integer; in feet mode, it must equal a list label.
     */
    private void setCurrentValue(String value) {
        if (isCm) {
            int currentHeight = Integer.valueOf(value);
            Logger.error("HeightSpinnerView>>>>>",">>>>>>"+currentHeight);
            valueWheel.setViewAdapter(cmAdapter);
            valueWheel.setCurrentItem(currentHeight - 100, true);
        } else {
            valueWheel.setViewAdapter(feetInchesAdapter);
            valueWheel.setCurrentItem(feetInchesList.indexOf(value), true);
        }
    }

    public String getStringValue() {
        if (isCm) {
            return cmAdapter.getItemText(valueWheel.getCurrentItem()).toString();
        } else {
            return feetInchesAdapter.getItemText(valueWheel.getCurrentItem()).toString();
        }
    }

    /**
     * The unit of the result depends on the mode: centimetres when isCm, otherwise total inches.
     * Callers therefore need getIsCm to interpret the number.
     */
    public float getValue() {
        if (isCm) {
            return Float.valueOf(cmAdapter.getItemText(valueWheel.getCurrentItem()).toString());
        } else {
           return   CommonUtil.feetInchesStringToInches(feetInchesAdapter.getItemText(valueWheel.getCurrentItem()).toString());
        }
    }

    /**
     * Uses the same encoding as the stored preference: 0 for centimetres, 1 for feet.
     */
    public int getIsCm() {
        return isCm ? 0 : 1;

    }
    /**
     * Changes only the flag. Adapters and wheel positions stay as they are, so later getters read
     * the current index through the adapter the flag now names.
     */
    public void setCm(boolean cm) {
        isCm=cm;
    }
    /**
     * Sets the target unit first, then reads the current index through the adapter of the opposite
     * unit, so it expects the wheel to still show that unit. If the label there is null, the call
     * ends with the flag already changed.
     */
    public void switchUnit(boolean isCm) {
        this.isCm = isCm;
        if (!isCm) {
            if (cmAdapter.getItemText(valueWheel.getCurrentItem()) == null) {
                return;
            }
            String value = cmAdapter.getItemText(valueWheel.getCurrentItem()).toString();
            value = CommonUtil.cmToFeetInchesString(Float.valueOf(value));
            setCurrentValue(value);
        } else {
            if (feetInchesAdapter.getItemText(valueWheel.getCurrentItem()) == null) {
                return;
            }
            String value = feetInchesAdapter.getItemText(valueWheel.getCurrentItem()).toString();
            value = String.valueOf(CommonUtil.feetInchesStringToCm(value));
            setCurrentValue(value);
        }
    }



}
