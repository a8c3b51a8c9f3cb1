package net.tortara.runtopia.app.feed.target;

import android.graphics.drawable.Drawable;

import java.io.File;

import net.tortara.runtopia.lib.view.CircleProgressBar;

/**
 * Shows the video download's progress, in percent, on a circular bar and hands the file to the
 * load target.
 */
public class VideoProgressTarget extends ProgressTarget<String, File> {

    public final CircleProgressBar progressBar;

    public VideoProgressTarget(VideoLoadTarget target, CircleProgressBar progressBar) {
        super(target);
        this.progressBar = progressBar;
    }

    @Override
    public void onConnecting() {
        progressBar.setProgress(0.0F);
    }

    @Override
    public void onDownloading(long bytesRead, long expectedLength) {
        progressBar.setProgress(bytesRead * 100F / expectedLength);
    }

    @Override
    public void onDownloaded() {
        progressBar.setProgress(100F);
    }

    @Override
    public void onDelivered() {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        progressBar.setProgress(0.0F);
    }
}
