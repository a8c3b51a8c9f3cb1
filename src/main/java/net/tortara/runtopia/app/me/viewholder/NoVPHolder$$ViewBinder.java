/*
 * Wires the empty-state row's tap target to its holder. bind looks up tv_pb_no_vp in the source
 * and sends debounced clicks to onNoVpClicked. unbind has nothing to clear because no view is
 * stored on the target.
 */
package net.tortara.runtopia.app.me.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class NoVPHolder$$ViewBinder<T extends NoVPHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_pb_no_vp, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNoVpClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
