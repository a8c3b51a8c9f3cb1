/*
 * Connects a PosterFifteenHolder to its layout. bind finds each view by id in the source, casts it
 * to the declared type (including the custom ScaleImageView and SquareRelativeLayout) and stores
 * it on the target. It also wires the save icon's click to onSaveClick. unbind resets all eight
 * fields to null.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.ScaleImageView;
import net.tortara.runtopia.lib.view.SquareRelativeLayout;

public class PosterFifteenHolder$$ViewBinder<T extends PosterFifteenHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Looked up once into a local so the same view can both fill mPosterSaveIv and receive the
    // click listener.
    view = (View) finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
    target.mPosterSaveIv = (ImageView) finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
    // The debouncing listener ignores a repeat tap that comes before the first has been handled,
    // so rapid taps yield one save request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    // The container field maps to the mPosterRLayout id, and the distance, pace and duration
    // fields map to differently named ids. castView fails with the quoted description if the view
    // at an id is not of the expected type.
    target.mContainer = (SquareRelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mPosterRLayout, "field 'mContainer'"), R.id.mPosterRLayout, "field 'mContainer'");
    target.mPosterBgIv = (ScaleImageView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'"), R.id.mPosterBgIv, "field 'mPosterBgIv'");
    target.mPosterBanner = (ScaleImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_poster_banner, "field 'mPosterBanner'"), R.id.iv_poster_banner, "field 'mPosterBanner'");
    target.mTvDistance = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_poster_distance, "field 'mTvDistance'"), R.id.tv_poster_distance, "field 'mTvDistance'");
    target.mTvPace = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_poster_speed, "field 'mTvPace'"), R.id.tv_poster_speed, "field 'mTvPace'");
    target.mTvDuring = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_poster_during, "field 'mTvDuring'"), R.id.tv_poster_during, "field 'mTvDuring'");
    target.ivRoute = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_route, "field 'ivRoute'"), R.id.iv_route, "field 'ivRoute'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the holder drop its view references once unbound.
    target.mPosterSaveIv = null;
    target.mContainer = null;
    target.mPosterBgIv = null;
    target.mPosterBanner = null;
    target.mTvDistance = null;
    target.mTvPace = null;
    target.mTvDuring = null;
    target.ivRoute = null;
  }
}
