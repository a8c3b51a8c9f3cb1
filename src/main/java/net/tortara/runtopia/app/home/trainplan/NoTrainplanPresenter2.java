/*
 * Shows a vertical list of training plan types fetched from the server. createView builds and
 * binds the view only once, sets up the RecyclerView and adapter, and replays any list that is
 * already loaded. visible starts the first fetch when the presenter becomes visible with no data
 * and no request in flight. The callback stores the list and pushes it to the adapter if one
 * exists, so the data and the view can arrive in either order.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.adapter.TrainItemAdapter;
import net.tortara.runtopia.app.trainplan.manager.TrainPlanNetManager;
import net.tortara.runtopia.lib.common.presenter.BasePresenter;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeBean;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BasePremiumActivity;

/**
 * 没有训练计划时展示训练计划类型列表
 */
public class NoTrainplanPresenter2 extends BasePresenter {
    /**
     * Plan type sent by loadTrainPlanTypes on every fetch.
     */
    public static final int DEFAULT_PLAN_TYPE = 1;
    @Bind(R.id.recyclerview)
    public RecyclerView recyclerView;
    /**
     * True while a request is in flight; it is set before the call and cleared by each callback
     * path.
     */
    public boolean requested = false;

    /**
     * Null until a successful response; once it is non-null, visible stops fetching.
     */
    public List<TrainPlanTypeBean> trainPlanTypes;
    public TrainItemAdapter adapter;

    public NoTrainplanPresenter2(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is reused, so later calls return the same view without rebinding or making a new
        // adapter.
        if (mView == null) {
            mView = inflater.inflate(R.layout.view_no_trainplan_for_tab2, container, false);
            ButterKnife.bind(this, mView);
            initRecyclerView();
            // Covers data that arrived before the view existed by giving it to the new adapter
            // now.
            if (adapter != null && trainPlanTypes != null) {
                adapter.updateTypeList(trainPlanTypes, true);
            }
        }
        return mView;
    }

    @Override
    public void destroy() {
        super.destroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void visible(boolean isVisible) {
        super.visible(isVisible);
        // Example: the first visible(true) with no data sets requested and fetches. A second call
        // before the reply does nothing. After an error, requested is false and the list is still
        // null, so the next visible(true) fetches again.
        if (!requested && trainPlanTypes == null && isVisible) {
            requested = true;
            loadTrainPlanTypes();
        }
    }

    private void loadTrainPlanTypes() {
        requestTrainPlanTypes(DEFAULT_PLAN_TYPE);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new TrainItemAdapter(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void requestTrainPlanTypes(int planType) {
        // The progress dialog appears only when the context is a BasePremiumActivity; any other
        // context gets no dialog.
        if (mContext instanceof BasePremiumActivity) {
            ((BasePremiumActivity) mContext).showProgreessDialog("", true);
        }
        TrainPlanNetManager.getTrainPlanTypeList(mContext, planType, new RespCallback<TrainPlanTypeList>() {
            @Override
            public void onSuccess(String message, TrainPlanTypeList data, String code) {
                requested = false;
                if (mContext instanceof BasePremiumActivity) {
                    ((BasePremiumActivity) mContext).dismissProgressDialog();
                }
                // A null body or list ends without a toast and leaves trainPlanTypes as it was, so
                // a null list lets a later visible(true) retry.
                if (data == null || data.getTraining_type_list() == null) {
                    return;
                }
                trainPlanTypes = data.getTraining_type_list();
                // adapter is null if the view was never created; createView then pushes the stored
                // list.
                if (adapter != null) {
                    adapter.updateTypeList(trainPlanTypes, true);
                }
            }

            @Override
            public void onDataError(String message, Object errorData, String status) {
                // Both failure paths clear requested, dismiss the dialog and show the same generic
                // toast, leaving trainPlanTypes unchanged.
                requested = false;
                if (mContext instanceof BasePremiumActivity) {
                    ((BasePremiumActivity) mContext).dismissProgressDialog();
                }
                ToastUtils.showResourceToast(mContext, R.string.Something_goes_wrong);
            }

            @Override
            public void onError(RetrofitError error) {
                requested = false;
                if (mContext instanceof BasePremiumActivity) {
                    ((BasePremiumActivity) mContext).dismissProgressDialog();
                }
                ToastUtils.showResourceToast(mContext, R.string.Something_goes_wrong);
            }
        });
    }
}
