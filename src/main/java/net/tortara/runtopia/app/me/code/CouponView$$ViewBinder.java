/*
 * Looks up each view of a CouponView by resource id through the given finder, casts it to its
 * field's type and stores it on the target. It also wires click listeners on the clear icon and
 * the use button to the target's onClearClick and onUseClick. unbind nulls the same eight fields,
 * so the target's views are usable only between bind and unbind.
 */
package net.tortara.runtopia.app.me.code;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.textfield.TextInputEditText;

import net.tortara.R;

public class CouponView$$ViewBinder<T extends CouponView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view is looked up once and used both for the field cast and for the listener; the
        // description string names the field in the failure message when the id is absent.
        view = (View) finder.findRequiredView(source, R.id.myCouponClearIv, "field 'myCouponClearIv' and method 'onClearClick'");
        target.clearImage = (ImageView) finder.castView(view, R.id.myCouponClearIv, "field 'myCouponClearIv'");
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
        // double tap reaches onClearClick once.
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
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.myCouponRecyclerView, "field 'myCouponRecyclerView'"), R.id.myCouponRecyclerView, "field 'myCouponRecyclerView'");

        // These three state views are stored as plain View, so they skip castView;
        // findRequiredView still fails if the id is missing.
        target.noContentView = (View) finder.findRequiredView(source, R.id.myCouponNoContentView, "field 'myCouponNoContentView'");
        target.noNetView = (View) finder.findRequiredView(source, R.id.myCouponNoNetView, "field 'myCouponNoNetView'");
        target.loadFailView = (View) finder.findRequiredView(source, R.id.myCouponLoadFailView, "field 'myCouponLoadFailView'");
        target.noContentInfoText = (TextView) finder.castView((View)finder.findRequiredView(source,R.id.mTvViewNoContentInfo,"field 'mTvViewNoContentInfo'"),R.id.mTvViewNoContentInfo,"field 'mTvViewNoContentInfo'");

    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listeners set in bind remain on the
        // views.
        target.clearImage = null;
        target.editText = null;
        target.useButton = null;
        target.recyclerView = null;
        target.noContentView = null;
        target.noNetView = null;
        target.loadFailView = null;
        target.noContentInfoText = null;
    }
}
