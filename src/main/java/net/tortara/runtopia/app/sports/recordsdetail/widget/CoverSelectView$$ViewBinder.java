/*
 * Binds the cover picker's frame list and its line view from the inflated layout onto the widget's
 * public fields, and clears both fields in unbind. bind has to run before either field is used.
 */
package net.tortara.runtopia.app.sports.recordsdetail.widget;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class CoverSelectView$$ViewBinder<T extends CoverSelectView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_select_recycler_view, "field 'mRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.cover_select_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.cover_select_line, "field 'mLineView'");
    target.lineView = view;
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.lineView = null;
  }
}
