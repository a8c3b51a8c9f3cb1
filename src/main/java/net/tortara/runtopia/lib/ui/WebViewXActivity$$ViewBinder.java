/*
 * Looks up five views in the given source by resource id and stores them in the target's view
 * fields during bind. unbind sets those same fields back to null so the target no longer holds the
 * views.
 */
package net.tortara.runtopia.lib.ui;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class WebViewXActivity$$ViewBinder<T extends net.tortara.runtopia.lib.ui.WebViewXActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when an id is missing; the quoted text
    // only labels the field in that failure message.
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.webView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.progressbar, "field 'mProgressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.action_bar, "field 'mToolBar'");
    target.actionBar = finder.castView(view, R.id.action_bar, "field 'mToolBar'");
    // The two status views are stored as plain View fields, so no cast is applied.
    view = finder.findRequiredView(source, R.id.my_web_no_net, "field 'mNoNetWorkView'");
    target.noNetWorkView = view;
    view = finder.findRequiredView(source, R.id.mLoadFailView, "field 'mLoadFailView'");
    target.loadFailView = view;
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
    target.progressBar = null;
    target.actionBar = null;
    target.noNetWorkView = null;
    target.loadFailView = null;

  }
}
