/*
 * Binds the toolbar, the hour and minute wheels and the repeat item into the clock-setting
 * activity's fields when bind runs. Each view is required and is cast to the field's type. unbind
 * clears all four fields so the activity stops holding the views.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelView;

public class WatchClockSetActivity$$ViewBinder<T extends WatchClockSetActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each field is looked up and cast by the same id, and the description string names the
        // field when a view is missing or has the wrong type.
        view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
        target.mCommonToolbar = (Toolbar) finder.castView(view, R.id.common_toolbar, "field 'mCommonToolbar'");
        view = finder.findRequiredView(source, R.id.clock_set_hour, "field 'clockSetHour'");
        target.clockSetHour = (WheelView) finder.castView(view, R.id.clock_set_hour, "field 'clockSetHour'");
        view = finder.findRequiredView(source, R.id.clock_set_min, "field 'clockSetMin'");
        target.clockSetMin = (WheelView) finder.castView(view, R.id.clock_set_min, "field 'clockSetMin'");
        view = finder.findRequiredView(source, R.id.clock_set_repeat, "field 'clockSetRepeat'");
        target.clockSetRepeat = (WatchItemView) finder.castView(view, R.id.clock_set_repeat, "field 'clockSetRepeat'");
    }

    @Override
    public void unbind(T target) {
        // The order matches bind, so every field set there is released here.
        target.mCommonToolbar = null;
        target.clockSetHour = null;
        target.clockSetMin = null;
        target.clockSetRepeat = null;
    }
}
