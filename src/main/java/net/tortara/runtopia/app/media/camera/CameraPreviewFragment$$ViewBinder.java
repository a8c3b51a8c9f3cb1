/*
 * Binds the preview fragment's layout to its fields. bind looks up the photo, back and ok image
 * views in the source by resource id, casts them onto the target, and gives the back and ok views
 * click listeners that both call the target's onPreviewClick. unbind nulls the three fields after
 * the view is torn down.
 */
package net.tortara.runtopia.app.media.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class CameraPreviewFragment$$ViewBinder<T extends CameraPreviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, so the layout must contain all three ids.
    target.previewPhoto = finder.<ImageView>castView((View) finder.findRequiredView(source, R.id.iv_preview_photo, "field 'ivPreviewPhoto'"), R.id.iv_preview_photo, "field 'ivPreviewPhoto'");
    view = (View) finder.findRequiredView(source, R.id.iv_preview_back, "field 'ivPreviewBack' and method 'onViewClicked'");
    target.backView = finder.<ImageView>castView(view, R.id.iv_preview_back, "field 'ivPreviewBack'");
    // The debouncing listener ignores a repeat click until its re-enable step has run, so a quick
    // double tap reaches onPreviewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPreviewClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.preview_ok, "field 'previewOk' and method 'onViewClicked'");
    target.okView = finder.<ImageView>castView(view, R.id.preview_ok, "field 'previewOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPreviewClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.previewPhoto = null;
    target.backView = null;
    target.okView = null;
  }
}
