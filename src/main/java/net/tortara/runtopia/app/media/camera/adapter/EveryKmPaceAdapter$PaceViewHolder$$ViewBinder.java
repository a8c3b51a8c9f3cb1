/*
 * Wires the six views of an item_km_pace row into a PaceViewHolder's fields and clears them again.
 * bind finds each id with findRequiredView, which fails with the quoted field name if the view is
 * missing, then casts it to the field's type. unbind sets the same fields to null so the holder no
 * longer refers to the views.
 */
package net.tortara.runtopia.app.media.camera.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.CustomFontTextView;
import net.tortara.runtopia.lib.view.ProgressBarWithListener;

public class EveryKmPaceAdapter$PaceViewHolder$$ViewBinder<T extends EveryKmPaceAdapter.PaceViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override 
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair does a lookup and then a cast; the quoted string only names the field in error
        // messages.
        view = (View) finder.findRequiredView(source, R.id.mPaceItemDistanceTv, "field 'mPaceItemDistanceTv'");
        target.distanceText = (TextView) finder.castView(view, R.id.mPaceItemDistanceTv, "field 'mPaceItemDistanceTv'");
        view = (View) finder.findRequiredView(source, R.id.mPaceItemProgress, "field 'mPaceItemProgress'");
        target.progressBar = (ProgressBarWithListener) finder.castView(view, R.id.mPaceItemProgress, "field 'mPaceItemProgress'");
        view = (View) finder.findRequiredView(source, R.id.mPaceItemTimeTv, "field 'mPaceItemTimeTv'");
        target.timeText = (CustomFontTextView) finder.castView(view, R.id.mPaceItemTimeTv, "field 'mPaceItemTimeTv'");
        view = (View) finder.findRequiredView(source, R.id.mPaceItemFastLabelTv, "field 'mPaceItemFastLabelTv'");
        target.fastLabel = (TextView) finder.castView(view, R.id.mPaceItemFastLabelTv, "field 'mPaceItemFastLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.mPaceItemRLayout, "field 'mPaceItemRLayout'");
        target.layout = (RelativeLayout) finder.castView(view, R.id.mPaceItemRLayout, "field 'mPaceItemRLayout'");
        view = (View) finder.findRequiredView(source, R.id.mPaceItemLastOneTimeTv, "field 'mPaceItemLastOneTimeTv'");
        target.lastOneTimeText = (TextView) finder.castView(view, R.id.mPaceItemLastOneTimeTv, "field 'mPaceItemLastOneTimeTv'");
    }

    /**
     * Must null exactly the fields bind set, so a field added to the holder needs a line in both
     * methods.
     */
    @Override public void unbind(T target) {
        target.distanceText = null;
        target.progressBar = null;
        target.timeText = null;
        target.fastLabel = null;
        target.layout = null;
        target.lastOneTimeText = null;
    }
}
