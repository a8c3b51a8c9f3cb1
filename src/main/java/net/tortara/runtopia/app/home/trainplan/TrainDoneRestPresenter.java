/*
 * Shows the training plan status page as a vertical list: a header row describing the day's state,
 * then one row for each training type fetched for the current plan type. createView inflates the
 * list, attaches the adapter and starts the fetch. buildPlanList rebuilds the shared planList
 * field, and updateState later edits that list in place by rewriting the header's title and
 * subtitle, then refreshes the adapter. updateState can run before or after the fetch returns,
 * because buildPlanList copies the desc and tip fields into the header when it builds it.
 * setJoinedInfo has to come before the completed-with-description and rest-day states, since both
 * stop early without it.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.adapter.TrainPlanAdapter;
import net.tortara.runtopia.app.home.trainplan.bean.MyPlanBean;
import net.tortara.runtopia.app.home.trainplan.bean.TrainHeadBean;
import net.tortara.runtopia.app.trainplan.manager.TrainPlanNetManager;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.presenter.BasePresenter;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.MyApplication;

public class TrainDoneRestPresenter extends BasePresenter {
    /**
     * State codes accepted by updateState. Any other value clears desc and leaves the previous tip
     * in place.
     */
    public static final int STATE_COMING_SOON = 100;//即将训练
    public static final int STATE_OVERDUE = 101;//已过期
    public static final int STATE_COMPLETED = 102;//已完成
    public static final int STATE_COMPLETED_WITH_DESC = 103;//已完成 有描述
    public static final int STATE_REST_DAY = 104; //休息

    private String title;
    /**
     * Header title and subtitle text. updateState writes them, and buildPlanList copies them into
     * each new header row.
     */
    private String desc;
    private String tip;
    /**
     * Rows from the latest buildPlanList call. The field stays null until the first build, which
     * lets the fetch callbacks tell a first load from a reload.
     */
    private List<MyPlanBean> planList;

    private TrainPlanAdapter adapter;

    /**
     * Kept at 1 when the training manager holds no plan.
     */
    private int planType = 1;
    private int state;

    /**
     * Set by the app component inside the constructor, so it is ready before createView reads it.
     */
    @Inject
    TrainingManager trainingManager;

    public TrainDoneRestPresenter(Context con) {
        super(con);
        MyApplication.getAppComponent(con).inject(this);
    }

    private TrainPlanJoinedInfo joinedInfo;
    public void setJoinedInfo(TrainPlanJoinedInfo joinedInfo) {
        this.joinedInfo = joinedInfo;
    }

    @Override
    public View createView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
        mView = mInflater.inflate(R.layout.view_train_plan_new_tab, mContainer, false);
        ButterKnife.bind(this, mView);
        // The adapter has to exist before loadPlanTypes runs, because every callback calls
        // adapter.setData.
        initRecyclerView();
        loadPlanTypes();
        return mView;
    }

    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((RecyclerView) mView).setLayoutManager(linearLayoutManager);

        adapter = new TrainPlanAdapter(mContext);
        ((RecyclerView) mView).setAdapter(adapter);
    }

    /**
     * Uses the current plan's type when there is one, otherwise the default 1, and fills the
     * adapter from the response.
     */
    private void loadPlanTypes() {
        if (trainingManager.getTrainPlan() != null) {
            planType = trainingManager.getTrainPlan().getPlan_type();
        }
        TrainPlanNetManager.getTrainPlanTypeList(mContext, planType, new RespCallback<TrainPlanTypeList>() {
            @Override
            public void onSuccess(String message, TrainPlanTypeList trainPlanTypeList, String respString) {
                // Besides returning the rows, buildPlanList stores them in the planList field,
                // which later updateState calls edit.
                List<MyPlanBean> planList = buildPlanList(trainPlanTypeList);
                adapter.setData(planList);
            }

            // On a data error or network failure the adapter keeps its previous rows; on the
            // first load it gets just the header row.
            @Override
            public void onDataError(String message, Object data, String respString) {
                if (planList == null) {
                    adapter.setData(buildPlanList(null));
                }
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                if (planList == null) {
                    adapter.setData(buildPlanList(null));
                }
            }
        });
    }

    /**
     * Builds one header row (view type 1) and then one row (view type 2) per training type. With a
     * null response or a null type list, count stays 1 and only the header is built. For example,
     * three types give count 4: the header at index 0 and types 0 to 2 at indices 1 to 3.
     */
    private List<MyPlanBean> buildPlanList(TrainPlanTypeList trainPlanTypeList) {

        int count = 1;
        if (trainPlanTypeList != null && trainPlanTypeList.getTraining_type_list() != null) {
            count = trainPlanTypeList.getTraining_type_list().size() + 1;
        }

        // The field is replaced on every call, so updateState always edits the rows from the
        // latest build.
        planList = new ArrayList<MyPlanBean>();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                TrainHeadBean trainHeadBean = new TrainHeadBean();
                trainHeadBean.setViewType(1);
                TrainPlanInfo trainPlanInfo = trainingManager.getTrainPlan();
                if (trainPlanInfo != null) {
                    // Without a current plan, the header's default title is left unset.
                    trainHeadBean.setDefaultTitle(trainPlanInfo.getName());
                }
                trainHeadBean.setTitle(desc);
                trainHeadBean.setSubtitle(tip);
                planList.add(trainHeadBean);
            } else {
                MyPlanBean myPlanBean = new MyPlanBean();
                myPlanBean.setViewType(2);
                myPlanBean.setPlanType(trainPlanTypeList.getTraining_type_list().get(i - 1));
                planList.add(myPlanBean);
            }
        }

        return planList;
    }

    /**
     * Picks the header text for a state. If rows already exist, it writes that text into the
     * header row and refreshes the list; if not, the text waits in desc and tip for buildPlanList.
     * It returns without any change when there is no context. In the completed-with-description
     * and rest-day states, a missing joinedInfo stops the method after desc is cleared but before
     * the header is touched.
     */
    public void updateState(int state) {
        if (mContext == null) return;

        this.state = state;

        // Cleared first so that a state without a description shows an empty title instead of the
        // previous one.
        desc = "";
        switch (state) {
            case STATE_COMING_SOON:
                tip = mContext.getResources().getString(R.string.Comming_Soon);
                break;
            case STATE_OVERDUE:
                tip = mContext.getResources().getString(R.string.Already_Overdule);
                break;
            case STATE_COMPLETED:
                tip = mContext.getResources().getString(R.string.train_plan_completed);
                break;
            case STATE_COMPLETED_WITH_DESC:
                if (joinedInfo == null){
                    return;
                }
                tip = mContext.getResources().getString(R.string.train_plan_completed);
                // An empty description leaves desc as the empty string.
                if (!TextUtils.isEmpty(joinedInfo.getDesc())){
                    desc = joinedInfo.getDesc();
                }
                break;
            case STATE_REST_DAY:
                if (joinedInfo == null) {
                    return;
                }
                tip = mContext.getResources().getString(R.string.train_plan_rest_day_tips);
                desc = mContext.getResources().getString(R.string.train_plan_rest_day_title);
                break;
        }

        // Row 0 of any non-empty list from buildPlanList is a TrainHeadBean, which is why the
        // casts below hold.
        if (planList != null && planList.size() > 0) {
            ((TrainHeadBean) planList.get(0)).setTitle(desc);
            ((TrainHeadBean) planList.get(0)).setSubtitle(tip);
            adapter.notifyDataSetChanged();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the bindings made in createView.
        ButterKnife.unbind(this);
    }

}
