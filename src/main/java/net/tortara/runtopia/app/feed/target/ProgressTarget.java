package net.tortara.runtopia.app.feed.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * Target that hands every call on to the wrapped target and reports the download progress of
 * its model, as VideoGlideModule's loader reads it. setModel must be given the URL that is loaded
 * next, before the load starts.
 */
public abstract class ProgressTarget<T, Z> implements Target<Z>, VideoGlideModule.ProgressListener {

    public final Target<Z> target;
    public T model;

    public ProgressTarget(Target<Z> target) {
        this.target = target;
    }

    public void setModel(T model) {
        VideoGlideModule.forget(toUrlString(this.model), this);
        this.model = model;
    }

    public String toUrlString(T model) {
        return model == null ? null : String.valueOf(model);
    }

    /** The smallest step, in percent of the length, between two onDownloading calls. */
    public float getGranualityPercentage() {
        return 1.0f;
    }

    public abstract void onConnecting();

    public abstract void onDownloading(long bytesRead, long expectedLength);

    public abstract void onDownloaded();

    public abstract void onDelivered();

    @Override
    public void onProgress(long bytesRead, long expectedLength) {
        if (bytesRead >= expectedLength) {
            onDownloaded();
        } else {
            onDownloading(bytesRead, expectedLength);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        VideoGlideModule.expect(toUrlString(model), this);
        onConnecting();
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        VideoGlideModule.forget(toUrlString(model), this);
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        VideoGlideModule.forget(toUrlString(model), this);
        onDelivered();
        target.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        VideoGlideModule.forget(toUrlString(model), this);
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void setRequest(Request request) {
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
