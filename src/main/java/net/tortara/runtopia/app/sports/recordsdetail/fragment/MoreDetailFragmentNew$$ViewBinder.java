/*
 * Connects MoreDetailFragmentNew to its inflated layout for ButterKnife. bind looks up each view
 * by resource id, casts it to the type of the matching fragment field and stores it there, then
 * routes clicks on the feedback button to the fragment's onClick. unbind clears the same fields so
 * the fragment stops holding views once they are gone. bind must run before any of these fields is
 * read, and unbind after the fragment is done with them.
 */
package net.tortara.runtopia.app.sports.recordsdetail.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

/**
 * Typed to MoreDetailFragmentNew or a subclass, and writes the fields directly, so they must stay
 * accessible from this package.
 */
public class MoreDetailFragmentNew$$ViewBinder<T extends MoreDetailFragmentNew> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single scratch reference reused for each lookup before the cast into the typed field.
    View view;
    // findRequiredView throws, quoting the description string, when the id is missing from source,
    // so every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.gv_datas, "field 'gridView'");
    target.gv_datas = finder.castView(view, R.id.gv_datas, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.rl3, "field 'layoutCadence'");
    target.mRlCadence = finder.castView(view, R.id.rl3, "field 'layoutCadence'");
    view = finder.findRequiredView(source, R.id.tv_unit2, "field 'tvUnit2'");
    target.mTvCadenceUnit = finder.castView(view, R.id.tv_unit2, "field 'tvUnit2'");
    view = finder.findRequiredView(source, R.id.tv_avg_cadence, "field 'tvAvgCadence'");
    target.mTvAvgStepFre = finder.castView(view, R.id.tv_avg_cadence, "field 'tvAvgCadence'");
    view = finder.findRequiredView(source, R.id.stride_rate_curve, "field 'cadenceChart'");
    target.mCadenceCurve = finder.castView(view, R.id.stride_rate_curve, "field 'cadenceChart'");
    view = finder.findRequiredView(source, R.id.stride_rate_x, "field 'cadenceXCoordinate'");
    target.mCadenceX = finder.castView(view, R.id.stride_rate_x, "field 'cadenceXCoordinate'");
    view = finder.findRequiredView(source, R.id.mstepcover, "field 'cadenceCover'");
    target.mCadenceCoverView = finder.castView(view, R.id.mstepcover, "field 'cadenceCover'");
    view = finder.findRequiredView(source, R.id.cadence_x_unit, "field 'cadenceXUnit'");
    target.mCadenceXUnit = finder.castView(view, R.id.cadence_x_unit, "field 'cadenceXUnit'");
    view = finder.findRequiredView(source, R.id.tv_unit3, "field 'mTvStepLengthUnit'");
    target.mTvStepLengthUnit = finder.castView(view, R.id.tv_unit3, "field 'mTvStepLengthUnit'");
    view = finder.findRequiredView(source, R.id.tv_avg_stride, "field 'tvAvgStride'");
    target.mTvAvgStepLength = finder.castView(view, R.id.tv_avg_stride, "field 'tvAvgStride'");
    view = finder.findRequiredView(source, R.id.rl4, "field 'layoutStride'");
    target.mRlStride = finder.castView(view, R.id.rl4, "field 'layoutStride'");
    view = finder.findRequiredView(source, R.id.stride_curve, "field 'mShoesStrideView'");
    target.mShoesStrideView = finder.castView(view, R.id.stride_curve, "field 'mShoesStrideView'");
    view = finder.findRequiredView(source, R.id.stride_x, "field 'mShoesStrideX'");
    target.mShoesStrideX = finder.castView(view, R.id.stride_x, "field 'mShoesStrideX'");
    view = finder.findRequiredView(source, R.id.mstridecurve, "field 'strideCover'");
    target.mStrideCoverView = finder.castView(view, R.id.mstridecurve, "field 'strideCover'");
    view = finder.findRequiredView(source, R.id.stride_x_unit, "field 'mStrideXUnit'");
    target.mStrideXUnit = finder.castView(view, R.id.stride_x_unit, "field 'mStrideXUnit'");
    view = finder.findRequiredView(source, R.id.melenew, "field 'mStepele'");
    target.mStepele = finder.castView(view, R.id.melenew, "field 'mStepele'");
    view = finder.findRequiredView(source, R.id.melecover, "field 'eleCover'");
    target.mEleCoverView = finder.castView(view, R.id.melecover, "field 'eleCover'");
    view = finder.findRequiredView(source, R.id.rl2, "field 'mRlevl'");
    target.mRlevl = finder.castView(view, R.id.rl2, "field 'mRlevl'");
    view = finder.findRequiredView(source, R.id.tv_total_elevation, "field 'tvTotalElevation'");
    target.mTvTotalElevation = finder.castView(view, R.id.tv_total_elevation, "field 'tvTotalElevation'");
    view = finder.findRequiredView(source, R.id.tv_unit4, "field 'mTvElevation'");
    target.mTvElevation = finder.castView(view, R.id.tv_unit4, "field 'mTvElevation'");
    view = finder.findRequiredView(source, R.id.ele_x_unit, "field 'mEleXUnit'");
    target.mEleXUnit = finder.castView(view, R.id.ele_x_unit, "field 'mEleXUnit'");
    // The feedback button is looked up only to attach a listener; no field keeps a reference to
    // it.
    view = finder.findRequiredView(source, R.id.heart_data_feedback, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, then forwards the
    // clicked view to the fragment's onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields assigned in bind; the click listener stays attached to its view.
    target.gv_datas = null;
    target.mRlCadence = null;
    target.mTvCadenceUnit = null;
    target.mTvAvgStepFre = null;
    target.mCadenceCurve = null;
    target.mCadenceX = null;
    target.mCadenceCoverView = null;
    target.mCadenceXUnit = null;
    target.mTvStepLengthUnit = null;
    target.mTvAvgStepLength = null;
    target.mRlStride = null;
    target.mShoesStrideView = null;
    target.mShoesStrideX = null;
    target.mStrideCoverView = null;
    target.mStrideXUnit = null;
    target.mStepele = null;
    target.mEleCoverView = null;
    target.mRlevl = null;
    target.mTvTotalElevation = null;
    target.mTvElevation = null;
    target.mEleXUnit = null;
  }
}
