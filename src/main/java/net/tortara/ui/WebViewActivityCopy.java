/*
 * Shows a web page in a WebView whose URL comes from the launching intent, with a toolbar whose
 * optional share button sends the page title and a derived share link. onCreate reads the extras,
 * sets up the view and its clients, copies login cookies for own-host pages, loads the page and
 * computes shareUrl. The chrome client then reports titles back through onWebTitle, which fixes
 * pageTitle. Load errors swap the page for a retry view, and a callback URL containing a fixed
 * host ends the activity with an oauth_verifier result. The static start methods set the extras
 * that choose plain, share or full-URL sharing.
 */
package net.tortara.ui;

import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.tortara.R;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.web.CommonChromeClient;

/**
 * Web静态页
 */
public class WebViewActivityCopy extends BaseCompatActivity implements CommonChromeClient.OnWebTitleListener {

    private static final String LOG_TAG = "WebViewActivity";

    /**
     * Activity上下文
     */
    protected Context activityContext;

    /**
     * 数据url
     */
    private String url;

    /**
     * 页面标题
     */
    private String pageTitle;

    /**
     * 当前Ｗeb标题
     */
    private String title;

    private CommonChromeClient chromeClient;

    private Handler handler = new Handler();

    private ProgressBar progressBar;

    private WebViewClient webViewClient;

    private WebView webView;

    private Toolbar toolbar;

    /**
     * 是否显示分享
     */
    private boolean showShare;

    /**
     * 分享出去的链接
     */
    private String shareUrl;

    // 加载错误的视图
    private View noNetView;

    private TextView noNetRetryText;

    /**
     * 页面是否加载结束标志
     * Ｗeb截图后分享截图
     */
    private boolean pageFinished = false;

    /**
     * 页面是否加载错误
     */
    private boolean loadError = false;

    /**
     * 是否需要加上路径进行分享
     */
    private boolean fullUrl = false;

    /**
     * 额外信息
     */
    private String extraText;

    /**
     * 路径信息
     */
    private String extraPath;


    /**
     * Runs wave() in the page; the call is posted to handler, which was created along with the
     * activity, so loadUrl runs on that thread and not on the caller's.
     */
    final class ClickJavaScriptInterface {
        public void triggerWave() {
            handler.post(new Runnable(){
                public void run() {
                    webView.loadUrl("javascript:wave()");
                }
            });
        }
    }

