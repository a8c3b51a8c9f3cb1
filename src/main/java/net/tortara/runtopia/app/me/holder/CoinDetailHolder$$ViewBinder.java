/*
 * Looks up the seven views of a coin detail row and stores them in CoinDetailHolder's public
 * fields, and later clears those fields. ButterKnife picks this class by its $$ViewBinder suffix
 * when the holder calls ButterKnife.bind, so bind runs once per holder from its constructor.
 * unbind is the reverse step and leaves every field null.
 */
package net.tortara.runtopia.app.me.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class CoinDetailHolder$$ViewBinder<T extends CoinDetailHolder> implements ButterKnife.ViewBinder<T> {
    @Override // butterknife.ButterKnife.ViewBinder
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // findRequiredView stops binding with an error quoting the field text if the layout lacks
        // this id. castView then checks that the view really has the field's type, so a layout
        // change that swaps a widget class fails here rather than later.
        t.bgImageView = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.mCoinDetailBgIv, "field 'mCoinDetailBgIv'"), R.id.mCoinDetailBgIv, "field 'mCoinDetailBgIv'");
        t.balanceText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mCoinDetailBalanceTv, "field 'mCoinDetailBalanceTv'"), R.id.mCoinDetailBalanceTv, "field 'mCoinDetailBalanceTv'");
        t.balanceTipsText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mCoinDetailBalanceTipsTv, "field 'mCoinDetailBalanceTipsTv'"), R.id.mCoinDetailBalanceTipsTv, "field 'mCoinDetailBalanceTipsTv'");
        t.waitText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mCoinDetailWaitTv, "field 'mCoinDetailWaitTv'"), R.id.mCoinDetailWaitTv, "field 'mCoinDetailWaitTv'");
        t.logTipsText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.mCoinLogTipsTv, "field 'mCoinLogTipsTv'"), R.id.mCoinLogTipsTv, "field 'mCoinLogTipsTv'");
        // The divider is stored as a plain View, so it needs no castView step.
        t.dividerView = (View) finder.findRequiredView(obj, R.id.mCoinLogTipsDividerV, "field 'mCoinLogTipsDividerV'");
        t.rLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(obj, R.id.mCoinDetailRLayout, "field 'mCoinDetailRLayout'"), R.id.mCoinDetailRLayout, "field 'mCoinDetailRLayout'");
    }

    @Override // butterknife.ButterKnife.ViewBinder
    public void unbind(T t) {
        // Setting the fields to null drops the holder's references to the row's views.
        t.bgImageView = null;
        t.balanceText = null;
        t.balanceTipsText = null;
        t.waitText = null;
        t.logTipsText = null;
        t.dividerView = null;
        t.rLayout = null;
    }
}
