/*
 * Wires the no-data holder's description and start TextViews from the item view by id, failing if
 * either id is missing, and clears both references again on unbind.
 */
package net.tortara.runtopia.app.home.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class DistanceNoDataHolder$$ViewBinder<T extends DistanceNoDataHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_no_data_desc, "field 'mDescView'");
        target.descView = finder.castView(view, R.id.view_no_data_desc, "field 'mDescView'");
        view = finder.findRequiredView(source, R.id.view_no_data_start, "field 'mStartView'");
        target.startView = finder.castView(view, R.id.view_no_data_start, "field 'mStartView'");
    }

    @Override
    public void unbind(T target) {
        target.descView = null;
        target.startView = null;
    }
}
