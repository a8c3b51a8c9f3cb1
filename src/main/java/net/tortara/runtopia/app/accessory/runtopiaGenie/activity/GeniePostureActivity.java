/*
 * Shows posture and product history records in a vertical RecyclerView, then starts the score
 * chart's animation in the first attached row after a short delay. onCreate sets the layout
 * manager before setDatas, since startChartAnim reads it back.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.adapter.GeniePostureAdapter;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.widget.GenieScoreChart;

public class GeniePostureActivity extends BaseGenieActivity {

    @Bind(R.id.rv_posture)
    public RecyclerView recyclerView;
    /**
     * Replaced each time setDatas runs. It receives both record lists together.
     */
    public GeniePostureAdapter postureAdapter;

    @Bind(R.id.toolbar)
    public Toolbar mCommonToolbar;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, GeniePostureActivity.class);
        context.startActivity(intent);
    }

    private void setDatas() {
        // Both queries return their lists directly on the calling thread, the main thread here.
        // The logged number is the product query's duration alone, in milliseconds.
        List<HistoryList> data = HistoryManager.findPostureRecords();
        long time = System.currentTimeMillis();
        List<HistoryList> productData = HistoryManager.findProductRecords();
        Log.i("info3", System.currentTimeMillis() - time + "");
        postureAdapter = new GeniePostureAdapter(this, data, productData);
        recyclerView.setAdapter(postureAdapter);
        // The 400 ms delay lets the list lay out before its first child is looked up.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startChartAnim();
            }
        }, 400);
    }

    private void startChartAnim(){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // getChildAt(0) is the first attached row. The chart animates only if that row's layout
        // contains R.id.score_chart; otherwise chart is null and nothing happens.
        View view = layoutManager.getChildAt(0);
        GenieScoreChart chart = (GenieScoreChart) view.findViewById(R.id.score_chart);
        if (chart != null) {
            chart.startAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genie_posture_score);
        ButterKnife.bind(this);
        initActionBar(getString(R.string.runtopia_rg_39), mCommonToolbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setDatas();

    }


}
