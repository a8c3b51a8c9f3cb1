/*
 * Copies the medal grid and the empty view from the layout into EventMedalFragment's fields;
 * findRequiredView fails if either id is missing. unbind nulls both fields so the fragment holds
 * no old views.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import butterknife.ButterKnife;

import net.tortara.R;

public class EventMedalFragment$$ViewBinder<T extends EventMedalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.medalGrid = finder.castView(finder.findRequiredView(source, R.id.event_medal_gv, "field 'mGridEventView'"), R.id.event_medal_gv, "field 'mGridEventView'");
    target.emptyView = finder.castView(finder.findRequiredView(source, R.id.event_medal_empty, "field 'emptyView'"), R.id.event_medal_empty, "field 'emptyView'");
  }

  @Override
  public void unbind(T target) {
    target.medalGrid = null;
    target.emptyView = null;
  }
}
