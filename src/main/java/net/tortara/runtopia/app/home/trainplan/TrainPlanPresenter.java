/*
 * Switches between three child pages: no plan, a status page (done, rest, not started or overdue)
 * and a run page. The choice depends on the training manager's data and on the mode given at
 * construction, plan mode or single-task mode. The constructor injects the manager and registers
 * every child, keeping direct references to the status and run pages. That way refreshCurrentPage
 * can push state into a page before selecting it with setCurrent. resume triggers the refresh by
 * posting it to the root view, and it is skipped if the presenter was destroyed in the meantime.
 * Each plan-mode decision also reports a tracking action tagged with the outcome.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.presenter.MultiPresenter;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

public class TrainPlanPresenter extends MultiPresenter {

    /**
     * Page keys used with add and setCurrent.
     */
    public static final int NO_PLAN_PAGE = 3;// 没有训练计划
    public static final int DONE_REST_PAGE = 4; // 3种状态：完成、休息、(未开始、过期)
    public static final int RUN_PAGE = 5;//训练日可跑步

    /**
     * Mode values. For any other mode, refreshCurrentPage selects no page.
     */
    public static final int MODE_TRAIN_PLAN = 10; // 训练计划模式
    public static final int MODE_TRAIN_TASK = 11; // 指定任务训练模式

    public static final String TAG = "TrainPlanPresenter";
    @Inject
    public TrainingManager trainingManager;
    private TrainDoneRestPresenter doneRestPresenter;
    private TrainPlanRunPresenter runPresenter;

    private TrainingDayPresenter trainingDayPresenter;
    private int mode = 0;
    public TrainPlanPresenter(Context con,int mode) {
        super(con);
        this.mode = mode;
        // With no app component, injection is skipped and trainingManager stays null.
        // refreshCurrentPage then returns without choosing a page.
        if (MyApplication.getAppComponent(con) != null) {
            MyApplication.getAppComponent(con).inject(this);
        }
        initPresenters();
    }

    /**
     * Must run after mode is assigned, because the run page is built with it.
     */
    private void initPresenters() {
        // 新用户
        add(NO_PLAN_PAGE, new NoTrainplanPresenter2(mContext));

        // 训练日不能跑步
        doneRestPresenter = new TrainDoneRestPresenter(mContext);
        add(DONE_REST_PAGE, doneRestPresenter);
        // 训练日可以跑步
        runPresenter = new TrainPlanRunPresenter(mContext, mode);
        add(RUN_PAGE, runPresenter);
        // The run page's prepare child is the day presenter that starts the run with the source.
        trainingDayPresenter = (TrainingDayPresenter) runPresenter.get(TrainPlanRunPresenter.PAGE_RUN_PREPARE);
    }

    private String pendingTrainFrom;

    /**
     * Passes the source and task id straight to the day presenter. If that presenter is absent,
     * only the source is kept.
     */
    public void setTrainFrom(String trainFrom, long taskId) {
        if (trainingDayPresenter != null) {
            trainingDayPresenter.setTaskSource(trainFrom, taskId);
        } else {
            pendingTrainFrom = trainFrom;
        }
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
        this.mInflater = mInflater;
        this.mContainer = mContainer;
        // Inflated with no parent, so the root gets no layout params from a container.
        mView = mInflater.inflate(R.layout.view_presenter_root, null);
        this.mSavedInstanceState = mSavedInstanceState;
        return mView;
    }

    @Override
    public String getTitle() {
        return mContext.getResources().getString(R.string.my_plan);
    }

    @Override
    public void resume() {
        super.resume();
        // Posted so the refresh runs after the current message on the view's thread. isDestroyed
        // covers a destroy that happens in between.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if(isDestroyed())
                {
                    return;
                }
                refreshCurrentPage();
            }
        });
    }

    @Override
    public void visible(boolean isVisible) {
        super.visible(isVisible);
        // Only the current child learns about the visibility change.
        if(mCurrent!=null)
        {
            mCurrent.visible(isVisible);
        }
    }

    /**
     * In plan mode the checks run in a fixed order: no plan, not started, overdue, 100 percent
     * complete, then today's entry. The first match wins, so an overdue plan shows the overdue
     * state even when it is complete. If today's entry is neither a rest day nor a training day,
     * or is a training day with a state other than 0 or 1, the current page stays as it is, but
     * the started action is still reported.
     */
    public void refreshCurrentPage() {
        if (trainingManager == null) return;
        if (doneRestPresenter == null) return;

            if(mode==MODE_TRAIN_PLAN)
            {
                TrainPlanInfo planInfo=trainingManager.getTrainPlan();
                Logger.error(TAG," TrainPlanInfo == "+planInfo);
                if(planInfo==null)
                {
                    setCurrent(NO_PLAN_PAGE);
                }
                else
                {

                    //输出动作开始
                    if (!trainingManager.isTrainPlanStarted()) {// 计划没开始
                        doneRestPresenter.updateState(TrainDoneRestPresenter.STATE_COMING_SOON);
                        setCurrent(DONE_REST_PAGE);
                        trackAction("训练","正在训练中",String.valueOf(planInfo.getPlanid()),String.valueOf(MyApplication.getUserId()),"未开始");
                        return;
                    } else if (trainingManager.isTrainPlanOverdule()) {  // 计划过期了
                        doneRestPresenter.updateState(TrainDoneRestPresenter.STATE_OVERDUE);
                        setCurrent(DONE_REST_PAGE);
                        trackAction("训练","正在训练中",String.valueOf(planInfo.getPlanid()),String.valueOf(MyApplication.getUserId()),"已过期/逾期");
                        return;
                    } else if (planInfo.getCompletedPercent() == 100) {
                        doneRestPresenter.updateState(TrainDoneRestPresenter.STATE_COMPLETED);
                        setCurrent(DONE_REST_PAGE);
                        trackAction("训练","正在训练中",String.valueOf(planInfo.getPlanid()),String.valueOf(MyApplication.getUserId()),"已完成");
                        return;
                    }


                    TrainPlanJoinedInfo joinedInfo = trainingManager.getTodayTrainPlan();
                    // Without an entry for today, no page changes and no started action is
                    // reported.
                    if (joinedInfo == null) return;
                    int state = joinedInfo.getState();
                    if (joinedInfo.isRestDay()) { // 休息日
                        // Set before updateState, which needs joinedInfo for the rest-day state.
                        doneRestPresenter.setJoinedInfo(joinedInfo);
                        doneRestPresenter.updateState(TrainDoneRestPresenter.STATE_REST_DAY);
                        setCurrent(DONE_REST_PAGE);
                    } else if (joinedInfo.isTrainingDay()) { // 训练日
                        // State 0 opens the run page for an unfinished day. State 1 shows the
                        // completion, with the day's description, on the status page.
                        if (state == 0){ // 未完成
                            runPresenter.setJoinedInfo(joinedInfo);
                            setCurrent(RUN_PAGE);
                        }else if (state == 1){ // 已完成
                            doneRestPresenter.setJoinedInfo(joinedInfo);
                            doneRestPresenter.updateState(TrainDoneRestPresenter.STATE_COMPLETED_WITH_DESC);
                            setCurrent(DONE_REST_PAGE);
                        }
                    }

                    trackAction("训练","正在训练中",String.valueOf(planInfo.getPlanid()),String.valueOf(MyApplication.getUserId()),"已开始");
                    //输出动作完成
                }
            }
            else if(mode==MODE_TRAIN_TASK)
            {
                // Only an unfinished training-day task switches to the run page; any other task
                // leaves the current page as it is.
                if (trainingManager == null) return;
                TrainPlanJoinedInfo planTask = trainingManager.getCurrentPlanTask();
                if (planTask == null) return;
                if (planTask.isTrainingDay() && planTask.getState() == 0) {
                    runPresenter.setJoinedInfo(planTask);
                    setCurrent(RUN_PAGE);
                }
            }


    }

}
