/*
 * Binds the tab strip, pager and shoe-notice stub in HomeFragment's inflated layout to its public
 * fields by resource id, and unbind sets them back to null. HomeFragment depends on that null:
 * setupViews returns early when tabLayout is null.
 */
package net.tortara.runtopia.app.home;

import android.view.View;

import net.tortara.R;

public class HomeFragment$$ViewBinder <T extends HomeFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tl_events_tab, "field 'tlTab'");
        // castView hands the found view back as the field's type, so no explicit cast is needed.
        target.tabLayout = finder.castView(view, R.id.tl_events_tab, "field 'tlTab'");
        view = finder.findRequiredView(source, R.id.vp_events_content, "field 'vpContent'");
        target.viewPager = finder.castView(view, R.id.vp_events_content, "field 'vpContent'");
        view = finder.findRequiredView(source, R.id.view_runshoe_data_unupload, "field 'mRunshoeUnupload'");
        target.runShoeStub = finder.castView(view, R.id.view_runshoe_data_unupload, "field 'mRunshoeUnupload'");
    }

    @Override
    public void unbind(T target) {
        target.tabLayout = null;
        target.viewPager = null;
        target.runShoeStub = null;
    }
}
