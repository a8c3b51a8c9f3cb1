/*
 * Adds fullscreen video to the common client. onShowCustomView lays the player view over the whole
 * window, changes the system UI flags and forces landscape, and onHideCustomView undoes each
 * change from values saved during show. The customView, saved flag, saved orientation and callback
 * fields carry that state between the two calls. It also overrides alert, progress and title
 * handling, and its progress version logs each value and calls no superclass method.
 */
package net.tortara.runtopia.lib.common.web;

import android.annotation.TargetApi;
import android.app.MediaRouteButton;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class VideoChromeClient extends CommonChromeClient {
    /**
     * Both constructors set this. If it is null, show and hide do nothing.
     */
    public BaseCompatActivity compatActivity;
    /**
     * Non-null while a video view is attached to the decor view. Show refuses a second view while
     * this is set.
     */
    public View customView;
    public CustomViewCallback customViewCallback;
    /**
     * Show sets it false and hide sets it true. The setter changes only the flag and leaves the
     * views alone.
     */
    public boolean customViewHidden = true;
    public View loadingView;
    /**
     * Optional. When non-null it is made visible during fullscreen playback and hidden again on
     * exit.
     */
    public MediaRouteButton routeButton;
    public int savedOrientation;
    public int savedUiVisibility;

    public VideoChromeClient(Context context) {
        super(context);
        compatActivity = (BaseCompatActivity) context;
    }

    public VideoChromeClient(Context context, ProgressBar progressBar) {
        super(context, progressBar);
        compatActivity = (BaseCompatActivity) context;
    }

    public void setCustomViewHidden(boolean isHidden) {
        customViewHidden = isHidden;
    }

    public boolean isCustomViewHidden() {
        return customViewHidden;
    }

    @Override
    @TargetApi(16)
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Without an activity there is nowhere to attach the view, so the request is declined at
        // once by reporting it hidden.
        if (compatActivity == null) {
            callback.onCustomViewHidden();
            return;
        }
        // A second show while one is already up declines the new view and also exits the current
        // one.
        if (customView != null) {
            callback.onCustomViewHidden();
            onHideCustomView();
            return;
        }
        customView = view;
        // Saved before anything changes, so that hide can restore the window as it was.
        savedUiVisibility = compatActivity.getWindow().getDecorView().getSystemUiVisibility();
        savedOrientation = compatActivity.getRequestedOrientation();
        customViewCallback = callback;
        ((FrameLayout) compatActivity.getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (routeButton != null) {
            routeButton.setVisibility(View.VISIBLE);
        }
        compatActivity.getWindow().getDecorView().setSystemUiVisibility(3846);
        // Landscape is forced here. The saved orientation comes back on hide.
        compatActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        customViewHidden = false;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflates a new loading view on every call through the parent's activity field, and keeps
        // only the latest one in loadingView.
        loadingView = LayoutInflater.from(this.activity).inflate(R.layout.view_layout_loading, null);
        return loadingView;
    }

    @Override
    @TargetApi(16)
    public void onHideCustomView() {
        // A hide with nothing shown still restores savedUiVisibility and savedOrientation. These
        // then hold the last show's values, or 0 if no show has run.
        if (compatActivity != null) {
            ((FrameLayout) compatActivity.getWindow().getDecorView()).removeView(customView);
            customView = null;
            if (routeButton != null) {
                routeButton.setVisibility(View.GONE);
            }
            compatActivity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
            compatActivity.setRequestedOrientation(savedOrientation);
            // Notified once and then cleared, so a repeated hide does not report twice.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            customViewHidden = true;
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            result.confirm();
            // Uses the parent's activity field, which both constructors set, unlike compatActivity.
            ToastUtils.showToastText(this.activity, message);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            if (this.progressBar != null) {
                // Logs every progress value under the tag web before updating the bar.
                Logger.info("web", "" + newProgress);
                if (newProgress == 100) {
                    this.progressBar.setVisibility(View.GONE);
                } else {
                    if (!this.progressBar.isShown()) {
                        this.progressBar.setVisibility(View.VISIBLE);
                    }
                    if (newProgress == 0) {
                        this.progressValue += 2;
                        this.progressBar.setProgress(this.progressValue);
                    } else {
                        this.progressBar.setProgress(newProgress);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("CommonChromeClient", e.getLocalizedMessage());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // This runs CommonChromeClient's version first, which already sets the activity title and
        // notifies the listener. The lines below then do both again.
        super.onReceivedTitle(view, title);
        if (this.activity != null) {
            this.activity.setTitle(title);
        }
        if (super.titleListener != null) {
            super.titleListener.onWebTitle(title);
        }
    }
}
