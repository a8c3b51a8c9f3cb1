/*
 * Binds the view with id recyclerview into NoTrainplanPresenter2.recyclerView, and unbind nulls it
 * again. No click listeners are set here.
 */
package net.tortara.runtopia.app.home.trainplan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.tortara.R;

public class NoTrainplanPresenter2$$ViewBinder<T extends NoTrainplanPresenter2 > implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Uses findRequiredView, so a missing id raises an error instead of leaving the field
        // null.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'"), R.id.recyclerview, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
    }
}
