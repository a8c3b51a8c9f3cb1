/*
 * Copies the fragment's list view and pull-to-refresh layout out of the inflated layout into its
 * public fields when bind runs, and sets both fields back to null in unbind. bind must run before
 * either field is read; any use after unbind sees null.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;

import net.tortara.R;

public class TotalDataFragment$$ViewBinder<T extends TotalDataFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.container, "field 'rvContainer'");
        target.recyclerView = finder.castView(view, R.id.container, "field 'rvContainer'");
        view = (View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");

    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.refreshLayout = null;
    }

}
