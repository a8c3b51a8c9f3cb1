/*
 * Shows today's per-minute step records as a plain list of text rows. The caller picks the data
 * source with a "from" code in the launch intent. onCreate reads that code before loading, so
 * getTodayMinute sees it. Each record then becomes one TextView appended to the container
 * LinearLayout.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.step.bean.StepMinuteDetail;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.test.StepDBTest;

public class StepTodayActivity extends BaseCompatActivity{
    @Bind(R.id.container)
    public LinearLayout container;

    /**
     * Source code read from the launch intent; it starts as FROM_APP and also falls back to 1
     * (FROM_APP) when the extra is missing.
     */
    public int from = 1;

    public static final int FROM_APP = 1;

    public static final int FROM_WATCH = 2;

    public static final int FROM_GENIE = 3;

    /**
     * Passes the source code under the "from" key, the same key onCreate reads back.
     */
    public static void openActivity(int from , Context context){
        Intent intent = new Intent(context,StepTodayActivity.class);
        intent.putExtra("from" , from);
        context.startActivity(intent);
    }

    /**
     * FROM_APP loads the app's own minute details; any other code, including unknown ones, is
     * passed as-is to the equipment query.
     */
    public List<StepMinuteDetail> getTodayMinute(){
        if (from == FROM_APP){
            return StepDBTest.getTodayMinuteDetails();
        }else {
            return StepDBTest.getEquipsMinuteDetails(from);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_step_today);
        ButterKnife.bind(this);
        // This must run before getTodayMinute below, otherwise the field default decides the data
        // source.
        from = getIntent().getIntExtra("from" , 1);

       List<StepMinuteDetail> data = getTodayMinute();
        // A null result leaves the container empty; an empty list adds no rows.
        if (data != null){
            for (StepMinuteDetail stepMinuteDetail : data) {
                Logger.error("hero", "今天的分钟级数据  " + stepMinuteDetail);
                TextView textView = new TextView(this);
                textView.setText("分段：" +stepMinuteDetail.whichMin + ",start：" + stepMinuteDetail.time + ",step:" + stepMinuteDetail.stepCount);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gives every row a 10dp top gap, converted to whole pixels with the application
                // context.
                layoutParams.topMargin = CommonUtil.dpToPxRounded(MyApplication.getInstance() , 10.0f);
                textView.setLayoutParams(layoutParams);
                container.addView(textView);
            }
        }



    }
}
