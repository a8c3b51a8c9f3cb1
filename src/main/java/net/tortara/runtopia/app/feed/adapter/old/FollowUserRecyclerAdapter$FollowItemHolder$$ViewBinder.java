/*
 * Binds the six views of one follow-list row into a FollowItemHolder's fields by resource id, and
 * clears them again on unbind. findRequiredView fails when the id is absent from the row layout,
 * so the layout and the holder's fields must change together.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class FollowUserRecyclerAdapter$FollowItemHolder$$ViewBinder<T extends FollowUserRecyclerAdapter.FollowItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mSdvFollowAdapterAvatar, "field 'mSdvFollowAdapterAvatar'");
    target.avatar = finder.castView(view, R.id.mSdvFollowAdapterAvatar, "field 'mSdvFollowAdapterAvatar'");
    view = finder.findRequiredView(source, R.id.mTvFollowAdpterName, "field 'mTvFollowAdpterName'");
    target.nameView = finder.castView(view, R.id.mTvFollowAdpterName, "field 'mTvFollowAdpterName'");
    view = finder.findRequiredView(source, R.id.mTvFollowAdapterTime, "field 'mTvFollowAdapterTime'");
    target.timeView = finder.castView(view, R.id.mTvFollowAdapterTime, "field 'mTvFollowAdapterTime'");
    view = finder.findRequiredView(source, R.id.mTvFollowAdapterFollowAction, "field 'mTvFollowAdapterFollowAction'");
    target.followAction = finder.castView(view, R.id.mTvFollowAdapterFollowAction, "field 'mTvFollowAdapterFollowAction'");
    // The divider is a plain View field, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.mFollowOutLLayout, "field 'mFollowOutLLayout'");
    target.outLayout = finder.castView(view, R.id.mFollowOutLLayout, "field 'mFollowOutLLayout'");
  }

  /**
   * Nulls each field that bind set, so the holder stops referring to the row's views.
   */
  @Override
  public void unbind(T target) {
    target.avatar = null;
    target.nameView = null;
    target.timeView = null;
    target.followAction = null;
    target.divider = null;
    target.outLayout = null;
  }
}
