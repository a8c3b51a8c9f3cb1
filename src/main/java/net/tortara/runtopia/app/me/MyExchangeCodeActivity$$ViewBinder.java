/*
 * Connects MyExchangeCodeActivity to its layout. bind looks up five required views by id and casts
 * them into the activity's fields. It also gives the back button a debounced click listener that
 * calls onClose. unbind clears the same five fields so the activity no longer holds the views.
 */
package net.tortara.runtopia.app.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class MyExchangeCodeActivity$$ViewBinder<T extends MyExchangeCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mExchangeTabLayout = finder.castView(finder.findRequiredView(source, R.id.mExchangeTabLayout, "field 'mExchangeTabLayout'"), R.id.mExchangeTabLayout, "field 'mExchangeTabLayout'");
        target.mExchangeTopRLayout = finder.castView(finder.findRequiredView(source, R.id.mExchangeTopRLayout, "field 'mExchangeTopRLayout'"), R.id.mExchangeTopRLayout, "field 'mExchangeTopRLayout'");
        target.mContainerViewPager = finder.castView(finder.findRequiredView(source, R.id.mContainerViewPager, "field 'mContainerViewPager'"), R.id.mContainerViewPager, "field 'mContainerViewPager'");
        View view;
        // The description names both the field and the onClose method, so if the view is missing
        // the error message reports both uses of it.
        view = finder.findRequiredView(source, R.id.mBackIBtn, "field 'mBackIBtn' and method 'onClose'");
        target.mBackIBtn = finder.castView(view, R.id.mBackIBtn, "field 'mBackIBtn'");
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps
        // on back reach onClose once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClose();
            }
        });
        target.mRightIBtn = finder.castView(finder.findRequiredView(source, R.id.mRightIBtn, "field 'mRightIBtn'"), R.id.mRightIBtn, "field 'mRightIBtn'");
    }

    @Override public void unbind(T target) {
        target.mExchangeTabLayout = null;
        target.mExchangeTopRLayout = null;
        target.mContainerViewPager = null;
        target.mBackIBtn = null;
        target.mRightIBtn = null;
    }
}
