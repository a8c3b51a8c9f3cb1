/*
 * Binds the segment tab layout and the frame that holds the tab pages to DistanceViewHolderNew by
 * id, and sets both to null on unbind.
 */
package net.tortara.runtopia.app.home.holder;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.tablayout.CustomSegmentTabLayout;

public class DistanceViewHolderNew$$ViewBinder<T extends DistanceViewHolderNew> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.home_distance_data_tab, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.home_distance_data_tab, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.home_distance_data_root, "field 'root'");
        // This frame's id is also handed to the tab layout as the page container, so it must be
        // bound before setupTabs runs.
        target.rootLayout = finder.castView(view, R.id.home_distance_data_root, "field 'root'");
    }

    @Override
    public void unbind(T target) {
        target.tabLayout = null;
        target.rootLayout = null;
    }
}
