/*
 * Binds SportsTargetActivity's views. bind looks up the list by id into lvTarget and attaches a
 * debounced click listener to the back button that calls target.onClick. unbind clears lvTarget
 * but leaves the listener on the view.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SportsTargetActivity$$ViewBinder<T extends net.tortara.runtopia.app.accessory.smartWatch.activity.voice.SportsTargetActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_target, "field 'lvTarget'");
        target.lvTarget = (ListView) finder.castView(view, R.id.lv_target, "field 'lvTarget'");
        // Both ids go through findRequiredView, so the layout must contain lv_target and iv_back,
        // or binding fails.
        view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.lvTarget = null;
    }
}
