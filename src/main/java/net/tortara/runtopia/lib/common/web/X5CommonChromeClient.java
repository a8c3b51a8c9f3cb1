/*
 * A standalone WebChromeClient that drives an optional ProgressBar from load progress and confirms
 * JavaScript alerts, showing their text as toasts. It forwards each page title to the activity and
 * to a listener of its own nested interface type, which is a separate type from
 * CommonChromeClient's. Each constructor casts the Context to BaseCompatActivity. Unlike
 * CommonChromeClient, it logs each progress value and any exception raised while it updates the
 * bar.
 */
package net.tortara.runtopia.lib.common.web;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class X5CommonChromeClient extends WebChromeClient {
    public BaseCompatActivity activity;
    public ProgressBar progressBar;
    /**
     * Begins at 10 and gains 2 with each report of 0, with no reset: two reports of 0 show 12 and
     * then 14.
     */
    public int progressValue = 10;
    public OnWebTitleListener titleListener;


    public X5CommonChromeClient(Context context) {
        this.activity = (BaseCompatActivity) context;
    }

    public void setTitleListener(OnWebTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public X5CommonChromeClient(Context context, ProgressBar progressBar) {
        this.activity = (BaseCompatActivity) context;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            // Confirmed before the toast, so the page's alert() returns even if the toast fails.
            // Returning true marks the alert as handled by this client.
            result.confirm();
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
                Logger.info("web", "" + newProgress);
                // Completion hides the bar. Any other value shows it, and the value is set
                // directly unless it is 0.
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
        // Called after the try, so the superclass sees every value even when updating the bar
        // failed.
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (this.activity != null) {
            this.activity.setTitle(title);
        }
        if (this.titleListener != null) {
            this.titleListener.onWebTitle(title);
        }
    }

    public interface OnWebTitleListener {
        void onWebTitle(String str);
    }


}
