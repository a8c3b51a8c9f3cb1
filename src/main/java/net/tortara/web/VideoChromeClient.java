/*
 * Extends the common client so a WebView video can go full screen. onShowCustomView lays the
 * player view over the whole window, hides the system bars and forces landscape, while
 * onHideCustomView removes the view and restores what was saved. The saved UI flags, orientation,
 * view and callback are fields shared by the two calls, so each show must be paired with a hide.
 * normalMode mirrors this state for callers and is false while the player covers the window.
 */
package net.tortara.web;

import android.annotation.TargetApi;
import android.app.MediaRouteButton;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import net.tortara.R;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

/**
 * WebView视频全屏帮助类
 * 用法：setWebChromeClient(new VideoChromeClient(this))
 */

public class VideoChromeClient extends CommonChromeClient {
    public View customView;
    public CustomViewCallback customViewCallback;
    private View loadingView;
    private int savedUiVisibility;
    private int savedOrientation;
    boolean  normalMode = true;

    public boolean getNormalMode() {
        return normalMode;
    }

    public void setNormalMode(boolean normalMode) {
        this.normalMode = normalMode;
    }

    public VideoChromeClient(Context context) {
        super(context);
        // Same object as activity from the superclass; the full-screen calls use this reference.
        hostActivity = (BaseCompatActivity) context;
    }

    public VideoChromeClient(Context context, ProgressBar progressBar) {
        super(context, progressBar);
        hostActivity = (BaseCompatActivity) context;
    }

    public BaseCompatActivity hostActivity;



    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        boolean ret = false;

        try {
            result.confirm();
            ToastUtils.showToast(activity, message);
            ret = true;
        } catch (Exception e) {
        }

        return ret;
    }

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

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        try {
            if (progressBar != null) {
                Logger.log("web", "" + newProgress);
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
    }


    /**
	 * 视频加载完成前，显示的loading视图
	 */
	@Override
	public View getVideoLoadingProgressView() {
        //构建loading视图
        loadingView = LayoutInflater.from(activity).inflate(R.layout.view_layout_loading, null);

		// 视频加载前显示自定义的loading
		return loadingView;
	}
    private MediaRouteButton mediaRouteButton;


    /**
     * 进入全屏
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Without a host there is nowhere to attach the player, so WebView is told at once that
        // the view is gone.
        if(hostActivity == null){
            callback.onCustomViewHidden();
            return;
        }
        // A second show while one is already active is refused, and the active one is torn down,
        // which leaves the window back in normal mode.
        if (customView != null) {
            callback.onCustomViewHidden();
            onHideCustomView();
            return;
        }
        customView = view;
        // Flags and orientation are read before they are changed below, so onHideCustomView can
        // put back exactly what the page had.
        savedUiVisibility = hostActivity.getWindow().getDecorView().getSystemUiVisibility();
        savedOrientation = hostActivity.getRequestedOrientation();
        customViewCallback = callback;
        // Assumes the window's decor view is a FrameLayout. Adding the player there with
        // MATCH_PARENT places it above all activity content.
        FrameLayout decor = (FrameLayout) hostActivity.getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        decor.addView(customView, layoutParams);
        if(mediaRouteButton != null){
            mediaRouteButton.setVisibility(View.VISIBLE);
        }
        // Hides the status and navigation bars. The LAYOUT flags keep content laid out as if the
        // bars were absent, and IMMERSIVE keeps them hidden until the user swipes from an edge.
        hostActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

       hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
       normalMode  = false;
    }

    /**
     * 退出全屏设置
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onHideCustomView() {
        if(hostActivity == null) return;

        FrameLayout decor = (FrameLayout) hostActivity.getWindow().getDecorView();
        // Runs before the restore steps so the player leaves the screen first. Clearing customView
        // lets the next onShowCustomView pass its guard.
        decor.removeView(customView);
        customView = null;

        if(mediaRouteButton != null){
            mediaRouteButton.setVisibility(View.GONE);
        }


        hostActivity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);

        hostActivity.setRequestedOrientation(savedOrientation);

        // WebView is told the view is hidden only once per show, because the callback is cleared
        // after use.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        normalMode = true;
    }

}
