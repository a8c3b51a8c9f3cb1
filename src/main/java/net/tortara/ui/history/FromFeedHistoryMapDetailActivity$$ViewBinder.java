/*
 * Binds the activity's mapLayout field. bind looks up the required map_layout view in the source
 * and casts it into the target, and unbind sets the field back to null.
 */
package net.tortara.ui.history;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class FromFeedHistoryMapDetailActivity$$ViewBinder<T extends FromFeedHistoryMapDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.map_layout, "field 'mapLayout'");
    target.mapLayout = finder.castView(view, R.id.map_layout, "field 'mapLayout'");
  }

  @Override public void unbind(T target) {
    target.mapLayout = null;
  }
}
