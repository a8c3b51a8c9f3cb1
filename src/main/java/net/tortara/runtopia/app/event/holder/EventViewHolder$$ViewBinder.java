/*
 * Binds an event row's views to the holder's public fields by resource id, and hooks the series
 * label and the whole row to the holder's onViewClicked. bind must run before the holder reads any
 * field, and unbind clears the same seven fields. The string given with each lookup names the
 * field or method, and ButterKnife puts that name in its error message when a required view or
 * cast fails.
 */
package net.tortara.runtopia.app.event.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.textview.SimpleCornerTextView;

public class EventViewHolder$$ViewBinder<T extends EventViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.event_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.event_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_event_time, "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_event_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.event_tv_joined_label, "field 'tvLabel'");
        target.tvLabel = finder.castView(view, R.id.event_tv_joined_label, "field 'tvLabel'");
        view = finder.findRequiredView(source, R.id.iv_event_bg, "field 'ivBackground'");
        target.ivBackground = finder.castView(view, R.id.iv_event_bg, "field 'ivBackground'");
        view = finder.findRequiredView(source, R.id.iv_event_time, "field 'ivTime'");
        target.ivTime = finder.castView(view, R.id.iv_event_time, "field 'ivTime'");
        // Both clickable views share one handler, so onViewClicked tells them apart by view id.
        // The debouncing listener drops a repeat click that comes before the previous one has
        // finished being handled.
        view = finder.findRequiredView(source, R.id.tv_series_label, "field 'tvSeriesLabel' and method 'onViewClicked'");
        target.tvSeriesLabel = finder.castView(view, R.id.tv_series_label, "field 'tvSeriesLabel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_event_item, "field 'llEventItem' and method 'onViewClicked'");
        target.llEventItem = finder.castView(view, R.id.ll_event_item, "field 'llEventItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field lets the holder drop its view references; bind has to run
        // again before any field is used.
        target.tvName = null;
        target.tvTime = null;
        target.tvLabel = null;
        target.ivBackground = null;
        target.ivTime = null;
        target.tvSeriesLabel = null;
        target.llEventItem = null;
    }
}
