/*
 * ButterKnife binder for WebViewFragment that fills its progress bar and XWebView fields from
 * required views and clears both on unbind; onCreateView triggers it with the inflated layout as
 * source.
 */
package net.tortara.runtopia.lib.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.XWebView;

public class WebViewFragment$$ViewBinder<T extends net.tortara.runtopia.lib.ui.WebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressbar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.webView = finder.castView(view, R.id.webview, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
    target.webView = null;
  }
}
