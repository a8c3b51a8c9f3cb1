/*
 * Wires the test start fragment's back, play and next views to its onClick. Each goes through a
 * debouncing click listener, so a rapid double tap fires once. A missing id in the layout makes
 * findRequiredView throw. No view fields are assigned, so unbind has nothing to clear.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class GenieGuideTestStartFragment$$ViewBinder<T extends GenieGuideTestStartFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used only in the exception message when the view for this
        // handler is missing.
        view = (View) finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    View clickedView
                ) {
                    target.onClick(clickedView);
                }
            });
        view = (View) finder.findRequiredView(source, R.id.iv_play, "method 'onClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    View clickedView
                ) {
                    target.onClick(clickedView);
                }
            });
        view = (View) finder.findRequiredView(source, R.id.tv_next, "method 'onClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(
                    View clickedView
                ) {
                    target.onClick(clickedView);
                }
            });
    }

    /**
     * Empty because bind assigns no fields; the listeners stay on the views.
     */
    @Override
    public void unbind(T target) {
    }
}
