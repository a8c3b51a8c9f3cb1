/*
 * Connects an EventDesViewHolder to its row. bind finds the banner, title and description views in
 * source by id and casts them into the holder's fields. Taps on the description are routed to
 * clickTvDes through a debouncing listener, and unbind nulls the three fields. Each quoted string
 * names the field or method in the error ButterKnife raises when a required id is missing.
 */
package net.tortara.runtopia.app.event.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class EventDesViewHolder$$ViewBinder<T extends EventDesViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.race_banner, "field 'ivBanner'");
        target.ivBanner = finder.castView(view, R.id.race_banner, "field 'ivBanner'");
        view = (View) finder.findRequiredView(source, R.id.tv_event_race_des_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_event_race_des_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_event_race_des_des, "field 'tvDes' and method 'clickTvDes'");
        target.tvDes = finder.castView(view, R.id.tv_event_race_des_des, "field 'tvDes'");
        // The debouncing listener ignores a tap that comes right after another, so a quick double
        // tap toggles the text only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTvDes();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivBanner = null;
        target.tvTitle = null;
        target.tvDes = null;
    }
}
