/*
 * Binds SpcStoreFragment's two view fields from a root view. bind looks up each required id, casts
 * the view to the field's type and assigns it, and unbind sets both fields back to null.
 */
package net.tortara.runtopia.app.spc.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;

import net.tortara.R;

public class SpcStoreFragment$$ViewBinder<T extends SpcStoreFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.rv_goods_list, "field 'rvGoodsList'");
        target.goodsRecyclerView = (RecyclerView) finder.castView(view, R.id.rv_goods_list, "field 'rvGoodsList'");
        view = (View) finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refresh, "field 'refresh'");
    }

    /**
     * Nulling the fields drops the fragment's references to the bound views.
     */
    @Override
    public void unbind(T target) {
        target.goodsRecyclerView = null;
        target.refreshLayout = null;
    }
}
