/*
 * Renders the header row for the current training plan. bindData takes the plan from the row's
 * TrainingManager and fills the title, completion label, missed-day text, date range or week
 * count, and percentage progress. Along the way bindData stores completedDays, totalDays,
 * startDate, endDate and weekCount on the holder, and getWeeksText reads weekCount. The week text
 * is therefore right only after that same call has set the count. Tapping the row opens plan
 * details, find_new_plan confirms before opening plan-type selection, and days_complete shows a
 * completion dialog.
 */
package net.tortara.runtopia.app.home.trainplan.holder;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.bean.MyPlanBean;
import net.tortara.runtopia.app.me.calendar.manager.CalendarDataManager;
import net.tortara.runtopia.app.trainplan.activity.HomeTrainplanTypeActivity;
import net.tortara.runtopia.app.trainplan.activity.TrainPlanDetailsActivity;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;

public class MyPlanHeaderHolder extends BaseViewHolder {
    @Bind(R.id.tv_trainplan_label)
    public TextView completeLabel;
    @Bind(R.id.tv_detail_title)
    public TextView titleView;
    @Bind(R.id.tv_detail_duration)
    public TextView durationView;
    @Bind(R.id.tv_trainplan_complete_progress)
    public TextView completeProgressView;
    @Bind(R.id.pb_trainplan_progress)
    public ProgressBar progressBar;
    @Bind(R.id.tv_trainplan_progress)
    public TextView progressText;

    @Bind(R.id.tv_trainplan_miss)
    public TextView missView;

    @Bind(R.id.find_new_plan)
    public TextView findNewPlanView;

    public MyPlanHeaderHolder(View itemView) {
        super(itemView);
    }

    @OnClick(R.id.find_new_plan)
    public void clickFindNewPlan() {
        // Confirming this dialog opens the plan-type screen. The argument passed as null gets no
        // listener.
        DialogUtil.createTwoButtonAlert(itemView.getContext(),
                itemView.getResources().getString(R.string.find_new_plan_title),
                itemView.getResources().getString(R.string.find_new_plan_confirm),
                itemView.getResources().getString(R.string.dialog_cancel),
                itemView.getResources().getString(R.string.find_new_plan_add),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HomeTrainplanTypeActivity.startActivity(itemView.getContext());
                    }
                });
    }

    /**
     * These are written by bindData. startDate, endDate and weekCount are reset on each bind and
     * filled only when the plan has entries.
     */
    public int completedDays;
    public int totalDays;
    public String startDate, endDate;


    @Override
    public void bindData(Object object) {

        // 训练计划
        TrainingManager trainingManager = ((MyPlanBean)object).getTrainingManager();
        // Without a manager the row keeps whatever a previous bind put on it, including an earlier
        // click listener.
        if (trainingManager == null) {
            return;
        }
        // 点击详情页面
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrainPlanDetailsActivity.startActivity(itemView.getContext());
            }
        });

        TrainPlanInfo plan = trainingManager.getTrainPlan();

        // For a null plan nothing below runs, so the texts stay as last bound even though the row
        // click listener has just been set.
        if (plan != null) {
            titleView.setText(plan.getName());

            // 完成标签设置
            if (plan.isComplete()) {
                // A completed plan shows both the label and the find-new-plan link. The else
                // branch hides them so a recycled holder does not carry them over.
                completeLabel.setVisibility(View.VISIBLE);
                findNewPlanView.setVisibility(View.VISIBLE);

            } else {
                completeLabel.setVisibility(View.GONE);
                findNewPlanView.setVisibility(View.GONE);

            }

            // 错过
            int missDaysNum = plan.getMissDaysNum();
            // A count of zero or below hides the miss text. Otherwise the count is passed into the
            // train_plan_miss format.
            if (missDaysNum > 0) {
                missView.setVisibility(View.VISIBLE);
                missView.setText(itemView.getResources().getString(R.string.train_plan_miss, missDaysNum));
            } else {
                missView.setVisibility(View.GONE);
            }

            // 总的完成天数
            completedDays = plan.getCompletedDaysNum();
            // 总共天数
            totalDays = plan.getTotal_training_days();

            List<TrainPlanJoinedInfo> list = plan.getTpl_info();
            // These are cleared before any filling because a recycled holder keeps its last plan's
            // values. Without the reset, an empty list would show the previous dates or weeks.
            weekCount = 0;
            startDate = null;
            endDate = null;

            List<List<TrainPlanJoinedInfo>> listOfMonths;
            // weekCount takes the number of groups returned by buildMonthsForPlans. A null result
            // leaves the count at 0.
            if (list != null && list.size() > 0) {
                listOfMonths = CalendarDataManager.buildMonthsForPlans(list);
                if (listOfMonths != null) {
                    weekCount = listOfMonths.size();
                }
            }

            // Start and end come from the first and last entries exactly as the list holds them;
            // nothing is sorted.
            if (list != null && list.size() > 0) {
                Date startDateObj = list.get(0).getDateTime();
                Date endDateObj = list.get(list.size() - 1).getDateTime();
                startDate = CommonUtil.formatDateOrEmpty(startDateObj, itemView.getResources().getString(R.string.nextplandateformat));
                endDate = CommonUtil.formatDateOrEmpty(endDateObj, itemView.getResources().getString(R.string.nextplandateformat));
            }

            // The week text is written first and replaced below when both dates are non-empty. It
            // therefore stays visible only when the list is empty or a formatted date came back
            // empty.
            durationView.setText(getWeeksText());

            // format plan complete progress
            completeProgressView.setText(itemView.getResources().getString(R.string.train_plan_complete_progress, completedDays + "", totalDays + ""));
            // format progress
            if (totalDays != 0) {
                // This is an integer percentage, truncated: 7 of 30 days gives 700 / 30 = 23. The
                // check above avoids dividing by zero, and when it fails the bar and text show
                // zero.
                progressBar.setProgress(completedDays * 100 / totalDays);
                // The text uses the same truncated value as the bar, with a percent sign added. If
                // completedDays exceeds totalDays, for example 35 of 30, it shows 116%.
                progressText.setText(completedDays * 100 / totalDays + "%");
            } else {
                // A totalDays of 0 lands here, so such a plan shows 0% whatever completedDays
                // holds.
                progressBar.setProgress(0);
                progressText.setText(0 + "%");
            }
            // 开始时间和结束时间
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                // This replaces the week text, giving for example "start - end", with both parts
                // in the nextplandateformat pattern.
                durationView.setText(startDate + " - " + endDate);
            }
        }
    }

    /**
     * Declared after bindData but written only there. getWeeksText reads it.
     */
    public int weekCount = 0;

    private String getWeeksText() {
        // The number is joined directly to the weeks string with no space added. A count of 4
        // gives "4" followed by that resource text.
        return weekCount + itemView.getResources().getString(R.string.weeks);
    }

    @OnClick(R.id.days_complete)
    public void clickCompleteDays() {
        // The dialog takes only the context, so it shows the same content for every plan.
        DialogUtil.showTrainingCompleteDialog(itemView.getContext());
    }

}
