/*
 * Connects the views of a SportNoteActivity layout to the activity's public view fields, and
 * clears those fields again. bind looks up each id through the ButterKnife Finder, which fails
 * when a required view is missing. It casts the view where the field needs a narrower type than
 * View. unbind sets the same seventeen fields back to null.
 */
package net.tortara.runtopia.app.me.history.activity;

import android.view.View;

import butterknife.ButterKnife;

public class SportNoteActivity$$ViewBinder<T extends net.tortara.runtopia.app.me.history.activity.SportNoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is stored in its field before the next
    // lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_image_container, "field 'mImageContainer'");
    // Fields declared as plain View take the found view as is; castView is used only where the
    // field type is narrower.
    target.imageContainer = view;
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_image, "field 'mSportNoteImageView'");
    // castView converts the found view to the field's declared type, here ImageView, and reports
    // the same description if the view has a different class.
    target.noteImage = finder.castView(view, net.tortara.R.id.sport_note_image, "field 'mSportNoteImageView'");
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_image_select_icon, "field 'mSportNoteImageSelect'");
    target.imageSelectIcon = finder.castView(view, net.tortara.R.id.sport_note_image_select_icon, "field 'mSportNoteImageSelect'");
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_mood_button, "field 'mSportNoteMoodBtn'");
    target.moodButton = view;
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_mood_text, "field 'mSortNoteMoodText'");
    target.moodText = finder.castView(view, net.tortara.R.id.sport_note_mood_text, "field 'mSortNoteMoodText'");
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_road_button, "field 'mSportNoteRoadBtn'");
    target.roadButton = view;
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_road_text, "field 'mSportNoteRoadText'");
    target.roadText = finder.castView(view, net.tortara.R.id.sport_note_road_text, "field 'mSportNoteRoadText'");
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_edit_text, "field 'mSportNoteEditText'");
    target.editText = finder.castView(view, net.tortara.R.id.sport_note_edit_text, "field 'mSportNoteEditText'");
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_toolbar, "field 'mSportNoteToolBar'");
    target.emojiToolView = finder.castView(view, net.tortara.R.id.sport_note_toolbar, "field 'mSportNoteToolBar'");
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_mood_image, "field 'mMoodImage'");
    target.moodImage = finder.castView(view, net.tortara.R.id.sport_note_mood_image, "field 'mMoodImage'");
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_road_image, "field 'mRoadImage'");
    target.roadImage = finder.castView(view, net.tortara.R.id.sport_note_road_image, "field 'mRoadImage'");
    view = finder.findRequiredView(source, net.tortara.R.id.toolbar, "field 'mToolbar'");
    target.toolbar = finder.castView(view, net.tortara.R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_button_container, "field 'mButtonContainer'");
    target.buttonContainer = view;
    view = finder.findRequiredView(source, net.tortara.R.id.base_content, "field 'mFrameLayout'");
    target.baseContent = finder.castView(view, net.tortara.R.id.base_content, "field 'mFrameLayout'");
    view = finder.findRequiredView(source, net.tortara.R.id.show_content, "field 'mLayout'");
    target.showContent = view;
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_line, "field 'mLine'");
    target.divider = view;
    view = finder.findRequiredView(source, net.tortara.R.id.sport_note_edit_click, "field 'mEditClick'");
    target.editClick = view;
  }

  @Override
  public void unbind(T target) {
    target.imageContainer = null;
    target.noteImage = null;
    target.imageSelectIcon = null;
    target.moodButton = null;
    target.moodText = null;
    target.roadButton = null;
    target.roadText = null;
    target.editText = null;
    target.emojiToolView = null;
    target.moodImage = null;
    target.roadImage = null;
    target.toolbar = null;
    target.buttonContainer = null;
    target.baseContent = null;
    target.showContent = null;
    target.divider = null;
    target.editClick = null;
  }
}
