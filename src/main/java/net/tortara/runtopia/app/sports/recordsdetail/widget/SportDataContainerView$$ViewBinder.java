/*
 * Copies the views of a SportDataContainerView's inflated layout into its public fields by
 * resource id, and clears those fields again. Each lookup is required, so a layout missing any of
 * these ids fails binding instead of leaving a null field. The quoted field names appear only in
 * the failure messages.
 */
package net.tortara.runtopia.app.sports.recordsdetail.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class SportDataContainerView$$ViewBinder<T extends SportDataContainerView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // castView checks the found view against the field's type, TypeItemView2 here, so an id that
    // points at another kind of view fails with a message naming the field.
    target.item1 = finder.castView((View)finder.findRequiredView(source, R.id.data_container_item1, "field 'mItem1'"), R.id.data_container_item1, "field 'mItem1'");
    target.item2 = finder.castView((View)finder.findRequiredView(source, R.id.data_container_item2, "field 'mItem2'"), R.id.data_container_item2, "field 'mItem2'");
    target.item3 = finder.castView((View)finder.findRequiredView(source, R.id.data_container_item3, "field 'mItem3'"), R.id.data_container_item3, "field 'mItem3'");
    target.item4 = finder.castView((View)finder.findRequiredView(source, R.id.data_container_item4, "field 'mItem4'"), R.id.data_container_item4, "field 'mItem4'");
    target.item5 = finder.castView((View)finder.findRequiredView(source, R.id.data_container_item5, "field 'mItem5'"), R.id.data_container_item5, "field 'mItem5'");
    target.item6 = finder.castView((View)finder.findRequiredView(source, R.id.data_container_item6, "field 'mItem6'"), R.id.data_container_item6, "field 'mItem6'");
    target.item7 = finder.castView((View)finder.findRequiredView(source, R.id.data_container_item7, "field 'mItem7'"), R.id.data_container_item7, "field 'mItem7'");
    target.item8 = finder.castView((View)finder.findRequiredView(source, R.id.data_container_item8, "field 'mItem8'"), R.id.data_container_item8, "field 'mItem8'");
    target.item9 = finder.castView((View)finder.findRequiredView(source, R.id.data_container_item9, "field 'mItem9'"), R.id.data_container_item9, "field 'mItem9'");
    // The explicit TextView type argument fixes the cast target for the title.
    target.titleView = finder.<TextView>castView((View)finder.findRequiredView(source, R.id.data_container_title, "field 'mTitle'"), R.id.data_container_title, "field 'mTitle'");
    // Separators and row containers are plain View fields, so no cast is needed.
    target.horizontalLine1 = finder.findRequiredView(source, R.id.data_container_horizotal_line1, "field 'mHorizotalLine1'");
    target.horizontalLine2 = finder.findRequiredView(source, R.id.data_container_horizotal_line2, "field 'mHorizotalLine2'");
    target.verticalLine1 = finder.findRequiredView(source, R.id.data_container_vertical_line1, "field 'mVerticalLine1'");
    target.verticalLine2 = finder.findRequiredView(source, R.id.data_container_vertical_line2, "field 'mVerticalLine2'");
    target.verticalLine3 = finder.findRequiredView(source, R.id.data_container_vertical_line3, "field 'mVerticalLine3'");
    target.verticalLine4 = finder.findRequiredView(source, R.id.data_container_vertical_line4, "field 'mVerticalLine4'");
    target.verticalLine5 = finder.findRequiredView(source, R.id.data_container_vertical_line5, "field 'mVerticalLine5'");
    target.verticalLine6 = finder.findRequiredView(source, R.id.data_container_vertical_line6, "field 'mVerticalLine6'");
    target.lineLayout1 = finder.findRequiredView(source, R.id.data_container_line_layout1, "field 'mLineLayout1'");
    target.lineLayout2 = finder.findRequiredView(source, R.id.data_container_line_layout2, "field 'mLineLayout2'");
    target.lineLayout3 = finder.findRequiredView(source, R.id.data_container_line_layout3, "field 'mLineLayout3'");
  }

  @Override
  public void unbind(T target) {
    target.item1 = null;
    target.item2 = null;
    target.item3 = null;
    target.item4 = null;
    target.item5 = null;
    target.item6 = null;
    target.item7 = null;
    target.item8 = null;
    target.item9 = null;
    target.titleView = null;
    target.horizontalLine1 = null;
    target.horizontalLine2 = null;
    target.verticalLine1 = null;
    target.verticalLine2 = null;
    target.verticalLine3 = null;
    target.verticalLine4 = null;
    target.verticalLine5 = null;
    target.verticalLine6 = null;
    target.lineLayout1 = null;
    target.lineLayout2 = null;
    target.lineLayout3 = null;
  }
}
