/*
 * Binds and unbinds the fragment's mapViewHolder field: bind looks up the required view with id
 * mapview_hodler in the source, casts it and stores it, and unbind sets the field back to null.
 */
package net.tortara.ui.history;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class SportMapFragment$$ViewBinder<T extends SportMapFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mapview_hodler, "field 'mapviewHodler'");
        target.mapViewHolder = finder.castView(view, R.id.mapview_hodler, "field 'mapviewHodler'");
    }

    @Override public void unbind(T target) {
        target.mapViewHolder = null;
    }
}
