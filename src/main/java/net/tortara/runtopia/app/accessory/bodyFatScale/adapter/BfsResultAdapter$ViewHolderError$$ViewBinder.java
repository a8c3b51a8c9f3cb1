/*
 * Connects an error row's refresh button. bind finds R.id.rtv_refresh, casts it to the field's
 * type and stores it in rtvRefresh, and unbind clears it. If the id is absent, findRequiredView
 * stops binding with an error naming the field.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class BfsResultAdapter$ViewHolderError$$ViewBinder<T extends BfsResultAdapter.ViewHolderError> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rtv_refresh, "field 'rtvRefresh'");
    target.rtvRefresh = finder.castView(view, R.id.rtv_refresh, "field 'rtvRefresh'");
  }

  @Override
  public void unbind(T target) {
    target.rtvRefresh = null;
  }
}
