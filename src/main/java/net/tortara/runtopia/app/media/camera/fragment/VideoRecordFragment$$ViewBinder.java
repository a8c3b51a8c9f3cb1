/*
 * Binds the four views that VideoRecordFragment records with, looking each up by id in the given
 * source and casting it to the field's type. unbind clears the same four fields.
 */
package net.tortara.runtopia.app.media.camera.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.media.camera.view.VideoRecordPreview;
import net.tortara.runtopia.lib.view.camera.ProgressView;

/**
 * Each field takes two finder calls: findRequiredView looks up the id, and castView converts the
 * result to the field's type. The quoted string is the description the finder uses in its error
 * messages.
 */
public class VideoRecordFragment$$ViewBinder<T extends VideoRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.capture_image_button, "field 'mRecordVideoIV'");
    target.captureButton = finder.<ImageView>castView(view, R.id.capture_image_button, "field 'mRecordVideoIV'");
    view = finder.findRequiredView(source, R.id.camera_preview_view, "field 'mVideoRecordSurface'");
    target.previewView = finder.<VideoRecordPreview>castView(view, R.id.camera_preview_view, "field 'mVideoRecordSurface'");
    view = finder.findRequiredView(source, R.id.record_video_progressview, "field 'mRecordProgress'");
    target.progressView = finder.<ProgressView>castView(view, R.id.record_video_progressview, "field 'mRecordProgress'");
    view = finder.findRequiredView(source, R.id.tv_less_two_seconds, "field 'tvLessTwoSeconds'");
    target.lessTwoSecondsText = finder.<TextView>castView(view, R.id.tv_less_two_seconds, "field 'tvLessTwoSeconds'");
  }

  /**
   * This clears exactly the fields bind set, so code that runs later and still touches them must
   * check for null.
   */
  @Override
  public void unbind(T target) {
    target.captureButton = null;
    target.previewView = null;
    target.progressView = null;
    target.lessTwoSecondsText = null;
  }
}
