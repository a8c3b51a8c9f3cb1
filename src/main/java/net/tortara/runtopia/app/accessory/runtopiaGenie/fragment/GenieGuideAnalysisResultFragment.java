/*
 * Shows the outcome of a test. newInstance packs a real-time data bean into the fragment's
 * arguments. After the views are bound, initView reads the bean back and fills in the forefoot,
 * midfoot and heel shares as percentages, the landing time, the impact force and a posture image
 * chosen by LabelJudgeHelper. Back and retest both go back through the route listener, while next
 * finishes the hosting activity.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaGenie.bean.RuntopiaGenieRealTimeData;
import net.tortara.runtopia.app.accessory.runtopiaGenie.callback.OnRouteListener;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.LabelJudgeHelper;
import net.tortara.runtopia.lib.common.util.CalculationUtils;

public class GenieGuideAnalysisResultFragment extends BaseGenieFragment {

    @Bind(R.id.tv_forefoot)
    public TextView tvForeFoot;

    @Bind(R.id.tv_midfoot)
    public TextView tvMidFoot;

    @Bind(R.id.tv_hidefoot)
    public TextView tvHideFoot;

    @Bind(R.id.tv_time_land)
    public TextView tvLandTime;

    @Bind(R.id.tv_impactForce)
    public TextView tvImpactForce;

    @Bind(R.id.iv_posture_type)
    public ImageView ivPostureType;

    @Override
    public int layoutView() {
        return R.layout.fragment_genie_guide_analysis_result;
    }

    /**
     * Fills the bound views from the argument bean. With no arguments or no bean it returns early,
     * and the views keep the layout's defaults.
     */
    private void initDatas() {
        if(getArguments() == null) return;
        RuntopiaGenieRealTimeData bean = (RuntopiaGenieRealTimeData) getArguments().getSerializable("bean");
        if(bean == null) return;
        // Scaling by 100 turns a fraction into a percent figure before formatting; for example,
        // 0.45 becomes about 45.
        float forefoot = bean.frontSolePercent * 100;
        float midfoot = bean.horizontalPercent * 100;
        float hidefoot = bean.heelPercent * 100;
        tvForeFoot.setText(CalculationUtils.formatTwoDecimals(forefoot));
        tvMidFoot.setText(CalculationUtils.formatTwoDecimals(midfoot));
        tvHideFoot.setText(CalculationUtils.formatTwoDecimals(hidefoot));
        tvLandTime.setText(String.valueOf(bean.touchDownTime));
        tvImpactForce.setText(CalculationUtils.formatTwoDecimals(bean.impactForce));
        // The label lookup gets the raw fractions, not the percent values computed above.
        // Overpronation is narrowed by the int cast, so a fractional 1.9 would pass as 1.
        LabelJudgeHelper.LabelBean labelBean = LabelJudgeHelper.judgePostureType((int)bean.overpronation,
                bean.frontSolePercent, bean.horizontalPercent,
                bean.heelPercent);
        ivPostureType.setImageResource(labelBean.res);

    }

    @Override
    public void initView(View view) {
        // Binding must come first, since initDatas writes to the view fields that ButterKnife.bind
        // fills.
        ButterKnife.bind(this, view);
        initDatas();
    }


    public static GenieGuideAnalysisResultFragment newInstance(RuntopiaGenieRealTimeData bean, OnRouteListener listener) {
        GenieGuideAnalysisResultFragment fragment = new GenieGuideAnalysisResultFragment();
        fragment.setOnRouteListener(listener);
        Bundle bundle = new Bundle();
        // Stored under the "bean" key that initDatas reads, so the two keys must stay the same.
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.iv_back, R.id.tv_next, R.id.tv_retest})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Without a route listener the tap does nothing.
                if (onRouteListener == null) return;
                onRouteListener.onPopBack();
                break;
            case R.id.tv_retest:
                if (onRouteListener == null) return;
                onRouteListener.onPopBack();
                break;
            case R.id.tv_next:
                // Next ends the whole hosting activity instead of moving to another fragment.
                getActivity().finish();
                break;
        }
    }
}
