/*
 * Wires a PosterEightHolder to its layout. bind looks up each annotated view by resource id in the
 * source, casts it to the field's type and stores it on the target. It also attaches a click
 * listener to the save icon. unbind clears those same five fields.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PosterEightHolder$$ViewBinder<T extends PosterEightHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // a layout lacking any of these views breaks at bind time rather than later through a null
    // field.
    target.mPosterEightLogoIv = finder.castView((View) finder.findRequiredView(source, R.id.mPosterEightLogoIv, "field 'mPosterEightLogoIv'"), R.id.mPosterEightLogoIv, "field 'mPosterEightLogoIv'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
    target.mPosterSaveIv = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
    // The debouncing listener ignores a repeat tap that arrives before the first has been handled,
    // so a quick double tap leads to a single onSaveClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.mPosterEightDistanceTv = finder.castView((View) finder.findRequiredView(source, R.id.mPosterEightDistanceTv, "field 'mPosterEightDistanceTv'"), R.id.mPosterEightDistanceTv, "field 'mPosterEightDistanceTv'");
    target.mPosterEightTimeTv = finder.castView((View) finder.findRequiredView(source, R.id.mPosterEightTimeTv, "field 'mPosterEightTimeTv'"), R.id.mPosterEightTimeTv, "field 'mPosterEightTimeTv'");
    target.mPosterBgIv = finder.castView((View) finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'"), R.id.mPosterBgIv, "field 'mPosterBgIv'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field set in bind so the holder stops referencing the views.
    target.mPosterEightLogoIv = null;
    target.mPosterSaveIv = null;
    target.mPosterEightDistanceTv = null;
    target.mPosterEightTimeTv = null;
    target.mPosterBgIv = null;
  }
}
