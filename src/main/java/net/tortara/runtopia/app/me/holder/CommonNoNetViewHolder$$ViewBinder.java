/*
 * Binds the no-network container into CommonNoNetViewHolder.noNetLayout and clears it on unbind.
 * The holder's bindLayout relies on that field to reposition the container.
 */
package net.tortara.runtopia.app.me.holder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class CommonNoNetViewHolder$$ViewBinder<T extends CommonNoNetViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override // butterknife.ButterKnife.ViewBinder
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // Binding fails with an error naming the field if the layout has no such LinearLayout.
        t.noNetLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.mNoNetWorkLLayout, "field 'mNoNetWorkLLayout'"), R.id.mNoNetWorkLLayout, "field 'mNoNetWorkLLayout'");
    }

    @Override // butterknife.ButterKnife.ViewBinder
    public void unbind(T t) {
        t.noNetLayout = null;
    }
}
