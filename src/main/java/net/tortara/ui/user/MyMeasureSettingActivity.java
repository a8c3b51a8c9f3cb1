/*
 * Shows two radio groups, one for the measuring unit and one for the temperature unit, and stores
 * each choice through CommonUtil as 0 or 1 as soon as it changes. onCreate reads the stored
 * values, checks the matching buttons and draws the radiobox_selected image beside each checked
 * one. The listeners are attached only after that initial setup, so restoring the starting state
 * neither writes a preference nor sends a broadcast. Each later change writes the new value, moves
 * the image and sends that group's own broadcast action.
 */
package net.tortara.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.tortara.R;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.CommonUtil;

public class MyMeasureSettingActivity extends BaseCompatActivity {

    private Toolbar toolbar;
    private RadioGroup unitGroup;
    private RadioButton unitEnglishButton;
    private RadioButton unitMetricButton;

    private RadioGroup temperatureGroup;
    private RadioButton temperatureCelsiusButton;
    private RadioButton temperatureFahrenheitButton;

    /**
     * These hold the values read at creation. A value of 1 selects the English or Fahrenheit
     * button, and any other value selects the metric or Celsius one.
     */
    private int unitSetting = 0;
    private int temperatureSetting= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_measure_unit);

        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        initTitleBar(getString(R.string.activity_my_setting_unit_of_measure), toolbar);

        unitGroup = (RadioGroup) findViewById(R.id.mRgUnit);
        temperatureGroup = (RadioGroup) findViewById(R.id.mRgTemperature);

        unitEnglishButton = (RadioButton) findViewById(R.id.mRbE);
        unitMetricButton = (RadioButton) findViewById(R.id.mRbM);
        temperatureCelsiusButton = (RadioButton) findViewById(R.id.mRbC);
        temperatureFahrenheitButton = (RadioButton) findViewById(R.id.mRbF);

        // Every button starts unchecked. Exactly one per group is checked below.
        unitEnglishButton.setChecked( false);
        unitMetricButton.setChecked( false);
        temperatureCelsiusButton.setChecked( false);
        temperatureFahrenheitButton.setChecked( false);

        unitSetting = CommonUtil.getUnitSetting(this);
        temperatureSetting = CommonUtil.getTemperatureUnit(this);

        // Any value other than 1, including an unexpected one, falls into the metric branch.
        if ( 1 == unitSetting){
            unitEnglishButton.setChecked( true);
            // The image at the right edge is set by hand, so each branch must also clear it from
            // the other button, or both would show it.
            unitEnglishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.radiobox_selected), null);
            unitMetricButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else{
            unitMetricButton.setChecked( true);
            unitMetricButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.radiobox_selected), null);
            unitEnglishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if ( 1 == temperatureSetting){
            temperatureFahrenheitButton.setChecked( true);
            temperatureFahrenheitButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.radiobox_selected), null);
            temperatureCelsiusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }else{
            temperatureCelsiusButton.setChecked( true);
            temperatureCelsiusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.radiobox_selected), null);
            temperatureFahrenheitButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id, in practice mRbM, stores 0.
                if ( checkedId == R.id.mRbE){
                    CommonUtil.setUnitSetting(MyMeasureSettingActivity.this, 1);
                    unitEnglishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.radiobox_selected), null);
                    unitMetricButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }else{
                    CommonUtil.setUnitSetting(MyMeasureSettingActivity.this, 0);
                    unitMetricButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.radiobox_selected), null);
                    unitEnglishButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // Fires on every change in this group, in either direction, after the new value
                // has been passed to CommonUtil.
                sendUnitChangeBroadcast();
            }
        });

        temperatureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if ( checkedId == R.id.mRbF){
                    CommonUtil.setTemperatureUnit(MyMeasureSettingActivity.this, 1);
                    temperatureFahrenheitButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.radiobox_selected), null);
                    temperatureCelsiusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }else{
                    CommonUtil.setTemperatureUnit(MyMeasureSettingActivity.this, 0);
                    temperatureCelsiusButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.radiobox_selected), null);
                    temperatureFahrenheitButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                sendTemperatureChangeBroadcast();
            }
        });
    }

    /**
     * The intent carries only an action and no value, so a receiver learns that the unit changed
     * but not what it changed to.
     */
    protected void sendUnitChangeBroadcast() { 
        Intent colorChanged = new Intent();
        colorChanged.setAction("net.blast.app.set.unit_change.action");
        sendBroadcast(colorChanged);
    }

    /**
     * Like the unit broadcast, this carries no value, only the temperature action.
     */
    protected void sendTemperatureChangeBroadcast() {
        Intent colorChanged = new Intent();
        colorChanged.setAction("net.blast.app.set.temperature_change.action");
        sendBroadcast(colorChanged);
    }
}
