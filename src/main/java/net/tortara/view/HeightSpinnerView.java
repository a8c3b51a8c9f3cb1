/*
 * Lets the user pick a height on two wheels. The number wheel shows either centimetres from 100 to
 * 250 or feet-and-inches labels from 3'3" to 8'2". The unit wheel has feet at index 0 and
 * centimetres at index 1. The starting unit comes from CommonUtil's stored setting; stopping the
 * unit wheel writes the setting back and converts the current number into the other unit. isCm
 * chooses the number wheel's adapter and how getValue and getStringValue read it, and setValue
 * sets both wheels while settingValue keeps the unit listener from converting.
 */
package net.tortara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.spinnerwheel.AbstractWheel;
import net.tortara.spinnerwheel.ArrayWheelAdapter;
import net.tortara.spinnerwheel.NumericWheelAdapter;
import net.tortara.spinnerwheel.OnWheelScrollListener;
import net.tortara.spinnerwheel.WheelVerticalView;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

public class HeightSpinnerView extends LinearLayout {

    /**
     * True when the number wheel shows centimetres; taken from the unit setting, where 1 means
     * feet and any other value centimetres.
     */
    private boolean isCm = true;
    private WheelVerticalView numberWheel;
    private WheelVerticalView unitWheel;
    private Context context;
    private ArrayWheelAdapter<String> unitAdapter;
    private NumericWheelAdapter numberAdapter;
    private ArrayWheelAdapter<String> feetInchesAdapter; // 类似 6'3" 格式的adapter
    /**
     * Holds 60 labels in ascending order from 3'3" to 8'2"; a label's list index is its
     * number-wheel position in feet mode.
     */
    private ArrayList<String> feetInchesList = new ArrayList<String>();
    private boolean scrolling = false;
    /**
     * True only while setValue is moving the wheels, so the unit listener does not convert a value
     * the caller is setting.
     */
    private boolean settingValue;
    private int unitSystem=0;

    public HeightSpinnerView(Context context) {
        super(context);
        this.context = context;
        View.inflate(this.context, R.layout.view_height_spinner, this);
        // setupWheels must run first, because it fills feetInchesList and finds both wheels, which
        // setupAdapters needs.
        setupWheels();
        setupAdapters();
    }

