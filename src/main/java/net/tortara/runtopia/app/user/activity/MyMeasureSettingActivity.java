/*
 * Shows two radio groups, one for distance units and one for temperature units, preselected from
 * stored preferences in which 1 means English or Fahrenheit and any other value means metric or
 * Celsius. Each check change stores the new value, moves the radiobox_selected drawable to the
 * checked button and sends a notification. A unit change sets the refresh-dialog flag, applies the
 * setting through SportSettingsManager and broadcasts a unit-change action; a temperature change
 * only broadcasts a temperature-change action. When the application reports a pending sync, unit
 * changes are ignored and the unit buttons are grayed, while temperature stays editable. On
 * destroy, the stored unit is posted on EventBus.
 */
package net.tortara.runtopia.app.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import net.tortara.R;
import net.tortara.runtopia.app.event.UnitEvent;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class MyMeasureSettingActivity extends BaseCompatActivity {
    public RadioButton unitEnglishButton;
    public RadioButton unitMetricButton;
    public RadioButton fahrenheitButton;
    public RadioButton celsiusButton;
    public RadioGroup unitGroup;
    public RadioGroup temperatureGroup;
    /**
     * Read once in onCreate: 1 selects English, any other value metric. The listeners do not
     * update it.
     */
    public int unitType = 0;
    public int temperatureType = 0;
    public Toolbar toolbar;

    public static void openActivity(Context context){
        Intent intent = new Intent(context,MyMeasureSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_measure_unit);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        initActionBar(getString(R.string.activity_my_setting_unit_of_measure), toolbar);
        unitGroup = (RadioGroup) findViewById(R.id.mRgUnit);
        temperatureGroup = (RadioGroup) findViewById(R.id.mRgTemperature);
        unitEnglishButton = (RadioButton) findViewById(R.id.mRbE);
        unitMetricButton = (RadioButton) findViewById(R.id.mRbM);
        celsiusButton = (RadioButton) findViewById(R.id.mRbC);
        fahrenheitButton = (RadioButton) findViewById(R.id.mRbF);
        
        // All four buttons are cleared first, so exactly one button per group ends up checked by
        // the branches below.
        unitEnglishButton.setChecked(false);
        unitMetricButton.setChecked(false);
        celsiusButton.setChecked(false);
        fahrenheitButton.setChecked(false);
        unitType = CommonUtil.getUnitPreference(this);
        temperatureType = CommonUtil.getTemperatureUnitPreference(this);

        // The preselection runs before the listeners are attached, so these setChecked calls store
        // nothing and send no broadcasts.
        if(1 == unitType){
            unitEnglishButton.setChecked(true);
            unitEnglishButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.radiobox_selected),null);
            unitMetricButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            unitMetricButton.setChecked(true);
            unitMetricButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.radiobox_selected),null);
            unitEnglishButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        if(1 == temperatureType){
            fahrenheitButton.setChecked(true);
            fahrenheitButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.radiobox_selected),null);
            celsiusButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            celsiusButton.setChecked(true);
            celsiusButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.radiobox_selected),null);
            fahrenheitButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }

        // Read once and captured by the listener, so a sync state that changes while the screen is
        // open is not seen until the activity is created again.
        final boolean pendingSync = MyApplication.getInstance().hasPendingSync();
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // With a pending sync the group has already moved the check to the tapped button,
                // but nothing is stored, the drawable stays on the previous choice and no
                // notification is sent.
                if(pendingSync){
                    return;
                }
                // Every id other than mRbE takes the metric branch and stores 0.
                if(checkedId == R.id.mRbE){
                    CommonUtil.saveUnitPreference(MyMeasureSettingActivity.this,1);
                    unitEnglishButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.radiobox_selected),null);
                    unitMetricButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }else{
                    CommonUtil.saveUnitPreference(MyMeasureSettingActivity.this,0);
                    unitMetricButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.radiobox_selected),null);
                    unitEnglishButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }

                notifyUnitChanged();
            }
        });
        temperatureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every id other than mRbF takes the Celsius branch and stores 0.
                if(checkedId == R.id.mRbF){
                    CommonUtil.saveTemperatureUnit(MyMeasureSettingActivity.this,1);
                    fahrenheitButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.radiobox_selected),null);
                    celsiusButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }else{
                    CommonUtil.saveTemperatureUnit(MyMeasureSettingActivity.this,0);
                    celsiusButton.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.radiobox_selected),null);
                    fahrenheitButton.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                }
                notifyTemperatureChanged();
            }
        });

        // Gray text marks the unit buttons that cannot be changed while a sync is pending; the
        // temperature buttons keep their layout colors.
        unitEnglishButton.setTextColor(pendingSync ? getResources().getColor(R.color.gray_btn_bg_pressed_color) : getResources().getColor(R.color.c0c0f0f));
        unitMetricButton.setTextColor(pendingSync ? getResources().getColor(R.color.gray_btn_bg_pressed_color) : getResources().getColor(R.color.c0c0f0f));
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy and posts even when nothing changed, because the value is
        // read back from the stored preference rather than from unitType.
        postUnitEvent();
        super.onDestroy();
    }

    private void postUnitEvent(){

        int unit = CommonUtil.getUnitPreference(this);
        EventBus.getDefault().post(new UnitEvent(unit));
    }

    public void notifyTemperatureChanged(){

        Intent intent = new Intent();
        intent.setAction("net.blast.app.set.temperature_change.action");
        sendBroadcast(intent);
    }

    public void notifyUnitChanged(){
        // The flag is set and the setting applied before the broadcast goes out.
        SharePreUtil.getInstance(MyApplication.getInstance()).setRefreshDialog(true);
        SportSettingsManager.getInstance().applyUnitSetting(this);
        Intent intent = new Intent();
        intent.setAction("net.blast.app.set.unit_change.action");
        sendBroadcast(intent);
    }
}
