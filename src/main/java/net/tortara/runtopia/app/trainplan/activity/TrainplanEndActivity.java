package net.tortara.runtopia.app.trainplan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import net.tortara.R;
import net.tortara.runtopia.app.trainplan.manager.TrainPlanNetManager;
import net.tortara.runtopia.app.trainplan.manager.TrainingManager;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 放弃训练计划
 * Asks why the plan is ended, tells the server, then drops the local plan. Returns result code 3
 * so TrainPlanSettingActivity closes as well.
 */
public class TrainplanEndActivity extends BaseCompatActivity {

    public static final int RESULT_PLAN_ENDED = 3;

    @Inject
    public TrainingManager trainingManager;
    public RadioGroup reasonGroup;
    public EditText extraEdit;
    public TextView endButton;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, TrainplanEndActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getScreenName() {
        return "TrainplanEndActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getAppComponent(this).inject(this);
        setContentView(R.layout.activity_trainplan_end);
        initActionBar("", (Toolbar) findViewById(R.id.common_toolbar_layout));
        reasonGroup = findViewById(R.id.rg_trainplan_end_reason);
        extraEdit = findViewById(R.id.et_trainplan_end_extra);
        endButton = findViewById(R.id.tv_trainplan_end_confirm);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endPlan();
            }
        });
    }

    /**
     * The reason sent is the text of the checked row; nothing is sent until one is checked.
     */
    private void endPlan() {
        final TrainPlanInfo plan = trainingManager.getTrainPlan();
        if (plan == null) {
            finish();
            return;
        }
        int checkedId = reasonGroup.getCheckedRadioButtonId();
        if (checkedId == -1) {
            ToastUtils.showToastText(this, getString(R.string.trainplan_end_choose_reason));
            return;
        }
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtils.showToastText(this, getString(R.string.no_net));
            return;
        }
        String reason = ((TextView) findViewById(checkedId)).getText().toString();
        String extra = extraEdit.getText().toString().trim();
        showProgreessDialog("", false);
        TrainPlanNetManager.abandonTrainPlan(this, plan.getPlanid(), reason, TextUtils.isEmpty(extra) ? "" : extra, new RespCallback<Resp>() {
            @Override
            public void onSuccess(String url, Resp data, String msg) {
                dismissProgressDialog();
                // Same clearing as on logout: every plan table is emptied and the manager is
                // reset, so the home page shows the plan list again.
                TrainPlanInfo.clearTrainPlanJoined();
                trainingManager.resetTrainPlan();
                EventBus.getDefault().post(new UserEvent(105));
                setResult(RESULT_PLAN_ENDED);
                finish();
            }

            @Override
            public void onDataError(String url, Object resp, String msg) {
                dismissProgressDialog();
                ToastUtils.showToastText(TrainplanEndActivity.this, getString(R.string.common_failed));
            }

            @Override
            public void onError(RetrofitError error) {
                dismissProgressDialog();
                ToastUtils.showToastText(TrainplanEndActivity.this, getString(R.string.common_failed));
            }
        });
    }
}
