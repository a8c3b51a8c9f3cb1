/*
 * Connects fourteen view fields of the poster one holder to their ids in the inflated layout. It
 * attaches a listener to the save icon that calls onPicSaveClick. On unbind it sets every one of
 * those fields back to null, so the holder no longer references the views.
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

public class PosterOneHolder$$ViewBinder<T extends PosterOneHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Every lookup is required: a missing id stops binding with an error naming the quoted
        // field. castView then checks that the found view matches the field's type.
        target.bgIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'"), R.id.mPosterBgIv, "field 'mPosterBgIv'");
        target.logoIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterOneLogoIv, "field 'mPosterOneLogoIv'"), R.id.mPosterOneLogoIv, "field 'mPosterOneLogoIv'");
        // The save icon view is fetched once, so the instance stored in saveIv is the one that
        // gets the listener.
        View view = (View) finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
        target.saveIv = (ImageView) finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
        // Taps pass through the debouncing listener, which swallows a second tap arriving before
        // the first has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPicSaveClick();
            }
        });
        target.avatarIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterOneAvatarIv, "field 'mPosterOneAvatarIv'"), R.id.mPosterOneAvatarIv, "field 'mPosterOneAvatarIv'");
        target.nameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterOneNameTv, "field 'mPosterOneNameTv'"), R.id.mPosterOneNameTv, "field 'mPosterOneNameTv'");
        target.timeTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterOneTimeTv, "field 'mPosterOneTimeTv'"), R.id.mPosterOneTimeTv, "field 'mPosterOneTimeTv'");
        // Both distance fields are cast to CustomFontTextView, so the layout must use that class
        // for these ids or the cast check fails.
        target.distanceUnitTv = (CustomFontTextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterOneDistanceUnitTv, "field 'mPosterOneDistanceUnitTv'"), R.id.mPosterOneDistanceUnitTv, "field 'mPosterOneDistanceUnitTv'");
        target.distanceTv = (CustomFontTextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterOneDistanceTv, "field 'mPosterOneDistanceTv'"), R.id.mPosterOneDistanceTv, "field 'mPosterOneDistanceTv'");
        target.userLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mPosterOneUserRLayout, "field 'mPosterOneUserRLayout'"), R.id.mPosterOneUserRLayout, "field 'mPosterOneUserRLayout'");
        // The divider is kept as a plain View, so no cast is needed.
        target.dividerV = (View) finder.findRequiredView(source, R.id.mPosterOneDividerV, "field 'mPosterOneDividerV'");
        target.avgPaceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterAvgTv, "field 'mPosterAvgTv'"), R.id.mPosterAvgTv, "field 'mPosterAvgTv'");
        target.durationTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterDurationTv, "field 'mPosterDurationTv'"), R.id.mPosterDurationTv, "field 'mPosterDurationTv'");
        target.calorieTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterCalorieTv, "field 'mPosterCalorieTv'"), R.id.mPosterCalorieTv, "field 'mPosterCalorieTv'");
        target.posterLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mPosterRLayout, "field 'mPosterRLayout'"), R.id.mPosterRLayout, "field 'mPosterRLayout'");
    }

    /**
     * Unbind clears exactly the fields that bind filled. A field added to one needs adding to the
     * other.
     */
    @Override
    public void unbind(T target) {
        target.bgIv = null;
        target.logoIv = null;
        target.saveIv = null;
        target.avatarIv = null;
        target.nameTv = null;
        target.timeTv = null;
        target.distanceUnitTv = null;
        target.distanceTv = null;
        target.userLayout = null;
        target.dividerV = null;
        target.avgPaceTv = null;
        target.durationTv = null;
        target.calorieTv = null;
        target.posterLayout = null;
    }
}
