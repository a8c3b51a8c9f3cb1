/*
 * Fills the four view fields of a body-composition row from its layout. bind looks each id up in
 * turn, casts it to the field's type and stores it, and unbind sets every field back to null so
 * the row's views are no longer held.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class BfsResultAdapter$ViewHolderComposition$$ViewBinder<T extends BfsResultAdapter.ViewHolderComposition> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_contaier, "field 'layoutContainer'");
    target.layoutContainer = finder.castView(view, R.id.layout_contaier, "field 'layoutContainer'");
    view = finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.tv_des, "field 'tvDes'");
    // The view with id tv_name is stored in tvBodyType; the id and the field name differ.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvBodyType'");
    target.tvBodyType = finder.castView(view, R.id.tv_name, "field 'tvBodyType'");
    view = finder.findRequiredView(source, R.id.iv_type, "field 'ivBodyType'");
    target.ivBodyType = finder.castView(view, R.id.iv_type, "field 'ivBodyType'");
  }

  @Override
  public void unbind(T target) {
    target.layoutContainer = null;
    target.tvDes = null;
    target.tvBodyType = null;
    target.ivBodyType = null;
  }
}
