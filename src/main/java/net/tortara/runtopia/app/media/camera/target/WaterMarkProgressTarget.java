/*
 * Shows the progress of a Glide file download on a circular progress bar, wrapping the File target
 * passed to the constructor. Only the downloading callback does any work; the other callbacks are
 * left empty.
 */
package net.tortara.runtopia.app.media.camera.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

import net.tortara.runtopia.app.feed.target.ProgressTarget;
import net.tortara.runtopia.lib.view.CircleProgressBar;

public class WaterMarkProgressTarget extends ProgressTarget<String, File> {
    
    public final CircleProgressBar progressBar;
    
    public WaterMarkProgressTarget( SimpleTarget<File> target, CircleProgressBar progressBar) {
        super(target);
        this.progressBar = progressBar;
    }
    
    @Override public void onConnecting() {
    
    }
    
    /**
     * Converts bytes read into a whole percentage: 512 of 2048 bytes gives 25. The long division
     * needs expectedLength above zero.
     */
    @Override public void onDownloading(long bytesRead, long expectedLength) {
        int currentProgress=(int) (bytesRead*100/expectedLength);
        progressBar.setProgress(currentProgress);
    }
    
    @Override public void onDownloaded() {
    
    }
    
    @Override public void onDelivered() {
    
    }
    
    @Override public void onLoadCleared(Drawable placeholder) {
    
    }
    
    @Override public float getGranualityPercentage() {
        return 0.1f;
    }
}
