/*
 * Test menu screen. onCreate registers this activity as the click listener for seven buttons in
 * activity_test_main, and onClick maps each button id to the test screen it opens, passing this
 * activity as the Context.
 */
package net.tortara.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.activity.StepTestActivity;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class TestActivity extends BaseCompatActivity implements View.OnClickListener{

    /**
     * Static launcher, so callers only pass a Context and never build the Intent themselves.
     */
    public static void openActivity(Context context){
        context.startActivity(new Intent(context, TestActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);

        // Every id registered here needs a matching case in onClick, because the switch silently
        // ignores an id it has no case for.
        findViewById(R.id.step_test).setOnClickListener(this);
        findViewById(R.id.goto_test).setOnClickListener(this);
        findViewById(R.id.common_test).setOnClickListener(this);
        findViewById(R.id.audio_test).setOnClickListener(this);
        findViewById(R.id.score_count).setOnClickListener(this);
        findViewById(R.id.equips_test).setOnClickListener(this);
        findViewById(R.id.record_log).setOnClickListener(this);
    }

    /**
     * Times one history query over a fixed range using wall-clock milliseconds; the query result
     * is discarded and only the elapsed time is logged.
     */
    private void testHistoryQuery() {
        long time = System.currentTimeMillis();
        HistoryManager.queryHistoryBetween("2019-01-01 00:00:00","2019-03-30 23:59:59");
        Logger.debug("hero", " 查询的消耗时间  " +
                ( System.currentTimeMillis() - time));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.step_test:
                StepTestActivity.openActivity(this);
                break;
            case R.id.goto_test:
                GotoTestActivity.openActivity(this);
                break;
            case R.id.audio_test:
                TestAudioActivity.openActivity(this);
                break;
            case R.id.common_test:
                CommonTestActivity.openActivity(this);
                break;
            // The score_count button opens the image test screen.
            case R.id.score_count:
                  ImageTestActivity.openActivity(this);
                break;
            case R.id.equips_test:
                EquipsTestActivity.openActivity(this);
                break;
            case R.id.record_log:
                RecordTestActivity.openActivity(this);
                break;
        }
    }
}
