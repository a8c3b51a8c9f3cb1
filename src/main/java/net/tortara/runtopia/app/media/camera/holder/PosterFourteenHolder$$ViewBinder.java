/*
 * Binds the six views of a PosterFourteenHolder card to its fields, then clears them. Each view is
 * found by resource id, cast to the field's type and stored on the target. The save image also
 * gets a debounced click listener that calls onSaveClick. unbind nulls all six fields.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.ScaleImageView;

public class PosterFourteenHolder$$ViewBinder<T extends net.tortara.runtopia.app.media.camera.holder.PosterFourteenHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found save view is cast into saveIv and given the listener. The descriptive names in
    // these strings only appear in error messages.
    view = finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
    target.saveIv = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
    // Rapid repeat taps are dropped while an earlier click is still being handled, so
    // checkIsDefault is not triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onSaveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'");
    target.bgIv = finder.castView(view, R.id.mPosterBgIv, "field 'mPosterBgIv'");
    view = finder.findRequiredView(source, R.id.tv_poster_distance, "field 'mTvDistance'");
    target.distanceTv = finder.castView(view, R.id.tv_poster_distance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, R.id.tv_poster_speed, "field 'mTvPace'");
    target.paceTv = finder.castView(view, R.id.tv_poster_speed, "field 'mTvPace'");
    view = finder.findRequiredView(source, R.id.tv_poster_during, "field 'mTvDuring'");
    target.durationTv = finder.castView(view, R.id.tv_poster_during, "field 'mTvDuring'");
    view = finder.findRequiredView(source, R.id.iv_route, "field 'ivRoute'");
    target.routeIv = finder.castView(view, R.id.iv_route, "field 'ivRoute'");
  }

  @Override
  public void unbind(T target) {
    // Only the references are cleared; the save view keeps its click listener.
    target.saveIv = null;
    target.bgIv = null;
    target.distanceTv = null;
    target.paceTv = null;
    target.durationTv = null;
    target.routeIv = null;
  }
}
