/*
 * Connects PBDetailActivity's layout to its fields and click handling. bind looks up each view by
 * id in the given source, casts it to the field's type and stores it on the target, and unbind
 * clears those same fields again. The share button and the close icon both get a debouncing
 * listener that forwards to target.onViewClicked, which tells them apart by view id. bind has to
 * run after the layout is set, and unbind before the target is dropped.
 */
package net.tortara.runtopia.app.me;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.CustomFontTextView;

public class PBDetailActivity$$ViewBinder<T extends PBDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable serves every lookup, and each lookup below replaces the previous
        // view in it.
        View view;
        view = finder.findRequiredView(source, R.id.iv_pb_image, "field 'ivPbImage'");
        target.pbImage = finder.castView(view, R.id.iv_pb_image, "field 'ivPbImage'");
        view = finder.findRequiredView(source, R.id.iv_pb_bg, "field 'ivPbBg'");
        target.bgImage = finder.castView(view, R.id.iv_pb_bg, "field 'ivPbBg'");
        view = finder.findRequiredView(source, R.id.tv_pb_best, "field 'tvPbBest'");
        target.bestText = finder.castView(view, R.id.tv_pb_best, "field 'tvPbBest'");
        view = finder.findRequiredView(source, R.id.tv_pb_date, "field 'tvPbDate'");
        target.dateText = finder.castView(view, R.id.tv_pb_date, "field 'tvPbDate'");
        view = finder.findRequiredView(source, R.id.tv_pb_best_des, "field 'tvPbBestDes'");
        target.descText = finder.castView(view, R.id.tv_pb_best_des, "field 'tvPbBestDes'");
        // The share button fills a field and also receives a click listener, so the looked-up view
        // is kept in the variable for the setOnClickListener call that follows.
        view = finder.findRequiredView(source, R.id.tv_best_pb_share, "field 'tvShare' and method 'onViewClicked'");
        target.shareButton = finder.castView(view, R.id.tv_best_pb_share, "field 'tvShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.pb_detail_container, "field 'pbDetailContainer'");
        target.detailContainer = finder.castView(view, R.id.pb_detail_container, "field 'pbDetailContainer'");
        view = finder.findRequiredView(source, R.id.iv_water_mark, "field 'ivWaterMark'");
        target.waterMarkImage = finder.castView(view, R.id.iv_water_mark, "field 'ivWaterMark'");
        // The close icon only needs a click listener, so it is looked up but stored in no field,
        // and unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.iv_close_pb_detail, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.pbImage = null;
        target.bgImage = null;
        target.bestText = null;
        target.dateText = null;
        target.descText = null;
        target.shareButton = null;
        target.detailContainer = null;
        target.waterMarkImage = null;
    }
}
