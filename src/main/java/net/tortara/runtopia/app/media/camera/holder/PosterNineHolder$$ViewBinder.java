/*
 * Wires the poster nine holder's four view fields to their layout ids and routes taps on the save
 * icon to onPicSaveClick. Unbind clears the same four fields.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.SquareRelativeLayout;

public class PosterNineHolder$$ViewBinder<T extends PosterNineHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each required lookup fails with an error when the id is absent from the source. The
        // quoted text only labels that error message, so it can differ from the field name.
        target.posterLayout = (SquareRelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mPosterRLayout, "field 'container'"), R.id.mPosterRLayout, "field 'container'");
        // The save icon is looked up once, and that same view both fills saveIv and receives the
        // click listener.
        View view = (View) finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
        target.saveIv = (ImageView) finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
        // The debouncing listener drops rapid repeated taps before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPicSaveClick();
            }
        });
        target.distanceTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'"), R.id.tv_distance, "field 'mTvDistance'");
        target.bgIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'"), R.id.mPosterBgIv, "field 'mPosterBgIv'");
    }

    @Override
    public void unbind(T target) {
        target.posterLayout = null;
        target.saveIv = null;
        target.distanceTv = null;
        target.bgIv = null;
    }
}
