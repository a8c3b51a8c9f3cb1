/*
 * Copies five views from a layout into HistoryMapFragment fields on bind and clears them on
 * unbind. bind and unbind only cast the untyped target to T and delegate to bindViews and
 * unbindViews. Each lookup goes through findRequiredView, so an id absent from the source fails
 * the bind with the quoted field text.
 */
package net.tortara.ui.history;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class HistoryMapFragment$$ViewBinder<T extends HistoryMapFragment> implements ButterKnife.ViewBinder {

  @Override public void bind(ButterKnife.Finder finder, Object target, Object source) {
    bindViews(finder, (T) target, source);
  }

  @Override public void unbind(Object target) {
    unbindViews((T) target);
  }

  public void bindViews(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.mLlayout, "field 'mLlayout'");
    target.infoLayout = finder.castView(view, R.id.mLlayout, "field 'mLlayout'");
    view = (View) finder.findRequiredView(source, R.id.mLlayout2, "field 'mLlayout2'");
    target.statsLayout = finder.castView(view, R.id.mLlayout2, "field 'mLlayout2'");
    view = (View) finder.findRequiredView(source, R.id.close_btn, "field 'closeBtn'");
    target.closeButton = finder.castView(view, R.id.close_btn, "field 'closeBtn'");
    view = (View) finder.findRequiredView(source, R.id.closery, "field 'closery'");
    target.closeryLayout = finder.castView(view, R.id.closery, "field 'closery'");
    // darkBottom is a plain View, so the found view is assigned without castView.
    target.darkBottom = finder.findRequiredView(source, R.id.darkbottom, "field 'darkbottom'");
  }

  public void unbindViews(T target) {
    target.infoLayout = null;
    target.statsLayout = null;
    target.closeButton = null;
    target.closeryLayout = null;
    target.darkBottom = null;
  }
}
