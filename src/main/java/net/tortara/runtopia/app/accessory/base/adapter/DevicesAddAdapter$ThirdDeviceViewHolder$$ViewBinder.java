/*
 * Binds the placeholder holder's single title field by resource id and clears it again on unbind.
 */
package net.tortara.runtopia.app.accessory.base.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class DevicesAddAdapter$ThirdDeviceViewHolder$$ViewBinder<T extends DevicesAddAdapter.ThirdDeviceViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails if tv_title is absent from source, and the quoted field name appears in
   * its message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.<TextView>castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
  }
}
