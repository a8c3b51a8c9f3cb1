/*
 * Screen listing the user's training plan. After injection it builds a vertical list, then fetches
 * the plan types for the current plan type and passes the built rows to the adapter. The plan type
 * stays 1 unless trainingManager holds a stored plan, in which case that plan's type is sent.
 * Every network outcome closes the progress dialog, but only success fills the list.
 */
package net.tortara.runtopia.app.home.trainplan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.home.trainplan.adapter.MyPlanAdapter;
import net.tortara.runtopia.app.home.trainplan.bean.MyPlanBean;
import net.tortara.runtopia.app.trainplan.manager.TrainPlanNetManager;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class MyPlanActivity extends BaseCompatActivity{

    public RecyclerView recyclerView;
    public MyPlanAdapter adapter;
    @Inject
    public TrainingManager trainingManager;

    /**
     * Sent with the type-list request; it keeps the value 1 when no train plan is stored.
     */
    public int planType = 1;


    public static void start(Context context) {
        Intent intent = new Intent(context,MyPlanActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_plan_train_list);
        init();
    }

    private void init() {
        // Injection must come first because initData dereferences trainingManager. initView must
        // run before initData so that adapter exists when the success callback arrives.
        MyApplication.getAppComponent(this).inject(this);
        initView();
        initData();
    }

    private void initData() {

        if (trainingManager.getTrainPlan() != null){
            planType = trainingManager.getTrainPlan().getPlan_type();
        }


        // The progress dialog opened here is closed in each of the three callbacks below.
        showProgreessDialog(null,true);
        TrainPlanNetManager.getTrainPlanTypeList(this, planType, new RespCallback<TrainPlanTypeList>() {
            @Override
            public void onSuccess(String url, TrainPlanTypeList ret, String code) {
                dismissProgressDialog();
                List<MyPlanBean> myPlanBeans = buildItems(ret);
                adapter.setData(myPlanBeans);
            }

            @Override
            public void onDataError(String url, Object e, String code) {
                // On a data or network error the adapter is not touched, so a first load leaves
                // the list empty.
                dismissProgressDialog();
            }

            @Override
            public void onError(RetrofitError e) {
                dismissProgressDialog();
            }
        });
    }

    private List<MyPlanBean> buildItems(TrainPlanTypeList trainPlanTypeList) {
        // Row count is one header plus one row per plan type. For example, 3 types give 4 rows,
        // and a null result gives only the header row.
        int number;
        if (trainPlanTypeList == null){
            number = 1;
        }else{
            number = trainPlanTypeList.getTraining_type_list().size()+1;
        }


        List<MyPlanBean> list = new ArrayList<>();


        // The first item shows the current plan, the others list the plan types.
        for (int i = 0; i < number; i++) {

            // Row i (for i of 1 or more) holds list entry i-1, so with 3 types rows 1 to 3 map to
            // entries 0 to 2. Only row 0 carries the trainingManager.
            if (i == 0) {
                MyPlanBean myPlanBean = new MyPlanBean();
                myPlanBean.setViewType(1);
                myPlanBean.setTrainingManager(trainingManager);
                list.add(myPlanBean);
            }else if(i > 0){
                MyPlanBean myPlanBean = new MyPlanBean();
                myPlanBean.setViewType(2);
                myPlanBean.setPlanType(trainPlanTypeList.getTraining_type_list().get(i-1));
                list.add(myPlanBean);
            }
        }
        return list;
    }

    private void initView() {
        Toolbar mcommonToolbar = findViewById(R.id.common_toolbar);
        initActionBar(getString(R.string.my_plan),mcommonToolbar);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Vertical orientation gives one row per line, with the header row at the top.
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MyPlanAdapter(this);
        recyclerView.setAdapter(adapter);
    }


}
