/*
 * Adapts WebView browser events to the hosting screen: page titles go to the activity's title and
 * to an optional listener, JavaScript alerts become toasts, and load progress drives an optional
 * progress bar. Both constructors keep the context as the activity, so it must be a
 * BaseCompatActivity or the cast throws ClassCastException.
 */
package net.tortara.web;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

/**
 * Web通用辅助器
 */
public class CommonChromeClient extends WebChromeClient {
    protected BaseCompatActivity activity;
    protected ProgressBar progressBar;

    public CommonChromeClient(Context context) {
        activity = (BaseCompatActivity) context;
    }

    public CommonChromeClient(Context context, ProgressBar progressBar) {
        activity = (BaseCompatActivity) context;
        this.progressBar = progressBar;
    }

    protected OnWebTitleListener titleListener;

    /**
     * Shown in place of a real value when WebView reports 0 percent. It climbs by 2 on each such
     * report, so the first shows 12 and the second 14.
     */
    protected int fakeProgress = 10;


    public void setTitleListener(OnWebTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        boolean ret = false;

        try {
            // Confirming releases the page's script, which is blocked until the alert is answered.
            // The message is then shown as a toast instead of a dialog, and returning true tells
            // WebView the alert was handled.
            result.confirm();
            ToastUtils.showToast(activity, message);
            ret = true;
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 更新标题
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if (activity != null) {
            activity.setTitle(title);
        }

        if (titleListener != null) {
            titleListener.onWebTitle(title);
        }
    }

    /**
     * 更新 progressBar
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            if (progressBar != null) {
                Logger.log("web", "" + newProgress);
                // 100 means the page has loaded, so the bar is hidden. Any other value first makes
                // sure the bar is visible.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (!progressBar.isShown()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (newProgress == 0) {
                        fakeProgress += 2;
                        progressBar.setProgress(fakeProgress);
                    } else {
                        progressBar.setProgress(newProgress);
                    }

                }
            }
        } catch (Exception e) {
            Logger.d("CommonChromeClient", e.getLocalizedMessage());
        }

        super.onProgressChanged(view, newProgress);
    }


    public interface OnWebTitleListener {
        void onWebTitle(String title);
    }
}
