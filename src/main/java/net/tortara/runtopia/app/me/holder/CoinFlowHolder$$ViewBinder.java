/*
 * Wires the title, date, value and divider views of a coin flow row into CoinFlowHolder's fields,
 * and clears them on unbind. ButterKnife runs bind from the holder's constructor.
 */
package net.tortara.runtopia.app.me.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class CoinFlowHolder$$ViewBinder<T extends CoinFlowHolder> implements ButterKnife.ViewBinder<T> {
    @Override // butterknife.ButterKnife.ViewBinder
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // A missing id, or a view of another type, stops binding with an error naming the field.
        t.titleText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mCoinFlowTitleTv, "field 'mCoinFlowTitleTv'"), R.id.mCoinFlowTitleTv, "field 'mCoinFlowTitleTv'");
        t.dateText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mCoinFlowDateTv, "field 'mCoinFlowDateTv'"), R.id.mCoinFlowDateTv, "field 'mCoinFlowDateTv'");
        t.valueText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mCoinFlowValueTv, "field 'mCoinFlowValueTv'"), R.id.mCoinFlowValueTv, "field 'mCoinFlowValueTv'");
        t.dividerView = (View) finder.findRequiredView(obj, R.id.mCoinFlowDividerV, "field 'mCoinFlowDividerV'");
    }

    @Override // butterknife.ButterKnife.ViewBinder
    public void unbind(T t) {
        // Clearing the four fields releases the holder's view references.
        t.titleText = null;
        t.dateText = null;
        t.valueText = null;
        t.dividerView = null;
    }
}
