/*
 * Binds the six views of one invite row to the fields of a FollowItemHolder and clears them again,
 * following ButterKnife's ViewBinder contract. bind finds each view by id in the source; five are
 * cast to the field's type and the divider is kept as a plain View. unbind nulls the same six
 * fields.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class InviteUserRecyclerAdapter$FollowItemHolder$$ViewBinder<T extends InviteUserRecyclerAdapter.FollowItemHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView gets a field description, which ButterKnife uses to report a missing
     * required view.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mSdvFollowAdapterAvatar, "field 'mSdvFollowAdapterAvatar'");
        target.avatarView = finder.castView(view, R.id.mSdvFollowAdapterAvatar, "field 'mSdvFollowAdapterAvatar'");
        view = finder.findRequiredView(source, R.id.mTvFollowAdpterName, "field 'mTvFollowAdpterName'");
        target.nameView = finder.castView(view, R.id.mTvFollowAdpterName, "field 'mTvFollowAdpterName'");
        view = finder.findRequiredView(source, R.id.mTvFollowAdapterTime, "field 'mTvFollowAdapterTime'");
        target.timeView = finder.castView(view, R.id.mTvFollowAdapterTime, "field 'mTvFollowAdapterTime'");
        view = finder.findRequiredView(source, R.id.mTvFollowAdapterFollowAction, "field 'mTvFollowAdapterFollowAction'");
        target.followActionView = finder.castView(view, R.id.mTvFollowAdapterFollowAction, "field 'mTvFollowAdapterFollowAction'");
        view = finder.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
        target.divider = view;
        view = finder.findRequiredView(source, R.id.mFollowOutLLayout, "field 'mFollowOutLLayout'");
        target.outLayout = finder.castView(view, R.id.mFollowOutLLayout, "field 'mFollowOutLLayout'");
    }

    /**
     * Nulls the fields that bind set, so the holder no longer holds the row's views.
     */
    @Override
    public void unbind(T target) {
        target.avatarView = null;
        target.nameView = null;
        target.timeView = null;
        target.followActionView = null;
        target.divider = null;
        target.outLayout = null;
    }
}
