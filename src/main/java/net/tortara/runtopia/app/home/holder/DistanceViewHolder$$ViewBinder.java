/*
 * Binds the distance and description TextViews by id and makes the rl_distance container call
 * onDistanceClick through a debouncing listener, so rapid repeat taps are filtered.
 */
package net.tortara.runtopia.app.home.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class DistanceViewHolder$$ViewBinder<T extends DistanceViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_distance_des, "field 'tvDistanceDes'");
        target.descView = finder.castView(view, R.id.tv_distance_des, "field 'tvDistanceDes'");
        view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
        target.distanceView = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
        // The container is looked up only to attach the click listener; it is not stored on the
        // target.
        view = finder.findRequiredView(source, R.id.rl_distance, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDistanceClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.descView = null;
        target.distanceView = null;
    }
}
