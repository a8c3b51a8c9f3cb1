/*
 * Fills each view field of a DeviceViewHolder from its item view by resource id through
 * ButterKnife.Finder, and clears every field again on unbind.
 */
package net.tortara.runtopia.app.accessory.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class DevicesAddAdapter$DeviceViewHolder$$ViewBinder<T extends DevicesAddAdapter.DeviceViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView fails when an id is missing from source, and castView checks the found view's
   * type; the quoted field name goes into their error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ctl_container, "field 'ctlContainer'");
    target.ctlContainer = finder.<ConstraintLayout>castView(view, R.id.ctl_container, "field 'ctlContainer'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.<TextView>castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.<ImageView>castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.<TextView>castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.v_dot, "field 'vDot'");
    // vDot is declared as a plain View, so it is assigned without a cast.
    target.vDot = view;
  }

  /**
   * Setting the fields to null drops the holder's references to its views.
   */
  @Override public void unbind(T target) {
    target.ctlContainer = null;
    target.tvTitle = null;
    target.ivIcon = null;
    target.tvName = null;
    target.vDot = null;
  }
}
