/*
 * Test screen with three checkboxes that show and edit recording switches. The watch and genie
 * boxes read and write through AccessorySharePreUtils, while the heart box mirrors the static
 * MyApplication.pendingUploadFlag. onCreate looks the boxes up and then calls initView, which sets
 * each box's state before attaching its listener.
 */
package net.tortara.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class RecordTestActivity extends BaseCompatActivity {

    public CheckBox heartCheckBox;
    public CheckBox watchCheckBox;
    public CheckBox genieCheckBox;

    private void initView() {
        // The state is set before the listener is attached, so loading the stored value does not
        // call setRecordWatch back with that same value.
        watchCheckBox.setChecked(AccessorySharePreUtils.getInstance(getApplicationContext()).isRecordWatch());
        watchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AccessorySharePreUtils.getInstance(getApplicationContext()).setRecordWatch(isChecked);
            }
        });

        // pendingUploadFlag is a static field, so this toggle changes a process-wide value that
        // this code does not persist.
        heartCheckBox.setChecked(MyApplication.pendingUploadFlag);
        heartCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MyApplication.pendingUploadFlag = isChecked;
            }
        });

        genieCheckBox.setChecked(AccessorySharePreUtils.getInstance(getApplicationContext()).isRecordGenie());
        genieCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AccessorySharePreUtils.getInstance(getApplicationContext()).setRecordGenie(isChecked);
            }
        });
    }

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, RecordTestActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_record_test);
        watchCheckBox = findViewById(R.id.mRecordWatch);
        genieCheckBox = findViewById(R.id.mRecordGenie);
        heartCheckBox = findViewById(R.id.mRecordHeart);
        // initView must run after the three findViewById calls, because it dereferences every
        // checkbox field.
        initView();
    }
}
