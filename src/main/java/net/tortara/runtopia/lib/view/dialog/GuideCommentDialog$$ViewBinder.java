/*
 * Binds a GuideCommentDialog to its layout. The title image is stored in the dialog's ivTitle
 * field. The market, feedback and dismiss views each get a debounced listener that forwards to the
 * dialog's onClick, which branches on the clicked view's id. unbind clears only ivTitle, because
 * the three buttons are never kept in fields.
 */
package net.tortara.runtopia.lib.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class GuideCommentDialog$$ViewBinder<T extends GuideCommentDialog> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the bind when the layout lacks an id, so every id used here must
        // exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.iv_title, "field 'ivTitle'");
        target.ivTitle = finder.castView(view, R.id.iv_title, "field 'ivTitle'");

        view = finder.findRequiredView(source, R.id.tv_market, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_vomit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_dismiss, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivTitle = null;
    }
}
