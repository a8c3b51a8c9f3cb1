/*
 * Binds the download dialog: bind stores the pb_download view in progressBar and sends clicks on
 * tv_dismiss to the dialog's onClick. unbind sets progressBar back to null so the dialog drops its
 * reference to the view. findRequiredView fails if either id is missing from the inflated layout.
 */
package net.tortara.runtopia.lib.widget.dialog;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SVDownloadDialog$$ViewBinder<T extends SVDownloadDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pb_download, "field 'pbDownload'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.pb_download, "field 'pbDownload'");
        view = finder.findRequiredView(source, R.id.tv_dismiss, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.progressBar = null;
    }
}
