/*
 * Links a PosterFiveHolder to its layout. bind resolves each view by id from the source, casts it
 * to the field's declared type (three of them AppCompatTextView) and stores it on the target. The
 * save icon also gets a click listener that calls onSaveClick. unbind sets the same eight fields
 * back to null.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PosterFiveHolder$$ViewBinder<T extends PosterFiveHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when an id is missing, so every one
    // of these ids must exist in the layout inflated for this holder.
    target.mPosterFiveSportIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterFiveSportIv, "field 'mPosterFiveSportIv'"), R.id.mPosterFiveSportIv, "field 'mPosterFiveSportIv'");
    target.mPosterFiveLogoIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterFiveLogoIv, "field 'mPosterFiveLogoIv'"), R.id.mPosterFiveLogoIv, "field 'mPosterFiveLogoIv'");
    View view;
    // Kept in a local because it is needed twice: once cast into mPosterSaveIv and once given the
    // click listener.
    view = (View) finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
    target.mPosterSaveIv = (ImageView) finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
    // Debouncing discards a second tap that lands before the first is processed, so a quick double
    // tap runs onSaveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.mPosterDurationTv = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterDurationTv, "field 'mPosterDurationTv'"), R.id.mPosterDurationTv, "field 'mPosterDurationTv'");
    target.mPosterDistanceTv = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterDistanceTv, "field 'mPosterDistanceTv'"), R.id.mPosterDistanceTv, "field 'mPosterDistanceTv'");
    target.mPosterAvgTv = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterAvgTv, "field 'mPosterAvgTv'"), R.id.mPosterAvgTv, "field 'mPosterAvgTv'");
    target.mPosterRLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mPosterRLayout, "field 'mPosterRLayout'"), R.id.mPosterRLayout, "field 'mPosterRLayout'");
    target.mPosterBgIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'"), R.id.mPosterBgIv, "field 'mPosterBgIv'");
  }

  @Override
  public void unbind(T target) {
    // Releases each view reference assigned in bind, leaving the holder without views until bound
    // again.
    target.mPosterFiveSportIv = null;
    target.mPosterFiveLogoIv = null;
    target.mPosterSaveIv = null;
    target.mPosterDurationTv = null;
    target.mPosterDistanceTv = null;
    target.mPosterAvgTv = null;
    target.mPosterRLayout = null;
    target.mPosterBgIv = null;
  }
}
