/*
 * Fills a data row's four fields: two plain views, the group title and the item layout. bind looks
 * up each id and stores the view it finds, and unbind clears all four.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class BfsResultAdapter$ViewHolderNormal$$ViewBinder<T extends BfsResultAdapter.ViewHolderNormal> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_space, "field 'vSpace'");
    // vSpace and vline are declared as View, so the found view is stored without a cast.
    target.vSpace = view;
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.tv_group_name, "field 'tvGroupName'");
    view = finder.findRequiredView(source, R.id.v_line, "field 'vline'");
    target.vline = view;
    view = finder.findRequiredView(source, R.id.layout_data_item, "field 'itemLayout'");
    target.itemLayout = finder.castView(view, R.id.layout_data_item, "field 'itemLayout'");
  }

  @Override
  public void unbind(T target) {
    target.vSpace = null;
    target.tvGroupName = null;
    target.vline = null;
    target.itemLayout = null;
  }
}
