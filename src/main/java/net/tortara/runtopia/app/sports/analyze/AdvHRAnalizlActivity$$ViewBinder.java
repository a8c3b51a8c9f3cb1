/*
 * Connects AdvHRAnalizlActivity's public view fields to the views in its layout through
 * ButterKnife's ViewBinder interface. bind assigns each field by looking up the view with the
 * matching id in source and casting it to the field's type; unbind sets the same fields back to
 * null. The ids and fields here mirror the @Bind annotations in the activity, so adding, renaming
 * or retyping a bound view needs a change in both places.
 */
package net.tortara.runtopia.app.sports.analyze;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.clickablehistogram.HRClickableHistogram;

public class AdvHRAnalizlActivity$$ViewBinder<T extends AdvHRAnalizlActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One reused local holds each looked-up view between the lookup and the cast.
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted field text is
        // used in that error, so every view listed here must exist in the layout set before
        // binding.
        view = (View) finder.findRequiredView(source, R.id.actionbar_img_btn_left, "field 'actionbarImgBtnLeft'");
        target.backButton = (ImageButton) finder.castView(view, R.id.actionbar_img_btn_left, "field 'actionbarImgBtnLeft'");
        view = (View) finder.findRequiredView(source, R.id.actionbar_txt_view_title, "field 'actionbarTxtViewTitle'");
        target.titleView = (TextView) finder.castView(view, R.id.actionbar_txt_view_title, "field 'actionbarTxtViewTitle'");
        view = (View) finder.findRequiredView(source, R.id.ic_hr0, "field 'icHr0'");
        target.hrIcon0 = (ImageView) finder.castView(view, R.id.ic_hr0, "field 'icHr0'");
        view = (View) finder.findRequiredView(source, R.id.ic_hr1, "field 'icHr1'");
        target.hrIcon1 = (ImageView) finder.castView(view, R.id.ic_hr1, "field 'icHr1'");
        view = (View) finder.findRequiredView(source, R.id.ll_heart_detail_head, "field 'llHeartDetailHead'");
        target.headLayout = (LinearLayout) finder.castView(view, R.id.ll_heart_detail_head, "field 'llHeartDetailHead'");
        view = (View) finder.findRequiredView(source, R.id.rl_heart_rete_chart, "field 'rlHeartReteChart'");
        target.chartLayout = (RelativeLayout) finder.castView(view, R.id.rl_heart_rete_chart, "field 'rlHeartReteChart'");
        view = (View) finder.findRequiredView(source, R.id.tv_avg_heart_rate, "field 'tvAvgHeartRate'");
        target.avgHeartRateView = (TextView) finder.castView(view, R.id.tv_avg_heart_rate, "field 'tvAvgHeartRate'");
        view = (View) finder.findRequiredView(source, R.id.tv_max_heart_rate, "field 'tvMaxHeartRate'");
        target.maxHeartRateView = (TextView) finder.castView(view, R.id.tv_max_heart_rate, "field 'tvMaxHeartRate'");
        // HRClickableHistogram is a custom view; the cast fails if the layout declares a different
        // class under this id.
        view = (View) finder.findRequiredView(source, R.id.hrHistogram, "field 'hrHistogram'");
        target.histogram = (HRClickableHistogram) finder.castView(view, R.id.hrHistogram, "field 'hrHistogram'");
        // The six zone duration views are bound in zone order 0 to 5, matching the array the
        // activity builds from them after binding.
        view = (View) finder.findRequiredView(source, R.id.rv_heart_rate_z0_duration, "field 'rvHeartRateZ0Duration'");
        target.zone0DurationView = (TextView) finder.castView(view, R.id.rv_heart_rate_z0_duration, "field 'rvHeartRateZ0Duration'");
        view = (View) finder.findRequiredView(source, R.id.rv_heart_rate_z1_duration, "field 'rvHeartRateZ1Duration'");
        target.zone1DurationView = (TextView) finder.castView(view, R.id.rv_heart_rate_z1_duration, "field 'rvHeartRateZ1Duration'");
        view = (View) finder.findRequiredView(source, R.id.rv_heart_rate_z2_duration, "field 'rvHeartRateZ2Duration'");
        target.zone2DurationView = (TextView) finder.castView(view, R.id.rv_heart_rate_z2_duration, "field 'rvHeartRateZ2Duration'");
        view = (View) finder.findRequiredView(source, R.id.rv_heart_rate_z3_duration, "field 'rvHeartRateZ3Duration'");
        target.zone3DurationView = (TextView) finder.castView(view, R.id.rv_heart_rate_z3_duration, "field 'rvHeartRateZ3Duration'");
        view = (View) finder.findRequiredView(source, R.id.rv_heart_rate_z4_duration, "field 'rvHeartRateZ4Duration'");
        target.zone4DurationView = (TextView) finder.castView(view, R.id.rv_heart_rate_z4_duration, "field 'rvHeartRateZ4Duration'");
        view = (View) finder.findRequiredView(source, R.id.rv_heart_rate_z5_duration, "field 'rvHeartRateZ5Duration'");
        // If any lookup above fails, the fields after it stay unassigned.
        target.zone5DurationView = (TextView) finder.castView(view, R.id.rv_heart_rate_z5_duration, "field 'rvHeartRateZ5Duration'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field drops the activity's references to its views; any field read after
        // unbind is null.
        target.backButton = null;
        target.titleView = null;
        target.hrIcon0 = null;
        target.hrIcon1 = null;
        target.headLayout = null;
        target.chartLayout = null;
        target.avgHeartRateView = null;
        target.maxHeartRateView = null;
        target.histogram = null;
        target.zone0DurationView = null;
        target.zone1DurationView = null;
        target.zone2DurationView = null;
        target.zone3DurationView = null;
        target.zone4DurationView = null;
        target.zone5DurationView = null;
    }
}
