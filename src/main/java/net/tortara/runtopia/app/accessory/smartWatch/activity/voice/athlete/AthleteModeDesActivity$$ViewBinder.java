/*
 * Binds AthleteModeDesActivity's toolbar and its eleven text views: five item titles, five item
 * contents and one extra description. Each lookup uses findRequiredView, so a missing id aborts
 * binding with the quoted field name in the error. castView converts each found view to the
 * field's declared type. unbind clears all twelve fields.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;

public class AthleteModeDesActivity$$ViewBinder<T extends AthleteModeDesActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The toolbar is looked up by a numeric id literal rather than through R.id, while the other
    // lookups use named ids.
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.mCommonToolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    // Title and content views are bound in pairs, item 1 through item 5, matching the pairs that
    // initItem fills.
    view = finder.findRequiredView(source, R.id.tv_item1, "field 'tvItem1'");
    target.tvItem1 = finder.castView(view, R.id.tv_item1, "field 'tvItem1'");
    view = finder.findRequiredView(source, R.id.tv_item1_des, "field 'tvItem1Des'");
    target.tvItem1Des = finder.castView(view, R.id.tv_item1_des, "field 'tvItem1Des'");
    view = finder.findRequiredView(source, R.id.tv_item2, "field 'tvItem2'");
    target.tvItem2 = finder.castView(view, R.id.tv_item2, "field 'tvItem2'");
    view = finder.findRequiredView(source, R.id.tv_item2_des, "field 'tvItem2Des'");
    target.tvItem2Des = finder.castView(view, R.id.tv_item2_des, "field 'tvItem2Des'");
    view = finder.findRequiredView(source, R.id.tv_item3, "field 'tvItem3'");
    target.tvItem3 = finder.castView(view, R.id.tv_item3, "field 'tvItem3'");
    view = finder.findRequiredView(source, R.id.tv_item3_des, "field 'tvItem3Des'");
    target.tvItem3Des = finder.castView(view, R.id.tv_item3_des, "field 'tvItem3Des'");
    view = finder.findRequiredView(source, R.id.tv_item4, "field 'tvItem4'");
    target.tvItem4 = finder.castView(view, R.id.tv_item4, "field 'tvItem4'");
    view = finder.findRequiredView(source, R.id.tv_item4_des, "field 'tvItem4Des'");
    target.tvItem4Des = finder.castView(view, R.id.tv_item4_des, "field 'tvItem4Des'");
    view = finder.findRequiredView(source, R.id.tv_item5, "field 'tvItem5'");
    target.tvItem5 = finder.castView(view, R.id.tv_item5, "field 'tvItem5'");
    view = finder.findRequiredView(source, R.id.tv_item5_des, "field 'tvItem5Des'");
    target.tvItem5Des = finder.castView(view, R.id.tv_item5_des, "field 'tvItem5Des'");
    // tvDes is bound like the others even though the activity may hide it, so it must also exist
    // in the layout.
    view = finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.tv_des, "field 'tvDes'");
  }

  @Override
  public void unbind(T target) {
    // Every bound field is cleared, so no view reference outlives the binding.
    target.mCommonToolbar = null;
    target.tvItem1 = null;
    target.tvItem1Des = null;
    target.tvItem2 = null;
    target.tvItem2Des = null;
    target.tvItem3 = null;
    target.tvItem3Des = null;
    target.tvItem4 = null;
    target.tvItem4Des = null;
    target.tvItem5 = null;
    target.tvItem5Des = null;
    target.tvDes = null;
  }
}
