package net.tortara.runtopia.app.trainplan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.text.DateFormatSymbols;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * 训练计划——选择不参与排课的星期
 * First step of joining a plan: the user picks the weekday the plan must leave free (0 = Sunday
 * to 6 = Saturday) or none (-1), then goes on to the start day page.
 */
public class TrainplanExcludedDateActivity extends BaseCompatActivity {

    public static final String EXTRA_PLAN_BEAN = "PLAN_BEAN";

    public TrainPlanInfo planInfo;
    /**
     * -1 means no weekday is excluded.
     */
    public int excludeDay = -1;
    public RadioGroup excludeDayGroup;

    public static void start(Context context, TrainPlanInfo trainPlanInfo) {
        Intent intent = new Intent();
        intent.setClass(context, TrainplanExcludedDateActivity.class);
        intent.putExtra(EXTRA_PLAN_BEAN, trainPlanInfo);
        context.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "TrainplanExcludedDateActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainplan_excluded_date);
        planInfo = (TrainPlanInfo) getIntent().getSerializableExtra(EXTRA_PLAN_BEAN);
        initActionBar("", (Toolbar) findViewById(R.id.common_toolbar_layout));
        initView();
    }

    private void initView() {
        excludeDayGroup = findViewById(R.id.rg_trainplan_exclude_day);
        // Row ids are the weekday values themselves: -1 for none, 0 (Sunday) to 6 (Saturday).
        addDayRow(getString(R.string.trainplan_exclude_day_none), -1);
        String[] weekdays = new DateFormatSymbols().getWeekdays();
        for (int day = 0; day < 7; day++) {
            addDayRow(weekdays[day + 1], day);
        }
        excludeDayGroup.check(toRowId(excludeDay));
        excludeDayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                excludeDay = checkedId - 2;
            }
        });

        TextView nextButton = findViewById(R.id.tv_trainplan_exclude_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainplanStartDayActivity.launchWithPlan(TrainplanExcludedDateActivity.this, planInfo, excludeDay,
                        TrainplanStartDayActivity.ACTION_START_DAY);
            }
        });
    }

    private void addDayRow(String label, int day) {
        RadioButton row = new RadioButton(this);
        row.setId(toRowId(day));
        row.setText(label);
        excludeDayGroup.addView(row);
    }

    /**
     * View ids must be positive, so the weekday value is shifted by two.
     */
    private static int toRowId(int day) {
        return day + 2;
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // 1003 is posted once the plan is joined; the join steps close with it.
        if (event.getType() == 1003) {
            finish();
        }
    }
}
