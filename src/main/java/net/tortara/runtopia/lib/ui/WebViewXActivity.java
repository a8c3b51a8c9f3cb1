/*
 * Shows a web page in an XWebView under a WebActionBar, set up from Intent extras that buildIntent
 * writes and initIntent reads. onCreate binds the views, reads the extras, installs the web
 * clients and a JavaScript bridge named Runtopia, and styles the bar; it then loads url, or closes
 * when url is empty. webClient intercepts navigations: some URLs close the screen with a toast or
 * post EventBus events, others go to UrlIntent or RouteManager, and the rest load in the same
 * view. The page can replace the share fields and open the share dialog through the bridge, which
 * posts its UI work to a main-thread Handler; shareLink reads the same fields for the right bar
 * button.
 */
package net.tortara.runtopia.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.base.bean.BindThirdDeviceBean;
import net.tortara.runtopia.app.accessory.base.event.BindDeviceEvent;
import net.tortara.runtopia.app.accessory.suunto.SuuntoSyncActivity;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.user.activity.MyFeedbackActivity;
import net.tortara.runtopia.lib.bean.ShareBean;
import net.tortara.runtopia.lib.common.event.RefreshHomeInfo;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.common.util.UrlIntent;
import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;
import net.tortara.runtopia.lib.common.web.CommonChromeClient;
import net.tortara.runtopia.lib.util.StatusBarUtil;
import net.tortara.runtopia.lib.util.SystemUtils;
import net.tortara.runtopia.lib.view.WebActionBar;
import net.tortara.runtopia.lib.view.XWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示Web页面,包含ToolBar
 */
