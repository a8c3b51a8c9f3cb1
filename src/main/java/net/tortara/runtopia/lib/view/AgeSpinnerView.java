/*
 * Wraps a vertical wheel that offers ages 10 through 100 and keeps the selected age in a field.
 * The constructor inflates the layout, finds the wheel and attaches a change listener, then gives
 * the wheel a numeric adapter. setCurrentValue moves the wheel, and getAge returns the last value
 * that was set or scrolled to.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.tortara.R;
import net.tortara.runtopia.lib.view.spinnerwheel.AbstractWheel;
import net.tortara.runtopia.lib.view.spinnerwheel.NumericWheelAdapter;
import net.tortara.runtopia.lib.view.spinnerwheel.OnWheelChangedListener;
import net.tortara.runtopia.lib.view.spinnerwheel.WheelVerticalView;

public class AgeSpinnerView extends LinearLayout {
    private WheelVerticalView wheelView;
    private NumericWheelAdapter adapter;

    /**
     * Zero until setCurrentValue runs or the wheel reports a change.
     */
    private int age;
    private Context context;

    public AgeSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(context, R.layout.view_age_spinner, this);
        initWheelView();
        initAdapter();
    }

    public AgeSpinnerView(Context context) {
        this(context, null);
    }

    private void initAdapter() {
        adapter = new NumericWheelAdapter(context, 10, 100);
        adapter.setItemResource(R.layout.layout_spinner_item_left);
        adapter.setItemTextResource(R.id.text);
        wheelView.setViewAdapter(adapter);
    }

    private void initWheelView() {
        wheelView = (WheelVerticalView) findViewById(R.id.spinner_num);
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // The age is parsed from the selected item's text rather than worked out from the
                // index.
                age = Integer.valueOf(adapter.getItemText(newValue).toString());
            }
        });
    }

    public int getAge() {
        return age;
    }


    public void setCurrentValue(int val) {
        age = val;
        // The item index is the age minus the adapter's lower bound of 10, so age 25 selects item
        // 15.
        wheelView.setCurrentItem(age - 10, false);
    }


}
