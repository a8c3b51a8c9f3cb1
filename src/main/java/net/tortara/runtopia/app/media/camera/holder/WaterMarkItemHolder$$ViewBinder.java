/*
 * Copies the seven row views of a watermark list item into the holder's public fields by resource
 * id, and unbind clears them again. Each view is looked up with findRequiredView, and every view
 * except the plain mask view goes through castView.
 */
package net.tortara.runtopia.app.media.camera.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.CircleProgressBar;

/**
 * 功   能：WaterMarkItemHolder的ViewBinder
 */
public class WaterMarkItemHolder$$ViewBinder<T extends WaterMarkItemHolder> implements ButterKnife.ViewBinder<T> {

    /**
     * The string passed with each id names the field so a missing or wrong-typed view can be
     * reported in the error. bind must run before the holder touches any of these fields.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.itemLayout = (RelativeLayout) finder.castView((View)finder.findRequiredView(source,R.id.mWaterMarkItemRLayout,"field 'mWaterMarkItemRLayout'"),R.id.mWaterMarkItemRLayout,"field 'mWaterMarkItemRLayout'");
        target.iconView = (ImageView) finder.castView((View)finder.findRequiredView(source,R.id.mWaterMarkIv,"field 'mWaterMarkIv'"),R.id.mWaterMarkIv,"field 'mWaterMarkIv'");
        target.titleView = (TextView) finder.castView((View) finder.findRequiredView(source,R.id.mWaterMarkTitleTv,"field 'mWaterMarkTitleTv'"),R.id.mWaterMarkTitleTv,"field 'mWaterMarkTitleTv'");
        target.selectView = (ImageView) finder.castView((View) finder.findRequiredView(source,R.id.mWaterMarkSelectIv,"field 'mWaterMarkSelectIv'"),R.id.mWaterMarkSelectIv,"field 'mWaterMarkSelectIv'");
        // castView is skipped here because the field is a plain View, so no narrower type has to
        // be checked.
        target.maskForeView = (View) finder.findRequiredView(source,R.id.mWaterMaskForeV,"field 'mWaterMaskForeV'");
        target.progressBar = (CircleProgressBar) finder.castView((View) finder.findRequiredView(source,R.id.mWaterMarkProgress,"field 'mWaterMarkProgress'"),R.id.mWaterMarkProgress,"field 'mWaterMarkProgress'");
        target.downloadView = (ImageView) finder.castView((View) finder.findRequiredView(source,R.id.mWaterMarkDownloadIv,"field 'mWaterMarkDownloadIv'"),R.id.mWaterMarkDownloadIv,"field 'mWaterMarkDownloadIv'");
    }

    /**
     * Sets to null exactly the seven fields that bind filled, so the holder stops referencing the
     * inflated views.
     */
    @Override
    public void unbind(final T target) {
        target.itemLayout = null;
        target.iconView = null;
        target.titleView = null;
        target.selectView = null;
        target.maskForeView = null;
        target.progressBar = null;
        target.downloadView = null;
    }
}
