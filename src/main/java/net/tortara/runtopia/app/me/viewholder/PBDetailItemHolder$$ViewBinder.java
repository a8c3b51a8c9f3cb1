/*
 * Attaches PBDetailItemHolder's six view fields and its row click. Each id is looked up with
 * findRequiredView, cast to the field's declared type where needed, and stored on the target, and
 * unbind later nulls those same six fields.
 */
package net.tortara.runtopia.app.me.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PBDetailItemHolder$$ViewBinder<T extends PBDetailItemHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is absent from the row
        // layout, so every id looked up here must exist in it.
        view = finder.findRequiredView(source, R.id.v_divider_1, "field 'vDivider1'");
        target.divider1 = view;
        view = finder.findRequiredView(source, R.id.v_divider_2, "field 'vDivider2'");
        target.divider2 = view;
        view = finder.findRequiredView(source, R.id.tv_pb_history_time, "field 'tvPbHistoryTime'");
        target.timeText = finder.castView(view, R.id.tv_pb_history_time, "field 'tvPbHistoryTime'");
        view = finder.findRequiredView(source, R.id.tv_pb_history_record, "field 'tvPbHistoryRecord'");
        target.recordText = finder.castView(view, R.id.tv_pb_history_record, "field 'tvPbHistoryRecord'");
        view = finder.findRequiredView(source, R.id.pb_progress, "field 'pbProgress'");
        target.progressBar = finder.castView(view, R.id.pb_progress, "field 'pbProgress'");
        view = finder.findRequiredView(source, R.id.tv_pb_best, "field 'tvPbBest'");
        target.bestText = finder.castView(view, R.id.tv_pb_best, "field 'tvPbBest'");
        // The row container gets only a debounced listener and no field, so unbind has nothing of
        // its own to clear for it.
        view = finder.findRequiredView(source, R.id.cl_pb_item, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the holder's references to the views; the click listener set in
        // bind stays on the row view.
        target.divider1 = null;
        target.divider2 = null;
        target.timeText = null;
        target.recordText = null;
        target.progressBar = null ;
        target.bestText = null;
    }
}
