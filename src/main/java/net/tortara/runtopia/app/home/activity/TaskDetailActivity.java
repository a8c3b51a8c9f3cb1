/*
 * Shows one training-plan task: the plan card, the plan's description as title and the reward, all
 * read from the launching intent, plus a go button that hands the plan to TrainingManager and
 * opens the pre-start screen. onCreate sets the layout, injects trainingManager, and then init
 * finds the views, fills them from the intent and wires the button, in that order because each
 * step uses fields set by the one before. Two event handlers run on the main thread. A task-card
 * event of type 2 hides the go controls and shows the complete icon, and a finish event with
 * status 1 closes the page.
 */
package net.tortara.runtopia.app.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.home.taskCard.event.FinishActivityEvent;
import net.tortara.runtopia.app.home.taskCard.event.TaskCardEvent;
import net.tortara.runtopia.app.home.trainplan.TrainPlanStartPreActivity;
import net.tortara.runtopia.app.home.wight.TaskCardTrainPlanView;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanDailyInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务详情页面
 */
public class TaskDetailActivity extends BaseCompatActivity {
    public TaskCardTrainPlanView trainPlanView;
    public TextView titleView;
    public TextView remindView;
    public TextView goldView;
    public View gotoButton;
    public View gotoLayout;

    public TrainPlanDailyInfo planDetail;
    /**
     * 0 when the intent carries no task_id; it is copied onto planDetail and passed on when the go
     * button is tapped.
     */
    public long taskId = 0L;

    /**
     * -1 when task_status is missing, and only value 2 changes the page, by hiding the go controls
     * and marking the plan card.
     */
    public int taskStatus = -1;

    @Inject
    public TrainingManager trainingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // Must run before init so that trainingManager is set before the go button is wired.
        MyApplication.getAppComponent((Context) this).inject(this);
        init();
    }

    private void init() {
        initView();
        initData();
        bindGotoClick();
    }

    private void initData() {

        this.taskStatus = getIntent().getIntExtra("task_status", -1);
        // Status 2 has the same effect on the go controls as a TaskCardEvent of type 2.
        if (this.taskStatus == 2) {
            gotoButton.setVisibility(View.GONE);
            gotoLayout.setVisibility(View.GONE);
        }
        this.planDetail = (TrainPlanDailyInfo) getIntent().getSerializableExtra("task_detail");
        String reward = getIntent().getStringExtra("task_reward");
        this.taskId = getIntent().getLongExtra("task_id", 0L);
        // The reward string is shown as given after a plus sign, so "10" becomes "+10".
        goldView.setText("+" + reward);
        if (this.planDetail != null) {
            // The intent's task id is written onto the plan, so the plan handed on by the go
            // button carries it.
            this.planDetail.setTaskID(this.taskId);
            trainPlanView.bindPlan(this.planDetail, this.taskStatus == 2);
            titleView.setText(this.planDetail.getDesc());
        }
    }

    private void initView() {
        // These views are looked up by hand, so initView must run before initData and
        // bindGotoClick, which use these fields.
        trainPlanView = (TaskCardTrainPlanView) findViewById(R.id.task_card_train_plan_view);
        titleView = (TextView) findViewById(R.id.task_detail_title);
        remindView = (TextView) findViewById(R.id.task_detail_remind);
        goldView = (TextView) findViewById(R.id.task_detail_gold);
        gotoButton = findViewById(R.id.task_detail_goto);
        gotoLayout = findViewById(R.id.task_card_goto_layout);
        Toolbar toolbar = findViewById(R.id.task_detail_toolbar);
        initActionBar(getString(R.string.trainplan_day_detail_title), toolbar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskCardEvent(final TaskCardEvent taskEvent) {
        int type = taskEvent.eventType;
        // Only type 2 is handled, and other event types are ignored.
        if (type == 2) {
            gotoButton.setVisibility(View.GONE);
            gotoLayout.setVisibility(View.GONE);
            trainPlanView.showCompleteIcon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishActivityEvent(final FinishActivityEvent taskEvent) {
        int status = taskEvent.status;
        if (1 == status) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bindGotoClick() {
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plan is stored on the manager before the pre-start screen opens, and it is
                // also passed directly, with the source tag "from_task_card" and taskId.
                trainingManager.setCurrentPlanTask(planDetail);
                TrainPlanStartPreActivity.startFromTrain(TaskDetailActivity.this, planDetail, "from_task_card", taskId);
            }
        });
    }
}
