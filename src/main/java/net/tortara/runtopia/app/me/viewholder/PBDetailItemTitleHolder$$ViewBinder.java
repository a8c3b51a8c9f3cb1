/*
 * Attaches PBDetailItemTitleHolder's nameText and descText by looking each id up as a required
 * view and casting it to the field's type. unbind nulls both so the holder drops its view
 * references. No click handling is wired.
 */
package net.tortara.runtopia.app.me.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class PBDetailItemTitleHolder$$ViewBinder<T extends PBDetailItemTitleHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_pb_best_history_name, "field 'tvPbBestHistoryName'");
        target.nameText = finder.castView(view, R.id.tv_pb_best_history_name, "field 'tvPbBestHistoryName'");
        view = finder.findRequiredView(source, R.id.tv_pb_best_history_des, "field 'tvPbBestHistoryDes'");
        target.descText = finder.castView(view, R.id.tv_pb_best_history_des, "field 'tvPbBestHistoryDes'");
    }

    @Override
    public void unbind(T target) {
        target.nameText = null;
        target.descText = null;
    }
}
