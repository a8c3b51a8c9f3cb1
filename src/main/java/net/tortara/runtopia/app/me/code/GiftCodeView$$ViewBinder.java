/*
 * Binds a GiftCodeView to its views: it casts and stores six fields found by resource id. It also
 * routes clicks on the clear icon and the use button to onClearClick and onUseClick. Most ids are
 * the coupon layout's ids, because GiftCodeView inflates that same layout. unbind nulls the six
 * fields.
 */
package net.tortara.runtopia.app.me.code;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.textfield.TextInputEditText;

import net.tortara.R;

public class GiftCodeView$$ViewBinder<T extends GiftCodeView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The one lookup serves both the field and the listener, and the description string
        // appears in the failure message if the id is absent.
        view = (View) finder.findRequiredView(source, R.id.myCouponClearIv, "field 'myCouponClearIv' and method 'onClearClick'");
        target.clearImage = (ImageView) finder.castView(view, R.id.myCouponClearIv, "field 'myCouponClearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearClick();
            }
        });
        target.editText = (TextInputEditText) finder.castView((View) finder.findRequiredView(source, R.id.myCouponEditTv, "field 'myCouponEditTv'"), R.id.myCouponEditTv, "field 'myCouponEditTv'");
        view = (View) finder.findRequiredView(source, R.id.myCouponUseBtn, "field 'myCouponUseBtn' and method 'onViewClicked'");
        target.useButton = (Button) finder.castView(view, R.id.myCouponUseBtn, "field 'myCouponUseBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUseClick();
            }
        });
        // The history caption and the two tip views are bound only so that GiftCodeView can hide
        // them.
        target.historyTipsText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.myCouponHistoryTipsTv, "field 'myCouponHistoryTipsTv'"), R.id.myCouponHistoryTipsTv, "field 'myCouponHistoryTipsTv'");
        target.leftTipsView = (View) finder.findRequiredView(source, R.id.mTipsLeftV, "field 'mTipsLeftV'");
        target.rightTipsView = (View) finder.findRequiredView(source, R.id.mTipsRightV, "field 'mTipsRightV'");
    }

    @Override
    public void unbind(T target) {
        // Only the references are cleared; the listeners stay attached to the views.
        target.clearImage = null;
        target.editText = null;
        target.useButton = null;
        target.historyTipsText = null;
        target.leftTipsView = null;
        target.rightTipsView = null;
    }
}
