/*
 * Shows a training plan from the launching intent as a vertical list and lets the user join it.
 * onCreate injects the TrainingManager and binds the views. initView then reads the plan, excluded
 * day and start date from the intent, falling back to the plan's own values. A tap on the join
 * button opens the pay page for non-VIP users. For VIP users with no plan already held by the
 * manager, it saves the plan locally, sends it to the server through joinPlan and hands it to
 * TrainingManager. The submitting flag keeps saves from overlapping, and a VipPayEvent
 * subscription refreshes the button label.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.home.taskCard.event.TaskCardEvent;
import net.tortara.runtopia.app.trainplan.adapter.TrainplanPreviewAdapter;
import net.tortara.runtopia.app.trainplan.manager.TrainPlanNetManager;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.event.VipPayEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

public class TrainplanPreviewActivity extends BaseCompatActivity {
   /**
    * These extra keys are written by start and startWithDetails and read back in initView.
    */
   public static String planBeanExtra = "PLAN_BEAN";
   public static String excludeDayExtra = "exclude_day";
   public static String startDateExtra = "startDate";

   @Inject
   public TrainingManager trainingManager;
   @Bind(R.id.mCommonToolBar)
   public Toolbar toolbar;
   @Bind(R.id.rv_trainplan_preview_listview)
   public RecyclerView recyclerView;
   @Bind(R.id.tv_trainplan_join_plan)
   public RoundTextView joinButton;
   public TrainplanPreviewAdapter adapter;
   public Intent intent;
   public TrainPlanInfo planInfo = null;
   /**
    * -1 means the intent gave no excluded day, so initView takes the plan's own value instead.
    */
   public int excludeDay = -1;
   public String startDate;
   /**
    * This is true while a local save is in flight, so repeated taps cannot start a second save.
    * The save callback clears it whether or not the save succeeded.
    */
   public boolean submitting = false;

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Injection must come before initView or any click, because saveTrainPlan reads
      // trainingManager.
      MyApplication.getAppComponent(this).inject(this);
      setContentView(R.layout.activity_trainplan_preview2);
      // Binding must happen before initActionBar and initView, which use toolbar, recyclerView and
      // joinButton.
      ButterKnife.bind(this);
      intent = getIntent();
      initActionBar(getString(R.string.trainplan_plan_preview_title), toolbar);
      initView();
   }

   @Override public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Only the field changes; initView is not rerun, so the plan on screen stays the one read in
      // onCreate.
      this.intent = intent;
   }

   private void initView() {
      if (intent != null) {
         // planInfo is dereferenced just below when the excluded day or start date is absent, so
         // the intent must carry the plan extra.
         planInfo = (TrainPlanInfo) intent.getSerializableExtra(planBeanExtra);
         excludeDay = intent.getIntExtra(excludeDayExtra, -1);
         startDate = intent.getStringExtra(startDateExtra);

         // start() puts neither extra, so both values come from the plan; startWithDetails
         // supplies its own.
         if (excludeDay == -1) {
            excludeDay = planInfo.getExclude_day();
         }

         if (startDate == null) {
            startDate = planInfo.getStart_date();
         }
      }

      joinButton.setText(MyApplication.getUserInfo().isVip() ? R.string.train_plan_preview_join_action : R.string.train_plan_preview_vip);

      if (!MyApplication.getUserInfo().isVip()) {
         trackAction("223非VIP训练计划", "非VIP解锁训练计划按钮展示", String.valueOf(MyApplication.getUserId()));
      }

      LinearLayoutManager linearLayout = new LinearLayoutManager(this);
      linearLayout.setOrientation(OrientationHelper.VERTICAL);
      recyclerView.setLayoutManager(linearLayout);
      // The adapter is built from planInfo, and saveTrainPlan and joinPlan later read the schedule
      // and dates back from it.
      adapter = new TrainplanPreviewAdapter(this, planInfo, 1);

      recyclerView.setAdapter(adapter);
   }

   @OnClick(R.id.tv_trainplan_join_plan)
   public void onClick(View view) {
      // The VIP check is made at tap time, not from the label, so a user who has just paid saves
      // directly even before onVipPay updates the text.
      if (MyApplication.getUserInfo().isVip()) {
         saveTrainPlan();
      } else {
         openPayPage();
      }
   }

   private void openPayPage() {
      TrainplanPayActivity.openActivity(this, 5);
      trackAction("223非VIP训练计划", "非VIP解锁训练计划按钮点击", String.valueOf(MyApplication.getUserId()));
   }

   private void saveTrainPlan() {
      // Any plan already held by the manager blocks the join. A matching plan id shows the "same"
      // alert, any other id the "diff" alert, and nothing is saved in either case.
      TrainPlanInfo trainPlan = trainingManager.getTrainPlan();
      if (trainPlan != null) {
         if (trainingManager.getTrainPlan().getPlanid() == planInfo.getPlanid()) {
            DialogUtil.showMessageDialog(this, getResources().getString(R.string.train_dialog_alert_same_title),
                  getResources().getString(R.string.train_dialog_alert_same_msg), getResources().getString(R.string.get_it),
                  new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                     }
                  });
         } else {
            DialogUtil.showMessageDialog(this, getResources().getString(R.string.train_dialog_alert_diff_title),
                  getResources().getString(R.string.train_dialog_alert_diff_msg), getResources().getString(R.string.get_it),
                  new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                     }
                  });
         }
         return;
      }

      // This check comes after the existing-plan check, so a second tap during a save returns here
      // without a dialog.
      if (submitting) {
         return;
      }

      submitting = true;

      showProgreessDialog("", false);

      // This is read before saving so the callback knows whether an older local row exists; -1
      // means none.
      final long currentDbId = trainingManager.getCurrentDBID();

      // The plan gets the chosen excluded day, the start date, the adapter's schedule and a
      // reschedule count of 3 before it is written.
      planInfo.setExclude_day(excludeDay);
      planInfo.setStart_date(startDate);
      planInfo.setTpl_info(adapter.getTrainInfos());
      planInfo.setRemain_re_schedule_time(3);
      // saveAsync does the write in the background and reports through onFinish; all follow-up
      // work waits for a successful save.
      planInfo.saveAsync().listen(new SaveCallback() {
         @Override public void onFinish(boolean success) {
            dismissProgressDialog();
            if (success) {
               // The older row is deleted only after the new one is stored, so a failed save
               // leaves it in place.
               if (currentDbId != -1) {
                  DataSupport.delete(TrainPlanInfo.class, currentDbId);
               }

               // This runs after the save so planInfo has a database id, which joinPlan uses to
               // mark the row as uploaded.
               joinPlan();

               trainingManager.setTrainPlan(planInfo);

               // TrainplanRecommendActivity finishes itself on type 1003.
               EventBus.getDefault().post(new UserEvent(1003));
               EventBus.getDefault().post(new UserEvent(105));

               // 只有原来本地不存在计划才需要跳转
               if (currentDbId == -1) {
                  TrainPlanDetailsActivity.startActivity(TrainplanPreviewActivity.this, 2);
                  trackAction("训练", "参与训练");
               }

               // The screen closes only on success; after a failure it stays open, and the reset
               // below allows a retry.
               finish();
            }
            submitting = false;
         }
      });
   }

   /**
    * The given excluded day and start date replace the plan's own values in initView; passing -1
    * or null keeps the plan's values.
    */
   public static void startWithDetails(Context context, TrainPlanInfo trainPlanInfo, int excludeDay, String startDate) {
      Intent intent = new Intent();
      intent.setClass(context, TrainplanPreviewActivity.class);
      intent.putExtra(planBeanExtra, trainPlanInfo);
      intent.putExtra(excludeDayExtra, excludeDay);
      intent.putExtra(startDateExtra, startDate);
      context.startActivity(intent);
   }

   public static void start(Context context, TrainPlanInfo trainPlanInfo) {
      Intent intent = new Intent();
      intent.setClass(context, TrainplanPreviewActivity.class);
      intent.putExtra(planBeanExtra, trainPlanInfo);
      context.startActivity(intent);
   }

   /**
    * This runs on the main thread because it changes the button text.
    */
   @Subscribe(threadMode = ThreadMode.MAIN) public void onVipPay(VipPayEvent vipPayEvent) {
      joinButton.setText(MyApplication.getUserInfo().isVip() ? R.string.train_plan_preview_join_action : R.string.train_plan_preview_vip);
   }

   /**
    * 加入训练
    */
   private void joinPlan() {
      // A null list skips the server call, but the local save and the manager update have already
      // happened.
      List<TrainPlanJoinedInfo> trainDates = adapter.getTrainDates();
      if (trainDates == null) {
         return;
      }

      TrainPlanNetManager.joinTrainPlan(this, planInfo.getPlanid(), excludeDay, startDate, trainDates, new RespCallback<Resp>() {
         @Override public void onSuccess(String url, Resp response, String msg) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("upload_tag", 1);
            // Sets upload_tag to 1 on the local row whose id matches the plan's database id,
            // marking it as sent.
            DataSupport.updateAll(TrainPlanInfo.class, contentValues, "id = ?", String.valueOf(planInfo.getDBID()));

            EventBus.getDefault().post(new TaskCardEvent(3));
         }

         // Both failure callbacks do nothing, so upload_tag stays unset on the row.
         @Override public void onDataError(String url, Object data, String errorMsg) {
         }

         @Override public void onError(RetrofitError error) {
         }
      });
   }
}
