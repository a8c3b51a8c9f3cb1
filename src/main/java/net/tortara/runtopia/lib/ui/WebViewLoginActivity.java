/*
 * Shows a web page inside a WebView for sign-in and licence screens, and returns an OAuth verifier
 * to the caller when the page navigates to the callback host. The static launchers put URL, TITLE
 * and optional SHOW extras into an Intent, and onCreate reads them to build the toolbar and load
 * the page. A WebViewClient keeps every navigation inside the view and catches the callback,
 * sending back the verifier and the launcher's PATH and TEXT extras as the activity result. Load
 * errors swap the page for a no-network panel, whose retry link reloads the same URL with the same
 * header map.
 */
package net.tortara.runtopia.lib.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.LanguageUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.web.CommonChromeClient;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.view.common.CustomEmojiToolView;

import org.greenrobot.eventbus.EventBus;

public class WebViewLoginActivity extends BaseCompatActivity {

    /**
     * Fields are shared with the anonymous WebViewClient and click listeners, which read url,
     * webView, progressBar and errorShown after onCreate has set them.
     */
    public Context mContext;
    public WebView webView;
    public ProgressBar progressBar;
    public String path;
    public String text;
    public View noNetView;
    public TextView noNetTextView;
    public CustomEmojiToolView emojiToolbar;
    public String url;
    public Handler mHandler = new Handler();
    /**
     * Set by showErrorView so onPageFinished does not also show the no-network toast for a page
     * that already failed.
     */
    public boolean errorShown = false;
    public WebViewClient webViewClient;
    public String title;
    public boolean showToolbar = true;
    public Toolbar toolbar;

