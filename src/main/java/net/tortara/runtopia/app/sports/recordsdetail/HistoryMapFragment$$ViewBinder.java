/*
 * Binds the map fragment's views: bind looks up each required view by id in the source and stores
 * it in the matching field on the target, and unbind clears the same six fields.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class HistoryMapFragment$$ViewBinder<T extends HistoryMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when an id is missing from the source, and the quoted text names the
    // field in that error; castView casts to the field's declared type, while the two plain View
    // fields need no cast.
    View view;
    view = finder.findRequiredView(source, R.id.mLlayout, "field 'mLlayout'");
    target.contentLayout = finder.castView(view, R.id.mLlayout, "field 'mLlayout'");
    view = finder.findRequiredView(source, R.id.mLlayout2, "field 'mLlayout2'");
    target.detailLayout = finder.castView(view, R.id.mLlayout2, "field 'mLlayout2'");
    view = finder.findRequiredView(source, R.id.close_btn, "field 'closeBtn'");
    target.closeButton = finder.castView(view, R.id.close_btn, "field 'closeBtn'");
    view = finder.findRequiredView(source, R.id.closery, "field 'closery'");
    target.closeLayout = finder.castView(view, R.id.closery, "field 'closery'");
    view = finder.findRequiredView(source, R.id.darkbottom, "field 'darkbottom'");
    target.darkBottomView = view;
    view = finder.findRequiredView(source, R.id.history_map_divider, "field 'mHistoryMapDivider'");
    target.mapDivider = view;
  }

  @Override
  public void unbind(T target) {
    target.contentLayout = null;
    target.detailLayout = null;
    target.closeButton = null;
    target.closeLayout = null;
    target.darkBottomView = null;
    target.mapDivider = null;
  }
}
