/*
 * Binds the description text view of a compare row. bind looks up R.id.tv_des in the row's view,
 * casts it to the field's type and stores it in tvDes, and unbind clears that reference again.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class BfsResultAdapter$ViewHolderCompare$$ViewBinder<T extends BfsResultAdapter.ViewHolderCompare> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.tv_des, "field 'tvDes'");
  }

  @Override
  public void unbind(T target) {
    target.tvDes = null;
  }
}