    /**
     * Context must be an Activity, because it is cast to run the bottom-enter transition right
     * after startActivity. SHOW is not set, so the toolbar gets the accept action.
     */
    public static void start(Context context, String url, @Nullable String title) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Opens the licence page for the given language with SHOW false, so the toolbar has no accept
     * button.
     */
    public static void openLicenseInLanguage(Context context, String language) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        String url = LanguageUtil.getLicenceUrl(context.getResources().getConfiguration(), language);
        String title;
        title = context.getString(R.string.license_agreement);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("SHOW", false);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Same as openLicenseInLanguage but passes an empty language to LanguageUtil.getLicenceUrl.
     */
    public static void openLicenseDefault(Context context) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        String url = LanguageUtil.getLicenceUrl(context.getResources().getConfiguration(), "");
        String title;
        title = context.getString(R.string.license_agreement);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("SHOW", false);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }


    /**
     * Builds the same Intent as openLicenseDefault.
     */
    public static void openLicense(Context context) {
        Intent intent = new Intent(context, WebViewLoginActivity.class);
        String url = LanguageUtil.getLicenceUrl(context.getResources().getConfiguration(), "");
        String title;
        title = context.getString(R.string.license_agreement);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("SHOW", false);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.dialog_bottom_out);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_common_web);
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so every launcher must put at least one extra; all
        // the static launchers here put URL and TITLE.
        url = intent.getExtras().getString("URL");
        url =CommonUtil.formatUrl(url);
        title = intent.getExtras().getString("TITLE", "");
        showToolbar = intent.getExtras().getBoolean("SHOW", true);


        if (TextUtils.isEmpty(title) && url != null) {
            title = url.substring(url.indexOf(':') + 3);
        }
        setupToolbar(title);
        emojiToolbar = (CustomEmojiToolView) findViewById(R.id.emoji_toolbar);
        emojiToolbar.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        webView.setWebViewClient(new WebViewClient() {

            // Kept per client instance, so the no-network toast appears at most once for the life
            // of this screen.
            boolean netToastShown = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!errorShown && !NetUtil.isNetworkConnected(mContext) && !netToastShown) {
                    netToastShown = true;
                    ToastUtils.showToastText(mContext, mContext.getString(R.string.no_net));
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Uri uri = Uri.parse(url);
                if ("http".equalsIgnoreCase(uri.getScheme())
                        && "www.oauth-callback.example".equalsIgnoreCase(uri.getHost())) {
                    String oauth_verifier = uri.getQueryParameter("oauth_verifier");
                    Intent intent1 = new Intent();
                    intent1.putExtra("oauth_verifier", oauth_verifier);
                    // PATH and TEXT are copied unchanged from the launching Intent so the caller
                    // gets them back with the verifier.
                    intent1.putExtra("PATH", getIntent().getStringExtra("PATH"));
                    intent1.putExtra("TEXT", getIntent().getStringExtra("TEXT"));
                    setResult(RESULT_OK, intent1);
                    finish();
                    return true;
                }

                view.loadUrl(url);
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Stays empty; the same map is used for the first load and for the retry in
        // setupNoNetView.
        final Map<String, String> header = new HashMap<>();
        webView.requestFocus();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);// 设置是否可以缩放
        webView.getSettings().setBuiltInZoomControls(false);// 设置显示缩放按钮
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        int sdkVersion = Build.VERSION.SDK_INT;
        // removeJavascriptInterface exists from API 11, so the removal runs only on API 11 to 16.
        if (sdkVersion > 10 && sdkVersion < 17) {
            removeJsBridge();
        }

        setupNoNetView(header);
        // With an empty URL nothing loads and no chrome client is set, so the progress bar is
        // never driven.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url, header);
            webView.setWebChromeClient(new CommonChromeClient(this, progressBar));
        }
    }

    private void initProgressBar() {
        // Builds a determinate bar with range 0 to 100 and inserts it as the WebView's first
        // child, replacing the bar found in the layout.
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(false);
        progressBar.setProgressDrawable(getResources().getDrawable(R.color.blue));
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.progress_bar_height)));
        progressBar.setMax(100);
        webView.addView(progressBar, 0);
    }

    public void setupToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With SHOW true, the accept action posts UserEvent(18) on the default EventBus and then
        // closes the screen. With SHOW false the bar has only the title.
        if (showToolbar) {
            initWebRightActionBar(title, toolbar, getString(R.string.accept), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new UserEvent(18));
                    finish();
                }
            });
        } else {
            initWebActionBar(title, toolbar);
        }
    }

    private void showErrorView() {
        // Hides the WebView and progress bar and disables the toolbar's right action until a retry
        // succeeds.
        errorShown = true;
        noNetView.setVisibility(View.VISIBLE);
        mWActionBar.setRightTxtViewEnabled(false);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    private void setupNoNetView(final Map<String, String> header) {
        noNetView = findViewById(R.id.my_web_no_net);
        noNetTextView = (TextView) noNetView.findViewById(R.id.mNoNetClickTv);
        noNetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only when a network is present; otherwise the no-network toast repeats and
                // the error panel stays.
                if (NetUtil.isNetworkConnected(mContext)) {
                    if (!TextUtils.isEmpty(url)) {
                        // Restores the views that showErrorView hid and re-enables the right
                        // action before reloading.
                        webView.clearView();
                        mWActionBar.setRightTxtViewEnabled(true);
                        noNetView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(url, header);
                    }
                } else {
                    ToastUtils.showToastText(mContext, mContext.getString(R.string.no_net));

                }
            }
        });
    }

    /**
     * 去除 webview 的 searchBoxJavaBridge_ 接口
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJsBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    final class ClickJavaScriptInterface {

        public ClickJavaScriptInterface() {
        }

        /**
         * mHandler was created with the activity, so the posted loadUrl of the page's wave()
         * function runs on the main thread even if triggerWave is called from another thread.
         */
        public void triggerWave() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:wave()");
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键: 网页可后退则后退, 否则关闭页面
                if (webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回上一个浏览的网页
                } else {
                    finish();
                }
                // The back key is always consumed here, so the superclass never sees it.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