    /**
     * cookie 同步
     */
    public static void syncCookies(Context cxt, String url, UserInfo info) {
        CookieSyncManager.createInstance(cxt);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Only URLs whose host ServerUrl counts as the app's own page host get the user id and a
        // Bearer access token as cookies.
        if (ServerUrl.isOwnPageHost(url)) {
            cookieManager.setCookie(url, "user_id=" + info.getUser_id());
            cookieManager.setCookie(url, "Authorization=Bearer " + info.getAccess_token());
        }
        // The cookie store is persisted with CookieSyncManager below API 21 and with
        // CookieManager.flush from 21 on.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 设置Toolbar
     *
     */
    public void setupToolbar(final String title) {
        // With the share flag, the toolbar gets a right image button whose click does nothing
        // until onPageFinished has set pageFinished, and then shares pageTitle with shareUrl.
        toolbar = (Toolbar) findViewById(R.id.mCommonToolbar);
        if (showShare) {
            initWebRightImageActionBar(title, toolbar, R.drawable.selector_medal_share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageFinished) {
                        shareWebInfo(pageTitle, shareUrl);
                    }
                }
            });
        } else {
            initWebActionBar(title, toolbar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_common_web_copy);
        Intent intent = getIntent();
        if (intent!=null) {
            url = intent.getExtras().getString("URL");
            url = CommonUtil.formatUrl(url);
            title = intent.getExtras().getString("TITLE", "");
            // "share" and "isFullUrl" default to false when absent, so a plain start gives a page
            // without sharing.
            showShare = intent.getExtras().getBoolean("share");
            fullUrl = intent.getExtras().getBoolean("isFullUrl");
        }
        if (TextUtils.isEmpty(title) && null != url) {
            title = url.substring(url.indexOf(":") + 3 < url.length() ? url.indexOf(":") + 3 : url.length() - 1);
        }
        // The toolbar starts empty; the real title arrives later through onWebTitle.
        setupToolbar("");
        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView.setWebViewClient(new WebViewClient() {
            // Kept on this client instance, so the offline toast appears at most once for this
            // activity.
            public boolean noNetToastShown = false;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing this host is taken as the authorization callback. Its
                // oauth_verifier query parameter and the PATH and TEXT extras of the launching
                // intent are returned as an OK result, and the activity closes. Every other URL is
                // loaded in this same view; returning true in both cases means the WebView never
                // loads the URL on its own.
                if (url.contains("http://www.runtopia.net")){
                    Uri uri = Uri.parse(url);
                    String oauth_verifier = uri.getQueryParameter("oauth_verifier");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("oauth_verifier",oauth_verifier);
                    resultIntent.putExtra("PATH",WebViewActivityCopy.this.getIntent().getStringExtra("PATH"));
                    resultIntent.putExtra("TEXT",WebViewActivityCopy.this.getIntent().getStringExtra("TEXT"));
                    WebViewActivityCopy.this.setResult(RESULT_OK,resultIntent);
                    finish();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set on every finished load, which is what enables the share button.
                pageFinished = true;
                // When no error view is showing but the network is unavailable, a one-time
                // no-network toast is shown.
                if (!loadError && !NetUtil.isNetworkAvailable(activityContext)) {
                    if (!noNetToastShown) {
                        noNetToastShown = true;
                        ToastUtils.showToastText(activityContext, activityContext.getString(R.string.no_net));
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any reported error hides the page and shows the retry view.
                showNetError();
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the view; the URL is handed to whatever activity
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Empty header map, passed to the first load and reused by the retry button.
        Map<String, String> map = new HashMap<String, String>();

        /// 以下是启用缩放
        webView.requestFocus();
        // JavaScript, DOM storage and app cache are enabled. Wide viewport with overview mode fits
        // the page width to the screen, and the zoom controls let the user scale it.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, mixed http and https content is allowed in compatibility mode.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT > 10
                && Build.VERSION.SDK_INT < 17) {
            // Called only on API 11 through 16; the method itself needs API 11.
            removeSearchBoxBridge();
        }
        UserInfo userInfo = MyApplication.getUserInfo();
        if (userInfo != null) {
            // Cookies are set before loadUrl so the first request carries them; with no logged-in
            // user none are added.
            syncCookies(this, url, userInfo);
        }
        setupNoNetView(map);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url, map);
            // The chrome client drives progressBar and reports titles to onWebTitle; it is
            // attached only when there is a URL to load.
            chromeClient = new CommonChromeClient(this,progressBar);
            webView.setWebChromeClient(chromeClient);
            chromeClient.setTitleListener(this);
        }
        // Runs before any navigation, so shareUrl is derived from the starting URL.
        buildShareUrl();
    }

    private void setupNoNetView(final Map<String, String> map) {
        noNetView = findViewById(R.id.my_web_no_net);
        noNetRetryText = (TextView) noNetView.findViewById(R.id.mNoNetClickTv);
        noNetRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 加载错误则进行刷新
                if (NetUtil.isNetworkAvailable(activityContext)) {
                    // Reloads only when the network is back and a URL exists. It restores the
                    // share button, clears loadError so later loads are not treated as failed, and
                    // swaps the views back before reloading with the same headers.
                    if (!TextUtils.isEmpty(url)) {
                        if (showShare) {
                            mWActionBar.showRightImageBtn();
                        }
                        webView.clearView();
                        loadError = false;
                        noNetView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(url, map);
                    }
                } else {
                    ToastUtils.showToastText(activityContext, activityContext.getString(R.string.no_net));
                }
            }
        });
    }

    // 显示加载错误视图
    private void showNetError() {
        // Reverses the retry handler's view swap; the share button stays hidden while the error
        // view shows, so a failed page cannot be shared.
        loadError = true;
        noNetView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        if (showShare) {
            mWActionBar.hideRightImageBtn();
        }
    }

    /**
     * 创建分享地址
     */
    private void buildShareUrl() {
        // Computed only while there is no back history and a URL exists; otherwise shareUrl keeps
        // its old value, which is null at start.
        if (!webView.canGoBack() && url != null) {
            if (fullUrl) {
                shareUrl = url;
            } else {
                String []t = url.split("\\.html");
                if (t.length >= 2) {
                    Logger.debug(LOG_TAG, t[0] + "," + ">>>>>" + t[1]);
                }
                shareUrl = new StringBuffer().append(t[0]).append("_share.html").toString();
            }
        }
    }

    private void createProgressBar() {
        // Builds a determinate bar with range 0 to 100, as wide as its parent and
        // progress_bar_height tall, and inserts it as the web view's first child.
        progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(false);
        progressBar.setProgressDrawable(getResources().getDrawable(R.color.blue));
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.progress_bar_height)));
        progressBar.setMax(100);
        webView.addView(progressBar, 0);
    }

    @TargetApi(11)
    private void removeSearchBoxBridge() {
        // Removes the JavaScript interface registered under this name.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and closes the activity only once there is none; the
        // key is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWebTitle(String title) {
        // A literal "null" title is shown as empty.
        if (!TextUtils.isEmpty(title) && "null".equals(title)) {
            title = "";
        }
        this.title = title;
        if (mWActionBar != null) {
            mWActionBar.setActionBarTitle(title);
        }
        // pageTitle is updated only while on the first page, so sharing uses the starting page's
        // title even after the user navigates within the site.
        if (!webView.canGoBack()) {
            pageTitle = this.title;
        }
    }

    /**
     * 启动Activity
     *
     * @param context 上下文环境
     * @param url     网页地址
     * @param title   网站标题
     */
    public static void start(Context context, String url, @Nullable String title) {
        // Opens the page without sharing; a null title makes onCreate fall back to the URL-derived
        // title.
        Intent intent = new Intent(context, WebViewActivityCopy.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    /**
     * 启动分享的Activity
     *
     * @param context 上下文环境
     * @param url     网页地址
     * @param title   网站标题
     */
    public static void startShare(Context context, String url, @Nullable String title) {
        Intent intent = new Intent(context, WebViewActivityCopy.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("share", true);
        context.startActivity(intent);
    }

    /**
     * 启动分享的Activity
     *
     * @param context  上下文环境
     * @param url      网页地址
     * @param title    网站标题
     * @param fullPath 是否完全路径
     */
    public static void startFullUrl(Context context, String url, @Nullable String title, boolean fullPath) {
        // Like startShare, but with fullPath true shareUrl becomes the URL itself instead of the
        // _share.html variant.
        Intent intent = new Intent(context, WebViewActivityCopy.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("share", true);
        intent.putExtra("isFullUrl", fullPath);
        context.startActivity(intent);
    }

    /**
     * 分享信息
     */
    public void shareWebInfo(final String text, String eventUrl) {
        String shareText = new StringBuffer().append(text == null ? "" : text).append(" \n ").append(eventUrl == null ? "" : eventUrl).toString();
        Logger.debug("shareWebInfo>>>>>", shareText + ",>>>>>eventUrl:" + eventUrl + ",>>>>>>" + "mIsFullUrl:" + fullUrl);
        if (eventUrl == null) {
            eventUrl = "";
        }
        // Nothing is shared when both the title and the link are empty.
        if (!TextUtils.isEmpty(text) || !TextUtils.isEmpty(eventUrl)) {
            FlurryTypes.logEvent("E_Event Event 详情_分享");

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // From API 21 the chooser opens as a new document; below that it is cleared when its
            // task is reset.
            if (Build.VERSION.SDK_INT >= 21) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else
                if (Build.VERSION.SDK_INT < 21) {
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.web_event_share_text), shareText));
            startActivity(Intent.createChooser(shareIntent, "Share to:"));

        }
    }
}
