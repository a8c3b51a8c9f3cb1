/*
 * Shows a vertical list of training plan types, taking the plan type from the launching intent (1
 * when none is given). On start, and on each retry tap in the no-network view, it checks
 * connectivity and then calls loadPlanTypes. That method shows a progress dialog, asks
 * TrainPlanNetManager for the list of the chosen type and hands the result to the adapter. For
 * type 2 it also requests ads, which reach the adapter only after the first ad's picture has
 * downloaded. Request failures dismiss the dialog and show a toast, and the no-content view is
 * only ever hidden here.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.app.trainplan.adapter.TrainplanTypeListAdapter;
import net.tortara.runtopia.app.trainplan.manager.TrainPlanNetManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.HomeAdBean;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeBean;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class TrainplanTypeListActivity extends BaseCompatActivity {
    // Plan type for which an ad is loaded alongside the list
    public static final int TYPE_WITH_AD = 2;
    public RecyclerView recyclerView;
    public TrainplanTypeListAdapter adapter;
    /**
     * Replaced as a whole by each successful response that carries a non-null list.
     */
    public List<TrainPlanTypeBean> planTypes;
    /**
     * Default used when the intent has no plan type extra; initView overwrites it before any load.
     */
    public int planType = 1;
    /**
     * Intent extra key; the one-argument startActivity never sets it, so that path opens type 1.
     */
    public static String EXTRA_PLAN_TYPE = "PLAN_TYPE";
    public View noNetworkView;
    public View noContentView;
    public static final String TAG = "huyi";

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields 1, the same value as the field default.
            planType = intent.getIntExtra(EXTRA_PLAN_TYPE, 1);
        }

        initActionBar(getString(R.string.train_plan_typelist_title), (Toolbar) findViewById(R.id.toolbar));
        recyclerView = (RecyclerView) findViewById(R.id.rv_trainplan_type_list);
        adapter = new TrainplanTypeListAdapter(TrainplanTypeListActivity.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TrainplanTypeListActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        noNetworkView = findViewById(R.id.view_trainplan_type_nonetwork);
        noContentView = findViewById(R.id.view_trainplan_type_nocontent);
        // The retry control lives inside the no-network view, so it can only be tapped while that
        // view is visible.
        TextView mNoNetClickTv = (TextView) noNetworkView.findViewById(R.id.mNoNetClickTv);
        mNoNetClickTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on every tap, and both empty-state views are
                // hidden before loading so they do not cover the list.
                if (NetUtil.isNetworkConnected(TrainplanTypeListActivity.this)) {
                    noNetworkView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                    loadPlanTypes(planType);
                } else {
                    ToastUtils.showToastText(TrainplanTypeListActivity.this, getString(R.string.no_net));
                }
            }
        });
        // The first load happens only when connected; otherwise only the no-network view is shown
        // and nothing is requested until a retry succeeds.
        if (NetUtil.isNetworkConnected(this)) {
            loadPlanTypes(planType);
        } else {
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TrainplanTypeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // Only a user event of type 1003 closes this screen; every other event type is ignored.
        if (event.getType() == 1003) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainplan_typelist);
        // initView looks views up by id, so it must run after setContentView.
        initView();
    }

    public static void startActivity(Context context, int mode) {
        Intent intent = new Intent();
        intent.setClass(context, TrainplanTypeListActivity.class);
        // The mode becomes planType; for example, startActivity(context, 2) loads the list and the
        // ad request together.
        intent.putExtra(EXTRA_PLAN_TYPE, mode);
        context.startActivity(intent);
    }

    public void loadPlanTypes(int plan_type) {

        // The dialog is dismissed only by the list callbacks, so the ad request's outcome never
        // affects it.
        showProgreessDialog(null, true);
        // The ad request runs alongside the list request, and either one may finish first.
        if (plan_type == TYPE_WITH_AD) {
            loadAd();
        }
        TrainPlanNetManager.getTrainPlanTypeList(TrainplanTypeListActivity.this, plan_type, new RespCallback<TrainPlanTypeList>() {
            @Override
            public void onSuccess(String mUrl, TrainPlanTypeList mRsp, String mRawResponse) {
                dismissProgressDialog();
                // A null response or null list leaves the earlier adapter data in place and shows
                // no message, though the dialog is still dismissed.
                if (mRsp != null && mRsp.getTraining_type_list() != null) {
                    planTypes = mRsp.getTraining_type_list();
                    Logger.error(TAG, planTypes.size() + "");
                    adapter.setPlanTypes(planTypes);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDataError(String mUrl, Object mRsp, String mRawResponse) {
                dismissProgressDialog();
                // A data error and a transport error get the same toast, and the list keeps
                // whatever it showed before.
                ToastUtils.showResourceToast(TrainplanTypeListActivity.this, R.string.Something_goes_wrong);
            }

            @Override
            public void onError(RetrofitError mError) {
                dismissProgressDialog();
                ToastUtils.showResourceToast(TrainplanTypeListActivity.this, R.string.Something_goes_wrong);
            }
        });

    }

    private void loadAd() {
        HomeApi.getShoePlanAds(new RespCallback<List<HomeAdBean>>() {
            @Override
            public void onSuccess(String url, final List<HomeAdBean> rsp, String rawResponse) {
                // A null or empty ad list leaves the adapter without ads.
                if (rsp != null && rsp.size() != 0) {
                    HomeAdBean bean = rsp.get(0);
                    // The first ad's picture is loaded as a bitmap only to wait until it is
                    // available; the bitmap itself is not used, and the whole ad list is given to
                    // the adapter once it arrives.
                    Glide.with(TrainplanTypeListActivity.this)
                            .load(bean.getPic())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    adapter.setAdBeans(rsp);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                }
            }

            @Override
            public void onDataError(String url, Object rsp, String rawResponse) {

            }

            @Override
            public void onError(RetrofitError error) {

            }
        });
    }

}
