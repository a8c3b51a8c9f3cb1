/*
 * Shows the details of one training plan day in a TranplanDayDetailView. start packs the day as a
 * serializable extra together with the plan's total day count. onCreate reads both back under the
 * same keys and passes them to the view's bindPlan.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import net.tortara.R;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.view.trainplan.TranplanDayDetailView;

public class TrainplanDayDetailActivity extends BaseCompatActivity {

    public static String EXTRA_PLAN_DAY = "PLAN_DAY_BEAN";
    public static String EXTRA_TOTAL_DAY = "PLAN_TOTALDAY_BEAN";

    public TrainPlanJoinedInfo planDay;
    public TranplanDayDetailView dayDetailView;
    public Intent intent;
    public int totalDay;

    public static void start(Context context, TrainPlanJoinedInfo planDay, int totalDay) {
        Intent starter = new Intent();
        starter.setClass(context, TrainplanDayDetailActivity.class);

        starter.putExtra(EXTRA_PLAN_DAY, planDay);
        starter.putExtra(EXTRA_TOTAL_DAY, totalDay);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainplan_daydetail);
        intent = getIntent();
        initView();
    }

    private void initView() {

        if (intent != null) {
            planDay = (TrainPlanJoinedInfo) intent.getSerializableExtra(EXTRA_PLAN_DAY);
            // A missing count reads as 0. Without an intent, the day stays null and the count
            // stays 0, and bindPlan is still called with them.
            totalDay = intent.getIntExtra(EXTRA_TOTAL_DAY, 0);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        initActionBar(getString(R.string.trainplan_day_detail_title), toolbar);
        dayDetailView = (TranplanDayDetailView) findViewById(R.id.trainplandaydetail);
        dayDetailView.bindPlan(planDay, totalDay);
    }
}
