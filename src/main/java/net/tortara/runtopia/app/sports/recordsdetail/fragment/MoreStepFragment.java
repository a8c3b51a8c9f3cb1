/*
 * Shows the shoe-sensor step charts for a recorded workout. onCreateView binds the views, takes
 * the HistorySportMoreBean from the shared HistoryDataHolder and labels the data source. It then
 * passes the shoe records to the step-shape and touchdown charts. With no bean or no records, the
 * charts receive no data, and the feedback button opens the feedback screen.
 */
package net.tortara.runtopia.app.sports.recordsdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.sports.records.holder.HistoryDataHolder;
import net.tortara.runtopia.app.sports.stepchart.ColorOptionsView;
import net.tortara.runtopia.app.user.activity.PostFeedbackActivity;
import net.tortara.runtopia.lib.fragment.BaseFragment;
import net.tortara.runtopia.lib.model.HistoryShoeRecord;
import net.tortara.runtopia.lib.model.HistorySportMoreBean;

/**
 * 运动历史详情页 
 */
public class MoreStepFragment extends BaseFragment {

      @Bind(R.id.chart_touchdown)    public ColorOptionsView chartTouchdown;
      @Bind(R.id.chart_stepshape)     public ColorOptionsView chartStepshape;
      @Bind(R.id.tv_data_from)    public TextView tvDataFrom;

    public HistorySportMoreBean sportMoreBean;

    public static MoreStepFragment newInstance() {
        return new MoreStepFragment();
    }

    private void loadSportData() {
        // The same shared bean the details fragment reads; it may be null, which updateShoeCharts
        // checks.
        sportMoreBean = HistoryDataHolder.getInstance().getSportMoreBean();
        if (sportMoreBean == null) {
            return;
        }
    }


    @OnClick({R.id.heart_data_feedback})
    public void onClick(View v) {
        if (v.getId() == R.id.heart_data_feedback){
            PostFeedbackActivity.startActivity(getContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport_more_step_details, null);

        // Binding precedes every use of tvDataFrom and the chart fields.
        ButterKnife.bind(this, view);
        loadSportData();

        // The source label is set even when there are no shoe records.
        tvDataFrom.setText(getString(R.string.runtopia_v320_11) + ": " + getString(R.string.runtopiashoes));

        //1.更新 Shoe Chart
        updateShoeCharts();
        return view;
    }


    @Override
    public void onDestroyView() {
        // Nulls the bound fields before the base class destroys the view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public void updateShoeCharts() {
        if (sportMoreBean == null) return;
        List<HistoryShoeRecord> historyShoeRecords = sportMoreBean.shoesRecords;
        // Returns before touching either chart when the list is null or empty.
        if (historyShoeRecords == null || historyShoeRecords.size() == 0) return;
        chartStepshape.setData(sportMoreBean.shoesRecords);
        chartTouchdown.setData(sportMoreBean.shoesRecords);
    }
}
