/*
 * Drives an optional ProgressBar from page load progress, answers JavaScript alerts with toasts,
 * and passes each page title to the hosting activity and to an optional listener. Both
 * constructors cast the Context to BaseCompatActivity, so a context of any other type throws
 * ClassCastException. Only the two-argument constructor supplies the progress bar.
 */
package net.tortara.runtopia.lib.common.web;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class CommonChromeClient extends WebChromeClient {
    public net.tortara.runtopia.lib.ui.BaseCompatActivity activity;
    public ProgressBar progressBar;
    /**
     * Starts at 10 and rises by 2 with each progress report of 0, and is never reset: three such
     * reports show 12, 14 and 16.
     */
    public int progressValue = 10;
    public OnWebTitleListener titleListener;


    public CommonChromeClient(Context context) {
        this.activity = (BaseCompatActivity) context;
    }

    public void setTitleListener(OnWebTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public CommonChromeClient(Context context, ProgressBar progressBar) {
        this.activity = (BaseCompatActivity) context;
        this.progressBar = progressBar;
    }

    public boolean isProgressBarHidden() {
        // 0 is View.VISIBLE, so INVISIBLE and GONE both count as hidden. This needs a progress
        // bar, which the one-argument constructor leaves null.
        return this.progressBar.getVisibility() != 0;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            // Confirming first lets the page's alert() return without waiting on the user.
            // Returning true tells the WebView that the alert is already handled.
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
                // 100 hides the bar, and any lower value shows it again, so a later load brings it
                // back.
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
        }
        // Reached even if updating the bar threw, because the catch swallows the exception.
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
