/*
 * Wires the day-selection screen's toolbar and its seven day rows into the fields of
 * WatchDaySelectActivity through ButterKnife, and clears those fields again on unbind. bind has to
 * run after the activity's content view is set, because each lookup searches the source for a view
 * id from the inflated layout. Each day has two views: a FrameLayout row that receives clicks and
 * an ImageView marker whose visibility records whether that day is chosen.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;

/**
 * The type bound T lets this binder fill a subclass of WatchDaySelectActivity too, since it only
 * touches fields declared there.
 */
public class WatchDaySelectActivity$$ViewBinder<T extends WatchDaySelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind( ButterKnife.Finder finder, T target,  Object source) {
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // the layout, and castView fails the same way when the view is not a Toolbar. A renamed or
        // retyped layout element therefore breaks at bind time rather than later.
        target.mCommonToolbar = (Toolbar) finder.castView(finder.findRequiredView(source, R.id.mCommonToolbar, "field 'mCommonToolbar'"), R.id.mCommonToolbar, "field 'mCommonToolbar'");
        // The other fourteen lookups follow the same pattern, from Sunday through Saturday. Their
        // order has no effect, since each assignment stands alone.
        target.daySelectSunIc = (ImageView) finder.castView(finder.findRequiredView(source, R.id.day_select_sun_ic, "field 'daySelectSunIc'"), R.id.day_select_sun_ic, "field 'daySelectSunIc'");
        target.daySelectSunItem = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.day_select_sun_item, "field 'daySelectSunItem'"), R.id.day_select_sun_item, "field 'daySelectSunItem'");
        target.daySelectMonIc = (ImageView) finder.castView(finder.findRequiredView(source, R.id.day_select_mon_ic, "field 'daySelectMonIc'"), R.id.day_select_mon_ic, "field 'daySelectMonIc'");
        target.daySelectMonItem = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.day_select_mon_item, "field 'daySelectMonItem'"), R.id.day_select_mon_item, "field 'daySelectMonItem'");
        target.daySelectTueIc = (ImageView) finder.castView(finder.findRequiredView(source, R.id.day_select_tue_ic, "field 'daySelectTueIc'"), R.id.day_select_tue_ic, "field 'daySelectTueIc'");
        target.daySelectTueItem = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.day_select_tue_item, "field 'daySelectTueItem'"), R.id.day_select_tue_item, "field 'daySelectTueItem'");
        target.daySelectWedIc = (ImageView) finder.castView(finder.findRequiredView(source, R.id.day_select_wed_ic, "field 'daySelectWedIc'"), R.id.day_select_wed_ic, "field 'daySelectWedIc'");
        target.daySelectWedItem = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.day_select_wed_item, "field 'daySelectWedItem'"), R.id.day_select_wed_item, "field 'daySelectWedItem'");
        target.daySelectThuIc = (ImageView) finder.castView(finder.findRequiredView(source, R.id.day_select_thu_ic, "field 'daySelectThuIc'"), R.id.day_select_thu_ic, "field 'daySelectThuIc'");
        target.daySelectThuItem = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.day_select_thu_item, "field 'daySelectThuItem'"), R.id.day_select_thu_item, "field 'daySelectThuItem'");
        target.daySelectFriIc = (ImageView) finder.castView(finder.findRequiredView(source, R.id.day_select_fri_ic, "field 'daySelectFriIc'"), R.id.day_select_fri_ic, "field 'daySelectFriIc'");
        target.daySelectFriItem = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.day_select_fri_item, "field 'daySelectFriItem'"), R.id.day_select_fri_item, "field 'daySelectFriItem'");
        target.daySelectSatIc = (ImageView) finder.castView(finder.findRequiredView(source, R.id.day_select_sat_ic, "field 'daySelectSatIc'"), R.id.day_select_sat_ic, "field 'daySelectSatIc'");
        target.daySelectSatItem = (FrameLayout) finder.castView(finder.findRequiredView(source, R.id.day_select_sat_item, "field 'daySelectSatItem'"), R.id.day_select_sat_item, "field 'daySelectSatItem'");
    }

    @Override
    public void unbind(T target) {
        // Dropping every view reference lets the views be released after the screen is torn down.
        // Any read of these fields after unbind sees null.
        target.mCommonToolbar = null;
        target.daySelectSunIc = null;
        target.daySelectSunItem = null;
        target.daySelectMonIc = null;
        target.daySelectMonItem = null;
        target.daySelectTueIc = null;
        target.daySelectTueItem = null;
        target.daySelectWedIc = null;
        target.daySelectWedItem = null;
        target.daySelectThuIc = null;
        target.daySelectThuItem = null;
        target.daySelectFriIc = null;
        target.daySelectFriItem = null;
        target.daySelectSatIc = null;
        target.daySelectSatItem = null;
    }
}
