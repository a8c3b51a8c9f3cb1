/*
 * Binds six views of the fragment's layout into its public fields by resource id, and clears them
 * again. bind looks each id up in source with findRequiredView, which fails with the quoted field
 * description when the view is absent. castView then converts the view to the field's type. unbind
 * nulls the same six fields, so after it runs the fragment no longer holds these views.
 */
package net.tortara.runtopia.app.sports.recordsdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class SportMapFragment$$ViewBinder<T extends SportMapFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mapViewHolder = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mapview_hodler, "field 'mapviewHodler'"), R.id.mapview_hodler, "field 'mapviewHodler'");
        target.moreDataLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.tv_more_data, "field 'tvMoreData'"), R.id.tv_more_data, "field 'tvMoreData'");
        target.noteText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_note, "field 'tvNote'"), R.id.tv_note, "field 'tvNote'");
        target.moreDataText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_more_data_text, "field 'tvMoreText'"), R.id.tv_more_data_text, "field 'tvMoreText'");
        // redDot is declared as a plain View, so no castView step is needed here.
        target.redDot = (View) finder.findRequiredView(source, R.id.tv_more_data_red_dot, "field 'mRedDot'");
        target.advertiseImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.history_detail_advertise, "field 'mHistoryDetailAdvertiseImage'"), R.id.history_detail_advertise, "field 'mHistoryDetailAdvertiseImage'");
    }

    @Override
    public void unbind(T target) {
        // Nulls exactly the fields that bind assigned; the views found later with findViewById are
        // not touched here.
        target.mapViewHolder = null;
        target.moreDataLayout = null;
        target.noteText = null;
        target.moreDataText = null;
        target.redDot = null;
        target.advertiseImage = null;
    }
}
