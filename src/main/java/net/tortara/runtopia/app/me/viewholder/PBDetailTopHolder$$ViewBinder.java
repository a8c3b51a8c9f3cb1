/*
 * Attaches PBDetailTopHolder's seven view fields by required lookup and cast. It gives the share
 * button a debounced listener that calls onShareClicked, and unbind nulls all seven fields.
 */
package net.tortara.runtopia.app.me.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PBDetailTopHolder$$ViewBinder<T extends PBDetailTopHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_pb_image, "field 'ivPbImage'");
        target.pbImage = finder.castView(view, R.id.iv_pb_image, "field 'ivPbImage'");
        view = finder.findRequiredView(source, R.id.tv_pb_best, "field 'tvPbBest'");
        target.bestText = finder.castView(view, R.id.tv_pb_best, "field 'tvPbBest'");
        view = finder.findRequiredView(source, R.id.tv_pb_date, "field 'tvPbDate'");
        target.dateText = finder.castView(view, R.id.tv_pb_date, "field 'tvPbDate'");
        view = finder.findRequiredView(source, R.id.tv_pb_best_des, "field 'tvPbBestDes'");
        target.descText = finder.castView(view, R.id.tv_pb_best_des, "field 'tvPbBestDes'");
        // The share view is both stored as a field and given the click listener, so one lookup
        // serves both and its description names the field and the method.
        view = finder.findRequiredView(source, R.id.tv_best_pb_share, "field 'tvBestPbShare' and method 'onViewClicked'");
        // castView turns the found View into the field's declared type, here Button, and fails
        // with the quoted description if the layout's view is of another type.
        target.shareButton = finder.castView(view, R.id.tv_best_pb_share, "field 'tvBestPbShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_water_mark, "field 'ivWaterMark'");
        target.waterMark = finder.castView(view, R.id.iv_water_mark, "field 'ivWaterMark'");
        view = finder.findRequiredView(source, R.id.cl_pb_detail_top, "field 'clDetailTop'");
        // Stored as LinearLayout, so the layout's cl_pb_detail_top view must be one or the cast
        // fails.
        target.detailContainer = finder.castView(view, R.id.cl_pb_detail_top, "field 'clDetailTop'");
    }

    @Override
    public void unbind(T target) {
        target.pbImage = null;
        target.bestText = null;
        target.dateText = null;
        target.descText = null;
        target.shareButton = null;
        target.waterMark = null;
        target.detailContainer = null;
    }
}
