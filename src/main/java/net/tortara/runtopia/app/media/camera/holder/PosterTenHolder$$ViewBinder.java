/*
 * Connects a PosterTenHolder to its layout with ButterKnife. bind finds five required views by
 * resource id, casts each one into its matching holder field, and sends taps on the save icon to
 * onPicSaveClick. unbind nulls those same five fields. Each view is tied to its field only by the
 * id listed here, so an id renamed in the layout must also be renamed here.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PosterTenHolder$$ViewBinder<T extends PosterTenHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails if the id is not in source, and its error message includes the
      // quoted description. So each of these five views must exist in the layout.
      view = finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
      target.posterSaveIv = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
      // The debouncing listener ignores further taps until the main thread has handled the first
      // one, so a quick double tap triggers onPicSaveClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPicSaveClick();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_poster_distance, "field 'mTvDistance'");
      target.distanceTv = finder.castView(view, R.id.tv_poster_distance, "field 'mTvDistance'");
      view = finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'");
      target.posterBgIv = finder.castView(view, R.id.mPosterBgIv, "field 'mPosterBgIv'");
      view = finder.findRequiredView(source, R.id.iv_route, "field 'ivRoute'");
      target.routeIv = finder.castView(view, R.id.iv_route, "field 'ivRoute'");
      view = finder.findRequiredView(source, R.id.tv_poster_distance_des, "field 'tvLocation'");
      target.locationTv = finder.castView(view, R.id.tv_poster_distance_des, "field 'tvLocation'");
    }
    @Override
    public void unbind(T target) {
      // Clearing the fields drops the holder's references to the views. Reading them after unbind
      // throws a NullPointerException.
      target.posterSaveIv = null;
      target.distanceTv = null;
      target.posterBgIv = null;
      target.routeIv = null;
      target.locationTv = null;
    }
}