public class WebViewXActivity extends BaseCompatActivity implements CommonChromeClient.OnWebTitleListener,
        XWebView.OnScrollerListener {

    /**
     * Scroll offset from onScroll at or beyond which the transparent bar and its buttons are drawn
     * fully opaque (alpha 255).
     */
    public static final int SCROLL_THRESHOLD = 500;
    /**
     * Extra keys written by buildIntent and read back in initIntent; the share keys below are only
     * written when a ShareBean is passed.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_IS_SHARE = "KEY_IS_SHARE";
    public static final String KEY_IS_TRANS = "KEY_IS_TRANS";
    public static final String KEY_IS_SUB_LEFT_BTN = "KEY_IS_SUB_LEFT_BTN";

    public static final String KEY_SHARE_URL = "KEY_SHARE_URL";
    public static final String KEY_SHARE_IMAGE = "KEY_SHARE_IMAGE";
    public static final String KEY_SHARE_TITLE = "KEY_SHARE_TITLE";
    public static final String KEY_SHARE_CONTENT = "KEY_SHARE_CONTENT";
    public static final String KEY_SHARE_PLATFORMS = "KEY_SHARE_PLATFORMS";

    @Bind(R.id.webview)
    public XWebView webView;

    @Bind(R.id.progressbar)
    public ProgressBar progressBar;

    @Bind(R.id.action_bar)
    public WebActionBar actionBar;

    @Bind(R.id.my_web_no_net)
    public View noNetWorkView;

    @Bind(R.id.mLoadFailView)
    public View loadFailView;

    public String url, title;
    /**
     * isShowNativeShare is set by webClient from Suunto bind result URLs. When it is true, closing
     * the screen opens SuuntoSyncActivity first.
     */
    public boolean isShare, isTrans, isSubLeftBtn, isShowNativeShare;//导航栏是否有子按钮
    public CommonChromeClient chromeClient;
    public String shareUrl, shareImage;
    public String shareTitle, shareContent;
    public int[] sharePlatforms;
    public boolean shareClicked;
    public WebViewShareImp shareImp;

    /**
     * Returning true from the string overload means the WebView does not load the URL itself; each
     * branch either consumes the URL or falls through to loading it in this view.
     */
    public WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The first four checks are exact string matches, so an extra query parameter or a
            // different parameter order skips them.
            if ("runtopia://kol/apply/success".equals(url)){//kol是否成功
              EventBus.getDefault().post(new RefreshHomeInfo());
                return true;
            }else if ("runtopia://devicelist.net?bind_success=0".equals(url)) {
                setResult(RESULT_OK);
                ToastUtils.showToastFromRes(WebViewXActivity.this, R.string.bindsucces);
                finish();
                return true;
            } else if ("runtopia://devicelist.net?bind_success=1".equals(url)) {
                ToastUtils.showToastFromRes(WebViewXActivity.this, R.string.bindfailed);
                finish();
                return true;
            } else if ("runtopia://devicelist.net?bind_success=2".equals(url)) {
                ToastUtils.showToastFromRes(WebViewXActivity.this, R.string.bindfailed);
                finish();
                return true;
            } else if (url.contains("/go_influencer?status=1")) {//kol是否成功
                EventBus.getDefault().post(new RefreshHomeInfo());
                finish();
            } else if (handleNormalSeries(url)) {
                return true;
            } else if (handleOnlineRace(url)) {
                return true;
            } else if (url.startsWith("runtopia") || url.startsWith("blast")) {//处理scheme跳转
                RouteManager.getInstance().openUrl(WebViewXActivity.this, url, "");
                return true;
            }else if (url.contains("/suunto/bindResult?code=0")){
                isShowNativeShare = true;
                BindThirdDeviceBean bindThirdDeviceBean =  AccessorySharePreUtils.getInstance(WebViewXActivity.this).getBindThirdDevices();
                if (bindThirdDeviceBean != null){
                    bindThirdDeviceBean.setSuunto_status(1);
                    AccessorySharePreUtils.getInstance(WebViewXActivity.this).setBindThirdDevices(bindThirdDeviceBean);
                    EventBus.getDefault().post(new BindDeviceEvent(5));
                }
            }else if (url.contains("/suunto/bindResult?code=8000")){
                isShowNativeShare = false;
            }

            // The page is loaded by this same view, so links stay inside the screen rather than
            // opening a browser.
            view.loadUrl(url);
            return true;
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    };

    /**
     * Returns whatever UrlIntent reports; true means the URL was taken and webClient must not load
     * it.
     */
    private boolean handleNormalSeries(String url) {
        return UrlIntent.openNormalSeries(this, url);
    }

    private boolean handleOnlineRace(String url) {
        return UrlIntent.openOnlineRace(this, url);
    }
    /**
     * The init calls must stay in this order: initIntent fills the fields that initWebView
     * (isTrans) and initTitle (isTrans, url, share extras) read, and both also need the views
     * bound just before.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_web_x);
        ButterKnife.bind(this);

        initIntent();//获取导航所有参数
        initWebView();//webview相关设置
        initTitle();//标题样式相关设置

        shareImp = new WebViewShareImp(WebViewXActivity.this);
        // A null or empty url closes the screen without loading anything; shareImp is built first
        // regardless.
        if (TextUtils.isEmpty(url)) {
            super.finish();
        } else {
            webView.loadUrl(url);
        }

    }

    /**
     * Without an intent every field keeps its default, null strings and false flags, so onCreate
     * then finishes because url is empty.
     */
    private void initIntent() {
        if (getIntent() == null) {
            return;
        }

        url = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);
        isSubLeftBtn = getIntent().getBooleanExtra(KEY_IS_SUB_LEFT_BTN, false);
        isShare = getIntent().getBooleanExtra(KEY_IS_SHARE, false);
        isTrans = getIntent().getBooleanExtra(KEY_IS_TRANS, false);

        shareUrl = getIntent().getStringExtra(KEY_SHARE_URL);
        shareImage = getIntent().getStringExtra(KEY_SHARE_IMAGE);
        shareTitle = getIntent().getStringExtra(KEY_SHARE_TITLE);
        shareContent = getIntent().getStringExtra(KEY_SHARE_CONTENT);
        sharePlatforms = getIntent().getIntArrayExtra(KEY_SHARE_PLATFORMS);

        // Null or empty title and share text become "", while shareUrl and sharePlatforms may stay
        // null; shareLink deals with those later.
        title = TextUtils.isEmpty(title) ? "" : title;
        shareImage = TextUtils.isEmpty(shareImage) ? "" : shareImage;
        shareTitle = TextUtils.isEmpty(shareTitle) ? "" : shareTitle;
        shareContent = TextUtils.isEmpty(shareContent) ? "" : shareContent;
    }

    /**
     * Sizes the bar, wires its buttons and sets the top margins of the progress bar and web view,
     * all from the extras read earlier.
     */
    private void initTitle() {

        int actionBarHeight;
        // When light status bar mode is applied, the bar is drawn under the status bar: its height
        // grows by the status bar height and its top padding equals it. For example, a 60 px
        // status bar plus a 132 px dp_44 dimension gives a 192 px bar. Otherwise the bar is just
        // the dp_44 height.
        if (StatusBarUtil.setStatusBarLightMode(this) != 0) {// 修改状态栏字体颜色，如果实现了返回成功
            ConstraintLayout.LayoutParams actionBarLayoutParams = (ConstraintLayout.LayoutParams) actionBar.getLayoutParams();
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            actionBarHeight = statusBarHeight + (int) getResources().getDimension(R.dimen.dp_44);
            actionBarLayoutParams.height = actionBarHeight;
            actionBar.setPadding(actionBar.getLeft(), statusBarHeight, actionBar.getRight(), actionBar.getBottom());
        } else {
            actionBarHeight = (int) getResources().getDimension(R.dimen.dp_44);
        }

        // Transparent mode keeps the bar see-through until onScroll fades it in.
        actionBar.setTitleBarBackgroundColor(isTrans ? Color.TRANSPARENT : Color.WHITE);
        actionBar.setLeftImageBtnWithClick(R.drawable.btn_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a sub button, this main left button steps back through page history and the
                // sub button closes. Without one, it closes at once, first opening the Suunto sync
                // screen when the flag is set.
                if (isSubLeftBtn) {
                    goBackOrFinish();
                } else {
                    if (isShowNativeShare){// Suunto绑定成功后返回时进入同步页面
                        SuuntoSyncActivity.openActivity(WebViewXActivity.this);
                    }
                    WebViewXActivity.super.finish();
                }
            }
        });

        ConstraintLayout.LayoutParams progressParams = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
        // In transparent mode the progress bar and page start at the top under the bar; otherwise
        // both start below it, using the height computed above.
        progressParams.topMargin = isTrans ? 0 : actionBarHeight;
        ConstraintLayout.LayoutParams webLayoutParams = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
        webLayoutParams.topMargin = isTrans ? 0 : actionBarHeight;

        if (isSubLeftBtn) {
            actionBar.setLeftSubImageBtn(R.drawable.ic_close_immersive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewXActivity.super.finish();
                }
            });
        }

        actionBar.setRightImageBtnWithClick(R.drawable.selector_medal_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until chromeClient reports its progress bar hidden.
                if (!chromeClient.isProgressBarHidden()) return;
                shareClicked = true;
                shareLink(v.getWindowToken());
            }
        });

        // The share button starts hidden unless sharing was requested and at least one platform
        // was given; the page can show it later through isShowNativeShareBtn.
        if (!isShare || sharePlatforms == null || sharePlatforms.length == 0) {
            actionBar.hideRightImageBtn();
        }

        // 设置透明样式
        if (isTrans) {
            actionBar.setLeftImgBtn(R.drawable.ic_back_immersive);
            actionBar.setRightImageBtn(R.drawable.ic_share_immersive);
            actionBar.addExtraButtons(R.drawable.ic_back_immersive_black, R.drawable.ic_close_immersive_black, R.drawable.ic_share_immersive_black);
        }

        // This runs after the share checks, so a visible share button wins. Otherwise a URL
        // containing the FAQ address turns the right button into a feedback shortcut, replacing
        // the share listener set above.
        if (actionBar.rightImageButton.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(url) && url.contains(ShareUrlConstance.FAQ_URL)) {
            actionBar.showRightImageBtn();
            actionBar.setRightImageBtnWithClick(R.drawable.ic_webview_faq, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(MyFeedbackActivity.genIntent(WebViewXActivity.this));
                }
            });
        }
    }

    /**
     * The back key is always consumed: it steps back in page history or closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exposed to page scripts as the Runtopia object. WebView calls these methods on a background
     * thread, so bar and dialog work is posted to the handler, which is created on the main thread
     * in initWebView and runs there.
     */
    private class JavaScriptInterface {

        public Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Message 0 syncs the share button with isShare; message 1 opens the share dialog
                // with the current share fields.
                switch (msg.what) {
                    case 0:
                        if (isShare) {
                            actionBar.showRightImageBtn();
                        } else {
                            actionBar.hideRightImageBtn();
                        }
                        break;
                    case 1:
                        View focusView = getCurrentFocus();
                        // The window token is only used to hide the soft keyboard; the focused
                        // view is preferred, with webView as the fallback.
                        shareLink(focusView != null ? focusView.getWindowToken() : webView.getWindowToken());
                        break;
                }
            }
        };

        public Gson gson = new Gson();



        /**
         * Only sets isShare, so the button may show while sharePlatforms is null; a tap then
         * closes the keyboard but opens no dialog.
         */
        @JavascriptInterface
        public void isShowNativeShareBtn(boolean isShow) {
            isShare = isShow;
            handler.sendEmptyMessage(0);
        }

        /**
         * Stores the page's share data for a later tap on the share button, without opening any
         * dialog.
         */
        @JavascriptInterface
        public void postShareMessage(String share_data) {
            ShareBean bean = gson.fromJson(share_data, ShareBean.class);
            shareUrl = bean.getShare_url();
            shareTitle = bean.getShare_title();
            shareContent = bean.getShare_desc();
            shareImage = bean.getImg_url();
            sharePlatforms = bean.convertPlatformArrays();
        }

        /**
         * Same parsing as postShareMessage, then opens the dialog straight away through message 1.
         */
        @JavascriptInterface
        public void invokeNativeShare(String share_data) {
            ShareBean bean = gson.fromJson(share_data, ShareBean.class);
            shareUrl = bean.getShare_url();
            shareTitle = bean.getShare_title();
            shareContent = bean.getShare_desc();
            shareImage = bean.getImg_url();
            sharePlatforms = bean.convertPlatformArrays();
            handler.sendEmptyMessage(1);
        }

        /**
         * The argument is JSON text, not a bare URL: only its web_url field is opened, with the
         * default handler for that URI. A missing key or malformed text raises JSONException,
         * which is printed, and nothing opens.
         */
        @JavascriptInterface
        public void openExternalBrowser(String url) {
            if (TextUtils.isEmpty(url)) return;

            try {
                JSONObject json = new JSONObject(url);
                String web_url = json.getString("web_url");
                if (TextUtils.isEmpty(web_url)) return;
                openExternalUrl(web_url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Expects JSON with sns_type, web_url and goto_url, all three required. Each sns_type from
         * 1 to 6 selects one app package; any other value, or an empty web_url, stops here. If the
         * package is installed, goto_url opens in that app; otherwise web_url opens with the
         * default handler.
         */
        @JavascriptInterface
        public void navigatorToSNS(String share_data) {

            if (TextUtils.isEmpty(share_data)) return;

            try {
                JSONObject json = new JSONObject(share_data);
                int sns_type = json.getInt("sns_type");
                String web_url = json.getString("web_url");
                String goto_url = json.getString("goto_url");

                if (TextUtils.isEmpty(web_url)) return;

                String packageName = null;
                switch (sns_type) {
                    case 1:
                        packageName = "com.facebook.katana";
                        break;

                    case 2:
                        packageName = "com.instagram.android";
                        break;

                    case 3:
                        packageName = "com.facebook.orca";
                        break;

                    case 4:
                        packageName = "com.whatsapp";
                        break;

                    case 5:
                        packageName = "com.twitter.android";
                        break;

                    case 6:
                        packageName = "com.tencent.mm";
                        break;
                }

                if (TextUtils.isEmpty(packageName)) return;

                boolean isInstall = SystemUtils.isPackageInstalled(WebViewXActivity.this, packageName);
                if (isInstall) {
                    Uri uri = Uri.parse(goto_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // setPackage restricts the view intent to the selected app.
                    intent.setPackage(packageName);
                    startActivity(intent);
                } else {
                    openExternalUrl(web_url);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void openExternalUrl(String web_url) {
            Uri uri = Uri.parse(web_url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * The literal text "null" from the page is treated as no title.
     */
    @Override
    public void onWebTitle(String title) {

        if (!TextUtils.isEmpty(title) && "null".equals(title)) {
            title = "";
        }

        // Transparent mode never shows a title.
        if (actionBar == null || isTrans) return;

        // An empty page title shows the last stored title, and then the empty value is stored.
        // With the extra "Run" followed by page titles "" and "", the bar shows "Run" and then "".
        // The stored title is also the fallback share title in shareLink.
        actionBar.setActionBarTitle(TextUtils.isEmpty(title) ? this.title : title);
        this.title = title;
    }

    /**
     * Only registered when isTrans is set, so it drives the fade of the transparent bar.
     */
    @Override
    public void onScroll(int dy) {
        // Negative offsets count as zero.
        dy = dy < 0 ? 0 : dy;
        if (dy < SCROLL_THRESHOLD) {
            int alpha = 255 * (dy - SCROLL_THRESHOLD) / SCROLL_THRESHOLD;
            actionBar.setTitleBarBackgroundColor(Color.argb(alpha, 255, 255, 255));
            actionBar.setButtonsAlpha(alpha);
        } else if (dy > SCROLL_THRESHOLD && dy < 500) {
            int alpha = 255 * (dy - SCROLL_THRESHOLD) / SCROLL_THRESHOLD;
            actionBar.setTitleBarBackgroundColor(Color.argb(alpha >= 255 ? 255 : alpha, 255, 255, 255));
            actionBar.setButtonsAlpha(alpha);
        } else {
            actionBar.setTitleBarBackgroundColor(Color.argb(255, 255, 255, 255));
            actionBar.setButtonsAlpha(255);
        }
    }

    /**
     * Maps the normalized route of url in two steps, first to an index and then to an analytics
     * category and label; a null path or any unlisted path records nothing.
     */
    private void trackShareFromRoute() {
        String normalizedPath = RouteManager.getInstance().normalizePath(url);
        if (normalizedPath == null)
            return;

        int routePath = -1;

        switch (normalizedPath) {
            case "detail/goods":
                routePath = 0;
                break;
            case "weekly?":
                routePath = 1;
                break;
            case "kol/index":
                routePath = 2;
                break;
            case "/prize-wheel":
                routePath = 3;
                break;
            case "/cms/files":
                routePath = 4;
                break;
            default:
        }

        switch (routePath) {
            case 0:
                trackAction("SPC商品详情页", "右上角分享点击");
                break;
            case 1:
                trackAction("运动周报", "分享按钮_点击");
                break;
            case 2:
                trackAction("KOL", "介绍页面-分享点击");
                break;
            case 3:
                trackAction("H5-有奖大转盘", "点击分享（右上角）");
                break;
            case 4:
                trackAction("H5-热区", "点击分享（右上角）");
                break;
            default:
        }
    }

    /**
     * The chrome client drives the progress bar and reports page titles to onWebTitle, while
     * webClient and the Runtopia bridge handle navigation and page calls.
     */
    private void initWebView() {
        chromeClient = new CommonChromeClient(this, progressBar);
        chromeClient.setTitleListener(this);

        webView.addJavascriptInterface(new JavaScriptInterface(), "Runtopia");
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);

        if (isTrans)
            webView.setOnScrollerListener(this);
    }

    /**
     * Hides the soft keyboard first, even when it then stops because sharePlatforms is null. An
     * empty shareUrl is logged as "", and an empty shareTitle falls back to the current page title
     * before the dialog opens; route-specific tracking follows the dialog.
     */
    private void shareLink(IBinder binder) {
        hideSoftInput(binder);
        if (sharePlatforms == null) return;

        shareUrl = TextUtils.isEmpty(shareUrl) ? "" : shareUrl;
        trackAction("网页分享点击", shareUrl);

        shareTitle = TextUtils.isEmpty(shareTitle) ? title : shareTitle;
        shareImp.showShareDialog(shareUrl, shareImage, shareTitle, shareContent, sharePlatforms);
        trackShareFromRoute();
    }

    /**
     * Steps back in page history when possible. Only with no history left does it close, opening
     * the Suunto sync screen first when isShowNativeShare is set.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {// Suunto绑定成功后返回时进入同步页面
            if (isShowNativeShare){
                SuuntoSyncActivity.openActivity(WebViewXActivity.this);
            }
            super.finish();
        }
    }

    /**
     * Opens a plain page: white bar, no share button, no sub button.
     */
    public static void launch(Context context, String url, String title) {
        launchWithShare(context, url, title, false, false, false, null);
    }

    public static void launchWithShare(Context context, String url, String title, boolean isSubLeftBtn, boolean isShare, boolean isTrans, ShareBean bean) {
        context.startActivity(buildIntent(context, url, title, isSubLeftBtn, isShare, isTrans, bean));
    }

    /**
     * Without a bean no share extras are written, so sharePlatforms stays null and the share
     * button stays hidden until the page shows it and sends share data.
     */
    public static Intent buildIntent(Context context, String url, String title, boolean isSubLeftBtn, boolean isShare, boolean isTrans, ShareBean bean) {
        Intent intent = new Intent(context, WebViewXActivity.class);

        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_IS_SHARE, isShare);
        intent.putExtra(KEY_IS_TRANS, isTrans);
        intent.putExtra(KEY_IS_SUB_LEFT_BTN, isSubLeftBtn);

        if (bean != null) {
            intent.putExtra(KEY_SHARE_URL, bean.getShare_url());
            intent.putExtra(KEY_SHARE_IMAGE, bean.getImg_url());
            intent.putExtra(KEY_SHARE_TITLE, bean.getShare_title());
            intent.putExtra(KEY_SHARE_CONTENT, bean.getShare_desc());
            intent.putExtra(KEY_SHARE_PLATFORMS, bean.getPlatformsArray());
        }

        return intent;
    }
}
