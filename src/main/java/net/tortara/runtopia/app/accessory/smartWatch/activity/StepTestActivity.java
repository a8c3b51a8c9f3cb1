package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import net.tortara.runtopia.lib.step.bean.StepTodayDetail;
import net.tortara.runtopia.lib.step.manager.StepManager;

/**
 * Test screen (opened from the test menu): shows today's step record and the last second and
 * minute records the step manager holds.
 */
public class StepTestActivity extends Activity {

    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, StepTestActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        StepManager manager = StepManager.getInstance();
        StepTodayDetail today = manager.getTodayStep();
        text.setText("today: " + today + "\nlast second: " + manager.getLastSecondStep()
                + "\nlast minute: " + manager.getLastMinuteStep());
    }
}
