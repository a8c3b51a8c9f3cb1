/*
 * Lists recommended training plans for one plan type, or without a type when the id is -1, loaded
 * from the server into a vertical list. initView reads the type id and title from the intent and
 * sets up the toolbar, list and empty-state views. It loads the list when the network is up;
 * otherwise it shows a no-network view whose retry button reloads once connected. A new intent
 * either shows a shoe-binding dialog or rebuilds the screen. A UserEvent of type 1003, which the
 * preview screen posts after a plan is joined, finishes this activity.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RuntopiaShoeDetailActivity;
import net.tortara.runtopia.app.trainplan.adapter.TrainplanRecommendListAdapter;
import net.tortara.runtopia.app.trainplan.manager.TrainPlanNetManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanList;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

/**
 * 训练计划推荐
 */
public class TrainplanRecommendActivity extends BaseCompatActivity {
   /**
    * These extra keys are written by the two start helpers and read back in initView.
    */
   public static String planTypeIdExtra = "plan_type_id";
   public static String planTitleExtra = "PLAN_TITLE_NAME";

   /**
    * -1 is the no-type value. With it, the toolbar gets a right-hand action that opens the full
    * type list.
    */
   public long planTypeId = -1;
   public String title;
   public RecyclerView recyclerView;
   public TrainplanRecommendListAdapter adapter;
   public View noNetworkView;
   public View noContentView;
   public List<TrainPlanInfo> planList;
   public Intent intent;

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_trainplan_recommend);
      intent = getIntent();
      initView();
   }

   @Override public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      Logger.error("TrainplanRecommendActivity", "onNewIntent");
      this.intent = intent;
      Bundle bundle = intent.getExtras();
      // The constant goes first in equals, so a missing "type" entry or any other value falls
      // through to initView.
      if (bundle != null && "BIND_SHOES".equals(bundle.get("type"))) {
         showShoeBindDialog();
      } else {
         // initView rebuilds the screen, including a new adapter and a fresh load using the new
         // intent's extras.
         initView();
      }
   }

   @Override public void OnUserEvent(UserEvent event) {
      if (event.getType() == 1003) {
         finish();
      }
   }

   private void initView() {
      if (intent != null) {
         // If the intent lacks the extra, the default -1 selects the no-type toolbar below. If
         // intent is null, the earlier value stays.
         planTypeId = intent.getLongExtra(planTypeIdExtra, -1);
         title = intent.getStringExtra(planTitleExtra);
      }

      if (planTypeId == -1) {
         // An empty or missing title falls back to the generic type-list title in both branches.
         initActionBar(TextUtils.isEmpty(title) ? getString(R.string.train_plan_typelist_title) : title,
               getString(R.string.train_plan_typelist_title_view_more), (Toolbar) findViewById(R.id.mCommonToolBar),
               new View.OnClickListener() {
                  @Override public void onClick(View v) {
                     TrainplanTypeListActivity.startActivity(TrainplanRecommendActivity.this);
                  }
               });

         changeRightTextColor(getResources().getColor(R.color.ff993D));
      } else {
         initActionBar(TextUtils.isEmpty(title) ? getString(R.string.train_plan_typelist_title) : title,
               (Toolbar) findViewById(R.id.mCommonToolBar));
      }

      // Each call creates a new adapter, so earlier plans disappear from the list until the new
      // load finishes.
      recyclerView = (RecyclerView) findViewById(R.id.rv_trainplan_recommend_list);
      adapter = new TrainplanRecommendListAdapter(this);
      LinearLayoutManager linearLayout = new LinearLayoutManager(this);
      linearLayout.setOrientation(OrientationHelper.VERTICAL);
      recyclerView.setLayoutManager(linearLayout);
      recyclerView.setAdapter(adapter);

      noNetworkView = findViewById(R.id.view_trainplan_recommend_nonetwork);
      noContentView = findViewById(R.id.view_trainplan_recommend_nocontent);
      TextView noNetClickTv = (TextView) noNetworkView.findViewById(R.id.mNoNetClickTv);
      // The retry clears both empty views before loading. Without a connection it only shows a
      // toast and leaves the no-network view up.
      noNetClickTv.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            if (NetUtil.isNetworkConnected(TrainplanRecommendActivity.this)) {
               noNetworkView.setVisibility(View.GONE);
               noContentView.setVisibility(View.GONE);
               loadPlanList();
            } else {
               ToastUtils.showToastText(TrainplanRecommendActivity.this, getString(R.string.no_net));
            }
         }
      });

      if (NetUtil.isNetworkConnected(this)) {
         loadPlanList();
      } else {
         noNetworkView.setVisibility(View.VISIBLE);
      }
   }

   /**
    * No title is passed, so initView shows the default title.
    */
   public static void start(Context context, long planTypeId) {
      Intent intent = new Intent();
      intent.setClass(context, TrainplanRecommendActivity.class);
      intent.putExtra(planTypeIdExtra, planTypeId);
      context.startActivity(intent);
   }

   public static void startWithTitle(Context context, long planTypeId, String title) {
      Intent intent = new Intent();
      intent.setClass(context, TrainplanRecommendActivity.class);
      intent.putExtra(planTypeIdExtra, planTypeId);
      intent.putExtra(planTitleExtra, title);
      context.startActivity(intent);
   }

   private void loadPlanList() {
      showProgreessDialog(null, true);
      TrainPlanNetManager.getTrainPlanList(this, planTypeId, new RespCallback<TrainPlanList>() {
         @Override public void onSuccess(String url, TrainPlanList response, String msg) {
            dismissProgressDialog();
            // A null response or list leaves the adapter's current contents, and no empty view is
            // shown.
            if (response != null && response.getTraining_list() != null) {
               planList = response.getTraining_list();
               Logger.error("jdoe", "TrainPlanList " + planList.size());
               adapter.setPlans(planList);
               adapter.notifyDataSetChanged();
            }
         }

         // Both failure paths only close the progress dialog and show the same toast; the list
         // keeps whatever it held.
         @Override public void onDataError(String url, Object data, String errorMsg) {
            dismissProgressDialog();
            ToastUtils.showResourceToast(TrainplanRecommendActivity.this, R.string.Something_goes_wrong);
         }

         @Override public void onError(RetrofitError error) {
            dismissProgressDialog();
            ToastUtils.showResourceToast(TrainplanRecommendActivity.this, R.string.Something_goes_wrong);
         }
      });
   }

   private void showShoeBindDialog() {
      // The listener opens the shoe detail screen with the shoe info that RunShoeSyncManager holds
      // for this device.
      DialogUtil.createTwoButtonAlert(this, null, getResources().getString(R.string.runtopia_shoe_con_success),
            getResources().getString(R.string.runtopia_shoe_con_shoe_detail), getResources().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
               @Override public void onClick(DialogInterface dialog, int which) {
                  RuntopiaShoeDetailActivity.startActivity(TrainplanRecommendActivity.this,
                        RunShoeSyncManager.getInstance(TrainplanRecommendActivity.this).getDeviceShoeInfo());
               }
            }, null);
   }

}
