/*
 * Fills the view fields of a PostFeedbackActivity from its view hierarchy and clears them again.
 * bind looks up each view as required, so a missing id makes the finder fail instead of leaving a
 * field null. It then casts the view to the field's type. unbind nulls the same five fields.
 */
package net.tortara.runtopia.app.user.activity;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class PostFeedbackActivity$$ViewBinder<T extends PostFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup and its cast use the same id. The quoted field name only appears in the finder's
    // error message when the lookup or the cast fails.
    View view = finder.findRequiredView(source, R.id.post_feedback_container, "field 'layoutRoot'");
    target.layoutRoot = finder.castView(view, R.id.post_feedback_container, "field 'layoutRoot'");
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolBar'");
    target.commonToolBar = finder.castView(view, 2131297767, "field 'mCommonToolBar'");
    view = finder.findRequiredView(source, R.id.eet_feedback, "field 'mEt'");
    target.feedbackEditText = finder.castView(view, R.id.eet_feedback, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.autolayout, "field 'photoLayout'");
    target.photoLayout = finder.castView(view, R.id.autolayout, "field 'photoLayout'");
    view = finder.findRequiredView(source, R.id.fbt_layout, "field 'feedBackTypeLayout'");
    target.feedBackTypeLayout = finder.castView(view, R.id.fbt_layout, "field 'feedBackTypeLayout'");
  }

  @Override
  public void unbind(T target) {
    // This must cover every field bind sets. A field left out here keeps holding its view after
    // unbind.
    target.layoutRoot = null;
    target.commonToolBar = null;
    target.feedbackEditText = null;
    target.photoLayout = null;
    target.feedBackTypeLayout = null;
  }
}
