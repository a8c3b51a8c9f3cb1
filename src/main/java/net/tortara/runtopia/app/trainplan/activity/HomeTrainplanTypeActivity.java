/*
 * Screen for choosing a kind of training plan. onCreate inflates the layout, binds the views with
 * ButterKnife and sets up the toolbar. Taps on three views go to onViewClicked, which starts
 * TrainplanTypeListActivity with or without the argument 2, or opens MyRunTestActivity. onDestroy
 * unbinds the views, and a user event of type 1003 closes the screen.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.user.activity.MyRunTestActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class HomeTrainplanTypeActivity extends BaseCompatActivity {


    @Bind(R.id.rl_trainplan_tab_pick_normal_plan)
    public RelativeLayout rlTrainplanPickNormalPlan;
    @Bind(R.id.rl_trainplan_tab_pick_shoe_plan)
    public RelativeLayout rlTrainplanPickShoePlan;
    @Bind(R.id.tv_personal_tip)
    public TextView tvPersonalTip;
    @Bind(R.id.tv_personal_start)
    public TextView tvPersonalStart;


    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HomeTrainplanTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        switch (event.getType()) {
            // Only type 1003 acts here; all other user event types fall through to the default and
            // are ignored.
            case 1003:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainplan_home_typelist);
        // Binding must come after setContentView so the ids are found in the inflated layout.
        ButterKnife.bind(this);

        initActionBar(getString(R.string.train_plan_home_typelist_title), (Toolbar) findViewById(R.id.toolbar));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the generated ViewBinder's unbind.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.rl_trainplan_tab_pick_normal_plan,
            R.id.rl_trainplan_tab_pick_shoe_plan,
            R.id.tv_personal_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_trainplan_tab_pick_normal_plan:
                TrainplanTypeListActivity.startActivity(this);
                break;
            case R.id.rl_trainplan_tab_pick_shoe_plan:
                // Passes 2 where the normal-plan tap uses the overload without an argument;
                // TrainplanTypeListActivity decides what the value means.
                TrainplanTypeListActivity.startActivity(this, 2);
                break;
            case R.id.tv_personal_start:
                //跳转测试功能
                if (NetUtil.isNetworkConnected(this)) {
                    MyRunTestActivity.startActivity(this, 1);
                } else {
                    ToastUtils.showResourceToast(this, R.string.no_net);
                }
                break;
            default:
                break;
        }
    }
}