    public HeightSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(this.context, R.layout.view_height_spinner, this);
        setupWheels();
        setupAdapters();
    }

    private void setupAdapters() {
        // Position 0 is 100 cm, so a centimetre value maps to position value - 100, e.g. 170 cm to
        // position 70.
        numberAdapter = new NumericWheelAdapter(context, 100, 250);
        unitAdapter = new ArrayWheelAdapter<String>(context, new String[] {getResources().getString(R.string.ft), getResources().getString(R.string.CM)});
        String[]  feetInchesArray = new String[feetInchesList.size()];
        feetInchesList.toArray(feetInchesArray);
        feetInchesAdapter = new ArrayWheelAdapter<String>(context, feetInchesArray);
        numberAdapter.setItemResource(R.layout.layout_spinner_item);
        numberAdapter.setItemTextResource(R.id.text);
        feetInchesAdapter.setItemResource(R.layout.layout_spinner_item);
        feetInchesAdapter.setItemTextResource(R.id.text);
        unitAdapter.setItemResource(R.layout.layout_spinner_item_unit);
        unitAdapter.setItemTextResource(R.id.text);
        unitWheel.setViewAdapter(unitAdapter);
        // Index 1 is centimetres and index 0 is feet, matching the label order in unitAdapter.
        unitWheel.setCurrentItem(isCm ? 1 : 0);
        numberWheel.setViewAdapter(isCm ? numberAdapter : feetInchesAdapter);
    }

    private void setupWheels() {

        unitSystem=CommonUtil.getUnitSetting(getContext());
        if(1==unitSystem){
            isCm=false;
        }else{
            isCm  = true;
        }
        // make a list for later use if we switch to using FT + inches in the dropdown.
        for (int i = 3; i <= 11; i++) {
            // Labels run 3'3" to 3'11" (9), then 4'0" to 7'11" (48), then 8'0" to 8'2" (3).
            feetInchesList.add(String.format("%d'%d\"", 3, i));
        }

        for (int x = 4; x <= 7; x++) {
            for (int y = 0; y <= 11; y++) {
                feetInchesList.add(String.format("%d'%d\"", x, y));
            }
        }
        for (int i = 0; i <= 2; i++) {
            feetInchesList.add(String.format("%d'%d\"", 8, i));
        }

        numberWheel = (WheelVerticalView) findViewById(R.id.spinner_num);
        unitWheel = (WheelVerticalView) findViewById(R.id.spinner_unit);
        numberWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                // scrolling is true only between the start and the end of a number-wheel scroll.
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                scrolling = false;
            }
        });

        unitWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                boolean newIsCm;
                if (unitWheel.getCurrentItem() == 0) {
                    newIsCm  = false;
                } else {
                    newIsCm = true;
                }
                // The chosen unit is saved (0 for cm, 1 for feet) on every unit-wheel stop, before
                // the early return, so the setting follows the wheel even when nothing is
                // converted.
                if(newIsCm){
                    CommonUtil.setUnitSetting(getContext(),0);
                }else{
                    CommonUtil.setUnitSetting(getContext(),1);
                }
                if (settingValue
                        || newIsCm == isCm) {
                    return;
                }
                isCm = newIsCm;
                // The current number is read through the old adapter before setCurrentValue swaps
                // adapters, then converted with CommonUtil and looked up again in the new unit.
                if (!isCm) {
                    // user changed from cm to ft
                    String curItem= numberAdapter.getItemText(numberWheel.getCurrentItem()).toString();
                    float  cmValue=Float.valueOf(curItem);
                    setCurrentValue(CommonUtil.cmToFeetInches(cmValue));
                } else {
                    // user changed from ft to cm
                    String curItem= feetInchesAdapter.getItemText(numberWheel.getCurrentItem()).toString();
                    setCurrentValue(String.valueOf(CommonUtil.feetInchesToCm(curItem)));
                }
            }
        });
    }

    public int getIsCm(){
        // Same encoding as the stored unit setting: 0 for centimetres, 1 for feet.
        return isCm?0:1;
    }
    public void setCm( boolean isCm){
        // Changes only the flag; the number wheel keeps its adapter until setCurrentValue or
        // setValue swaps it.
        this.isCm = isCm;
    }

    /**
     * 公制时返回厘米的值，英制时返回英寸的值
     * @return
     */
    public float getValue() {
        if(isCm){
            String curItem= numberAdapter.getItemText(numberWheel.getCurrentItem()).toString();
            return Float.valueOf(curItem);
        }else{
            String curItem= feetInchesAdapter.getItemText(numberWheel.getCurrentItem()).toString();
            // In feet mode, CommonUtil turns the selected label into inches rather than returning
            // a wheel position.
            return CommonUtil.parseFeetInchesToInches(curItem);
        }
    }
    /**返回当前选中项的文本
     *
     * @return
     */
    public String getStringValue() {
        if(isCm){
            String curItem= numberAdapter.getItemText(numberWheel.getCurrentItem()).toString();
            return curItem;
        }else{
            String curItem= feetInchesAdapter.getItemText(numberWheel.getCurrentItem()).toString();
            return curItem;
        }
    }

    /**
     * Swaps in the adapter for the current isCm and scrolls with animation; the cm branch expects
     * an integer string, because the position is value - 100.
     */
    private void setCurrentValue(String value) {
        if (isCm) {

            int cmValue = Integer.valueOf(value);
            Logger.d("HeightSpinnerView>>>>>",">>>>>>"+cmValue);
            numberWheel.setViewAdapter(numberAdapter);
            numberWheel.setCurrentItem(cmValue - 100, true);
        } else {
            numberWheel.setViewAdapter(feetInchesAdapter);
            numberWheel.setCurrentItem(feetInchesList.indexOf(value), true);
        }
    }

    public void setValue(String value,boolean isCm) {
        this.isCm  =isCm;
        settingValue = true;
        if (isCm) {
            numberWheel.setViewAdapter(numberAdapter);
            unitWheel.setCurrentItem(1);
            // The cm value is truncated to a position: "170.6" gives position 70, which is 170 cm.
            float cmValue = Float.valueOf(value);
            numberWheel.setCurrentItem((int) (cmValue - 100));
        } else {
            numberWheel.setViewAdapter(feetInchesAdapter);
            unitWheel.setCurrentItem(0);
            // Feet text must equal a list label; 5'10" sits at position 31 (9 labels for 3 ft, 12
            // for 4 ft, then 10).
            numberWheel.setCurrentItem(feetInchesList.indexOf(value));
        }
        settingValue = false;
    }


}
