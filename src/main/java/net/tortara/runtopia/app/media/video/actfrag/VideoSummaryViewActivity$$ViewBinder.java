/*
 * Binds the ten views of VideoSummaryViewActivity's layout to its public fields by resource id,
 * and clears those fields again when the activity is unbound.
 */
package net.tortara.runtopia.app.media.video.actfrag;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.tortara.R;

/**
 * The type bound T allows the binder to be used for VideoSummaryViewActivity or a subclass of it,
 * and it writes straight into the activity's public fields.
 */
public class VideoSummaryViewActivity$$ViewBinder<T extends VideoSummaryViewActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of calls first finds a required view in source by id and then casts it to the type
     * of its field. The quoted field name only appears in the error ButterKnife raises when a view
     * is missing or has the wrong type. The names in those messages follow the id names, not the
     * activity's field names.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mVideoSummaryIv, "field 'mVideoSummaryIv'");
        target.coverImage = finder.castView(view, R.id.mVideoSummaryIv, "field 'mVideoSummaryIv'");
        view = finder.findRequiredView(source, R.id.mSummaryTitleTv, "field 'mSummaryTitleTv'");
        target.titleTv = finder.castView(view, R.id.mSummaryTitleTv, "field 'mSummaryTitleTv'");
        view = finder.findRequiredView(source, R.id.mSummaryDescTv, "field 'mSummaryDescTv'");
        target.descTv = finder.castView(view, R.id.mSummaryDescTv, "field 'mSummaryDescTv'");
        view = finder.findRequiredView(source, R.id.mSummaryShortTv, "field 'mSummaryShortTv'");
        target.shortTv = finder.castView(view, R.id.mSummaryShortTv, "field 'mSummaryShortTv'");
        view = finder.findRequiredView(source, R.id.mSummaryCloseBtn, "field 'mSummaryCloseBtn'");
        target.closeBtn = finder.castView(view, R.id.mSummaryCloseBtn, "field 'mSummaryCloseBtn'");
        view = finder.findRequiredView(source, R.id.mSummaryRecyclerView, "field 'mSummaryRecyclerView'");
        target.recyclerView = finder.castView(view, R.id.mSummaryRecyclerView, "field 'mSummaryRecyclerView'");
        view = finder.findRequiredView(source, R.id.mSummaryProgressBar, "field 'mSummaryProgressBar'");
        target.progressBar = finder.castView(view, R.id.mSummaryProgressBar, "field 'mSummaryProgressBar'");
        view = finder.findRequiredView(source, R.id.mSummaryTipsTv, "field 'mSummaryTipsTv'");
        target.tipsTv = finder.castView(view, R.id.mSummaryTipsTv, "field 'mSummaryTipsTv'");
        view = finder.findRequiredView(source, R.id.mSummaryStatusTv, "field 'mSummaryStatusTv'");
        target.statusTv = finder.castView(view, R.id.mSummaryStatusTv, "field 'mSummaryStatusTv'");
        view = finder.findRequiredView(source, R.id.mSummaryVideoLayout, "field 'mSummaryVideoLayout'");
        target.videoLayout = finder.castView(view, R.id.mSummaryVideoLayout, "field 'mSummaryVideoLayout'");
    }

    /**
     * Nulls exactly the fields that bind sets, so the activity stops holding views after unbind. A
     * view added to bind needs a matching line here.
     */
    @Override public void unbind(T target) {
        target.coverImage = null;
        target.titleTv = null;
        target.descTv = null;
        target.shortTv = null;
        target.closeBtn = null;
        target.recyclerView = null;
        target.progressBar = null;
        target.tipsTv = null;
        target.statusTv = null;
        target.videoLayout = null;
    }
}
