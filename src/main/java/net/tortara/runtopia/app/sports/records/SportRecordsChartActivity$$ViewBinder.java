/*
 * Binds the chart screen's fourteen view fields and releases them again for ButterKnife. `bind`
 * runs the same two steps for each field. It looks up the view by its resource id with
 * `findRequiredView`, then casts it to the field's type with `castView` and stores it on the
 * target. `unbind` sets the same fourteen fields back to null, so the activity no longer holds
 * views after teardown.
 */
package net.tortara.runtopia.app.sports.records;

import android.view.View;

import butterknife.ButterKnife;

public class SportRecordsChartActivity$$ViewBinder<T extends SportRecordsChartActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, net.tortara.R.id.common_toolbar, "field 'mCommonToolbar'");
    target.mCommonToolbar = finder.castView(view, net.tortara.R.id.common_toolbar, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, net.tortara.R.id.textViewDistance, "field 'mTvDistance'");
    target.mTvDistance = finder.castView(view, net.tortara.R.id.textViewDistance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, net.tortara.R.id.textViewTime, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, net.tortara.R.id.textViewTime, "field 'mTvTime'");

    view = finder.findRequiredView(source, net.tortara.R.id.unit, "field 'unit'");
    target.unit = finder.castView(view, net.tortara.R.id.unit, "field 'unit'");

    view = finder.findRequiredView(source, net.tortara.R.id.tab_1, "field 'tab1'");
    target.tab1 = finder.castView(view, net.tortara.R.id.tab_1, "field 'tab1'");

    view = finder.findRequiredView(source, net.tortara.R.id.tab_2, "field 'tab2'");
    target.tab2 = finder.castView(view, net.tortara.R.id.tab_2, "field 'tab2'");

    view = finder.findRequiredView(source, net.tortara.R.id.radioGroupTab, "field 'radioGroupTab'");
    target.radioGroupTab = finder.castView(view, net.tortara.R.id.radioGroupTab, "field 'radioGroupTab'");
    view = finder.findRequiredView(source, net.tortara.R.id.mTvAvgPace, "field 'mTvAvgPace'");
    target.mTvAvgPace = finder.castView(view, net.tortara.R.id.mTvAvgPace, "field 'mTvAvgPace'");
    view = finder.findRequiredView(source, net.tortara.R.id.mTvAvgSpeed, "field 'mTvAvgSpeed'");
    target.mTvAvgSpeed = finder.castView(view, net.tortara.R.id.mTvAvgSpeed, "field 'mTvAvgSpeed'");
    view = finder.findRequiredView(source, net.tortara.R.id.mDurationTv, "field 'mDurationTv'");
    target.mDurationTv = finder.castView(view, net.tortara.R.id.mDurationTv, "field 'mDurationTv'");
    view = finder.findRequiredView(source, net.tortara.R.id.mCalorieTv, "field 'mCalorieTv'");
    target.mCalorieTv = finder.castView(view, net.tortara.R.id.mCalorieTv, "field 'mCalorieTv'");
    // The view with id `viewpager` is stored in the field named `mRecyclerView`, whose declared
    // type in the activity is `RecyclerViewPager`.
    view = finder.findRequiredView(source, net.tortara.R.id.viewpager, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, net.tortara.R.id.viewpager, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, net.tortara.R.id.imageViewLeft, "field 'mImageViewLeft'");
    target.mImageViewLeft = finder.castView(view, net.tortara.R.id.imageViewLeft, "field 'mImageViewLeft'");
    view = finder.findRequiredView(source, net.tortara.R.id.imageViewRight, "field 'mImageViewRight'");
    target.mImageViewRight = finder.castView(view, net.tortara.R.id.imageViewRight, "field 'mImageViewRight'");
  }

  @Override
  public void unbind(final T target) {
    target.mCommonToolbar = null;
    target.mTvDistance = null;
    target.mTvTime = null;
    target.unit = null;
    target.tab1 = null;
    target.tab2 = null;
    target.radioGroupTab = null;
    target.mTvAvgPace = null;
    target.mTvAvgSpeed = null;
    target.mDurationTv = null;
    target.mCalorieTv = null;
    target.mRecyclerView = null;
    target.mImageViewLeft = null;
    target.mImageViewRight = null;
  }
}
