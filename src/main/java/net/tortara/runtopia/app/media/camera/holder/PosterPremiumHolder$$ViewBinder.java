/*
 * Wires a PosterPremiumHolder's nine public view fields to the views found by resource id under a
 * source view, and nulls them in unbind. Two of the views also get debounced click listeners: the
 * save icon calls onPicSaveClick and the premium button calls jumpToBuyPremium. Each lookup fails
 * with a message naming the field if its id is missing.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

/**
 * Binds and unbinds views by id for any PosterPremiumHolder subtype T.
 */
public class PosterPremiumHolder$$ViewBinder<T extends PosterPremiumHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mPosterPremiumLogoIv, "field 'mPosterPremiumLogoIv'");
        target.logoImage = finder.castView(view, R.id.mPosterPremiumLogoIv, "field 'mPosterPremiumLogoIv'");
        // The save view is both a field and a click target, so the listener is attached right
        // after the cast.
        view = finder.findRequiredView(source, R.id.mPosterSaveIv, "field 'mPosterSaveIv' and method 'onPicSaveClick'");
        target.saveImage = finder.castView(view, R.id.mPosterSaveIv, "field 'mPosterSaveIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPicSaveClick();
            }
        });
        view = finder.findRequiredView(source, R.id.mPosterPremiumDistanceTv, "field 'mPosterPremiumDistanceTv'");
        target.distanceText = finder.castView(view, R.id.mPosterPremiumDistanceTv, "field 'mPosterPremiumDistanceTv'");
        view = finder.findRequiredView(source, R.id.mPosterPremiumTimeTv, "field 'mPosterPremiumTimeTv'");
        target.timeText = finder.castView(view, R.id.mPosterPremiumTimeTv, "field 'mPosterPremiumTimeTv'");
        view = finder.findRequiredView(source, R.id.mPosterRLayout, "field 'mPosterRLayout'");
        target.posterLayout = finder.castView(view, R.id.mPosterRLayout, "field 'mPosterRLayout'");
        view = finder.findRequiredView(source, R.id.mPosterMaskRLayout, "field 'mPosterMaskRLayout'");
        target.maskLayout = finder.castView(view, R.id.mPosterMaskRLayout, "field 'mPosterMaskRLayout'");
        view = finder.findRequiredView(source, R.id.mMaskDescTV, "field 'mMaskDescTV'");
        target.maskDescText = finder.castView(view, R.id.mMaskDescTV, "field 'mMaskDescTV'");
        // The purchase button gets its own debounced listener, so rapid taps open the payment
        // screen only once.
        view = finder.findRequiredView(source, R.id.mPremiumBtn, "field 'mPremiumBtn' and method 'jumpToBuyPremium'");
        target.premiumButton = finder.castView(view, R.id.mPremiumBtn, "field 'mPremiumBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jumpToBuyPremium();
            }
        });
        view = finder.findRequiredView(source, R.id.mPosterBgIv, "field 'mPosterBgIv'");
        target.backgroundImage = finder.castView(view, R.id.mPosterBgIv, "field 'mPosterBgIv'");
    }

    /**
     * Releases the references to all nine views; the two click listeners stay on their views.
     */
    @Override
    public void unbind(T target) {
        target.logoImage = null;
        target.saveImage = null;
        target.distanceText = null;
        target.timeText = null;
        target.posterLayout = null;
        target.maskLayout = null;
        target.maskDescText = null;
        target.premiumButton = null;
        target.backgroundImage = null;
    }
}
