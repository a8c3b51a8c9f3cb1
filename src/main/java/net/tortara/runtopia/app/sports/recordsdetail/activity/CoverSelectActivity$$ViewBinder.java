/*
 * Wires the three views of CoverSelectActivity. bind looks up each required view by its layout id
 * in source, casts it to the field's type and stores it on the target's public field. unbind sets
 * those same three fields back to null so the activity stops holding its views.
 */
package net.tortara.runtopia.app.sports.recordsdetail.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.sports.recordsdetail.widget.CoverSelectView;

public class CoverSelectActivity$$ViewBinder<T extends CoverSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_cover_view, "field 'mCoverSelectView'");
    target.coverSelectView = finder.castView(view, R.id.select_cover_view, "field 'mCoverSelectView'");
    view = finder.findRequiredView(source, R.id.select_cover_image, "field 'mImageView'");
    target.coverImage = finder.castView(view, R.id.select_cover_image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.coverSelectView = null;
    target.coverImage = null;
    target.toolbar = null;
  }
}
