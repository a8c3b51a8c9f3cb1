/*
 * Connects a PosterTwoHolder to its layout. bind looks up the logo, save button, distance and time
 * texts, poster layout and background by id, and casts each into the holder's field. Save button
 * clicks go through a debouncing listener to onSaveClick. unbind nulls those same six fields.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PosterTwoHolder$$ViewBinder<T extends PosterTwoHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.logoImage = finder.castView((View) finder.findRequiredView(source, R.id.mPosterTwoLogoIv, "field 'mPosterTwoLogoIv'"), R.id.mPosterTwoLogoIv, "field 'mPosterTwoLogoIv'");

        // The save button view is kept in a local so one lookup serves both the field and the
        // click listener. A missing id throws rather than leaving the field null.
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
        target.bgImage = finder.castView((View) finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'"), R.id.mPosterBgIv, "field 'mPosterBgIv'");
    }

    /**
     * Clearing the fields drops the holder's view references; the listener set in bind remains on
     * the view.
     */
    @Override
    public void unbind(T target) {
        target.logoImage = null;
        target.saveImage = null;
        target.distanceText = null;
        target.timeText = null;
        target.posterLayout = null;
        target.bgImage = null;
    }

}
