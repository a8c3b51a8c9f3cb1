/*
 * Connects a PosterTwoIndoorHolder to its layout. bind finds the logo, save button, distance and
 * time texts, poster layout, curve view and background by id, and stores each one in the holder.
 * Save clicks are routed through a debouncing listener to onSaveClick. unbind sets those seven
 * fields back to null.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.MileageCurveView;

public class PosterTwoIndoorHolder$$ViewBinder<T extends PosterTwoIndoorHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.logoImage = finder.castView((View) finder.findRequiredView(source, R.id.mPosterTwoLogoIv, "field 'mPosterTwoLogoIv'"), R.id.mPosterTwoLogoIv, "field 'mPosterTwoLogoIv'");

        // A missing save button id makes findRequiredView throw, so a bind that completes never
        // leaves this field null.
        view = finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
        target.saveImage = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick();
            }
        });

        target.distanceText = finder.castView((View) finder.findRequiredView(source, R.id.mPosterTwoDistanceTv, "field 'mPosterTwoDistanceTv'"), R.id.mPosterTwoDistanceTv, "field 'mPosterTwoDistanceTv'");
        target.timeText = finder.castView((View) finder.findRequiredView(source, R.id.mPosterTwoTimeTv, "field 'mPosterTwoTimeTv'"), R.id.mPosterTwoTimeTv, "field 'mPosterTwoTimeTv'");
        target.posterLayout = finder.castView((View) finder.findRequiredView(source, R.id.mPosterRLayout, "field 'mPosterRLayout'"), R.id.mPosterRLayout, "field 'mPosterRLayout'");
        // castView fails if the view at this id is not a MileageCurveView.
        target.curveView = finder.castView((View) finder.findRequiredView(source, R.id.mPosterStepCurveView, "field 'mPosterStepCurveView'"), R.id.mPosterStepCurveView, "field 'mPosterStepCurveView'");
        target.bgImage = finder.castView((View) finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'"), R.id.mPosterBgIv, "field 'mPosterBgIv'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener set in bind is left on the save button.
        target.logoImage = null;
        target.saveImage = null;
        target.distanceText = null;
        target.timeText = null;
        target.posterLayout = null;
        target.curveView = null;
        target.bgImage = null;
    }

}
