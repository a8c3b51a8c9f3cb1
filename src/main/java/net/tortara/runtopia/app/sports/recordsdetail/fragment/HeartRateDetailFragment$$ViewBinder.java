/*
 * Connects HeartRateDetailFragment's public view fields to its inflated layout and routes three
 * clickable views to its single onClick handler. bind looks up each id in the source view through
 * the Finder, casts the result to the field's type and stores it on the target. unbind clears the
 * same fields afterward. bind must run before the fragment touches any of these fields, and after
 * unbind they are null again.
 */
package net.tortara.runtopia.app.sports.recordsdetail.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.chart.HeartRateLines;

/**
 * Generic over T so the same binder serves the fragment or a subclass of it; the target's fields
 * must stay non-private for these direct assignments to compile.
 */
public class HeartRateDetailFragment$$ViewBinder<T extends HeartRateDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // The warning icon is both stored in a field and given a click listener, so it is looked
        // up once into a local and reused for both steps.
        view = finder.findRequiredView(source, R.id.heart_waring, "field 'mHeartWaring' and method 'onClick'");
        target.warningIcon = finder.castView(view, R.id.heart_waring, "field 'mHeartWaring'");
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, then forwards
        // the view to the target's onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // Each remaining field follows one pattern: findRequiredView fails with the quoted
        // description if the id is missing from the layout, and castView fails if the found view
        // is not of the field's declared type.
        target.avgRateText = finder.castView((View) finder.findRequiredView(source, R.id.heart_avg, "field 'mHeartAvg'"), R.id.heart_avg, "field 'mHeartAvg'");
        target.maxRateText = finder.castView((View) finder.findRequiredView(source, R.id.heart_max, "field 'mHeartMax'"), R.id.heart_max, "field 'mHeartMax'");

        // The explicit HeartRateLines cast pins castView's generic result to this custom chart
        // view.
        target.heartChart = (HeartRateLines) finder.castView((View) finder.findRequiredView(source, R.id.heart_chart_view, "field 'mHeartLines'"), R.id.heart_chart_view, "field 'mHeartLines'");
        target.intensiveProgress = finder.castView((View) finder.findRequiredView(source, R.id.heart_pb_i, "field 'mHeartPbI'"), R.id.heart_pb_i, "field 'mHeartPbI'");
        target.intensiveTitle = finder.castView((View) finder.findRequiredView(source, R.id.heart_i_title, "field 'mHeartTitleI'"), R.id.heart_i_title, "field 'mHeartTitleI'");
        target.intensiveTime = finder.castView((View) finder.findRequiredView(source, R.id.heart_i_time, "field 'mHeartTvI'"), R.id.heart_i_time, "field 'mHeartTvI'");

        target.aerobicProgress = finder.castView((View) finder.findRequiredView(source, R.id.heart_pb_a, "field 'mHeartPbA'"), R.id.heart_pb_a, "field 'mHeartPbA'");
        target.aerobicTitle = finder.castView((View) finder.findRequiredView(source, R.id.heart_a_title, "field 'mHeartTitleA'"), R.id.heart_a_title, "field 'mHeartTitleA'");
        target.aerobicTime = finder.castView((View) finder.findRequiredView(source, R.id.heart_a_time, "field 'mHeartTvA'"), R.id.heart_a_time, "field 'mHeartTvA'");

        target.tempoProgress = finder.castView((View) finder.findRequiredView(source, R.id.heart_pb_t, "field 'mHeartPbT'"), R.id.heart_pb_t, "field 'mHeartPbT'");
        target.tempoTitle = finder.castView((View) finder.findRequiredView(source, R.id.heart_t_title, "field 'mHeartTitleT'"), R.id.heart_t_title, "field 'mHeartTitleT'");
        target.tempoTime = finder.castView((View) finder.findRequiredView(source, R.id.heart_t_time, "field 'mHeartTvT'"), R.id.heart_t_time, "field 'mHeartTvT'");

        target.moderateProgress = finder.castView((View) finder.findRequiredView(source, R.id.heart_pb_m, "field 'mHeartPbM'"), R.id.heart_pb_m, "field 'mHeartPbM'");
        target.moderateTitle = finder.castView((View) finder.findRequiredView(source, R.id.heart_m_title, "field 'mHeartTitleM'"), R.id.heart_m_title, "field 'mHeartTitleM'");
        target.moderateTime = finder.castView((View) finder.findRequiredView(source, R.id.heart_m_time, "field 'mHeartTvM'"), R.id.heart_m_time, "field 'mHeartTvM'");

        target.easyProgress = finder.castView((View) finder.findRequiredView(source, R.id.heart_pb_e, "field 'mHeartPbE'"), R.id.heart_pb_e, "field 'mHeartPbE'");
        target.easyTitle = finder.castView((View) finder.findRequiredView(source, R.id.heart_e_title, "field 'mHeartTitleE'"), R.id.heart_e_title, "field 'mHeartTitleE'");
        target.easyTime = finder.castView((View) finder.findRequiredView(source, R.id.heart_e_time, "field 'mHeartTvE'"), R.id.heart_e_time, "field 'mHeartTvE'");

        // The fragment shows these two views only while its showVip flag is true, the opposite of
        // the four layouts bound below.
        target.noVipIcon = finder.castView((View) finder.findRequiredView(source, R.id.iv_no_vip, "field 'ivNoVip'"), R.id.iv_no_vip, "field 'ivNoVip'");
        target.openVipLayout = finder.castView((View) finder.findRequiredView(source, R.id.rtv_premium, "field 'rtvOpenVip'"), R.id.rtv_premium, "field 'rtvOpenVip'");

        target.chartLayout = finder.castView((View) finder.findRequiredView(source, R.id.layout_chart, "field 'vpChart'"), R.id.layout_chart, "field 'vpChart'");
        target.distributionContainer = finder.castView((View) finder.findRequiredView(source, R.id.heart_distribution_container, "field 'vpProgress'"), R.id.heart_distribution_container, "field 'vpProgress'");
        target.fromLayout = finder.castView((View) finder.findRequiredView(source, R.id.layout_from, "field 'vpFrom'"), R.id.layout_from, "field 'vpFrom'");
        target.feedbackLayout = finder.castView((View) finder.findRequiredView(source, R.id.layout_feedback, "field 'vpFeedback'"), R.id.layout_feedback, "field 'vpFeedback'");

        target.dataFromText = finder.castView((View) finder.findRequiredView(source, R.id.tv_data_from, "field 'tvDataFrom'"), R.id.tv_data_from, "field 'tvDataFrom'");

        ((View) finder.findRequiredView(source, R.id.heart_data_feedback, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // The feedback button gets a listener but no field, so unbind has nothing to clear for
            // it.
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        ((View) finder.findRequiredView(source, R.id.rtv_vip, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // Same forwarding for the rtv_vip button; onClick opens the purchase screen for this
            // id.
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind assigned, so the fragment drops its view references once
        // its view is gone; the listeners set in bind stay on the views themselves.
        target.warningIcon = null;
        target.avgRateText = null;
        target.maxRateText = null;

        target.heartChart = null;

        target.intensiveProgress = null;
        target.intensiveTitle = null;
        target.intensiveTime = null;

        target.aerobicProgress = null;
        target.aerobicTitle = null;
        target.aerobicTime = null;

        target.tempoProgress = null;
        target.tempoTitle = null;
        target.tempoTime = null;

        target.moderateProgress = null;
        target.moderateTitle = null;
        target.moderateTime = null;

        target.easyProgress = null;
        target.easyTitle = null;
        target.easyTime = null;

        target.noVipIcon = null;
        target.openVipLayout = null;

        target.chartLayout = null;
        target.distributionContainer = null;
        target.fromLayout = null;
        target.feedbackLayout = null;

        target.dataFromText = null;
    }
}
