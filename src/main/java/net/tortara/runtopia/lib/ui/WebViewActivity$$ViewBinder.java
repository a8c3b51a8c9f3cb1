/*
 * Connects views in a WebViewActivity's layout to its public view fields. bind looks up each
 * required id through the ButterKnife Finder and casts where the field type needs it. unbind
 * clears the same six fields to null. Activity code that reads these fields must run after
 * binding.
 */
package net.tortara.runtopia.lib.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import net.tortara.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mWebView = finder.castView((View) finder.findRequiredView(source, R.id.webview, "field 'mWebView'"), R.id.webview, "field 'mWebView'");
        target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.progressbar, "field 'mProgressBar'"), R.id.progressbar, "field 'mProgressBar'");
        target.mCommonToolBar = finder.castView((View) finder.findRequiredView(source, R.id.actionbar_toolbar, "field 'mCommonToolBar'"), R.id.actionbar_toolbar, "field 'mCommonToolBar'");
        // mNoNetView and mLoadFailView are plain View fields, so they are assigned without a cast.
        // The description string goes into ButterKnife's error if the id is missing.
        target.mNoNetView = finder.findRequiredView(source, R.id.my_web_no_net, "field 'mNoNetWorkView'");
        target.mWebOutLayout = finder.castView((View) finder.findRequiredView(source, R.id.mWebOutLLayout, "field 'mWebOutLLayout'"), R.id.mWebOutLLayout, "field 'mWebOutLLayout'");
        target.mLoadFailView = finder.findRequiredView(source, R.id.mLoadFailView, "field 'mLoadFailView'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, the activity sees null in every field this binder set.
        target.mWebView = null;
        target.mProgressBar = null;
        target.mCommonToolBar = null;
        target.mNoNetView = null;
        target.mWebOutLayout = null;
        target.mLoadFailView = null;
    }
}
