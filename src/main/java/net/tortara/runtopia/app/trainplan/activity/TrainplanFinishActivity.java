package net.tortara.runtopia.app.trainplan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 训练完成
 * Shown over the workout detail after a plan day's training: the workout's distance and time,
 * which day of the plan it was, the plan's progress and the date of the next training day.
 */
public class TrainplanFinishActivity extends BaseCompatActivity {

    public static final String EXTRA_HISTORY = "historyList";

    @Inject
    public TrainingManager trainingManager;
    public HistoryList history;

    public static void start(Context context, HistoryList historyList) {
        Intent intent = new Intent();
        intent.setClass(context, TrainplanFinishActivity.class);
        intent.putExtra(EXTRA_HISTORY, historyList);
        context.startActivity(intent);
    }

    public static void openFinish(Context context, HistoryList historyList) {
        start(context, historyList);
    }

    @Override
    public String getScreenName() {
        return "TrainplanFinishActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getAppComponent(this).inject(this);
        setContentView(R.layout.activity_trainplan_finish);
        initActionBar("", (Toolbar) findViewById(R.id.common_toolbar_layout));
        history = (HistoryList) getIntent().getSerializableExtra(EXTRA_HISTORY);
        initView();
    }

    private void initView() {
        if (history != null) {
            ((TextView) findViewById(R.id.tv_trainplan_finish_distance)).setText(
                    CommonUtil.formatDistanceByUnit(this, history.getTotal_length()) + " " + CommonUtil.getDistanceUnitLabel(this));
            ((TextView) findViewById(R.id.tv_trainplan_finish_duration)).setText(CommonUtil.formatElapsedHms(history.getTotal_time()));
        }

        TrainPlanInfo plan = trainingManager.getTrainPlan();
        TextView dayText = findViewById(R.id.tv_trainplan_finish_day);
        TextView progressText = findViewById(R.id.tv_trainplan_finish_progress);
        TextView nextText = findViewById(R.id.tv_trainplan_finish_next);
        if (plan != null) {
            // The task just trained is kept in the cache after the run has cleared the current one.
            TrainPlanJoinedInfo day = trainingManager.mCacheCurrentTask != null ? trainingManager.mCacheCurrentTask : trainingManager.getTodayTrainPlan();
            if (day != null && day.getDay_idx() > 0) {
                dayText.setText(getString(R.string.train_plan_detailview_dayindex, day.getDay_idx(), plan.getTotal_training_days()));
            }
            progressText.setText(getString(R.string.trainplan_finish_progress, plan.getCompletedPercent()));
            TrainPlanJoinedInfo next = day == null ? null : TrainingManager.getNextInfo(day);
            if (next != null) {
                nextText.setText(getString(R.string.trainplan_finish_next, TrainingManager.getDateFromJoin(next)));
            } else {
                nextText.setText(R.string.trainplan_finish_last);
            }
        } else {
            dayText.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);
        }

        findViewById(R.id.tv_trainplan_finish_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
