/*
 * Connects a PosterThreeteenHolder to its layout. bind finds eight required views, casts each into
 * its holder field, and gives the save icon a debouncing click listener that calls onPicSaveClick.
 * unbind nulls all eight fields. Apart from the save icon and the background, the views come in
 * three value-and-description pairs for distance, duration and pace, found by their tv_poster_*
 * ids.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PosterThreeteenHolder$$ViewBinder<T extends PosterThreeteenHolder> implements ButterKnife.ViewBinder<T> {
    @Override
   public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description strings appear only in the error raised when a view is missing or of the
    // wrong type. They do not decide which field receives the view.
    view = finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
      target.saveIv = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
      // The listener captures target, so the save icon keeps a reference to the holder. Taps
      // repeated before the first is handled are dropped.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPicSaveClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'");
      target.bgIv = finder.castView(view, R.id.mPosterBgIv, "field 'mPosterBgIv'");
    // Each lookup is independent, so the order of these pairs does not matter. Only the id and the
    // target field within each pair must match.
    view = finder.findRequiredView(source, R.id.tv_poster_distance, "field 'mTvDistance'");
      target.distanceTv = finder.castView(view, R.id.tv_poster_distance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, R.id.tv_poster_during, "field 'mTvDuring'");
      target.duringTv = finder.castView(view, R.id.tv_poster_during, "field 'mTvDuring'");
    view = finder.findRequiredView(source, R.id.tv_poster_pace, "field 'mTvPace'");
      target.paceTv = finder.castView(view, R.id.tv_poster_pace, "field 'mTvPace'");
    view = finder.findRequiredView(source, R.id.tv_poster_distance_des, "field 'mTvDistanceDes'");
      target.distanceDesTv = finder.castView(view, R.id.tv_poster_distance_des, "field 'mTvDistanceDes'");
    view = finder.findRequiredView(source, R.id.tv_poster_during_des, "field 'mTvDuringDes'");
      target.duringDesTv = finder.castView(view, R.id.tv_poster_during_des, "field 'mTvDuringDes'");
    view = finder.findRequiredView(source, R.id.tv_poster_pace_des, "field 'mTvPaceDes'");
      target.paceDesTv = finder.castView(view, R.id.tv_poster_pace_des, "field 'mTvPaceDes'");
  }

  @Override
  public void unbind(T target) {
      // Only the fields are cleared; the click listener set on the save icon still refers to the
      // holder.
      target.saveIv = null;
      target.bgIv = null;
      target.distanceTv = null;
      target.duringTv = null;
      target.paceTv = null;
      target.distanceDesTv = null;
      target.duringDesTv = null;
      target.paceDesTv = null;
  }
}
