/*
 * Looks up the ID entry field, connect button and toolbar in the given source and stores them in
 * the activity's public fields. Clicks on the connect button are routed to the activity's onClick.
 * unbind clears the same three fields so the activity stops holding the views.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class GenieIDBindActivity$$ViewBinder<T extends GenieIDBindActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is missing from the bound
        // layout, so these three ids must stay in the activity's layout.
        view = finder.findRequiredView(source, R.id.genie_id_bind_enter, "field 'mBindEnter'");
        target.mBindEnter = finder.castView(view, R.id.genie_id_bind_enter, "field 'mBindEnter'");
        view = finder.findRequiredView(source, R.id.genie_id_bind_connect, "field 'mBindConnect' and method 'onClick'");
        target.mBindConnect = finder.castView(view, R.id.genie_id_bind_connect, "field 'mBindConnect'");
        // The debouncing listener drops a rapid repeat tap, so one tap starts only one permission
        // chain.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mCommonToolbar'");
        target.mCommonToolbar = finder.castView(view, R.id.toolbar, "field 'mCommonToolbar'");
    }

    @Override
    public void unbind(T target) {
        target.mBindEnter = null;
        target.mBindConnect = null;
        target.mCommonToolbar = null;
    }
}
