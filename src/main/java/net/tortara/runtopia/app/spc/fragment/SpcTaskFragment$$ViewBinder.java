/*
 * Connects SpcTaskFragment's two view fields to the inflated layout. bind looks up each view by
 * id, fails with the quoted field name if a required view is absent, and casts it to the field's
 * type. unbind clears both fields.
 */
package net.tortara.runtopia.app.spc.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;

import net.tortara.R;

public class SpcTaskFragment$$ViewBinder<T extends SpcTaskFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'rlContainer'");
    target.listView = (ExpandableListView) finder.castView(view, R.id.container, "field 'rlContainer'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refresh, "field 'refresh'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields stops the fragment from holding views after unbind.
    target.listView = null;
    target.refreshLayout = null;
  }
}
