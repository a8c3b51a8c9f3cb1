/*
 * Wires a PosterOneIndoorHolder's public view fields to the views under a source view and clears
 * them again. bind looks up each resource id through the ButterKnife Finder, casts the view to the
 * field's type and stores it. The save icon also gets a debounced click listener that calls
 * onPicSaveClick. unbind nulls the same fifteen fields that bind fills, so the holder stops
 * referring to those views.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.CustomFontTextView;
import net.tortara.runtopia.lib.view.MileageCurveView;

/**
 * Binds and unbinds views by id for any PosterOneIndoorHolder subtype T.
 */
public class PosterOneIndoorHolder$$ViewBinder<T extends PosterOneIndoorHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent under source, and the description string
        // names the field in that failure message.
        view = finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'");
        target.backgroundImage = finder.castView(view, R.id.mPosterBgIv, "field 'mPosterBgIv'");
        view = finder.findRequiredView(source, R.id.mPosterOneLogoIv, "field 'mPosterOneLogoIv'");
        target.logoImage = finder.castView(view, R.id.mPosterOneLogoIv, "field 'mPosterOneLogoIv'");
        // The description names both the field and the click method, because this one view serves
        // both.
        view = finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
        target.saveImage = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
        // The debouncing listener drops taps that arrive in quick succession, so a double tap does
        // not request two saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPicSaveClick();
            }
        });
        view = finder.findRequiredView(source, R.id.mPosterOneAvatarIv, "field 'mPosterOneAvatarIv'");
        target.avatarImage = finder.castView(view, R.id.mPosterOneAvatarIv, "field 'mPosterOneAvatarIv'");
        view = finder.findRequiredView(source, R.id.mPosterOneNameTv, "field 'mPosterOneNameTv'");
        target.nameText = finder.castView(view, R.id.mPosterOneNameTv, "field 'mPosterOneNameTv'");
        view = finder.findRequiredView(source, R.id.mPosterOneTimeTv, "field 'mPosterOneTimeTv'");
        target.timeText = finder.castView(view, R.id.mPosterOneTimeTv, "field 'mPosterOneTimeTv'");
        view = finder.findRequiredView(source, R.id.mPosterOneDistanceUnitTv, "field 'mPosterOneDistanceUnitTv'");
        target.distanceUnitText = finder.castView(view, R.id.mPosterOneDistanceUnitTv, "field 'mPosterOneDistanceUnitTv'");
        view = finder.findRequiredView(source, R.id.mPosterOneDistanceTv, "field 'mPosterOneDistanceTv'");
        target.distanceText = finder.castView(view, R.id.mPosterOneDistanceTv, "field 'mPosterOneDistanceTv'");
        view = finder.findRequiredView(source, R.id.mPosterOneUserRLayout, "field 'mPosterOneUserRLayout'");
        target.userLayout = finder.castView(view, R.id.mPosterOneUserRLayout, "field 'mPosterOneUserRLayout'");
        view = finder.findRequiredView(source, R.id.mPosterOneDividerV, "field 'mPosterOneDividerV'");
        // dividerView is declared as a plain View, so the found view is stored without a castView
        // call.
        target.dividerView = view;
        view = finder.findRequiredView(source, R.id.mPosterAvgTv, "field 'mPosterAvgTv'");
        target.avgPaceText = finder.castView(view, R.id.mPosterAvgTv, "field 'mPosterAvgTv'");
        view = finder.findRequiredView(source, R.id.mPosterDurationTv, "field 'mPosterDurationTv'");
        target.durationText = finder.castView(view, R.id.mPosterDurationTv, "field 'mPosterDurationTv'");
        view = finder.findRequiredView(source, R.id.mPosterCalorieTv, "field 'mPosterCalorieTv'");
        target.calorieText = finder.castView(view, R.id.mPosterCalorieTv, "field 'mPosterCalorieTv'");
        view = finder.findRequiredView(source, R.id.mPosterRLayout, "field 'mPosterRLayout'");
        target.posterLayout = finder.castView(view, R.id.mPosterRLayout, "field 'mPosterRLayout'");
        view = finder.findRequiredView(source, R.id.mPosterStepCurveView, "field 'mPosterStepCurveView'");
        target.curveView = finder.castView(view, R.id.mPosterStepCurveView, "field 'mPosterStepCurveView'");
    }

    /**
     * Clears only the field references; the click listener set on the save view stays attached to
     * that view.
     */
    @Override
    public void unbind(T target) {
        target.backgroundImage = null;
        target.logoImage = null;
        target.saveImage = null;
        target.avatarImage = null;
        target.nameText = null;
        target.timeText = null;
        target.distanceUnitText = null;
        target.distanceText = null;
        target.userLayout = null;
        target.dividerView = null;
        target.avgPaceText = null;
        target.durationText = null;
        target.calorieText = null;
        target.posterLayout = null;
        target.curveView = null;
    }
}
