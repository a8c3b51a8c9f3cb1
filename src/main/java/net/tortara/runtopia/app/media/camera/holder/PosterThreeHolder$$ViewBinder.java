/*
 * Connects a PosterThreeHolder to its layout. bind finds seven required views by resource id,
 * casts each into the holder's matching field, and routes taps on the save icon through a
 * debouncing listener to onPicSaveClick. unbind nulls those same seven fields. A missing view, or
 * one of the wrong type, makes bind fail with the quoted description in the error message.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PosterThreeHolder$$ViewBinder<T extends PosterThreeHolder> implements ButterKnife.ViewBinder<T> {
    @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mPosterThreeLogoIv, "field 'mPosterThreeLogoIv'");
      target.logoIv = finder.castView(view, R.id.mPosterThreeLogoIv, "field 'mPosterThreeLogoIv'");
    // Only the save icon gets a listener; the other six views are plain field assignments.
    view = finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
      target.saveIv = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
      // Further taps are ignored until the main thread has handled the first one, so a quick
      // double tap runs the save check once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPicSaveClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mPosterThreeDistanceTv, "field 'mPosterThreeDistanceTv'");
      target.distanceTv = finder.castView(view, R.id.mPosterThreeDistanceTv, "field 'mPosterThreeDistanceTv'");
    view = finder.findRequiredView(source, R.id.mPosterThreeAddressTv, "field 'mPosterThreeAddressTv'");
      target.addressTv = finder.castView(view, R.id.mPosterThreeAddressTv, "field 'mPosterThreeAddressTv'");
    view = finder.findRequiredView(source, R.id.mPosterRLayout, "field 'mPosterRLayout'");
      target.rootLayout = finder.castView(view, R.id.mPosterRLayout, "field 'mPosterRLayout'");
    view = finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'");
      target.bgIv = finder.castView(view, R.id.mPosterBgIv, "field 'mPosterBgIv'");
    view = finder.findRequiredView(source, R.id.mPosterWhiteTrailIv, "field 'mPosterWhiteTrailIv'");
      target.whiteTrailIv = finder.castView(view, R.id.mPosterWhiteTrailIv, "field 'mPosterWhiteTrailIv'");
  }

  @Override
  public void unbind(T target) {
      // Nulling the seven fields releases the views. The holder must not touch them again until
      // bind runs.
      target.logoIv = null;
      target.saveIv = null;
      target.distanceTv = null;
      target.addressTv = null;
      target.rootLayout = null;
      target.bgIv = null;
      target.whiteTrailIv = null;
  }
}
