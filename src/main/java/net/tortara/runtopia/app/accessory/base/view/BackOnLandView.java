package net.tortara.runtopia.app.accessory.base.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picker of the heel-strike warning threshold, a percentage from 0 to 100, shown in the health
 * coach dialogs. The value goes in and out as text.
 */
public class BackOnLandView extends LinearLayout {

    public static final int MIN = 0;
    public static final int MAX = 100;

    private final NumberPicker picker;

    public BackOnLandView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        picker = new NumberPicker(context);
        picker.setMinValue(MIN);
        picker.setMaxValue(MAX);
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Selects the given percentage; text that is not a number in range leaves the picker as it is.
     */
    public void setCurrentValue(String value) {
        try {
            int v = Integer.parseInt(value.trim());
            if (v >= MIN && v <= MAX) {
                picker.setValue(v);
            }
        } catch (NumberFormatException | NullPointerException ignored) {
        }
    }

    public String getCurrentValue() {
        return String.valueOf(picker.getValue());
    }
}
